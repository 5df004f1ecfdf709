/*
 * Serializable board record: ids and names as Strings, the viewer's role and status codes, an
 * unread message count, a session count and the board's Topic list, all public with no logic.
 */
package com.jalvonex.arena.ui.circle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 板块
 * 
 */
public class Model implements Serializable {
	private static final long serialVersionUID = -7451048288895852691L;
	/**
	 * 板块的用户id
	 */
	public String P_UserId;

	/**
	 * 板块id
	 */
	public String P_ModelId;
	/**
	 * 板块描述
	 */
	public String P_Description;
	/**
	 * 头像
	 */
	public String P_ModelIcon;
	/**
	 * 板块名称
	 */
	public String P_ModelName;
	/** 未读消息的数量（显示在消息中心） */
	public int P_MessageCount;
	/**
	 * 板块的会话列表
	 */
	public List<Topic> P_NormalList;
	/**
	 * 用户角色：0（一级会员）；1（二级会员）；2（三级会员）；3（认证老师）
	 */
	public int P_UserRole;
	/**
	 * 用户状态：0（正常）；1（社区禁言）；9（社区封号）
	 */
	public int P_UserStatus;
	public int P_SessionCount;
}
