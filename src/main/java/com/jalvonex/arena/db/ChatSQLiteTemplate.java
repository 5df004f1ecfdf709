/*
 * Binds the generic template to the chat database helper. getInstance wraps the given helper in a
 * new template on every call.
 */
package com.jalvonex.arena.db;

/**
 * 描述:聊天库 chat_content、msg_summary、other_msg 表的操作模板，用法同SQLiteTemplate
 */
public class ChatSQLiteTemplate extends SQLiteTemplate {

	public interface RowMapper<T> extends SQLiteTemplate.RowMapper<T> {
	}

	private ChatSQLiteTemplate(ChatDataBaseHelper helper) {
		super(helper);
	}

	public static ChatSQLiteTemplate getInstance(ChatDataBaseHelper helper) {
		return new ChatSQLiteTemplate(helper);
	}
}
