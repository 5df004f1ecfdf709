/*
 * Serializable entry for one message-center item, tying a message id to the post, reply, replying
 * user and group it concerns; all fields are public, and message type and unread count start at
 * zero.
 */
package com.jalvonex.arena.ui.circle.bean;

import java.io.Serializable;

public class CircleMsgItemBean implements Serializable {
	private static final long serialVersionUID = 9164327410945169729L;
	/** 消息id */
	public String P_MsgId;
	/** 消息类型 */
	public int P_MessageType = 0;
	/** 帖子id */
	public String P_TopicId;
	/** 回复楼层id */
	public String P_ReplayId;
	/** 回复用户id */
	public String P_LastUserId;
	/** 回复用户名称 */
	public String P_LastUserName;
	/** 回复内容 */
	public String P_LastReplyContent;
	/** 回复时间 */
	public String P_LastReplyTime;
	/** 跳转类型 */
	public int P_JumpType;
	/** 回复用户头像 */
	public String P_LastUserPhoto;
	/** 最新未读消息数量 */
	public int P_MsgCount = 0;
	/** 1（认证老师）2（非认证老师） */
	public int P_UserType;
	/**
	 * Kept as a String, while BlogContentInfoBean stores user stages as ints.
	 */
	public String P_LastUserStage;
	/**帖子标题**/
	public String P_TopicTitle;
	/**组id**/
	public int P_OrgId;
	/**组名称**/
	public String P_OrgName;
}
