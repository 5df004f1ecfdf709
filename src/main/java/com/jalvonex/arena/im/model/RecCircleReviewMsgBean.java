/*
 * Builds a post-reply notification from four fields: receiver id, sender id, topic name and reply
 * text. The reply text is also the body shown under a fixed title.
 */
package com.jalvonex.arena.im.model;

import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.im.SocketConfig;

import java.io.Serializable;

/**
 * 帖子的回复
 * 
 */
public class RecCircleReviewMsgBean extends ReceiveBaseBaen implements
		Serializable {
	private static final long serialVersionUID = 1L;
	
	
	public String topicName;
	public String reviewContent;

	public RecCircleReviewMsgBean(String command, String receiverMsg) {
		String[] receiverArray = receiverMsg.split(SocketConfig.SP_TAG);
		// The notice id comes from a constant, so every reply gets the same id, unlike the beans
		// that derive it from nanoTime. Command is not set here.
		if (receiverArray.length >= 4) {
			this.receivId = receiverArray[0];
			this.sendMid = receiverArray[1];
			this.topicName = receiverArray[2];
			this.reviewContent = receiverArray[3];
			this.notifyContent = receiverArray[3];
			this.noticeTitle = "帖子回复";
			this.noticeId = Constant.NOTIFY_ID_CICLE_REVIEW;
			this.msgType = Constant.MSG_TYPE_REVIEW;
			this.action = "action_rec_cicle_review";
			this.msgFeedBackType = -1;
		}
	}

}
