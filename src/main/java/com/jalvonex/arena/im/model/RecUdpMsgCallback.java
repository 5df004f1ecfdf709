/*
 * Immutable pair of a message id and a date string, both set once in the constructor. The date
 * stays text, so parse it before comparing times.
 */
package com.jalvonex.arena.im.model;

import java.io.Serializable;

/**
 * UDP 聊天消息的服务器回执：消息 id 与服务器时间（yyyy/MM/dd HH:mm:ss.SSS）
 */
public class RecUdpMsgCallback implements Serializable {
	private static final long serialVersionUID = 1L;

	private String msgId;
	private String msgDate;

	public RecUdpMsgCallback(String msgId, String msgDate) {
		this.msgId = msgId;
		this.msgDate = msgDate;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getMsgDate() {
		return msgDate;
	}
}
