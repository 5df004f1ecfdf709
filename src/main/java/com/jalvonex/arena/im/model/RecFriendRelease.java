/*
 * Parses the status reply for a published chat message into receiver id, sender id, app id and a
 * state string, tagged action_rec_friend_release.
 */
package com.jalvonex.arena.im.model;

import com.jalvonex.arena.im.SocketConfig;

import java.io.Serializable;

/**
 * 微伴 发布消息后收到的状态 040003
 * 
 */
public class RecFriendRelease extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;
	public String appID;
	public String state;

	public RecFriendRelease(String command, String receiverMsg) {
		String[] receiverArray = receiverMsg.split(SocketConfig.SP_TAG);
		// state stays raw text; fewer than four fields leaves everything unset.
		if (receiverArray.length >= 4) {
			this.command = command;
			this.receivId = receiverArray[0];
			this.sendMid = receiverArray[1];
			this.appID = receiverArray[2];
			this.state = receiverArray[3];
			this.action = "action_rec_friend_release";
		}
	}

}
