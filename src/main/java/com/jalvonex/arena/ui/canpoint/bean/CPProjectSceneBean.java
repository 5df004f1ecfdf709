/*
 * Serializable bundle of one level's state passed between screens: the chapter, best score,
 * question count, game id, question list, the user's bean count, plus flags and ids tracking which
 * prompts were shown and what was last submitted.
 */
package com.jalvonex.arena.ui.canpoint.bean;

import com.jalvonex.arena.bean.WrongQues;

import java.io.Serializable;
import java.util.ArrayList;

/**关卡数据,UI界面之间传递数据使用
 */
public class CPProjectSceneBean implements Serializable{

	private static final long serialVersionUID = -1489397714012983604L;

	public CPChapter mChapter;
	
	public int P_CharptBest; 													//章节关卡最佳答题成绩
	
	public int P_questionCount;													//题目数量
	public String P_GameId;														//游戏ID
	
	/**
	 * Created empty so a freshly built instance never has a null question list.
	 */
	public ArrayList<WrongQues> mQuesList = new ArrayList<WrongQues>();		//答题题目内容
	
	public int P_Bean;															//用户当前的墨豆
	
	public int Rcount;
	
	public boolean hasShowLZPJL = false;//是否显示过擂主排名胜利的提示框
	public boolean hasShowPZJDJL = false;//是否显示过判定胜利的提示框
	
	public String lastQuesID;//最后提交的题目ID
	public String lastRanswer;
	public String quesId;
}
