/*
 * Reads a room's total answer count from a four-part [\f]-separated message.
 */
package com.jalvonex.arena.im.model;

import java.io.Serializable;

/**
 * 获取答题总数
 */
public class RecMDMCommitTotal extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;
	public int total;

	public RecMDMCommitTotal(String command, String content) {
		String[] st = content.split("\\[\\\\f\\]");
		if (st.length >= 4) {
			this.command = command;
			receivId = st[0];
			roomId = st[1];
			// A count that is not a number, such as "abc", gives -1 instead of an exception; "12"
			// gives 12.
			try {
				total = Integer.parseInt(st[2]);
			} catch (Exception e) {
				total = -1;
			}
			createTime = st[3];
		}
	}
	
}
