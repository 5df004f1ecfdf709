/*
 * Parses a refused friend-PK notice into receiver id and desk number, tagged
 * action_rec_friend_pk_refuse.
 */
package com.jalvonex.arena.im.model;

import com.jalvonex.arena.im.SocketConfig;

import java.io.Serializable;

/**
 * 好友PK通知对手拒绝事件
 * 
 */
public class RecFriendPKRefuse extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;

	public RecFriendPKRefuse(String command, String receiverMsg) {
		String[] receiverArray = receiverMsg.split(SocketConfig.SP_TAG);
		// With fewer than two fields, this constructor sets nothing.
		if (receiverArray.length >= 2) {
			this.command = command;
			this.receivId = receiverArray[0];
			this.deskNum = receiverArray[1];
			this.action = "action_rec_friend_pk_refuse";
		}
	}

}
