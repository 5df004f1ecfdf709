/*
 * Serializable grade entry that pairs a grade id and name with term, subject and book strings and
 * two selection flags. Both flags start false.
 */
package com.jalvonex.arena.ui.arena.bean;

import java.io.Serializable;

/**
 * 年级封装实体类
 */
public class GradeBean implements Serializable {
	private static final long serialVersionUID = -6782723784007941915L;
	public int gradeId;
	
	public String gradeName;
	
	public boolean isSelect = false;
	
	public boolean isCheck;
	
	public String TermName;
	
	public String Subject;
	
	public String Term;
	
	public String BookId;

}
