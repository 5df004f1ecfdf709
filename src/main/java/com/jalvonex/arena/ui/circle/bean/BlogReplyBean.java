/*
 * Data holder for one reply under a post; the three-argument constructor sets only the reply id,
 * user id and user name, leaving the rest at their defaults.
 */
package com.jalvonex.arena.ui.circle.bean;

import java.util.List;

/** 帖子回复评论的信息 */
public class BlogReplyBean {
	/**
	 * onReplyComments reads this from the label's bean: an empty id makes the reply go to the post
	 * itself, with type "0".
	 */
	public String P_ReplyId;
	public int P_ReplyUserId;
	public String P_ReplyUserName;
	public String P_ReplyUserPhoto;
	public String P_ReplyUserPhoto_change;

	public String P_TopicUserStage;
	public int P_ReplyUserStage;

	public int P_ReplyUserRole;

	public boolean P_IsTeacher = false;
	public boolean P_ReplyIsToped;

	public String P_ReplyContent;

	public int P_ReplyIsReport;
	public int P_ReplyTopCount;
	public int P_ReplyStatus;
	public String P_ReplyFloorDesc;

	public boolean P_ReplyIsHaveImage = false;
	public boolean P_ReplyIsHaveQuote = false;

	public String P_ReplyImageList;
	public String P_ReplyTime;

	public int index;

	public ReplyQuoteInfo mReplyQuoteInfo;

	public List<PhotoBean> imagesList;

	public BlogReplyBean() {
	}

	public BlogReplyBean(String mReplyID, int mReplyUserId, String mReplyUserName) {
		this.P_ReplyId = mReplyID;
		this.P_ReplyUserId = mReplyUserId;
		this.P_ReplyUserName = mReplyUserName;
	}
}
