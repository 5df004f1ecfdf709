/*
 * Parses another player's progress: the sender goes into sendMid, followed by a question number
 * and a desk number, and the message is tagged action_other_status.
 */
package com.jalvonex.arena.im.model;

import java.io.Serializable;

public class RecOtherSituation extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;
	public String questionNum;

	public RecOtherSituation(String command, String content) {
		String[] st = content.split("\\[\\\\f\\]");
		if (st.length >= 4) {
			this.command = command;
			receivId = st[0];
			sendMid = st[1];
			questionNum = st[2];
			deskNum = st[3];
			action = "action_other_status";
		}
	}

	
}
