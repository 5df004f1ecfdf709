/*
 * Parses one friend-PK question from seven positional fields: receiver, sender, desk, question id,
 * option, time and question number.
 */
package com.jalvonex.arena.im.model;

import com.jalvonex.arena.im.SocketConfig;

import java.io.Serializable;

/**
 * 好友PK问题
 * 
 */
public class RecFriendPKOneQues extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;
	public String questionId;
	public String questinOption;
	public String questionTime;
	public String questionNum;

	public RecFriendPKOneQues(String command, String receiverMsg) {
		String[] receiverArray = receiverMsg.split(SocketConfig.SP_TAG);
		// No field is converted to a number here; each value is stored as the string received.
		if (receiverArray.length >= 7) {
			this.command = command;
			this.receivId = receiverArray[0];
			this.sendMid = receiverArray[1];
			this.deskNum = receiverArray[2];
			this.questionId = receiverArray[3];
			this.questinOption = receiverArray[4];
			this.questionTime = receiverArray[5];
			this.questionNum = receiverArray[6];
			this.action = "action_rec_friend_pk_one_question";
		}
	}

}
