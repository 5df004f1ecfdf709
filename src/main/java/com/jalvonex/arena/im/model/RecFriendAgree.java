/*
 * Parses a friend-accepted push into receiver id, the accepting user's id and message text. These
 * become a notification with a fixed title, msgType 6 and feedback type 4.
 */
package com.jalvonex.arena.im.model;

import com.jalvonex.arena.im.SocketConfig;

import java.io.Serializable;

public class RecFriendAgree extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;

	public RecFriendAgree(String command, String receiverMsg) {
		String[] receiverArray = receiverMsg.split(SocketConfig.SP_TAG);
		// With fewer than three fields the bean stays unfilled, and toString then prints whatever
		// the base class holds.
		if (receiverArray.length >= 3) {
			this.command = command;
			this.receivId = receiverArray[0];
			this.sendMid = receiverArray[1];
			this.notifyContent = receiverArray[2];
			this.noticeTitle = "好友申请成功";
			// Time-derived like the other friend notifications; this may collide with an id built
			// in the same microsecond.
			this.noticeId = (int) System.nanoTime() / 1000 % 16777215;
			this.msgType = 6;
			this.action = "action_rec_friend_pk_agree";
			this.msgFeedBackType = 4;
		}
	}

	@Override
	public String toString() {
		return "RecFriendAgree：\t" + "command=" + command + "," + "receivId="
				+ receivId + "," + "sendMid=" + sendMid + ","
				+ "notifyContent=" + notifyContent + "," + "noticeTitle="
				+ noticeTitle + "," + "noticeId=" + noticeId + ","
				+ "msgType=" + msgType + "," + "action=" + action + ","
				+ "msgFeedBackType=" + msgFeedBackType;
	}

}
