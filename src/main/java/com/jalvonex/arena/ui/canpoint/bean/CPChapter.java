/*
 * Serializable per-chapter arena record holding the current champion's details, the user's counts
 * and flags, and the chapter's id, name and subject.
 */
package com.jalvonex.arena.ui.canpoint.bean;

import java.io.Serializable;

/**
 *	章节擂台数据
 */
public class CPChapter implements Serializable {
	private static final long serialVersionUID = 5893341737492426803L;
	/**
	 * Starts at 1 rather than 0, so a record that is never filled in still reads as rank 1.
	 */
	public  int ChampionRank = 1;                         //最佳排名
	public  int mUserMoDouCount;
	public int UserMaxCount;
	public int IsNeedBean;
	
	public int  ChampionId;                            //擂主id
	public String  ChampionNick;                         //擂主昵称
	public String  ChampionPhoto;                        //擂主头像
	public int  ChampionMaxCount;                        //最大成绩
	public String  ChampionSchool;
	
	public int IsFlashing;
	public String CharptId;
	public String CharptName;
	public String Subject;

}
