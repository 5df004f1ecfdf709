package com.jalvonex.arena.ui.circle.bean;

import java.io.Serializable;

/**
 * 会话
 * 
 */
public class Topic implements Serializable {
	/**
	 * Fixed UID. Compare attributes with PUT_TOP and NORMAL through these constants. P_TopicStatus
	 * uses 1 for open and 0 for closed, which differs from P_TopicStatus in BlogContentInfoBean.
	 */
	private static final long serialVersionUID = 1348000210363293223L;

	/**
	 * 置顶
	 */
	public static final int PUT_TOP = 1;
	/**
	 * 普通
	 */
	public static final int NORMAL = 2;

	/**
	 * 最后回复用户的id
	 */
	public String P_LastReplyId;

	/**
	 * 用户名称
	 */
	public String P_TopicUserName;

	/**
	 * 帖子内容
	 */
	public String P_TopicContent;

	/**
	 * 帖子类型：1（普通帖） 或 2（热帖）
	 */
	public int P_TopicAttr;

	/**
	 * 赞数量
	 */
	public int P_GoodCount;

	/**
	 * 最后回复时间
	 */
	public String P_LastReplyTime;

	/***
	 * 是否包含图片
	 */
	public boolean P_IsHaveImage;

	/**
	 * 回复数量
	 */
	public int P_ReplyCount;

	/**
	 * 帖子id
	 */
	public String P_TopicId;

	/**
	 * 状态：1开启；0-关闭
	 */
	public int P_TopicStatus;

	/**
	 * 用户id
	 */
	public String P_TopicUserId;

	/**
	 * 用户图片
	 */
	public String P_TopicUserPhoto;

	/**
	 * 帖子发布时间
	 */
	public String P_ReleaseTime;

	/**
	 * 帖子标题
	 */
	public String P_TopicTitle;

	/**
	 * 帖子包含的所有图片
	 */
	public String[] P_ImageList;

}
