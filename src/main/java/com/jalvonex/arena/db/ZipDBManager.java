/*
 * Opens a database file at a path the caller builds, rather than a bare name, at version 1 with
 * empty onCreate and onUpgrade.
 */
package com.jalvonex.arena.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 描述:离线题包数据库，由题包中的sql.zip解压到dbpath目录，文件名为科目id+教材id，这里只打开不建表
 */
public class ZipDBManager extends SQLiteOpenHelper {

	private ZipDBManager(Context context, String path) {
		super(context, path, null, 1);
	}

	/**
	 * dbpath以路径分隔符结尾
	 */
	public static ZipDBManager create(Context context, String dbpath, String name) {
		// Plain concatenation: "/x/db/" + "12ab" gives "/x/db/12ab". Without the trailing
		// separator, the name would be glued onto the directory name.
		return new ZipDBManager(context, dbpath + name);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
