/*
 * Parses the feedback to an answer submission: seven [\f]-separated parts give receiver, room,
 * status, commit order, score, a raw user data list and creation time.
 */
package com.jalvonex.arena.im.model;

import java.io.Serializable;

public class RecMDMCommitFeedback extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String status;
	public String commitOrder;
	public String score ;
	public String userDataList;

	public RecMDMCommitFeedback(String command, String content) {
		String[] st = content.split("\\[\\\\f\\]");
		// String.split drops trailing empty parts, so a message whose last fields are empty fails
		// this check and every field keeps its default.
		if (st.length >= 7) {
			this.command = command;
			receivId = st[0];
			roomId = st[1];
			status = st[2];
			commitOrder = st[3];
			score = st[4];
			userDataList = st[5];
			createTime = st[6];
		}
	}
	
}
