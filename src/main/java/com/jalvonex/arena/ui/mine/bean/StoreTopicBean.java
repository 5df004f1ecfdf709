package com.jalvonex.arena.ui.mine.bean;

/**
 * Holds one saved topic entry. releaseDate is kept as text.
 */
public class StoreTopicBean {
	/** 用户的名字 */
	public String userName;
	/** 用户的头像 */
	public String userPhoto;
	/** 收藏的id */
	public String storeId;
	/** 题的id */
	public String topicId;
	/** 题的标题 */
	public String topicTitle;
	/** 发布时间 */
	public String releaseDate;
}
