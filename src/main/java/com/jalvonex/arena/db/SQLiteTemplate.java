/*
 * Runs caller-written SQL against whichever SQLiteOpenHelper it wraps, binding ? arguments from
 * string arrays. Writes call the framework methods directly. Reads open a raw cursor, pass each
 * row to a RowMapper, and close the cursor in finally, even on an early return.
 */
package com.jalvonex.arena.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:数据库操作模板，执行调用者给出的SQL，参数按?绑定
 * 
 * The database is taken from the helper on every call, so a caller that closed it (the chat
 * managers close it after their batches) gets it reopened. Failures are printed and reported as
 * -1 for writes, 0 for counts, null for one row and an empty list for many rows.
 */
public class SQLiteTemplate {

	/**
	 * 把游标当前行转成对象，index是行号
	 */
	public interface RowMapper<T> {
		/**
		 * Called with the cursor already on the row. Implementations should only read columns,
		 * since queryForList's loop relies on the cursor's position.
		 */
		T mapRow(Cursor cursor, int index);
	}

	private SQLiteOpenHelper helper;

	protected SQLiteTemplate(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	/**
	 * Only accepts the practice database helper; the other databases use their own subclasses.
	 */
	public static SQLiteTemplate getInstance(DataBaseHelper helper) {
		return new SQLiteTemplate(helper);
	}

	private SQLiteDatabase getDb() {
		// May create or open the file, and throws if it cannot. That throw lands in the calling
		// method's catch.
		return helper.getWritableDatabase();
	}

	/**
	 * 插入一行，返回行id，失败返回-1
	 */
	public long insert(String table, ContentValues values) {
		try {
			return getDb().insert(table, null, values);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 更新，返回影响的行数，失败返回-1
	 */
	public int update(String table, ContentValues values, String where, String[] args) {
		try {
			// 0 means no row matched, which is distinct from -1 for an error.
			return getDb().update(table, values, where, args);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 按条件删除，返回删除的行数，失败返回-1
	 */
	public int deleteByCondition(String table, String where, String[] args) {
		try {
			return getDb().delete(table, where, args);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 删除field等于value的行，field为null时删除全部
	 */
	public int deleteByField(String table, String field, String value) {
		if (field == null) {
			return deleteByCondition(table, null, null);
		}
		// The field name is concatenated and the value is bound. For example,
		// deleteByField("userconfig", "userId", "a1") deletes with "userId=?" and args {"a1"}.
		return deleteByCondition(table, field + "=?", new String[] { value });
	}

	/**
	 * 第一行第一列的整数值，没有行时为0
	 */
	public int getCount(String sql, String[] args) {
		Cursor cursor = null;
		try {
			cursor = getDb().rawQuery(sql, args);
			if (cursor.moveToFirst()) {
				// Returning here still runs finally, so the cursor is closed. A "select count(*)
				// …" yielding 3 returns 3.
				return cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * 查询count的SQL结果大于0时为true
	 */
	public boolean isExistsBySQL(String sql, String[] args) {
		// An error also reads as 0, and so as false.
		return getCount(sql, args) > 0;
	}

	/**
	 * 取第一行，没有时返回null
	 */
	public <T> T queryForObject(RowMapper<T> rowMapper, String sql, String[] args) {
		Cursor cursor = null;
		try {
			cursor = getDb().rawQuery(sql, args);
			if (cursor.moveToFirst()) {
				return rowMapper.mapRow(cursor, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 取全部行，没有时返回空列表
	 */
	public <T> List<T> queryForList(RowMapper<T> rowMapper, String sql, String[] args) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = getDb().rawQuery(sql, args);
			while (cursor.moveToNext()) {
				// index is the 0-based cursor position, which matches the row's place in the
				// returned list.
				list.add(rowMapper.mapRow(cursor, cursor.getPosition()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
}
