/*
 * Binds the generic template to a book database helper. getInstance returns a new template on
 * every call.
 */
package com.jalvonex.arena.db;

/**
 * 描述:bookDic.db 的 bookname 表的操作模板，用法同SQLiteTemplate
 */
public class BookSQLiteTemplate extends SQLiteTemplate {

	public interface RowMapper<T> extends SQLiteTemplate.RowMapper<T> {
	}

	private BookSQLiteTemplate(BookDBManager helper) {
		super(helper);
	}

	public static BookSQLiteTemplate getInstance(BookDBManager helper) {
		return new BookSQLiteTemplate(helper);
	}
}
