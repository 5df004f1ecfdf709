/*
 * Parses the start-answering reply to the room owner, which adds a status part between the room id
 * and the creation time.
 */
package com.jalvonex.arena.im.model;

import java.io.Serializable;

/**
 * 开始答题成功返回（房主）
 */
public class RecMDMStartAnsStatus extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;
	public String status;

	public RecMDMStartAnsStatus(String command, String content) {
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
