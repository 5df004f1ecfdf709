/*
 * String constants naming the table for non-chat messages and its columns, so database code refers
 * to one spelling of each name; apart from the _id key and msgid, the names use a p_ prefix.
 */
package com.jalvonex.arena.db.table;

/**
 * 描述:其它消息表 包括邀请，添加好友，建群，加群验证消息
 * 
 */
public class OtherMsgTable {
	public static final String TABLE = "other_msg";
	public static final String COLUMN_ID = "_id";

	public static final String COLUMN_MSGID = "msgid";
	/**
	 * Holds an integer code for the kind of message in the row, per the existing note, so queries
	 * that pick one kind compare this column with a number.
	 */
	public static final String COLUMN_DBMSGTYPE = "p_dbmsgtype";// 消息类型，INT型
	public static final String COLUMN_FROMUSER = "p_fromuser";
	public static final String COLUMN_TOUSER = "p_touser";
	public static final String COLUMN_URL = "p_url";
	public static final String COLUMN_PHOTO = "p_photo";
	public static final String COLUMN_POINT = "p_point";
	public static final String COLUMN_ALIAS = "p_alias";
	public static final String COLUMN_SEX = "p_sex";
	public static final String COLUMN_STAGE = "p_stage";
	public static final String COLUMN_RESULTID = "p_resultid";
	public static final String COLUMN_SUBJECT = "p_subject";
	public static final String COLUMN_MESSAGE = "p_message";// 消息体
	public static final String COLUMN_EXPANSIONINFO = "p_expansioninfo";
	public static final String COLUMN_CTIME = "p_ctime";
	public static final String COLUMN_TYPE = "p_type";
	public static final String COLUMN_READSTATUS = "p_readstatus";// 0为未读,1为已读
	/**
	 * The value starts with an upper-case P while every other prefixed name here uses a lower-case
	 * p, so code that spells this name itself rather than using the constant has to match it.
	 */
	public static final String COLUMN_DATE = "P_date";
}
