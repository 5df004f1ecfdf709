/*
 * Parses a check-result message: the content is split on the literal [\f] separator, and the first
 * five parts become receiver, room, result id, creation time and notice text.
 */
package com.jalvonex.arena.im.model;

import java.io.Serializable;

/**
 * 查看结果
 */
public class RecMDMCheckResult extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;
	public String resultId;

	public RecMDMCheckResult(String command, String content) {
		String[] st = content.split("\\[\\\\f\\]");
		if (st.length >= 5) {
			this.command = command;
			receivId = st[0];
			roomId = st[1];
			resultId = st[2];
			createTime = st[3];
			notifyContent = st[4];
		}
	}

}
