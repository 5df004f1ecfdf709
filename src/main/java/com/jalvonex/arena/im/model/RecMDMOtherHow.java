/*
 * Parses a report on another player's answers: receiver, room, the other player's id and a
 * question number, followed by the creation time.
 */
package com.jalvonex.arena.im.model;

import java.io.Serializable;

/**
 * 检查其他人答案状态
 */
public class RecMDMOtherHow extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;
	public String otherId;
	public String qustionNum;

	public RecMDMOtherHow(String command, String content) {
		String[] st = content.split("\\[\\\\f\\]");
		if (st.length >= 5) {
			this.command = command;
			receivId = st[0];
			roomId = st[1];
			otherId = st[2];
			qustionNum = st[3];
			createTime = st[4];
		}
	}
	
}
