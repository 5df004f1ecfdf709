/*
 * Binds the generic template to an area database helper. Each getInstance call builds a new
 * template around the given helper.
 */
package com.jalvonex.arena.db;

/**
 * 描述:area.db 的 area 表的操作模板，用法同SQLiteTemplate
 */
public class AreaSQLiteTemplate extends SQLiteTemplate {

	public interface RowMapper<T> extends SQLiteTemplate.RowMapper<T> {
	}

	private AreaSQLiteTemplate(AreaDBManager helper) {
		super(helper);
	}

	public static AreaSQLiteTemplate getInstance(AreaDBManager helper) {
		return new AreaSQLiteTemplate(helper);
	}
}
