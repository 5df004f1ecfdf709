/*
 * Holds the fields that any parsed incoming message may fill, and tells which battle a message
 * belongs to by comparing its fields with state held in MainApplication.
 */
package com.jalvonex.arena.im.model;

import com.jalvonex.arena.MainApplication;

import java.io.Serializable;

/**
 * 收到的消息的基类。
 */
public class ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;

	public String command;
	public String receivId = "";
	public String sendMid = "";
	public boolean isWin;

	// 以下是面对面的和mdm的
	public String roomId = null;
	public String deskNum = null;
	public String createTime = null;
	public String notifyContent;
	public String action;
	public String messageId;
	public int noticeId;
	public int msgType;
	public int msgFeedBackType;
	public String noticeTitle;
	
	public String bePkPerson;
	public String reqPkPerson;

	/**
	 * True only when roomId is set and deskNum is null; a message that sets deskNum, such as
	 * RecPkResult, gives false.
	 */
	public boolean getIsMDMPk() {
		if (deskNum == null && roomId != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否是当前的就速战
	 * 
	 * @return
	 */
	public boolean isFastCurent() {
		// False whenever either value is null; otherwise deskNum must equal the app's current fast
		// id exactly.
		if (MainApplication.getInstance().getFastId() != null && deskNum != null
				&& MainApplication.getInstance().getFastId().equals(deskNum)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否是当前的MDM对战
	 * 
	 * @return
	 */
	public boolean isMDMCurent() {
		// A room battle is matched by its creation time: the message's createTime must equal the
		// one MainApplication holds, and a null on either side gives false.
		if (MainApplication.getInstance().getMDMCreateTime() != null && createTime != null
				&& MainApplication.getInstance().getMDMCreateTime().equals(createTime)) {
			return true;
		} else {
			return false;
		}
	}

}
