/*
 * Parses the reply to this client leaving a room: receiver, room, status and creation time, in
 * that order, from [\f]-separated text.
 */
package com.jalvonex.arena.im.model;

import java.io.Serializable;

/**
 * 退出房间返回
 */
public class RecMDMOutRoomStatus extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;
	public String status;

	public RecMDMOutRoomStatus(String command, String content) {
		String[] st = content.split("\\[\\\\f\\]");
		if (st.length >= 4) {
			this.command = command;
			receivId = st[0];
			roomId = st[1];
			status = st[2];
			createTime = st[3];
		}
	}


}
