/*
 * Chapter-level entry that extends SubjectBean, so each chapter also carries its user, subject,
 * teaching and class fields. One constructor copies those subject fields from an existing
 * SubjectBean, and KnowledgeBean builds on this class the same way.
 */
package com.jalvonex.arena.ui.arena.bean;

/**
 * 章节bean类
 */
public class ChapterBean extends SubjectBean {
	private static final long serialVersionUID = -2671996657141889995L;
	public String chapterId;
	public String chaptername;
	public int chapterCumHave;//该章节总杯数
	public int chapterCupNum;//该章节星级       (仅请求章节内容时候返回)
	public int chapterCupLevel;//1.表示显示的是初级徽章，2.表示显示的是高级徽章，3.表示显示的是金牌高级徽章--（仅请求章节内容时候返回） 
	/**
	 * Nothing in this class fills uniqueId. The constructors leave it null.
	 */
	public String uniqueId;//唯一标识 (需要加  subjectId+chapterId)


	public ChapterBean() {
		super();
	}

	public String getChaptername() {
		return chaptername;
	}

	public void setChaptername(String chaptername) {
		this.chaptername = chaptername;
	}

	/**
	 * Sets only the chapter id, the chapter name and the inherited lastUserDate. All subject
	 * fields stay null or zero.
	 */
	public ChapterBean(String chapterId, String chaptername, long lastUserDate) {
		super();
		this.chapterId = chapterId;
		this.chaptername = chaptername;
		this.lastUserDate = lastUserDate;
	}

	/**
	 * Copies the subject-level fields but not _id, hasExecise or lastUserDate, and leaves every
	 * chapter field unset. A null subjectBean throws NullPointerException.
	 */
	public ChapterBean(SubjectBean subjectBean) {
		super();
		this.userId = subjectBean.userId;
		this.subjectId = subjectBean.subjectId;
		this.subjectName = subjectBean.subjectName;
		this.teachingId = subjectBean.teachingId;
		this.teachingName = subjectBean.teachingName;
		this.teachingType = subjectBean.teachingType;
		this.inclass = subjectBean.inclass;
		this.inclassName = subjectBean.inclassName;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

}
