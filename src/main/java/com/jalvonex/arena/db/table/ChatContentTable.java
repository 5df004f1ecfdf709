/*
 * String constants naming the chat message table and its columns, so database code refers to one
 * spelling of each name; the inline comments give the integer codes stored in the state and type
 * columns.
 */
package com.jalvonex.arena.db.table;

/**
 * 描述:聊天详细信息表
 * 
 */
public class ChatContentTable {
	public static final String TABLE = "chat_content";
	public static final String COLUMN_ID = "_id";//主键
	public static final String COLUMN_MSGID = "msgid";//消息id
	public static final String COLUMN_USERID = "userid";//用户id
	public static final String COLUMN_FRIENDID = "friendid";//发送或接收人的id
	public static final String COLUMN_ISSEND = "issend";//是否已发送（1是发送，0是接收）
	public static final String COLUMN_CHATTYPE = "chattype";//聊天类型(0是好友聊天，1是群聊天)
	public static final String COLUMN_SENDSTATE = "sendstate";//发送状态(0:未送达，1:已送达，2:刚发送,3获取中)
	public static final String COLUMN_CONTENT = "content";//消息内容
	public static final String COLUMN_DATE = "date";//消息日期
	

}
