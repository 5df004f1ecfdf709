/*
 * Serializable subject entry holding the user, subject, teaching and class fields plus a last-use
 * time. ChapterBean extends it and KnowledgeBean extends ChapterBean, so these fields are shared
 * by all three levels and copied down by their copy constructors.
 */
package com.jalvonex.arena.ui.arena.bean;

import java.io.Serializable;

/**
 * 科目实体
 */
public class SubjectBean implements Serializable {
	private static final long serialVersionUID = -2356340374606553963L;

	public int _id;

	public String userId;

	// 0未测评 1已测评
	public int hasExecise;

	public String subjectId;

	public String subjectName;

	public String teachingId;

	public String teachingName;

	public int teachingType;

	public String inclass;

	public String inclassName;

	public long lastUserDate;

	public SubjectBean() {
		super();
	}

	/**
	 * Sets only the id and name. The teaching and class fields stay null and the int fields stay
	 * zero.
	 */
	public SubjectBean(String subjectId, String subjectName) {
		super();
		this.subjectId = subjectId;
		this.subjectName = subjectName;
	}

	/**
	 * Only the name is set, so subjectId stays null.
	 */
	public SubjectBean(String subjectName) {
		super();
		this.subjectName = subjectName;
	}

}
