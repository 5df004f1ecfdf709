/*
 * Parses a chat message push of ten fields: receiver and sender ids, sender nickname, sex and
 * avatar, message text, app id, level, creation time and message id. The sender's nickname is used
 * as the notification title.
 */
package com.jalvonex.arena.im.model;

import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.im.SocketConfig;

import java.io.Serializable;

/**
 * 微伴 接收消息 040001
 * 
 */
public class RecFriendMsg extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;
	public String sendNickName;
	public String sendSex;
	public String sendHeadPic;
	public String appID;
	public String sendLevel;

	public RecFriendMsg(String command, String receiverMsg) {
		String[] receiverArray = receiverMsg.split(SocketConfig.SP_TAG);

		// messageId is the last field, so an empty message id is removed by split, and the whole
		// payload is then ignored.
		if (receiverArray.length >= 10) {
			this.command = command;
			this.receivId = receiverArray[0];
			this.sendMid = receiverArray[1];
			this.sendNickName = receiverArray[2];
			this.sendSex = receiverArray[3];
			this.sendHeadPic = receiverArray[4];
			this.notifyContent = receiverArray[5];
			this.appID = receiverArray[6];
			this.sendLevel = receiverArray[7];
			this.createTime = receiverArray[8];
			this.messageId = receiverArray[9];
			this.msgFeedBackType = 13;
			this.noticeTitle = this.sendNickName;
			// A constant notice id is used, so successive chat messages share one id.
			this.noticeId = Constant.NOTIFY_ID_FRIEND_MSG;
			this.msgType = Constant.MSG_TYPE_FRIEND_MSG;
			this.action = "action_rec_friend_msg";
		}
	}

}
