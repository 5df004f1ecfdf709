/*
 * Parses a notice that a player went offline: receiver, the offline player and the desk number,
 * tagged with the action string action_rec_other_off_line.
 */
package com.jalvonex.arena.im.model;

import java.io.Serializable;

public class RecOtherOffLine extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;
	public String offLinePerson ;
	
	public RecOtherOffLine(String command, String content) {
		String[] st = content.split("\\[\\\\f\\]");
		if (st.length >= 3) {
			this.command = command;
			receivId = st[0];
			offLinePerson = st[1];
			deskNum = st[2];
			action = "action_rec_other_off_line";
		}
	}
	

}
