/*
 * Parses a friend request into a notification bean with receiver id, requester id and message
 * text. It adds a fixed title, msgType 5 and feedback type 3. toString prints the fields it fills,
 * for logging.
 */
package com.jalvonex.arena.im.model;

import com.jalvonex.arena.im.SocketConfig;

import java.io.Serializable;

/**
 * 添加好友 030215
 * 
 */
public class RecFriendADD extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;

	public RecFriendADD(String command, String receiverMsg) {
		String[] receiverArray = receiverMsg.split(SocketConfig.SP_TAG);
		if (receiverArray.length >= 3) {
			this.command = command;
			this.receivId = receiverArray[0];
			this.sendMid = receiverArray[1];
			this.notifyContent = receiverArray[2];
			this.noticeTitle = "好友申请";
			// Derived from nanoTime, so requests built in different microseconds usually get
			// different ids; RecCircleReportMsgBean shows the arithmetic.
			this.noticeId = (int) System.nanoTime() / 1000 % 16777215;
			this.msgType = 5;
			this.action = "action_rec_friend_pk_add";
			this.msgFeedBackType = 3;
		}
	}

	@Override
	public String toString() {
		return "RecFriendADD：\t" + "command=" + command + "," + "receivId="
				+ receivId + "," + "sendMid=" + sendMid + ","
				+ "notifyContent=" + notifyContent + "," + "noticeTitle="
				+ noticeTitle + "," + "noticeId=" + noticeId + ","
				+ "msgType=" + msgType + "," + "action=" + action + ","
				+ "msgFeedBackType=" + msgFeedBackType;
	}

}
