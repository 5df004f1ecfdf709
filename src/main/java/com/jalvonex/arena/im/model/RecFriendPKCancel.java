/*
 * Parses a cancelled friend-PK notice into receiver id, sender id, desk number and a text kept in
 * notifyContent. It is tagged action_rec_friend_pk_cancel and has no title or notice id.
 */
package com.jalvonex.arena.im.model;

import com.jalvonex.arena.im.SocketConfig;

import java.io.Serializable;

/**
 * 好友PK通知对手取消事件
 * 
 */
public class RecFriendPKCancel extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;

	public RecFriendPKCancel(String command, String receiverMsg) {
		String[] receiverArray = receiverMsg.split(SocketConfig.SP_TAG);
		// Needs four fields; an empty trailing text shortens the array and skips everything.
		if (receiverArray.length >= 4) {
			this.command = command;
			this.receivId = receiverArray[0];
			this.sendMid = receiverArray[1];
			this.deskNum = receiverArray[2];
			this.notifyContent = receiverArray[3];
			this.action = "action_rec_friend_pk_cancel";
		}
	}

}
