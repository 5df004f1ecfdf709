/*
 * Serializable message-center summary for one user; until set, status is 0, role is 3 and the
 * system message count is 0.
 */
package com.jalvonex.arena.ui.circle.bean;

import java.io.Serializable;

/** 消息中心信息 */
public class CircleMsgBean implements Serializable {
	private static final long serialVersionUID = -7634354451380387741L;
	/** 用户id */
	public String P_UserId;
	/**
	 * 0，正常，9社区禁言
	 */
	public int P_UserStatus = 0;
	/**
	 * 用户角色 0（一级会员），1（二级会员），2（三级会员），3（老师）
	 */
	public int P_UserRole = 3;
	/**
	 * 系统消息总数
	 */
	public int P_InformMsgCount = 0;
}
