/*
 * Parses the start-answering message, which carries only receiver, room and creation time; fewer
 * than three parts leaves them unset.
 */
package com.jalvonex.arena.im.model;

import java.io.Serializable;

/**
 * 开始答题成功返回（所有人）
 */
public class RecMDMStartAns extends ReceiveBaseBaen implements Serializable { 
	private static final long serialVersionUID = 1L;

	public RecMDMStartAns(String command, String content) {
		String[] st = content.split("\\[\\\\f\\]");
		if (st.length >= 3) {
			this.command = command;
			receivId = st[0];
			roomId = st[1];
			createTime = st[2];
		}
	}
	
}
