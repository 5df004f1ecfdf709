/*
 * Parses the reply to room creation; here status comes second and the room id third, unlike the
 * other room messages.
 */
package com.jalvonex.arena.im.model;

import java.io.Serializable;

/**
 * 创建房间成功的回应
 */
public class RecMDMCreateRoomStatus extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;
	public String status;

	public RecMDMCreateRoomStatus(String command, String content) {
		String[] st = content.split("\\[\\\\f\\]");
		// Fewer than four parts leaves every field unset.
		if (st.length >= 4) {
			this.command = command;
			receivId = st[0];
			status = st[1];
			roomId = st[2];
			createTime = st[3];
		}
	}
	
}
