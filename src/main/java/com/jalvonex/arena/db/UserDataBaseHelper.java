/*
 * Owns the user database through one lazily created, process-wide helper whose onCreate builds the
 * userconfig table. The table has no primary key or unique constraint on userId, so keeping one
 * row per account is up to callers.
 */
package com.jalvonex.arena.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 描述:用户数据库user.db，用户配置表userconfig
 */
public class UserDataBaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "user.db";
	private static final int DATABASE_VERSION = 1;
	private static UserDataBaseHelper instance = null;

	private UserDataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized lazy creation. The application context means no activity is retained.
	 */
	public static synchronized UserDataBaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new UserDataBaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// isCurrent: 1 当前登录用户，0 其他
		db.execSQL("create table userconfig(userId text, password text, nickname text,"
				+ " gender integer, isCurrent integer, goodat text, inclass text, edu integer,"
				+ " wenli integer, head_icon_path text, mobile text, logintime integer,"
				+ " QQ_openId text, login_type integer, P_schoolId text, P_schoolName text,"
				+ " P_areaId text, P_areaName text, P_bookDic text, P_qct text, P_act text,"
				+ " P_adopt text, P_atts text, P_funs text, P_qaclass text, P_qamax text,"
				+ " P_qamin text, P_redbagid text, P_qaalias text, P_wdexp text, P_bean text,"
				+ " P_protect integer, P_history integer, cancel_share_count integer,"
				+ " cancel_share_date text, is_teach_selected integer, teachingId text,"
				+ " userintegral integer, userrank integer, P_UsedBuffNum integer, P_AddBuff integer,"
				+ " promotiontime integer, teachingType integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
