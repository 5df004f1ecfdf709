/*
 * Parses a message from another player holding receiver, text and desk number, and tags it with
 * the action string action_rec_other_no_req.
 */
package com.jalvonex.arena.im.model;

import java.io.Serializable;

public class RecOtherNoReq extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;
	public RecOtherNoReq(String command, String content) {
		String[] st = content.split("\\[\\\\f\\]");
		if (st.length >= 3) {
			this.command = command;
			receivId = st[0];
			notifyContent = st[1];
			deskNum = st[2];
			action = "action_rec_other_no_req";
		}
	}
}
