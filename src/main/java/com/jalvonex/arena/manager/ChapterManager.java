/*
 * Stores per-user chapter exercise records in the chapter table of the app database. A row is
 * keyed by uniqueId, which joins userId, subjectId, teachingId and chapterId.
 * updateChapterExercise looks up that combination and either inserts a new row or updates the
 * existing one, and initValue stamps lastUsedate with the current time on every write. Queries map
 * rows back through toChapterBean, and deletes work per user, per user and grade, or on the whole
 * table.
 */
package com.jalvonex.arena.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.db.DataBaseHelper;
import com.jalvonex.arena.db.SQLiteTemplate;
import com.jalvonex.arena.ui.arena.bean.ChapterBean;

import java.util.List;

public class ChapterManager {

	private Context context;
	private static ChapterManager noticeManager = null;
	private static DataBaseHelper dataBaseHelper = null;

	private ChapterManager(Context context) {
		this.context = context;
		dataBaseHelper = DataBaseHelper.getInstance(context);
	}

	public static synchronized ChapterManager getInstance(Context context) {
		if (noticeManager == null) {
			noticeManager = new ChapterManager(MainApplication.getInstance().getApplicationContext());
		}
		return noticeManager;
	}

	private boolean add(ChapterBean item) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		ContentValues values = initValue(item);
		// The insert counts as successful when the template returns anything other than -1.
		return st.insert("chapter", values) != -1;
	}

	public List<ChapterBean> findAll() {

		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);

		return st.queryForList(new SQLiteTemplate.RowMapper<ChapterBean>() {

			@Override
			public ChapterBean mapRow(Cursor cursor, int index) {
				return toChapterBean(cursor);
			}
		}, "select * from chapter", null);
	}

	/**
	 * 
	 * 获取最近一次章节练习
	 * 
	 * @param userId
	 * @param subjectId
	 * @param teachingId
	 * @param chapterId
	 * @return
	 */
	public List<ChapterBean> queryLastExercise(String userId, String subjectId, String teachingId, String chapterId) {

		// Matches rows where all four ids are equal; an empty list means no row exists for that
		// chapter.
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);

		return st.queryForList(new SQLiteTemplate.RowMapper<ChapterBean>() {

			@Override
			public ChapterBean mapRow(Cursor cursor, int index) {
				return toChapterBean(cursor);
			}
		}, "select * from chapter"
				+ " where userId=? and subjectId=? and teachingId=? and chapterId=?", new String[] { userId, subjectId,
						teachingId, chapterId });
	}

	/**
	 * 获取章节结果页数据
	 * 
	 * @param userId
	 * @param subjectId
	 * @param teachingId
	 * @return
	 */
	public List<ChapterBean> getChapterPageHistory(String userId, String subjectId, String teachingId, int teachingType) {

		// Sorting by lastUsedate in descending order with limit 1 returns at most the most
		// recently written row for that user, subject, teachingId and type. teachingType is bound
		// as text, so 2 becomes "2".
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);

		return st.queryForList(new SQLiteTemplate.RowMapper<ChapterBean>() {

			@Override
			public ChapterBean mapRow(Cursor cursor, int index) {
				return toChapterBean(cursor);
			}
		}, "select * from chapter"
				+ " where  userId=? and subjectId=? and teachingId=?  and teachingType=? order by lastUsedate desc limit 1", new String[] {
				userId, subjectId, teachingId, teachingType + "" });

	}

	/**
	 * 更新章节练习
	 * 
	 * @param item
	 * @return
	 */
	public boolean updateChapterExercise(ChapterBean item) {

		// Items missing any of these four fields are rejected. userId and subjectId are not
		// checked, so a null one becomes "null" inside uniqueId.
		if (TextUtils.isEmpty(item.teachingId) || TextUtils.isEmpty(item.chapterId)
				|| TextUtils.isEmpty(item.chaptername) || TextUtils.isEmpty(item.inclass)) {
			return false;
		}

		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		boolean insertOk = true;
		// Built the same way as in initValue. For example, user "u1", subject "3", teaching "7"
		// and chapter "12" give "u13712".
		String uniqueId = item.userId + item.subjectId + item.teachingId + item.chapterId;
		List<ChapterBean> subjectBean = queryLastExercise(
				item.userId, item.subjectId, item.teachingId, item.chapterId);
		// When no row exists, the item is inserted and false is returned, so true only means an
		// existing row was updated.
		if (subjectBean.size() == 0) {
			add(item);
			return false;
		} else {
			ContentValues values = initValue(item);
			// The lookup matched the four id columns, but the update matches uniqueId, so that key
			// has to stay consistent with initValue.
			if (st.update("chapter", values, "uniqueId=?", new String[] { uniqueId }) == -1)
				insertOk = false;
		}
		return insertOk;
	}

	public void delete(String userId) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		st.deleteByCondition("chapter", "userId=?", new String[] { userId });
	}
	
	public void deleteByUserIdAndGrade(String userId,String inclass) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		st.deleteByCondition("chapter", "userId=? and inclass=? ", new String[] { userId,inclass });
	}

	public boolean deleteAll() {

		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		st.deleteByField("chapter", null, null);
		return false;
	}

	/**
	 * Columns are read by name, so their order in the table does not matter. lastUsedate is read
	 * as a long although initValue writes it as a string of digits, which SQLite converts.
	 */
	private ChapterBean toChapterBean(Cursor cursor) {

		ChapterBean cb = new ChapterBean();
		cb._id = cursor.getInt(cursor.getColumnIndex("_id"));
		cb.userId = cursor.getString(cursor.getColumnIndex("userId"));
		cb.chaptername = cursor.getString(cursor.getColumnIndex("chaptername"));
		cb.chapterId = cursor.getString(cursor.getColumnIndex("chapterId"));
		cb.subjectId = cursor.getString(cursor.getColumnIndex("subjectId"));
		cb.subjectName = cursor.getString(cursor.getColumnIndex("subjectName"));
		cb.teachingId = cursor.getString(cursor.getColumnIndex("teachingId"));
		cb.teachingName = cursor.getString(cursor.getColumnIndex("teachingName"));
		cb.inclass = cursor.getString(cursor.getColumnIndex("inclass"));
		cb.inclassName = cursor.getString(cursor.getColumnIndex("inclassName"));
		cb.uniqueId = cursor.getString(cursor.getColumnIndex("uniqueId"));
		cb.lastUserDate = cursor.getLong(cursor.getColumnIndex("lastUsedate"));
		cb.teachingType = cursor.getInt(cursor.getColumnIndex("teachingType"));

		cb.chapterCumHave = cursor.getInt(cursor.getColumnIndex("chapterCumHave"));
		cb.chapterCupNum = cursor.getInt(cursor.getColumnIndex("chapterCupNum"));
		return cb;

	}

	private ContentValues initValue(ChapterBean item) {
		ContentValues values = new ContentValues();
		values.put("userId", item.userId);
		values.put("subjectId", item.subjectId);
		values.put("subjectName", item.subjectName);
		values.put("teachingId", item.teachingId);
		values.put("teachingName", item.teachingName);
		values.put("inclass", item.inclass);
		values.put("inclassName", item.inclassName);
		// Every insert or update refreshes this timestamp, and getChapterPageHistory sorts on it.
		values.put("lastUsedate", (System.currentTimeMillis() + ""));
		values.put("teachingType", item.teachingType);
		values.put("chaptername", item.chaptername);
		values.put("chapterId", item.chapterId);
		// Must stay identical to the key built in updateChapterExercise, which updates rows by it.
		values.put("uniqueId", item.userId + item.subjectId + item.teachingId + item.chapterId);
		values.put("chapterCumHave", item.chapterCumHave);
		values.put("chapterCupNum", item.chapterCupNum);
		return values;
	}
}
