/*
 * Base event carrying a string id that subscribers compare to tell events apart.
 */
package com.jalvonex.arena.msg;

/**
 * EventBus 消息，msgId 区分消息种类
 */
public class BaseMessage {

	private String msgId;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
}
