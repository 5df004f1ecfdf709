/*
 * Parses the reply to entering a room: eleven [\f]-separated parts carry receiver, room, status,
 * subject, knowledge point, question ids, chapter and user list, and end with the creation time.
 */
package com.jalvonex.arena.im.model;

import java.io.Serializable;

/**
 * 进入房间返回
 */
public class RecMDMEnterRoomStatus extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;
	public String chapterName;
	public String status;
	public String subjectName;
	public String subjectId;
	public String knowledgeName;
	public String knowledgeId;
	/**
	 * The question ids and the user list are kept as single strings; this class does not split
	 * them further.
	 */
	public String qustionIds;
	public String chapterId;
	public String userList;

	public RecMDMEnterRoomStatus(String command, String content) {
		String[] st = content.split("\\[\\\\f\\]");
		// A message with ten or fewer parts leaves every field null.
		if (st.length >= 11) {
			this.command = command;
			receivId = st[0];
			roomId = st[1];
			status = st[2];
			subjectName = st[3];
			subjectId = st[4];
			knowledgeName = st[5];
			knowledgeId = st[6];
			qustionIds = st[7];
			chapterId = st[8];
			userList = st[9];
			createTime = st[10];
		}
	}
	
	class PkUser{
		String mid;
		String levelDuan;
	}
	
}
