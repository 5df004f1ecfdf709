package com.jalvonex.arena.bean;

import java.util.List;

/**
 *Chapter_Wrong_Dairy  的javabean 
 */
public class ChapterWrongDairy{

	/** 教材章id*/
	public String chapterId;

	/**  教材章名称*/
	public String chaptername;

	/** 在对应章出现错题数量*/
	public int wrongnum;

	/**    知识点错题列表*/
    public List<KnowledgePointWrongDairy> knowledgelist;

}
