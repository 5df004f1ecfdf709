/*
 * Serializable data passed from the level screen to the result screen, including the
 * ChapterToScene it received and flags choosing the result page variant and whether a message pops
 * up.
 */
package com.jalvonex.arena.ui.canpoint.bean;

import java.io.Serializable;

/**
 * 	章节擂台  闯关界面跳转到结果界面时传递数据
 *
 */
public class SceneToResult implements Serializable{

	private static final long serialVersionUID = -536305509403709506L;
	public String URL;
	public String P_GameId;
	public String IsShowFailBtn;        //是否显示发布申请失败题目的按钮
	public ChapterToScene chapterToSc;   //从上一个界面传递过来的数据
	public int PageFlag;                  // 区分是分析报告知识点强化还是擂台章节擂台的结果界面
	public int MsgShowFlag;     //0表示弹出  1表示不弹出
	//1  是从擂台跳转过来的   2是从分析报告跳转过来的
}
