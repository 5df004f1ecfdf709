/*
 * Owns the chat database file through one process-wide helper, created lazily from the application
 * context. Its onCreate builds three tables when the file is first made. Column names come from
 * the ChatContentTable, SummaryTable and OtherMsgTable constants. Each table has an autoincrement
 * integer _id.
 */
package com.jalvonex.arena.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvonex.arena.db.table.ChatContentTable;
import com.jalvonex.arena.db.table.OtherMsgTable;
import com.jalvonex.arena.db.table.SummaryTable;

/**
 * 描述:聊天数据库，聊天详细信息表、会话摘要表、其它消息表，列名见db/table
 */
public class ChatDataBaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "chat.db";
	private static final int DATABASE_VERSION = 1;
	private static ChatDataBaseHelper instance = null;

	private ChatDataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized, so two threads calling for the first time cannot build two helpers. The
	 * application context keeps the helper from holding on to an activity.
	 */
	public static synchronized ChatDataBaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ChatDataBaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the file does not exist yet. While DATABASE_VERSION stays 1,
		// edits to these statements never reach devices that already have the file. Autoincrement
		// keeps SQLite from reusing _id values of deleted rows.
		db.execSQL("create table " + ChatContentTable.TABLE + "("
				+ ChatContentTable.COLUMN_ID + " integer primary key autoincrement, "
				+ ChatContentTable.COLUMN_MSGID + " text, "
				+ ChatContentTable.COLUMN_USERID + " text, "
				+ ChatContentTable.COLUMN_FRIENDID + " text, "
				+ ChatContentTable.COLUMN_ISSEND + " integer, "
				+ ChatContentTable.COLUMN_CHATTYPE + " integer, "
				+ ChatContentTable.COLUMN_SENDSTATE + " integer, "
				+ ChatContentTable.COLUMN_CONTENT + " text, "
				+ ChatContentTable.COLUMN_DATE + " integer)");
		// The count and friend name, picture and level columns store per-conversation data beside
		// the last content and date.
		db.execSQL("create table " + SummaryTable.TABLE + "("
				+ SummaryTable.COLUMN_ID + " integer primary key autoincrement, "
				+ SummaryTable.COLUMN_USERID + " text, "
				+ SummaryTable.COLUMN_FRIENDID + " text, "
				+ SummaryTable.COLUMN_CHATTYPE + " integer, "
				+ SummaryTable.COLUMN_SENDSTATE + " integer, "
				+ SummaryTable.COLUMN_CONTENT + " text, "
				+ SummaryTable.COLUMN_DATE + " integer, "
				+ SummaryTable.COLUMN_COUNT + " integer, "
				+ SummaryTable.COLUMN_FRIENDNAME + " text, "
				+ SummaryTable.COLUMN_FRIENDPIC + " text, "
				+ SummaryTable.COLUMN_FRIENDLEVEL + " integer, "
				+ SummaryTable.COLUMN_STATE + " integer)");
		// Unlike the other two tables, this one stores a text ctime alongside the integer date
		// column.
		db.execSQL("create table " + OtherMsgTable.TABLE + "("
				+ OtherMsgTable.COLUMN_ID + " integer primary key autoincrement, "
				+ OtherMsgTable.COLUMN_MSGID + " text, "
				+ OtherMsgTable.COLUMN_DBMSGTYPE + " integer, "
				+ OtherMsgTable.COLUMN_FROMUSER + " text, "
				+ OtherMsgTable.COLUMN_TOUSER + " text, "
				+ OtherMsgTable.COLUMN_URL + " text, "
				+ OtherMsgTable.COLUMN_PHOTO + " text, "
				+ OtherMsgTable.COLUMN_POINT + " text, "
				+ OtherMsgTable.COLUMN_ALIAS + " text, "
				+ OtherMsgTable.COLUMN_SEX + " text, "
				+ OtherMsgTable.COLUMN_STAGE + " integer, "
				+ OtherMsgTable.COLUMN_RESULTID + " text, "
				+ OtherMsgTable.COLUMN_SUBJECT + " text, "
				+ OtherMsgTable.COLUMN_MESSAGE + " text, "
				+ OtherMsgTable.COLUMN_EXPANSIONINFO + " text, "
				+ OtherMsgTable.COLUMN_CTIME + " text, "
				+ OtherMsgTable.COLUMN_TYPE + " integer, "
				+ OtherMsgTable.COLUMN_READSTATUS + " integer, "
				+ OtherMsgTable.COLUMN_DATE + " integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
