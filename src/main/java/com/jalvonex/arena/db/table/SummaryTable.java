/*
 * String constants naming the conversation summary table and its columns, where each row pairs a
 * user id and a friend or group id with the latest message's state, content and date plus the
 * friend's name, picture, level and relationship code.
 */
package com.jalvonex.arena.db.table;

/**
 * 描述：会话摘要表
 * 
 */
public class SummaryTable {
	public static final String TABLE = "msg_summary";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_USERID = "userid";
	public static final String COLUMN_FRIENDID = "friendid";
	public static final String COLUMN_CHATTYPE = "chattype";// 聊天类型，0是好友聊天，1是群聊天
	public static final String COLUMN_SENDSTATE = "sendstate";// 最近一条的发送状态
	public static final String COLUMN_CONTENT = "content";// 最近一条的内容
	public static final String COLUMN_DATE = "date";// 最近一条的日期
	public static final String COLUMN_COUNT = "count";
	public static final String COLUMN_FRIENDNAME = "friendname";// 好友昵称
	public static final String COLUMN_FRIENDPIC = "friendpic";// 好友头像
	public static final String COLUMN_FRIENDLEVEL = "friendlevel";// 好友等级
	public static final String COLUMN_STATE = "state";// 好友关系(0:陌生人 1:普通好友
														// 2:特别好友 3:加黑好友)
}
