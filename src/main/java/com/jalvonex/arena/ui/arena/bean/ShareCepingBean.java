/*
 * Serializable data for sharing an assessment result. It holds the user's nickname, book and
 * subject ids and names, a time string, the score and two free-text fields.
 */
package com.jalvonex.arena.ui.arena.bean;

import java.io.Serializable;

public class ShareCepingBean implements Serializable {
	private static final long serialVersionUID = 8481069703131922491L;

	/**
	 * 泰戈尔称："如果因为错过太阳而流泪，那你也将错过群星"。在此，虽然我们没有达到本次测评的目标，但我们是
	 */
	public String bottomDes; 
	public String logString;
	public String nickName;
	public String bookId;
	public String subjectId;
	public String subjectName;
	public String bookName; //"小学语文人教版上册";
	public String timeStr;
	/**
	 * Kept as text, so it is shown as stored rather than formatted from a number.
	 */
	public String score;// 本次测评成绩

}
