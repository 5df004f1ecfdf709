/*
 * Plain serializable record for one friend-list entry whose public fields callers read and write
 * directly.
 */
package com.jalvonex.arena.ui.friend.bean;

import java.io.Serializable;

/**
 * 好友列表实体类
 * 
 */
public class FriendBean implements Serializable {
	private static final long serialVersionUID = -7354789571551010176L;
	public String msgid; // 学生userid
	public String uName; // 学生nickname
	public String headpic;
	public String sex;
	public int stage;
	public String grade;
	public String schoolName;
	public String mark;

	public String timeId; // 验证模块时间
	public String content; // 验证模块的内容

	public FriendBean() {
	}

	/**
	 * Sets only the four identity fields; stage stays 0 and the other strings stay null.
	 */
	public FriendBean(String msgid, String uName, String headpic, String sex) {
		this.msgid = msgid;
		this.uName = uName;
		this.headpic = headpic;
		this.sex = sex;
	}

}
