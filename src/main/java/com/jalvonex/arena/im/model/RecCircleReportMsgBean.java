/*
 * Builds a report notification from two fields: receiver id, and the text shown as the body under
 * a fixed title.
 */
package com.jalvonex.arena.im.model;

import com.jalvonex.arena.im.SocketConfig;

import java.io.Serializable;

/**
 * 被人举报接口
 * 
 */
public class RecCircleReportMsgBean extends ReceiveBaseBaen implements
		Serializable {
	private static final long serialVersionUID = 1L;

	public RecCircleReportMsgBean(String command, String receiverMsg) {
		String[] receiverArray = receiverMsg.split(SocketConfig.SP_TAG);
		if (receiverArray.length >= 2) {
			this.command = command;
			this.receivId = receiverArray[0];
			this.notifyContent = receiverArray[1];
			this.noticeTitle = "举报消息";
			// The int cast binds before the division, so the low 32 bits of nanoTime are divided
			// by 1000 and reduced modulo 16777215. For 2,000,000,000 this gives 2,000,000. A
			// negative int yields a negative id.
			this.noticeId = (int) System.nanoTime() / 1000 % 16777215;
			this.msgType = 8;
			this.action = "action_rec_cicle_report";
			this.msgFeedBackType = -1;
		}
	}

}
