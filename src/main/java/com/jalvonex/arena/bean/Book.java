package com.jalvonex.arena.bean;

/**
 * 教材实体类
 * 
 */
public class Book {
	/** 课本id */
	public String P_id;
	/** 课本名称 */
	public String P_name;
	/** 出版社 */
	public String P_pic;
	/** 适用年级 */
	public String P_class;
	/** 版本code */
	public String P_edition;
	/** 教材版本 */
	public String P_BookVersion;
	/** 教材版本号 */
	public String P_BookVersionNumber;
	/** 教材版本名称 */
	public String P_editionName;
	/** 教学阶段 */
	public String P_subject;
	/** 学期 */
	public int P_term;
	/** 年级 */
	public int P_edu;
	/** 教材编码 */
	public String P_bookCode;
	/** 书籍学期 */
	public int P_BookTerm;

}
