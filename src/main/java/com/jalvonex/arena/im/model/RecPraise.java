/*
 * Parses a praise notice holding the receiver, the praising user as sendMid, and the text, tagged
 * with action_rec_praise.
 */
package com.jalvonex.arena.im.model;

import java.io.Serializable;

public class RecPraise extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;

	public RecPraise(String command, String content) {
		// 999901,befavorite,favorite,notifyContent[\f]tiem
		String[] st = content.split("\\[\\\\f\\]");
		// Any fourth part, such as the time, is ignored.
		if (st.length >= 3) {
			this.command = command;
			receivId = st[0];
			sendMid = st[1];
			notifyContent = st[2];
			action = "action_rec_praise";
		}
	}

}
