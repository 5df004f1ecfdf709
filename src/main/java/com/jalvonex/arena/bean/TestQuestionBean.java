package com.jalvonex.arena.bean;

/**
 * 历史问题选择题
 * 
 * 
 */
public class TestQuestionBean {

	/** 题目id */
	public String f_id;
	/** 题型 */
	public int f_type;
	/** 题干 */
	public String f_mainsec;
	/** 二级题序 */
	public String f_secorder;
	/** 选项 */
	public String f_selbody;
	/** 选项答案 */
	public String f_selanswer;
	/** 课本id */
	public String f_class;
}
