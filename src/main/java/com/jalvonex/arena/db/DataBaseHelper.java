/*
 * Owns the practice database through one lazily created, process-wide helper. Its onCreate builds
 * three tables from literal column lists. Column names are written inline, so the strings callers
 * use in queries must match them exactly.
 */
package com.jalvonex.arena.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 描述:练习数据库，错题表wrongdairy、上次练习表subject、章节练习表chapter
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "arena.db";
	private static final int DATABASE_VERSION = 1;
	private static DataBaseHelper instance = null;

	private DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The application context keeps the single helper from holding on to whichever activity asked
	 * first.
	 */
	public static synchronized DataBaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DataBaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// createTime 没有调用者写入，由数据库填入插入时间
		db.execSQL("create table wrongdairy(_id integer primary key autoincrement, userId text,"
				+ " subjectId text, teachingId text, subjectname text, chapterId text, chaptername text,"
				+ " knowledgepointId text, knowledgepointname text, questionId text, lastusedate text,"
				+ " f_id text, f_selbody text, f_class text, f_secorder text, f_mainsec text,"
				+ " f_selanswer text, useranswer text, isRight integer, answerdetail text, imgpath text,"
				+ " imgurl text, type integer, key text, createTime text default current_timestamp)");
		// Spellings differ across tables: lastUserDate here, lastUsedate in chapter, and a text
		// lastusedate in wrongdairy. SQLite matches names without regard to case, but every other
		// letter must match.
		db.execSQL("create table subject(_id integer primary key autoincrement, userId text,"
				+ " subjectId text, subjectName text, teachingId text, teachingName text, inclass text,"
				+ " inclassName text, gradeId text, lastUserDate integer, teachingType integer,"
				+ " hasExecise integer)");
		// uniqueId is a plain text column with no unique constraint. Duplicate rows are kept
		// unless callers check first.
		db.execSQL("create table chapter(_id integer primary key autoincrement, userId text,"
				+ " subjectId text, subjectName text, teachingId text, teachingName text, inclass text,"
				+ " inclassName text, chapterId text, chaptername text, uniqueId text,"
				+ " lastUsedate integer, teachingType integer, chapterCumHave integer,"
				+ " chapterCupNum integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
