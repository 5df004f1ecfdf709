/*
 * Parses a PK-cancel reply into receiver id and a raw status string, tagged
 * action_rec_cannel_pk_status.
 */
package com.jalvonex.arena.im.model;

import com.jalvonex.arena.im.SocketConfig;

import java.io.Serializable;

/**
 * 取消pk 030108
 * 
 */
public class RecCannelStatus extends ReceiveBaseBaen implements Serializable {
	public String status;

	public RecCannelStatus(String command, String receiverMsg) {
		String[] receiverArray = receiverMsg.split(SocketConfig.SP_TAG);
		// Payloads with fewer than two fields leave every field unset by this constructor.
		if (receiverArray.length >= 2) {
			this.command = command;
			this.receivId = receiverArray[0];
			this.status = receiverArray[1];
			this.action = "action_rec_cannel_pk_status";
		}
	}

}
