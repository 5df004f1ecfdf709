/*
 * Parses a wake-up notice whose parts are type, text and title, in that order.
 */
package com.jalvonex.arena.im.model;

import java.io.Serializable;

/**
 * 弱唤醒消息
 */
public class RecWeakUpBean extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;
	public String noticeType;
	
	public RecWeakUpBean(String command, String content) {
		String[] st = content.split("\\[\\\\f\\]");
		if (st.length >= 3) {
			this.command = command;
			noticeType = st[0];
			noticeTitle = st[2];
			notifyContent = st[1];
			// The message carries no receiver, so receivId is fixed at "0".
			receivId = "0";
		}
	}



}
