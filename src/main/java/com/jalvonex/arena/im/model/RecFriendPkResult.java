/*
 * Parses a friend-PK result push into receiver id, desk number and result text. These are shown as
 * a notification with a fixed title, a msgType from Constant and feedback type 6.
 */
package com.jalvonex.arena.im.model;

import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.im.SocketConfig;

import java.io.Serializable;

/**
 * 好友PK通知结果
 * 
 */
public class RecFriendPkResult extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;
	public String pkRecordId;

	public RecFriendPkResult(String command, String receiverMsg) {
		String[] receiverArray = receiverMsg.split(SocketConfig.SP_TAG);
		// Three fields are needed; an empty result text at the end is dropped by split and fails
		// this check.
		if (receiverArray.length >= 3) {
			this.command = command;
			this.receivId = receiverArray[0];
			this.deskNum = receiverArray[1];
			this.notifyContent = receiverArray[2];
			this.noticeTitle = "好友PK结果";
			// Same nanoTime derivation as the other friend notifications, giving a value between
			// -16777214 and 16777214.
			this.noticeId = (int) System.nanoTime() / 1000 % 16777215;
			this.msgType = Constant.MSG_TYPE_FRIENDPK_RESULT;
			this.action = "action_rec_friend_pk_result";
			this.msgFeedBackType = 6;
		}
	}

	@Override
	public String toString() {
		return "RecFriendPkResult：\t" + "command=" + command + "," + "receivId="
				+ receivId + "," + "deskNum=" + deskNum + ","
				+ "notifyContent=" + notifyContent + "," + "noticeTitle="
				+ noticeTitle + "," + "noticeId=" + noticeId + ","
				+ "msgType=" + msgType + "," + "action=" + action + ","
				+ "msgFeedBackType=" + msgFeedBackType;
	}

}
