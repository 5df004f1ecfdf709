/*
 * Parses the quick-PK reply into twelve positional fields. They are the requester id with buff
 * type and value, then the opponent id, rank tier, nickname, sex, school, avatar and buff, and
 * finally the desk number.
 */
package com.jalvonex.arena.im.model;

import com.jalvonex.arena.im.SocketConfig;

import java.io.Serializable;

public class RecBackFastPk extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 发起PK人当前使用加成. **/
	public String mineBuffType;
	public String mineBuff;
	/** 被PK人等级段位 **/
	public String levelDuan;
	public String nikeName;
	public String sex;
	public String school;
	public String headPic;
	/** 被PK人当前使用加成. **/
	public String beBuffType;
	public String bePkBuff;

	/**
	 * 快速pk回应
	 */
	public RecBackFastPk(String command, String receiverMsg) {
		String[] receiverArray = receiverMsg.split(SocketConfig.SP_TAG);
		// String.split drops trailing empty strings, so a reply whose last fields are empty has
		// fewer than twelve elements and is left unfilled.
		if (receiverArray.length >= 12) {
			this.command = command;
			this.receivId = receiverArray[0];
			// Field 0 is stored both as the receiver id and as the PK requester.
			this.reqPkPerson = receiverArray[0];
			this.mineBuffType = receiverArray[1];
			this.mineBuff = receiverArray[2];
			this.bePkPerson = receiverArray[3];
			this.levelDuan = receiverArray[4];
			this.nikeName = receiverArray[5];
			this.sex = receiverArray[6];
			this.school = receiverArray[7];
			this.headPic = receiverArray[8];
			this.beBuffType = receiverArray[9];
			this.bePkBuff = receiverArray[10];
			this.deskNum = receiverArray[11];
			this.action = "action_back_pk";
		}
	}
}
