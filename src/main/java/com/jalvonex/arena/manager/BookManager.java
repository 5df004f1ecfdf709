/*
 * Looks up a textbook record by id in the bookDic.db database, through a singleton that owns the
 * static database manager and maps bookname columns into a Book.
 */
package com.jalvonex.arena.manager;

import android.content.Context;
import android.database.Cursor;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.bean.Book;
import com.jalvonex.arena.db.BookDBManager;
import com.jalvonex.arena.db.BookSQLiteTemplate;

public class BookManager {

	@SuppressWarnings("unused")
	private Context context;
	private static BookManager noticeManager = null;
	private static BookDBManager manager = null;

	private BookManager(Context context) {
		// The database is opened on the first getInstance; later calls reuse it.
		manager = BookDBManager.create(context, "bookDic.db");
		this.context = context;
	}

	/**
	 * As in the other managers, the argument is ignored and the application context is used.
	 */
	public static synchronized BookManager getInstance(Context context) {

		if (noticeManager == null) {
			noticeManager = new BookManager(MainApplication.getInstance()
					.getApplicationContext());
		}
		return noticeManager;
	}

	/**
	 * 通过课本id 获取课本详细信息
	 * 
	 * @return
	 */
	public Book queryBookById(String bookId) {
		BookSQLiteTemplate st = BookSQLiteTemplate.getInstance(manager);

		return st.queryForObject(new BookSQLiteTemplate.RowMapper<Book>() {

			@Override
			public Book mapRow(Cursor cursor, int index) {

				Book b = new Book();
				b.P_id = cursor.getString(cursor.getColumnIndex("f_id"));
				b.P_edu = cursor.getInt(cursor.getColumnIndex("f_edu"));
				b.P_class = cursor.getString(cursor.getColumnIndex("f_class"));
				b.P_subject = cursor.getString(cursor
						.getColumnIndex("f_subject"));
				b.P_edition = cursor.getString(cursor
						.getColumnIndex("f_edition"));
				// The edition name comes from the f_edition1 column, separate from f_edition.
				b.P_editionName = cursor.getString(cursor
						.getColumnIndex("f_edition1"));
				b.P_term = cursor.getInt(cursor.getColumnIndex("f_term"));
				b.P_name = cursor.getString(cursor.getColumnIndex("f_term"));
				b.P_pic = cursor.getString(cursor.getColumnIndex("f_term"));
				return b;
			}
		}, "select * from bookname where f_id=?", new String[] { bookId });
	}

}
