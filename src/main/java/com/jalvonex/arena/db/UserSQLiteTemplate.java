/*
 * Binds the generic template to the user database helper. getInstance returns a fresh template
 * around the given helper.
 */
package com.jalvonex.arena.db;

/**
 * 描述:user.db 的 userconfig 表的操作模板，用法同SQLiteTemplate
 */
public class UserSQLiteTemplate extends SQLiteTemplate {

	public interface RowMapper<T> extends SQLiteTemplate.RowMapper<T> {
	}

	private UserSQLiteTemplate(UserDataBaseHelper helper) {
		super(helper);
	}

	public static UserSQLiteTemplate getInstance(UserDataBaseHelper helper) {
		return new UserSQLiteTemplate(helper);
	}
}
