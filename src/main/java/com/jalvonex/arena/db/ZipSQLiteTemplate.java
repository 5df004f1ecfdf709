/*
 * Binds the generic template to an offline package database helper, building a new template on
 * every call.
 */
package com.jalvonex.arena.db;

/**
 * 描述:离线题包数据库的操作模板，用法同SQLiteTemplate
 */
public class ZipSQLiteTemplate extends SQLiteTemplate {

	public interface RowMapper<T> extends SQLiteTemplate.RowMapper<T> {
	}

	private ZipSQLiteTemplate(ZipDBManager helper) {
		super(helper);
	}

	public static ZipSQLiteTemplate getInstance(ZipDBManager helper) {
		return new ZipSQLiteTemplate(helper);
	}
}
