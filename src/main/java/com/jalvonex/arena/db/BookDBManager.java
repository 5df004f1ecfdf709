/*
 * Opens an existing SQLite file by name at version 1. Both callbacks are empty, so a missing file
 * opens as an empty database with no tables.
 */
package com.jalvonex.arena.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 描述:教材数据库bookDic.db，由MainActivity从assets复制到databases目录，这里只打开不建表
 */
public class BookDBManager extends SQLiteOpenHelper {

	private BookDBManager(Context context, String name) {
		super(context, name, null, 1);
	}

	/**
	 * Returns a new helper on every call, and none is cached here.
	 */
	public static BookDBManager create(Context context, String name) {
		return new BookDBManager(context, name);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
