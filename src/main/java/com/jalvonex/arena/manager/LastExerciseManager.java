/*
 * Keeps one "last exercise" record per user and subject in the subject table, reached through
 * SQLiteTemplate and the app's DataBaseHelper. A single lazily built instance stores that helper
 * in a static field that every method reads. updateUserExercise is the write entry point: it
 * checks for an existing row with isTeachingSelected, then either updates that row or hands the
 * item to the private add method. The read methods each build their own RowMapper over a different
 * set of columns. The delete methods clear rows per user or with no condition.
 */
package com.jalvonex.arena.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.db.DataBaseHelper;
import com.jalvonex.arena.db.SQLiteTemplate;
import com.jalvonex.arena.db.SQLiteTemplate.RowMapper;
import com.jalvonex.arena.ui.arena.bean.SubjectBean;

import java.util.List;

/**
 * 
 * 
 * <br>
 * 类描述:上次练习表管理
 * 
 */
public class LastExerciseManager {

	private Context context;
	/**
	 * Sole instance returned by getInstance, created on the first call and reused afterwards.
	 */
	private static LastExerciseManager noticeManager = null;
	/**
	 * Static so every method reaches the same helper; it is assigned only in the constructor, so
	 * getInstance must run before any query.
	 */
	private static DataBaseHelper dataBaseHelper = null;

	private LastExerciseManager(Context context) {
		this.context = context;
		dataBaseHelper = DataBaseHelper.getInstance(this.context);
	}

	/**
	 * The context argument is ignored and the application context is used instead. Because the
	 * method is synchronized, concurrent first calls still build only one instance.
	 */
	public synchronized static LastExerciseManager getInstance(Context context) {
		if (noticeManager == null) {
			noticeManager = new LastExerciseManager(MainApplication
					.getInstance().getApplicationContext());
		}
		return noticeManager;
	}

	/**
	 * 
	 * <br>
	 * 功能简述:添加上次练习记录
	 */
	private boolean add(String userId, SubjectBean item) {
		// Writes all ten columns of a new row. It returns true unless SQLiteTemplate.insert
		// reports -1, and updateUserExercise calls it only after finding no row for the user and
		// subject.
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("subjectId", item.subjectId);
		values.put("subjectName", item.subjectName);
		values.put("teachingId", item.teachingId);
		values.put("teachingName", item.teachingName);
		values.put("inclass", item.inclass);
		values.put("inclassName", item.inclassName);
		values.put("lastUserDate", item.lastUserDate);
		values.put("teachingType", item.teachingType);
		values.put("hasExecise", item.hasExecise);
		long result = st.insert("subject", values);
		return result != -1;
	}

	/**
	 * 
	 * <br>
	 * 功能简述:获取全部上次练习记录
	 */
	public List<SubjectBean> findAll() {
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		// This mapper does not read inclass, inclassName or teachingType, so those fields keep
		// their SubjectBean defaults in findAll results.
		RowMapper<SubjectBean> rowMapper = new RowMapper<SubjectBean>() {

			@Override
			public SubjectBean mapRow(Cursor cursor, int index) {
				SubjectBean bean = new SubjectBean();
				bean._id = cursor.getInt(cursor.getColumnIndex("_id"));
				bean.userId = cursor.getString(cursor.getColumnIndex("userId"));
				bean.subjectId = cursor.getString(cursor
						.getColumnIndex("subjectId"));
				bean.subjectName = cursor.getString(cursor
						.getColumnIndex("subjectName"));
				bean.teachingId = cursor.getString(cursor
						.getColumnIndex("teachingId"));
				bean.teachingName = cursor.getString(cursor
						.getColumnIndex("teachingName"));
				bean.lastUserDate = cursor.getLong(cursor
						.getColumnIndex("lastUserDate"));
				bean.hasExecise=cursor.getInt(cursor.getColumnIndex("hasExecise"));
				return bean;
			}
		};

		String sql = "select * from subject";
		List<SubjectBean> result = st.queryForList(rowMapper, sql, null);
		return result;
	}

	/**
	 * 
	 * <br>
	 * 功能简述:获取同年级最近2条有练习的上次练习记录
	 */
	public List<SubjectBean> getFirstPageHistory(String userId, String inclass) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		RowMapper<SubjectBean> rowMapper = new RowMapper<SubjectBean>() {

			@Override
			public SubjectBean mapRow(Cursor cursor, int index) {
				SubjectBean sb = new SubjectBean();
				sb._id = cursor.getInt(cursor.getColumnIndex("_id"));
				sb.userId = cursor.getString(cursor.getColumnIndex("userId"));
				sb.subjectId = cursor.getString(cursor
						.getColumnIndex("subjectId"));
				sb.subjectName = cursor.getString(cursor
						.getColumnIndex("subjectName"));
				sb.teachingId = cursor.getString(cursor
						.getColumnIndex("teachingId"));
				sb.teachingName = cursor.getString(cursor
						.getColumnIndex("teachingName"));
				sb.inclass = cursor.getString(cursor.getColumnIndex("inclass"));
				sb.inclassName = cursor.getString(cursor
						.getColumnIndex("inclassName"));
				sb.lastUserDate = cursor.getLong(cursor
						.getColumnIndex("lastUserDate"));
				sb.teachingType = cursor.getInt(cursor
						.getColumnIndex("teachingType"));
				sb.hasExecise = cursor.getInt(cursor
						.getColumnIndex("hasExecise"));
				return sb;
			}
		};

