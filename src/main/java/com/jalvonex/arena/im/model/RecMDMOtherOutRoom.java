/*
 * Parses a notice that another user left a room; the id of the user who left is the third of four
 * [\f]-separated parts.
 */
package com.jalvonex.arena.im.model;

import java.io.Serializable;

/**
 * 有人退出房间
 */
public class RecMDMOtherOutRoom extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;
	public String outUserId;

	public RecMDMOtherOutRoom(String command, String content) {
		String[] st = content.split("\\[\\\\f\\]");
		if (st.length >= 4) {
			this.command = command;
			receivId = st[0];
			roomId = st[1];
			outUserId = st[2];
			createTime = st[3];
		}
	}
	
}
