package com.jalvonex.arena.im.model;

import com.jalvonex.arena.im.SocketConfig;

import java.io.Serializable;

/**
 * 房主更改、通知
 * 
 */
public class RecMDMChangeRoomer extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;

	public String newRoomer;

	public RecMDMChangeRoomer(String command, String receiverMsg) {
		String[] receiverArray = receiverMsg.split(SocketConfig.SP_TAG);
		// Needs 4 fields. No action is set here; MsgReceiveUtil sets it when it dispatches 020076.
		if (receiverArray.length >= 4) {
			this.command = command;
			this.receivId = receiverArray[0];
			this.roomId = receiverArray[1];
			this.newRoomer = receiverArray[2];
			this.createTime = receiverArray[3];
		}
	}

}
