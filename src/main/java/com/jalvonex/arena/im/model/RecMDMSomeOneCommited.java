/*
 * Parses a notice that another player submitted an answer; otherId is the third of four
 * [\f]-separated parts, after receiver and room.
 */
package com.jalvonex.arena.im.model;

import java.io.Serializable;

/**
 * 有人提交了答案
 */
public class RecMDMSomeOneCommited extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;
	public String otherId;

	public RecMDMSomeOneCommited(String command, String content) {
		String[] st = content.split("\\[\\\\f\\]");
		if (st.length >= 4) {
			this.command = command;
			receivId = st[0];
			roomId = st[1];
			otherId = st[2];
			createTime = st[3];
		}
	}
	
}
