/*
 * Parses an accepted friend-PK notice into receiver id, the receiver's phone type and desk number,
 * tagged action_rec_friend_pk_accept. It sets no notification title or notice id.
 */
package com.jalvonex.arena.im.model;

import com.jalvonex.arena.im.SocketConfig;

import java.io.Serializable;

/**
 * 好友PK通知对手接受事件
 * 
 */
public class RecFriendPKAccept extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;
	public String receiverPhoneType;

	public RecFriendPKAccept(String command, String receiverMsg) {
		String[] receiverArray = receiverMsg.split(SocketConfig.SP_TAG);
		// Fewer than three fields leaves the bean unfilled.
		if (receiverArray.length >= 3) {
			this.command = command;
			this.receivId = receiverArray[0];
			this.receiverPhoneType = receiverArray[1];
			this.deskNum = receiverArray[2];
			this.action = "action_rec_friend_pk_accept";
		}
	}

}