		// Keeps only the user's rows in the given inclass with hasExecise=1, newest first, capped
		// at two. For example, dates 100, 300 and 200 return the rows dated 300 and 200.
		String sql = "select * from subject where userId=? and inclass=?"
				+ " and hasExecise=1 order by lastUserDate desc limit 2";
		List<SubjectBean> result = st.queryForList(rowMapper, sql, new String[] {
				userId, inclass });
		return result;
	}

	/**
	 * 
	 * <br>
	 * 功能简述:更新用户上次练习记录,不存在时新增
	 */
	public synchronized boolean updateUserExercise(String userId,
			SubjectBean item) {
		// TextUtils.isEmpty is true for null or "", so a missing user, teaching, subject or
		// inclass key returns false before any database access.
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(item.teachingId)
				|| TextUtils.isEmpty(item.subjectId)
				|| TextUtils.isEmpty(item.inclass))
			return false;

		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);

		// Existence is keyed on userId plus subjectId only, so a different teachingId for the same
		// subject updates the existing row rather than adding one. The method is synchronized, so
		// the check and the write are not interleaved with other synchronized calls on this
		// instance.
		boolean hasselect = isTeachingSelected(userId, item.subjectId);
		long result = 0L;
		if (hasselect) {
			ContentValues values = new ContentValues();
			values.put("userId", userId);
			values.put("subjectId", item.subjectId);
			values.put("subjectName", item.subjectName);
			values.put("teachingId", item.teachingId);
			values.put("teachingName", item.teachingName);
			values.put("inclass", item.inclass);
			values.put("inclassName", item.inclassName);
			values.put("lastUserDate", item.lastUserDate);
			values.put("teachingType", item.teachingType);
			values.put("hasExecise", item.hasExecise);
			// Overwrites every stored column of each row matching the user and subject with the
			// item's values.
			result = st.update("subject", values, "userId=? and subjectId=? ",
					new String[] { userId, item.subjectId });
		} else {
			// The insert path also writes teachingType, so a newly added row holds the real
			// teaching type.
			return add(userId, item);
		}

		// Only -1 counts as failure, so an update that matched zero rows still returns true.
		return result != -1;

	}

	/**
	 * 
	 * <br>
	 * 功能简述:查询上次练习记录
	 * 
	 * @param userId
	 * @param subjectId
	 */
	public synchronized List<SubjectBean> queryLastExercise(String userId,
			String subjectId, String inclass, int teachingType) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		RowMapper<SubjectBean> rowMapper = new RowMapper<SubjectBean>() {

			@Override
			public SubjectBean mapRow(Cursor cursor, int index) {
				SubjectBean sb = new SubjectBean();
				sb._id = cursor.getInt(cursor.getColumnIndex("_id"));
				sb.userId = cursor.getString(cursor.getColumnIndex("userId"));
				sb.subjectId = cursor.getString(cursor
						.getColumnIndex("subjectId"));
				sb.subjectName = cursor.getString(cursor
						.getColumnIndex("subjectName"));
				sb.teachingId = cursor.getString(cursor
						.getColumnIndex("teachingId"));
				sb.teachingName = cursor.getString(cursor
						.getColumnIndex("teachingName"));
				sb.lastUserDate = cursor.getLong(cursor
						.getColumnIndex("lastUserDate"));
				sb.hasExecise = cursor.getInt(cursor
						.getColumnIndex("hasExecise"));
				return sb;
			}
		};

		// Only userId and subjectId are bound into the query; the inclass and teachingType
		// arguments are not used.
		String sql = "select * from subject where userId=? and subjectId=?  ";
		List<SubjectBean> result = st.queryForList(rowMapper, sql,
				new String[] { userId, subjectId });
		return result;
	}

	/**
	 * Removes every subject row of the user.
	 */
	public void delete(String userId) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		st.deleteByCondition("subject", "userId=?", new String[] { userId });
	}

	public void deletebyUserIdAndGrade(String userId) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		// Uses the same condition as delete, so it also removes all of the user's rows regardless
		// of grade.
		st.deleteByCondition("subject", " userId=? ", new String[] { userId });
	}

	/**
	 * 
	 * <br>
	 * 功能简述:判断该学科是否是小学或者初中学科
	 * 
	 * @param userId
	 * @param subjectId
	 */
	public synchronized boolean isUnderNineyear(String userId, String subjectId) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);

		RowMapper<Boolean> rowMapper = new RowMapper<Boolean>() {

			@Override
			public Boolean mapRow(Cursor cursor, int index) {

				String grade = cursor.getString(cursor
						.getColumnIndex("gradeId"));
				// This is a substring test against "g1g2g3": "g2" returns false, while "g4"
				// returns true.
				if ("g1g2g3".contains(grade))
					return false;
				return true;
			}
		};
		String sql = "select * from subject where userId=? and subjectId=?";
		boolean result = st.queryForObject(rowMapper, sql, new String[] {
				userId, subjectId });
		return result;
	}

	/**
	 * 
	 * <br>
	 * 功能简述:判断是否存在该练习
	 */
	public synchronized boolean isTeachingSelected(String userId,
			String subjectId) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		// When no template is available this reports no row, which makes updateUserExercise take
		// the insert path.
		if (st != null) {
			String sql = "select COUNT(*) from subject where userId=? and subjectId=? ";
			boolean result = st.isExistsBySQL(sql, new String[] { userId,
					subjectId });
			return result;

		} else {
			return false;
		}

	}

	/**
	 * 
	 * <br>
	 * 功能简述:删除所有用户的所有练习记录
	 */
	public boolean deleteAll() {
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		// No field or value is given to deleteByField, which the method's own note describes as
		// clearing the records of all users.
		st.deleteByField("subject", null, null);
		return false;
	}
}
