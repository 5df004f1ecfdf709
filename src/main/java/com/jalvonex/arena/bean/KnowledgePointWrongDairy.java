package com.jalvonex.arena.bean;

/**
 * Knowledgepoint_Wrong_Dairy  的javabean 
 */

public class KnowledgePointWrongDairy{
	
	/**     教材知识点的错题数量*/
	public   int wrongnum;
	
	/** 教材知识点id*/
	public    String knowledgepointId;
	
	/**       教材知识点名称*/
	public String knowledgepointname;

}
