/*
 * Turns a battle result message into a notification record with a fixed notice id, message type,
 * action and title.
 */
package com.jalvonex.arena.im.model;

import com.jalvonex.arena.config.Constant;

import java.io.Serializable;

/**
 * 对战结果
 */
public class RecPkResult extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;
	public String pkRecordId;

	public RecPkResult(String command, String content) {
		// 09,isWin,pkRecordId, notifyContent,messageId[\f]createTime
		String[] st = content.split("\\[\\\\f\\]");
		if (st.length >= 5) {
			this.command = command;
			receivId = st[0];
			// Only the exact text "1" counts as a win; "0", "01" and "true" all give false.
			isWin = st[1].equals("1");
			pkRecordId = st[2];
			// deskNum also receives the record id, so getIsMDMPk returns false and isFastCurent
			// compares the record id with the current fast id.
			deskNum = st[2];
			notifyContent = st[3];
			messageId = st[4];
			noticeId = Constant.NOTIFY_ID_FAST_PK_RESULT;
			msgType = Constant.MSG_TYPE_FASTRESULT;
			action = "action_rec_pk_result";
			noticeTitle = "全球pk结果";
			// The feedback type is 0 here, while the open-app and open-URL notices use -1.
			msgFeedBackType = 0;
		}

	}
	
	@Override
	public String toString() {
		return "RecPkResult："
				+ "\tcommand=" + command
				+ ",receivId=" + receivId
				+ ",isWin=" + isWin
				+ ",pkRecordId=" + pkRecordId
				+ ",deskNum=" + deskNum
				+ ",notifyContent=" + notifyContent
				+ ",messageId=" + messageId
				+ ",noticeId=" + noticeId
				+ ",msgType=" + msgType
				+ ",action=" + action
				+ ",noticeTitle=" + noticeTitle
				+ ",msgFeedBackType=" + msgFeedBackType;
	}
}
