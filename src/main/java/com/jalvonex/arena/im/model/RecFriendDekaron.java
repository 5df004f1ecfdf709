/*
 * Parses a friend PK invitation from six fields: receiver, challenger, desk number, question id
 * list, the receiver's phone type and the invitation text. The text becomes a notification with a
 * fixed title and feedback type 5. toString prints every field, for logging.
 */
package com.jalvonex.arena.im.model;

import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.im.SocketConfig;

import java.io.Serializable;

/**
 * 发起pk 北京落地
 * 
 */
public class RecFriendDekaron extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = -8818792248516678934L;
	public String testQuestionIds;
	public String receiverPhoneType;

	public RecFriendDekaron(String command, String receiverMsg) {
		String[] receiverArray = receiverMsg.split(SocketConfig.SP_TAG);
		// An empty invitation text in the last field is dropped by split's trailing-empty removal,
		// so the payload fails this six-field check.
		if (receiverArray.length >= 6) {
			this.command = command;
			this.receivId = receiverArray[0];
			this.sendMid = receiverArray[1];
			this.deskNum = receiverArray[2];
			// The question ids stay one raw string; this class does not split them further.
			this.testQuestionIds = receiverArray[3];
			this.receiverPhoneType = receiverArray[4];
			this.notifyContent = receiverArray[5];
			this.noticeTitle = "好友PK邀请";
			this.noticeId = (int) System.nanoTime() / 1000 % 16777215;
			this.msgType = Constant.MSG_TYPE_DEKARON;
			this.action = "action_re_friend_pk_dekaron";
			this.msgFeedBackType = 5;
		}
	}

	@Override
	public String toString() {
		return "RecFriendDekaron：\t" + "command=" + command + "," + "receivId="
				+ receivId + "," + "sendMid=" + sendMid + "," + "deskNum="
				+ deskNum + "," + "testQuestionIds=" + testQuestionIds + ","
				+ "receiverPhoneType=" + receiverPhoneType + ","
				+ "notifyContent=" + notifyContent + "," + "noticeTitle="
				+ noticeTitle + "," + "noticeId=" + noticeId + ","
				+ "msgType=" + msgType + "," + "action=" + action + ","
				+ "msgFeedBackType=" + msgFeedBackType;
	}

}
