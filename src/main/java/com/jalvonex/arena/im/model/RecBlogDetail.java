/*
 * Turns a blog-detail push into a notification bean. Four fields give receiver, blog id, topic and
 * review text; the topic doubles as the title and the review as the body.
 */
package com.jalvonex.arena.im.model;

import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.im.SocketConfig;

import java.io.Serializable;

/**
 * 查看日志 030307
 * 
 */
public class RecBlogDetail extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;
	public String blogId;
	public String topicName;
	public String reviewContent;

	public RecBlogDetail(String command, String receiverMsg) {
		String[] receiverArray = receiverMsg.split(SocketConfig.SP_TAG);
		// On success only the notification fields are filled. Command and action keep whatever the
		// base class holds.
		if (receiverArray.length >= 4) {
			this.receivId = receiverArray[0];
			this.blogId = receiverArray[1];
			this.topicName = receiverArray[2];
			this.reviewContent = receiverArray[3];
			this.notifyContent = receiverArray[3];
			this.noticeTitle = receiverArray[2];
			this.noticeId = Constant.NOTIFY_ID_BLOG_DETAIL;
			this.msgType = Constant.MSG_TYPE_BLOG_DETAIL;
			this.msgFeedBackType = -1;
		}
	}

}
