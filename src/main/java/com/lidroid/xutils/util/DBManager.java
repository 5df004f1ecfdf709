/*
 * Wraps a single SQLite table of choice entries (name, value, type, group id) in data.db. The
 * constructor only builds the helper; open() must run before any query, insert or delete, because
 * they all use the database it sets, and close() releases it through the helper. Inserts and the
 * type-based reads and deletes lock on one static object shared by every instance. Rows inserted
 * without a group id get the empty string, which getDatasByType selects, while
 * getDatasByTypeAndName selects a caller-given group id. Query cursors use dataProjection, whose
 * column order the cursor_choice_* constants follow.
 */
package com.lidroid.xutils.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DBManager
{
  public static final String CREATE_DATABASE_GROUP = "create table choicegroup(id INTEGER primary key autoincrement,choicename TEXT,choicevalue TEXT,choicegroupid TEXT,choicetype TEXT);";
  private static final String DATABASE_NAME = "data.db";
  private static final int DATABASE_VERSION = 1;
  private static final String TABLE_GROUP = "choicegroup";
  /**
   * Cursor column indexes matching the order of dataProjection: name 0, value 1, type 2, group id
   * 3.
   */
  public static final int cursor_choice_gropid = 3;
  public static final int cursor_choice_name = 0;
  public static final int cursor_choice_type = 2;
  public static final int cursor_choice_value = 1;
  /**
   * Static, so the locked reads and writes of every DBManager instance queue on the same monitor.
   */
  private static Object dblock = new Object();
  private static final String key_createtime = "createTime";
  private static final String key_gropid = "choicegroupid";
  private static final String key_name = "choicename";
  private static final String key_type = "choicetype";
  private static final String key_value = "choicevalue";
  /**
   * Null until open() is called.
   */
  private SQLiteDatabase db;
  String[] dataProjection = { "choicename", "choicevalue", "choicetype", "choicegroupid" };
  private final Context context;
  private DatabaseHelper DBHelper;

  public DBManager(Context ctx)
  {
    this.context = ctx;
    this.DBHelper = new DatabaseHelper(this.context);
  }

  public void close()
  {
    this.DBHelper.close();
  }

  public void delAllData()
  {
    // A null where clause makes SQLite delete every row of the table.
    this.db.delete("choicegroup", null, null);
  }

  public void delGroupByType(String type)
  {
    synchronized (dblock)
    {
      // Deletes all rows of the given type, whatever their group id.
      this.db.delete("choicegroup", "choicetype=?", new String[] { type });
      return;
    }
  }

  /**
   * The caller must close the returned cursor; rows come in ascending id, which with the
   * autoincrement key is insertion order.
   */
  public Cursor getDatasByType(String type)
  {
    synchronized (dblock)
    {
      SQLiteDatabase database = this.db;
      String selectionType = type;
      // Matches rows whose group id is the empty string, as the three-argument insert stores it.
      return database.query("choicegroup", this.dataProjection, "choicetype=? and choicegroupid=?", new String[] { selectionType, "" }, null, null, " id asc");
    }
  }

  public Cursor getDatasByTypeAndName(String type, String groupid)
  {
    synchronized (dblock)
    {
      SQLiteDatabase database = this.db;
      // Same selection as getDatasByType, but with the caller's group id in place of the fixed
      // one.
      return database.query("choicegroup", this.dataProjection, "choicetype=? and choicegroupid=?", new String[] { type, groupid }, null, null, " id asc");
    }
  }

  public long insertDataToGroup(String name, String value, String type)
  {
    synchronized (dblock)
    {
      ContentValues content = new ContentValues();
      content.put("choicename", name);
      content.put("choicevalue", value);
      content.put("choicetype", type);
      content.put("choicegroupid", "");
      SQLiteDatabase database = this.db;
      // The row gets an empty group id, so getDatasByType finds it. Returns the new row id, or -1
      // on failure.
      return database.insert("choicegroup", null, content);
    }
  }

  /**
   * Stores the row under the caller's group id, so it is read back through getDatasByTypeAndName
   * with that id.
   */
  public long insertDataToGroup(String name, String value, String type, String groupid)
  {
    synchronized (dblock)
    {
      ContentValues content = new ContentValues();
      content.put("choicename", name);
      content.put("choicevalue", value);
      content.put("choicetype", type);
      content.put("choicegroupid", groupid);
      SQLiteDatabase database = this.db;
      return database.insert("choicegroup", null, content);
    }
  }

  /**
   * Returns this, so construction and opening chain as new DBManager(ctx).open().
   */
  public DBManager open()
    throws SQLException
  {
    this.db = this.DBHelper.getWritableDatabase();
    return this;
  }

  /**
   * Formats the current local time in the device's default locale as year/month/day with 24-hour
   * hours, minutes and seconds.
   */
  public String getSysNowTime()
  {
    Calendar date = Calendar.getInstance();
    DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
    String formatTime = format.format(date.getTime());
    return formatTime;
  }

  /**
   * Opens data.db at version 1; SQLiteOpenHelper calls onCreate only when the database file is
   * first created.
   */
  private static class DatabaseHelper extends SQLiteOpenHelper
  {
    DatabaseHelper(Context context)
    {
      super(context, "data.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database)
    {
      database.execSQL("create table choicegroup(id INTEGER primary key autoincrement,choicename TEXT,choicevalue TEXT,choicegroupid TEXT,choicetype TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
      StringBuffer sql = new StringBuffer();
      sql.append("DROP TABLE IF EXISTS ");
      sql.append("create table choicegroup(id INTEGER primary key autoincrement,choicename TEXT,choicevalue TEXT,choicegroupid TEXT,choicetype TEXT);");
      String statement = sql.toString();
      database.execSQL(statement);
      onCreate(database);
    }
  }
}
