/*
 * Parses the add-score payload into receiver id and desk number, tagged action_rec_add_score. Its
 * fields are separated by the literal "[\f]" marker.
 */
package com.jalvonex.arena.im.model;

import com.jalvonex.arena.im.SocketConfig;

import java.io.Serializable;

/**
 * 加分 030112
 * 
 */
public class RecAddScore extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;

	public RecAddScore(String command, String receiverMsg) {
		String[] receiverArray = receiverMsg.split(SocketConfig.SP_TAG);
		// With fewer than two fields, this constructor sets nothing, not even command.
		if (receiverArray.length >= 2) {
			this.command = command;
			this.receivId = receiverArray[0];
			this.deskNum = receiverArray[1];
			this.action = "action_rec_add_score";
		}
	}

}
