/*
 * Stores and queries answered-question records for a quiz app in the SQLite table "wrongdairy",
 * with one row per user, subject and question. Callers get the single shared instance through
 * getInstance. Every method then takes an SQLiteTemplate from the shared static DataBaseHelper and
 * either writes ContentValues or maps result rows into beans through RowMapper callbacks. Upserts
 * first call isTempDbItemExists and then insert or update on the same (userId, subjectId,
 * questionId) triple. All public database methods are synchronized on the one instance, so calls
 * through it run one at a time, and nested calls such as update-then-check re-enter the same
 * monitor without blocking.
 */
package com.jalvonex.arena.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.bean.ChapterWrongDairy;
import com.jalvonex.arena.bean.KnowledgePointWrongDairy;
import com.jalvonex.arena.bean.SubjectWrongDairy;
import com.jalvonex.arena.bean.WrongQues;
import com.jalvonex.arena.db.DataBaseHelper;
import com.jalvonex.arena.db.SQLiteTemplate;
import com.jalvonex.arena.db.SQLiteTemplate.RowMapper;
import com.jalvonex.arena.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class WrongQuestionManager {

	/**
	 * Application context handed in by getInstance, never the caller's own context.
	 */
	private Context context;

	/**
	 * The lazily created sole instance, guarded by the synchronized getInstance.
	 */
	private static WrongQuestionManager noticeManager;

	/**
	 * Static so the private methods and the anonymous mappers all reach the same helper. The
	 * constructor assigns it once, because the instance is only built once.
	 */
	private static DataBaseHelper dataBaseHelper = null;

	private WrongQuestionManager(Context context) {
		this.context = context;
		// Must run before any query, since every method passes this helper to
		// SQLiteTemplate.getInstance.
		dataBaseHelper = DataBaseHelper.getInstance(context);

	}

	/**
	 * 单例：获取WrongQuestionManager对象
	 * 
	 * @param context
	 * @return：WrongQuestionManager
	 */
	public static synchronized WrongQuestionManager getInstance(Context context) {
		// The context parameter is never used. The first call builds the instance from
		// MainApplication's application context, and later calls return it unchanged whatever
		// context they pass.
		if (noticeManager == null) {
			// 传入的是全局 的 context 对象
			noticeManager = new WrongQuestionManager(MainApplication.getInstance()
					.getApplicationContext());
		}
		return noticeManager;
	}

	/**
	 * 新增一条错题（传入key） 的 方法
	 * 
	 * @param myQues
	 * @return: 成功与否
	 */
	private synchronized boolean addWithKeyVlaue(WrongQues myQues) {

		// Copies every WrongQues field into its column, keeping the caller's key. Column names
		// differ from field names in places: subjectName goes to subjectname, and knowledgeId goes
		// to knowledgepointId.
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		ContentValues values = new ContentValues();

		values.put("userId", myQues.userId);
		values.put("subjectId", myQues.subjectId);
		values.put("teachingId", myQues.teachingId);
		values.put("subjectname", myQues.subjectName);
		values.put("chapterId", myQues.chapterId);
		values.put("chaptername", myQues.chaptername);
		values.put("knowledgepointId", myQues.knowledgeId);
		values.put("knowledgepointname", myQues.knowledgeName);
		values.put("questionId", myQues.questionId);
		values.put("lastusedate", myQues.lastusedate);
		values.put("f_id", myQues.f_id);
		values.put("f_selbody", myQues.f_selbody);
		values.put("f_class", myQues.f_class);
		values.put("f_secorder", myQues.f_secorder);
		// f_mainsec receives knowledgeId again, not a separate field. The row mappers read
		// f_mainsec after knowledgepointId, so whatever f_mainsec holds is what ends up in
		// knowledgeId on reads.
		values.put("f_mainsec", myQues.knowledgeId);
		values.put("f_selanswer", myQues.f_selanswer);
		values.put("useranswer", myQues.useranswer);
		values.put("isRight", myQues.isRight);
		values.put("answerdetail", myQues.answerdetail);
		values.put("imgpath", myQues.imgpath);
		values.put("imgurl", myQues.imgurl);
		values.put("type", myQues.type);
		values.put("key", myQues.key);

		// The insert result is compared with -1, which this class treats as failure, so any other
		// row id means success.
		return st.insert("wrongdairy", values) != -1;
	}
	
	/**
	 * Same column mapping as addWithKeyVlaue, except that the key column is forced to an empty
	 * string whatever myQues.key holds.
	 */
	private synchronized boolean addQuesWithOutKey(WrongQues myQues) {

		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		ContentValues values = new ContentValues();

		values.put("userId", myQues.userId);
		values.put("subjectId", myQues.subjectId);
		values.put("teachingId", myQues.teachingId);
		values.put("subjectname", myQues.subjectName);
		values.put("chapterId", myQues.chapterId);
		values.put("chaptername", myQues.chaptername);
		values.put("knowledgepointId", myQues.knowledgeId);
		values.put("knowledgepointname", myQues.knowledgeName);
		values.put("questionId", myQues.questionId);
		values.put("lastusedate", myQues.lastusedate);
		values.put("f_id", myQues.f_id);
		values.put("f_selbody", myQues.f_selbody);
		values.put("f_class", myQues.f_class);
		values.put("f_secorder", myQues.f_secorder);
		values.put("f_mainsec", myQues.knowledgeId);
		values.put("f_selanswer", myQues.f_selanswer);
		values.put("useranswer", myQues.useranswer);
		values.put("isRight", myQues.isRight);
		values.put("answerdetail", myQues.answerdetail);
		values.put("imgpath", myQues.imgpath);
		values.put("imgurl", myQues.imgurl);
		values.put("type", myQues.type);
		// Rows inserted here therefore never match queryListByKey or deleteAllByPrimaryKey when
		// those are called with a non-empty key.
		values.put("key", "");

		return st.insert("wrongdairy", values) != -1;
	}

	/**
	 * Matches the "key" column, not the _id primary key, so every row sharing that key is removed
	 * in one call. For example, three rows saved with the same key all disappear.
	 */
	public synchronized boolean deleteAllByPrimaryKey(String key)
	{
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);

		return st.deleteByCondition("wrongdairy", "key=?",
				new String[] { key }) != -1;
	}
	
	/**
	 * Upsert keyed on userId, subjectId and questionId. If no row exists it inserts one with an
	 * empty key; otherwise it rewrites every column of the matching rows, including key.
	 */
	public synchronized boolean updateTempItemWithResult(WrongQues myQues)
	{
		// Starts true, so the insert branch below reports success whatever addQuesWithOutKey
		// returns.
		boolean flag = true;
		
		if(!isTempDbItemExists(myQues.userId, myQues.subjectId,myQues.questionId))
		{
			// Goes through the synchronized addQuesWithOutKey, which re-enters this instance's
			// monitor. Its boolean is discarded.
			addQuesWithOutKey(myQues);
		}else
		{
			SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
			ContentValues values = new ContentValues();
			
			values.put("userId", myQues.userId);
			values.put("subjectId", myQues.subjectId);
			values.put("teachingId", myQues.teachingId);
			values.put("subjectname", myQues.subjectName);
			values.put("chapterId", myQues.chapterId);
			values.put("chaptername", myQues.chaptername);
			values.put("knowledgepointId", myQues.knowledgeId);
			values.put("knowledgepointname", myQues.knowledgeName);
			values.put("questionId", myQues.questionId);
			values.put("lastusedate", myQues.lastusedate);
			values.put("f_id", myQues.f_id);
			values.put("f_selbody", myQues.f_selbody);
			values.put("f_class", myQues.f_class);
			values.put("f_secorder", myQues.f_secorder);
			values.put("f_mainsec", myQues.knowledgeId);
			values.put("f_selanswer", myQues.f_selanswer);
			values.put("useranswer", myQues.useranswer);
			values.put("isRight", myQues.isRight);
			values.put("answerdetail", myQues.answerdetail);
			values.put("imgpath", myQues.imgpath);
			values.put("imgurl", myQues.imgurl);
			values.put("type", myQues.type);
			values.put("key", myQues.key);
			// Updates every row that shares the triple, not a single row. The key column is
			// overwritten with myQues.key, which may differ from the empty key stored on first
			// insert.
			flag = st.update("wrongdairy", values, "userId=? and subjectId=? and questionId=? ", new String[]{myQues.userId,myQues.subjectId,myQues.questionId}) != -1;
		
		}
		return flag;
	}
	
	/**
	 * Same check-then-insert-or-update logic as updateTempItemWithResult, with the same triple as
	 * the match condition and the same return rule.
	 */
	public synchronized boolean updateItemWithResult(WrongQues myQues)
	{
		boolean flag = true;
		
		if(!isTempDbItemExists(myQues.userId, myQues.subjectId,myQues.questionId))
		{
			addQuesWithOutKey(myQues);
		}else
		{
			SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
			ContentValues values = new ContentValues();
			
			values.put("userId", myQues.userId);
			values.put("subjectId", myQues.subjectId);
			values.put("teachingId", myQues.teachingId);
			values.put("subjectname", myQues.subjectName);
			values.put("chapterId", myQues.chapterId);
			values.put("chaptername", myQues.chaptername);
			values.put("knowledgepointId", myQues.knowledgeId);
			values.put("knowledgepointname", myQues.knowledgeName);
			values.put("questionId", myQues.questionId);
			values.put("lastusedate", myQues.lastusedate);
			values.put("f_id", myQues.f_id);
			values.put("f_selbody", myQues.f_selbody);
			values.put("f_class", myQues.f_class);
			values.put("f_secorder", myQues.f_secorder);
			values.put("f_mainsec", myQues.knowledgeId);
			values.put("f_selanswer", myQues.f_selanswer);
			values.put("useranswer", myQues.useranswer);
			values.put("isRight", myQues.isRight);
			values.put("answerdetail", myQues.answerdetail);
			values.put("imgpath", myQues.imgpath);
			values.put("imgurl", myQues.imgurl);
			values.put("type", myQues.type);
			values.put("key", myQues.key);
			flag = st.update("wrongdairy", values, "userId=? and subjectId=? and questionId=? ", new String[]{myQues.userId,myQues.subjectId,myQues.questionId}) != -1;
		
		}
		return flag;
	}
	
	public synchronized void addItemWithOutCondition(WrongQues myQues)
	{
		// Only keyed records are stored. When StringUtil.isEmpty reports the key as empty, nothing
		// is written and the caller gets no signal.
		if (!StringUtil.isEmpty(myQues.key)) {
			addWithKeyVlaue(myQues);
		}
	}
	
	
	//delete the data 
	public synchronized boolean deleteById(int pkid) {

		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);

		// The int id is turned into a string bind argument, so pkid 42 becomes "42" and matches
		// the _id column of that row.
		return st.deleteByCondition("wrongdairy", "_id=?",
				new String[] { "" + pkid }) != -1;
	}


	// 更新错题的 错题做对之后的 用户答案
	public synchronized void updateQuestionAnswer(String userId,String subjectId,
			ArrayList<WrongQues> myWrongQues) {

		// Only a null list is rejected, with an unchecked exception. An empty list does nothing,
		// and null elements inside the list are skipped one by one.
		if ( myWrongQues == null) {
			throw new RuntimeException("问题id、用户答案、正确答案 不能为空！");
		}
		for(int i = 0 ; i < myWrongQues.size();i ++)
		{
			WrongQues wrongQues = myWrongQues.get(i);
			if(wrongQues!=null)
			{
				// Each element triggers a separate UPDATE with the shared userId and subjectId.
				// The per-question results are discarded, so a failed update does not stop the
				// loop.
				updateQuesAnswer(userId,subjectId,wrongQues.questionId, wrongQues.useranswer, wrongQues.rightanswer);
			}
		}
	}

	/**
	 * Writes only useranswer and sets isRight to 1 on every row matching the triple; all other
	 * columns keep their stored values.
	 */
	private synchronized boolean updateQuesAnswer(String userId,String subjectId,
			String questionId, String wrongan, String rightan) {

		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		ContentValues values = new ContentValues();
		values.put("useranswer", wrongan);
		values.put("isRight", "1");

		return st.update("wrongdairy", values, "userId=? and subjectId=? and questionId=? ",
				new String[] { userId ,subjectId,questionId}) != -1;
	}
	
	/**
	 * 根据用户删除 该用户的错题
	 * 
	 * @param userId
	 * @return
	 */
	public synchronized boolean deleteAllByUserId(String userId) {

		// Removes every record of the user across all subjects and keys.
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);

		return st.deleteByCondition("wrongdairy", "userId=?",
				new String[] { userId }) != -1;
	}

	public synchronized boolean deleteAllByUserIdAndTeachingId(String userId,String teachingid) {

		// Narrower than deleteAllByUserId: only rows whose teachingId also matches are removed.
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);

		return st.deleteByCondition("wrongdairy", "userId=? and teachingId=?",
				new String[] { userId,teachingid }) != -1;
	}
	
	


	/**
	 * 查询错题本中某科的错题
	 * 
	 * @param subjectId
	 * @param userId
	 * @return List<WrongQues>
	 */
	public synchronized List<WrongQues> queryListBySubject(String subjectId,
			String userId) {
		// Returns rows for this user and subject with isRight=1. String.valueOf on a null
		// subjectId binds the text "null", which only matches rows storing that literal.
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		return st.queryForList(new RowMapper<WrongQues>() {

			@Override
			public WrongQues mapRow(Cursor cursor, int index) {

				WrongQues wq = new WrongQues();

				// Columns are looked up by name, so this mapper does not depend on the column
				// order that "select *" returns.
				wq._id = cursor.getInt(cursor.getColumnIndex("_id")); 
				wq.userId = cursor.getString(cursor.getColumnIndex("userId")); 
				wq.subjectId = cursor.getString(cursor.getColumnIndex("subjectId")); 
				wq.teachingId = cursor.getString(cursor.getColumnIndex("teachingId")); 
				wq.subjectName = cursor.getString(cursor.getColumnIndex("subjectname")); 
				wq.chapterId = cursor.getString(cursor.getColumnIndex("chapterId")); 
				wq.chaptername = cursor.getString(cursor.getColumnIndex("chaptername")); 
				wq.knowledgeId = cursor.getString(cursor.getColumnIndex("knowledgepointId")); 
				wq.knowledgeName = cursor.getString(cursor.getColumnIndex("knowledgepointname")); 
				wq.questionId = cursor.getString(cursor.getColumnIndex("questionId")); 
				wq.lastusedate = cursor.getString(cursor.getColumnIndex("lastusedate")); 
				wq.f_id = cursor.getString(cursor.getColumnIndex("f_id")); 
				wq.f_selbody = cursor.getString(cursor.getColumnIndex("f_selbody")); 
				wq.f_class = cursor.getString(cursor.getColumnIndex("f_class")); 
				wq.f_secorder = cursor.getString(cursor.getColumnIndex("f_secorder")); 
				// Overwrites the knowledgeId read two lines above. Because both columns are
				// written from the same field on insert, the two values agree for rows saved by
				// this class.
				wq.knowledgeId = cursor.getString(cursor.getColumnIndex("f_mainsec")); 
				wq.f_selanswer = cursor.getString(cursor.getColumnIndex("f_selanswer")); 
				wq.useranswer = cursor.getString(cursor.getColumnIndex("useranswer"));
				wq.isRight = cursor.getInt(cursor.getColumnIndex("isRight")); 
				wq.answerdetail = cursor.getString(cursor.getColumnIndex("answerdetail")); 
				wq.imgpath = cursor.getString(cursor.getColumnIndex("imgpath")); 
				wq.imgurl = cursor.getString(cursor.getColumnIndex("imgurl")); 
				wq.type = cursor.getInt(cursor.getColumnIndex("type")); 
				// createTime is never written by the insert methods here, so its value comes from
				// the table itself. The key column is not read by this mapper.
				wq.createTime = cursor.getString(cursor.getColumnIndex("createTime")); 
				return wq;
				
			}

		}, "select * from wrongdairy where userId=? and subjectId=? and isRight=1",
				new String[] { userId, String.valueOf(subjectId) });
	}

	/**
	 * 根据Key查询错题本中的错题
	 * 
	 * @param Key
	 * @return List<WrongQues>
	 */	
	public synchronized List<WrongQues> queryListByKey(String Key) {
		// Fetches every row carrying exactly this key, across all users and subjects.
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		return st.queryForList(new RowMapper<WrongQues>() {

			@Override
			public WrongQues mapRow(Cursor cursor, int index) {

				WrongQues wq = new WrongQues();

				wq._id = cursor.getInt(cursor.getColumnIndex("_id")); 
				wq.userId = cursor.getString(cursor.getColumnIndex("userId")); 
				wq.subjectId = cursor.getString(cursor.getColumnIndex("subjectId")); 
				wq.teachingId = cursor.getString(cursor.getColumnIndex("teachingId")); 
				wq.subjectName = cursor.getString(cursor.getColumnIndex("subjectname")); 
				wq.chapterId = cursor.getString(cursor.getColumnIndex("chapterId")); 
				wq.chaptername = cursor.getString(cursor.getColumnIndex("chaptername")); 
				wq.knowledgeId = cursor.getString(cursor.getColumnIndex("knowledgepointId")); 
				wq.knowledgeName = cursor.getString(cursor.getColumnIndex("knowledgepointname")); 
				wq.questionId = cursor.getString(cursor.getColumnIndex("questionId")); 
				wq.lastusedate = cursor.getString(cursor.getColumnIndex("lastusedate")); 
				wq.f_id = cursor.getString(cursor.getColumnIndex("f_id")); 
				wq.f_selbody = cursor.getString(cursor.getColumnIndex("f_selbody")); 
				wq.f_class = cursor.getString(cursor.getColumnIndex("f_class")); 
				wq.f_secorder = cursor.getString(cursor.getColumnIndex("f_secorder")); 
				wq.knowledgeId = cursor.getString(cursor.getColumnIndex("f_mainsec")); 
				wq.f_selanswer = cursor.getString(cursor.getColumnIndex("f_selanswer")); 
				wq.useranswer = cursor.getString(cursor.getColumnIndex("useranswer"));
				wq.isRight = cursor.getInt(cursor.getColumnIndex("isRight")); 
				wq.answerdetail = cursor.getString(cursor.getColumnIndex("answerdetail")); 
				wq.imgpath = cursor.getString(cursor.getColumnIndex("imgpath")); 
				wq.imgurl = cursor.getString(cursor.getColumnIndex("imgurl")); 
				wq.type = cursor.getInt(cursor.getColumnIndex("type")); 
				wq.createTime = cursor.getString(cursor.getColumnIndex("createTime")); 
				// The only mapper in this class that fills wq.key, so records from the other
				// queries carry no key.
				wq.key = cursor.getString(cursor.getColumnIndex("key")); 
				return wq;
			}

		}, "select * from wrongdairy where key=? ",
				new String[] { Key });
	}
	
	
	/**
	 * The count has no GROUP BY, so SQLite returns exactly one row even when nothing matches. In
	 * that case the list holds one entry whose userId is null and whose wrongnum is 0.
	 */
	public synchronized List<SubjectWrongDairy> findUserWrongDairy(String userid)
	{
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		return st.queryForList(new RowMapper<SubjectWrongDairy>() {

			@Override
			public SubjectWrongDairy mapRow(Cursor cursor, int index) {

				SubjectWrongDairy mwd = new SubjectWrongDairy();

				// Columns are read by position: 0 is userId and 1 is the count, matching the
				// select order.
				mwd.userId = cursor.getString(0);
				mwd.wrongnum = cursor.getInt(1);

				return mwd;

			}

		},
				"select userId,count(*) as num from wrongdairy where userId=? and isRight=1",
				new String[] { userid });
	}
	
	/**
	 * One entry per subjectId among the user's isRight=1 rows, each with how many rows that
	 * subject has. For example, four rows in subject A and two in B give two entries, with counts
	 * 4 and 2.
	 */
	public synchronized List<SubjectWrongDairy> findSubjectWrongDairy(
			String userId) {

		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		return st.queryForList(new RowMapper<SubjectWrongDairy>() {

			@Override
			public SubjectWrongDairy mapRow(Cursor cursor, int index) {

				SubjectWrongDairy mwd = new SubjectWrongDairy();

				// Positions follow the select list. SQLite column names are case-insensitive, so
				// subjectName in the SQL resolves to the subjectname column. The alias kemu is
				// never used because reading is positional.
				mwd.subjectId = cursor.getString(0);
				mwd.subjectName = cursor.getString(1);
				mwd.wrongnum = cursor.getInt(2);

				return mwd;

			}

		},
				"select subjectId , subjectName , count(*) as kemu from wrongdairy where userId=? and isRight=1 group by subjectId",
				new String[] { userId });

	}
	
	/**
	 * Same grouping idea as findSubjectWrongDairy, but within one subject and grouped by
	 * chapterId. The chapter name comes from one of the rows in each group.
	 */
	public synchronized List<ChapterWrongDairy> findChapterWrongDairy(String userId,
			String subjectId) {

		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		return st.queryForList(new RowMapper<ChapterWrongDairy>() {

			@Override
			public ChapterWrongDairy mapRow(Cursor cursor, int index) {

				ChapterWrongDairy cwd = new ChapterWrongDairy();

				// Index 0 is chapterId, 1 is chaptername and 2 is the count, following the order
				// of the select list.
				cwd.chapterId = cursor.getString(0);
				cwd.chaptername = cursor.getString(1);
				cwd.wrongnum = cursor.getInt(2);
				return cwd;

			}

		},
				"select chapterId , chaptername , count(*) as chapter from wrongdairy where userId=? and subjectId=? and isRight=1 group by chapterId",
				new String[] { userId, String.valueOf(subjectId) });
	}

	/**
	 * 某科目下错题本的 知识点分类列表
	 * 
	 * @param subjectId
	 * @param userId
	 * @return List<KnowledgePointWrongDairy>
	 */
	public synchronized List<KnowledgePointWrongDairy> findKnowledgePointWrongDairy(
			String userId, String subjectId) {

		// Groups the user's isRight=1 rows of one subject by knowledgepointId. These groups use
		// the knowledgepointId column, not f_mainsec.
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		return st.queryForList(new RowMapper<KnowledgePointWrongDairy>() {

			@Override
			public KnowledgePointWrongDairy mapRow(Cursor cursor, int index) {

				KnowledgePointWrongDairy kpwd = new KnowledgePointWrongDairy();

				// Positional mapping: 0 is knowledgepointId, 1 is knowledgepointname and 2 is the
				// per-point count.
				kpwd.knowledgepointId = cursor.getString(0);
				kpwd.knowledgepointname = cursor.getString(1);
				kpwd.wrongnum = cursor.getInt(2);

				return kpwd;
			}

		},
				"select knowledgepointId , knowledgepointname , count(*) as knowledgepoint from wrongdairy where userId=? and isRight=1 and subjectId=? group by knowledgepointId",
				new String[] { userId, String.valueOf(subjectId) });

	}

	/**
	 * 根据知识点id知道该知识点下的错题
	 * 
	 * @param knowledgepointId
	 * @param userId
	 * @return List<WrongQues>
	 */
	public synchronized List<WrongQues> queryListByKnowledgePointId(
			String subjectId, String userId, String knowledgepointId) {

		// Lists the rows behind one entry of findKnowledgePointWrongDairy. It filters on the same
		// knowledgepointId column and isRight=1 so the list length equals that entry's count.
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		return st.queryForList(new RowMapper<WrongQues>() {

			@Override
			public WrongQues mapRow(Cursor cursor, int index) {

				WrongQues wq = new WrongQues();
				wq._id = cursor.getInt(cursor.getColumnIndex("_id")); 
				wq.type = cursor.getInt(cursor.getColumnIndex("type")); 
				wq.userId = cursor.getString(cursor.getColumnIndex("userId")); 
				wq.subjectId = cursor.getString(cursor.getColumnIndex("subjectId")); 
				wq.teachingId = cursor.getString(cursor.getColumnIndex("teachingId")); 
				wq.subjectName = cursor.getString(cursor.getColumnIndex("subjectname")); 
				wq.chapterId = cursor.getString(cursor.getColumnIndex("chapterId")); 
				wq.chaptername = cursor.getString(cursor.getColumnIndex("chaptername")); 
				wq.knowledgeId = cursor.getString(cursor.getColumnIndex("knowledgepointId")); 
				wq.knowledgeName = cursor.getString(cursor.getColumnIndex("knowledgepointname")); 
				wq.questionId = cursor.getString(cursor.getColumnIndex("questionId")); 
				wq.lastusedate = cursor.getString(cursor.getColumnIndex("lastusedate")); 
				wq.f_id = cursor.getString(cursor.getColumnIndex("f_id")); 
				wq.f_selbody = cursor.getString(cursor.getColumnIndex("f_selbody")); 
				wq.f_class = cursor.getString(cursor.getColumnIndex("f_class")); 
				wq.f_secorder = cursor.getString(cursor.getColumnIndex("f_secorder")); 
				wq.knowledgeId = cursor.getString(cursor.getColumnIndex("f_mainsec")); 
				wq.f_selanswer = cursor.getString(cursor.getColumnIndex("f_selanswer")); 
				wq.useranswer = cursor.getString(cursor.getColumnIndex("useranswer"));
				wq.isRight = cursor.getInt(cursor.getColumnIndex("isRight")); 
				wq.answerdetail = cursor.getString(cursor.getColumnIndex("answerdetail")); 
				wq.imgpath = cursor.getString(cursor.getColumnIndex("imgpath")); 
				wq.imgurl = cursor.getString(cursor.getColumnIndex("imgurl")); 
				wq.createTime = cursor.getString(cursor.getColumnIndex("createTime")); 
				return wq;
			}

		}, "select * from wrongdairy where userId=? and subjectId=? and knowledgepointId=? and isRight=1",
				new String[] { userId, String.valueOf(subjectId), knowledgepointId });

	}

	/**
	 * 根据题目ID组获取错题
	 * 
	 * @param userId
	 * @param subjectId
	 * @param quesId
	 * @return：List<WrongQues>
	 */
	public synchronized List<WrongQues> queryQuesByQuestionIds(String userId,
			String subjectId, String[] quesId) {
		// Unlike the other question-id queries, this one keeps only rows with isRight=0. The SQL
		// is built with one "?" per id, and the bind arguments are userId, subjectId and then the
		// ids, so the placeholder count and the argument count always agree.
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		return st.queryForList(new RowMapper<WrongQues>() {

			@Override
			public WrongQues mapRow(Cursor cursor, int index) {

				WrongQues wq = new WrongQues();

				wq._id = cursor.getInt(cursor.getColumnIndex("_id")); 
				wq.type = cursor.getInt(cursor.getColumnIndex("type")); 
				wq.userId = cursor.getString(cursor.getColumnIndex("userId")); 
				wq.subjectId = cursor.getString(cursor.getColumnIndex("subjectId")); 
				wq.teachingId = cursor.getString(cursor.getColumnIndex("teachingId")); 
				wq.subjectName = cursor.getString(cursor.getColumnIndex("subjectname")); 
				wq.chapterId = cursor.getString(cursor.getColumnIndex("chapterId")); 
				wq.chaptername = cursor.getString(cursor.getColumnIndex("chaptername")); 
				wq.knowledgeId = cursor.getString(cursor.getColumnIndex("knowledgepointId")); 
				wq.knowledgeName = cursor.getString(cursor.getColumnIndex("knowledgepointname")); 
				wq.questionId = cursor.getString(cursor.getColumnIndex("questionId")); 
				wq.lastusedate = cursor.getString(cursor.getColumnIndex("lastusedate")); 
				wq.f_id = cursor.getString(cursor.getColumnIndex("f_id")); 
				wq.f_selbody = cursor.getString(cursor.getColumnIndex("f_selbody")); 
				wq.f_class = cursor.getString(cursor.getColumnIndex("f_class")); 
				wq.f_secorder = cursor.getString(cursor.getColumnIndex("f_secorder")); 
				wq.knowledgeId = cursor.getString(cursor.getColumnIndex("f_mainsec")); 
				wq.f_selanswer = cursor.getString(cursor.getColumnIndex("f_selanswer")); 
				wq.useranswer = cursor.getString(cursor.getColumnIndex("useranswer"));
				wq.isRight = cursor.getInt(cursor.getColumnIndex("isRight")); 
				wq.answerdetail = cursor.getString(cursor.getColumnIndex("answerdetail")); 
				wq.imgpath = cursor.getString(cursor.getColumnIndex("imgpath")); 
				wq.imgurl = cursor.getString(cursor.getColumnIndex("imgurl")); 
				wq.createTime = cursor.getString(cursor.getColumnIndex("createTime")); 

				return wq;
			}

		}, "select * from wrongdairy where userId=?"
				+ " and subjectId=? and isRight=0 and questionId in ("
				+ inPlaceholders(quesId) + ")",
				concatArgs(new String[] { userId, String.valueOf(subjectId) }, quesId));
	}
	
	
	
	/**
	 * Same as queryQuesByQuestionIds except that it filters on isRight=1. For ids ["7","9"] the
	 * condition ends in "questionId in (?,?)" with arguments [userId, subjectId, "7", "9"].
	 */
	public synchronized List<WrongQues> queryWrongQuesByQuestionIds(String userId,
					String subjectId, String[] quesId) {
				SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
				return st.queryForList(new RowMapper<WrongQues>() {
		
					@Override
					public WrongQues mapRow(Cursor cursor, int index) {
		
						WrongQues wq = new WrongQues();
		
						wq._id = cursor.getInt(cursor.getColumnIndex("_id")); 
						wq.type = cursor.getInt(cursor.getColumnIndex("type")); 
						wq.userId = cursor.getString(cursor.getColumnIndex("userId")); 
						wq.subjectId = cursor.getString(cursor.getColumnIndex("subjectId")); 
						wq.teachingId = cursor.getString(cursor.getColumnIndex("teachingId")); 
						wq.subjectName = cursor.getString(cursor.getColumnIndex("subjectname")); 
						wq.chapterId = cursor.getString(cursor.getColumnIndex("chapterId")); 
						wq.chaptername = cursor.getString(cursor.getColumnIndex("chaptername")); 
						wq.knowledgeId = cursor.getString(cursor.getColumnIndex("knowledgepointId")); 
						wq.knowledgeName = cursor.getString(cursor.getColumnIndex("knowledgepointname")); 
						wq.questionId = cursor.getString(cursor.getColumnIndex("questionId")); 
						wq.lastusedate = cursor.getString(cursor.getColumnIndex("lastusedate")); 
						wq.f_id = cursor.getString(cursor.getColumnIndex("f_id")); 
						wq.f_selbody = cursor.getString(cursor.getColumnIndex("f_selbody")); 
						wq.f_class = cursor.getString(cursor.getColumnIndex("f_class")); 
						wq.f_secorder = cursor.getString(cursor.getColumnIndex("f_secorder")); 
						wq.knowledgeId = cursor.getString(cursor.getColumnIndex("f_mainsec")); 
						wq.f_selanswer = cursor.getString(cursor.getColumnIndex("f_selanswer")); 
						wq.useranswer = cursor.getString(cursor.getColumnIndex("useranswer"));
						wq.isRight = cursor.getInt(cursor.getColumnIndex("isRight")); 
						wq.answerdetail = cursor.getString(cursor.getColumnIndex("answerdetail")); 
						wq.imgpath = cursor.getString(cursor.getColumnIndex("imgpath")); 
						wq.imgurl = cursor.getString(cursor.getColumnIndex("imgurl")); 
						wq.createTime = cursor.getString(cursor.getColumnIndex("createTime")); 
		
						return wq;
					}
		
				}, "select * from wrongdairy where userId=?"
						+ " and subjectId=? and isRight=1 and questionId in ("
						+ inPlaceholders(quesId) + ")",
						concatArgs(new String[] { userId, String.valueOf(subjectId) }, quesId));
			}
	
	
	/**
	 * Deletes the rows for the listed questions whatever their isRight value. A null id array
	 * becomes "in ( null )", which matches no row, so nothing is deleted.
	 */
	public synchronized void deleteWrongQuesByQuesIds(String userId,
			String subjectId, String[] quesId) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		st.deleteByCondition(
				"wrongdairy",
				"userId=? and subjectId=? and questionId in ( "
						+ inPlaceholders(quesId) + " )",
				concatArgs(new String[] { userId, String.valueOf(subjectId) }, quesId));

	}

	/**
	 * Returns the rows for the given question ids regardless of isRight, limited to one user and
	 * subject.
	 */
	public synchronized List<WrongQues> queryByTestIds(String userId, String subjectId,
			String[] mTestIds) {
		// The local name differs from the other methods, but it is the same SQLiteTemplate
		// obtained from the shared helper.
		SQLiteTemplate zst = SQLiteTemplate.getInstance(dataBaseHelper);
		return zst.queryForList(new RowMapper<WrongQues>() {
			@Override
			public WrongQues mapRow(Cursor cursor, int index) {
				WrongQues wq = new WrongQues(); 
				wq._id = cursor.getInt(cursor.getColumnIndex("_id")); 
				wq.type = cursor.getInt(cursor.getColumnIndex("type")); 
				wq.userId = cursor.getString(cursor.getColumnIndex("userId")); 
				wq.subjectId = cursor.getString(cursor.getColumnIndex("subjectId")); 
				wq.teachingId = cursor.getString(cursor.getColumnIndex("teachingId")); 
				wq.subjectName = cursor.getString(cursor.getColumnIndex("subjectname")); 
				wq.chapterId = cursor.getString(cursor.getColumnIndex("chapterId")); 
				wq.chaptername = cursor.getString(cursor.getColumnIndex("chaptername")); 
				wq.knowledgeId = cursor.getString(cursor.getColumnIndex("knowledgepointId")); 
				wq.knowledgeName = cursor.getString(cursor.getColumnIndex("knowledgepointname")); 
				wq.questionId = cursor.getString(cursor.getColumnIndex("questionId")); 
				wq.lastusedate = cursor.getString(cursor.getColumnIndex("lastusedate")); 
				wq.f_id = cursor.getString(cursor.getColumnIndex("f_id")); 
				wq.f_selbody = cursor.getString(cursor.getColumnIndex("f_selbody")); 
				wq.f_class = cursor.getString(cursor.getColumnIndex("f_class")); 
				wq.f_secorder = cursor.getString(cursor.getColumnIndex("f_secorder")); 
				wq.knowledgeId = cursor.getString(cursor.getColumnIndex("f_mainsec")); 
				wq.f_selanswer = cursor.getString(cursor.getColumnIndex("f_selanswer")); 
				wq.useranswer = cursor.getString(cursor.getColumnIndex("useranswer"));
				wq.isRight = cursor.getInt(cursor.getColumnIndex("isRight")); 
				wq.answerdetail = cursor.getString(cursor.getColumnIndex("answerdetail")); 
				wq.imgpath = cursor.getString(cursor.getColumnIndex("imgpath")); 
				wq.imgurl = cursor.getString(cursor.getColumnIndex("imgurl")); 
				wq.createTime = cursor.getString(cursor.getColumnIndex("createTime")); 
				return wq;
			}
		}, "select * from wrongdairy where userId=? and subjectId=? and questionId in ( "+inPlaceholders(mTestIds)+" )", concatArgs(new String[] { userId, String.valueOf(subjectId) }, mTestIds)) ;
	}
	
	
	/**
	 * Drops the user filter, so rows from every user with these question ids in the subject are
	 * returned. Arguments are [subjectId, ids...] to match the one leading placeholder.
	 */
	public synchronized List<WrongQues> queryByTestIdsWithOutUserId(String subjectId,
			String[] mTestIds) {
		SQLiteTemplate zst = SQLiteTemplate.getInstance(dataBaseHelper);
		return zst.queryForList(new RowMapper<WrongQues>() {
			@Override
			public WrongQues mapRow(Cursor cursor, int index) {
				WrongQues wq = new WrongQues(); 
				wq._id = cursor.getInt(cursor.getColumnIndex("_id")); 
				wq.type = cursor.getInt(cursor.getColumnIndex("type")); 
				wq.userId = cursor.getString(cursor.getColumnIndex("userId")); 
				wq.subjectId = cursor.getString(cursor.getColumnIndex("subjectId")); 
				wq.teachingId = cursor.getString(cursor.getColumnIndex("teachingId")); 
				wq.subjectName = cursor.getString(cursor.getColumnIndex("subjectname")); 
				wq.chapterId = cursor.getString(cursor.getColumnIndex("chapterId")); 
				wq.chaptername = cursor.getString(cursor.getColumnIndex("chaptername")); 
				wq.knowledgeId = cursor.getString(cursor.getColumnIndex("knowledgepointId")); 
				wq.knowledgeName = cursor.getString(cursor.getColumnIndex("knowledgepointname")); 
				wq.questionId = cursor.getString(cursor.getColumnIndex("questionId")); 
				wq.lastusedate = cursor.getString(cursor.getColumnIndex("lastusedate")); 
				wq.f_id = cursor.getString(cursor.getColumnIndex("f_id")); 
				wq.f_selbody = cursor.getString(cursor.getColumnIndex("f_selbody")); 
				wq.f_class = cursor.getString(cursor.getColumnIndex("f_class")); 
				wq.f_secorder = cursor.getString(cursor.getColumnIndex("f_secorder")); 
				wq.knowledgeId = cursor.getString(cursor.getColumnIndex("f_mainsec")); 
				wq.f_selanswer = cursor.getString(cursor.getColumnIndex("f_selanswer")); 
				wq.useranswer = cursor.getString(cursor.getColumnIndex("useranswer"));
				wq.isRight = cursor.getInt(cursor.getColumnIndex("isRight")); 
				wq.answerdetail = cursor.getString(cursor.getColumnIndex("answerdetail")); 
				wq.imgpath = cursor.getString(cursor.getColumnIndex("imgpath")); 
				wq.imgurl = cursor.getString(cursor.getColumnIndex("imgurl")); 
				wq.createTime = cursor.getString(cursor.getColumnIndex("createTime")); 
				return wq;
			}
		}, "select * from wrongdairy where subjectId=? and questionId in ( "+inPlaceholders(mTestIds)+" )", concatArgs(new String[] { String.valueOf(subjectId) }, mTestIds)) ;
	}
	
	/**
	 * Existence test used by both upsert methods. It materialises one bean per matching row and
	 * then only looks at how many there are.
	 */
	public synchronized boolean isTempDbItemExists(String userId,String subjectId,String questionId)
	{
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		List<SubjectWrongDairy> swdList = new ArrayList<SubjectWrongDairy>();
		swdList = st.queryForList(new RowMapper<SubjectWrongDairy>() {

			@Override
			public SubjectWrongDairy mapRow(Cursor cursor, int index) {

				SubjectWrongDairy mwd = new SubjectWrongDairy();

				// The mapper copies no columns; an empty bean per row is enough because only the
				// list size is used.
				return mwd;
			}

		},
				"select * from wrongdairy where userId=? and subjectId=? and questionId=?",
				new String[] { userId,subjectId,questionId });
		
		// True when at least one row shares the triple. Duplicate rows also give true, and the
		// later update then touches all of them.
		return swdList.size()>0;
	
	}
	
	

	
	/**
	 * Joins the values with commas and no quoting, so ["a","b","c"] becomes "a,b,c". An empty
	 * array gives "" and a null array gives null.
	 */
	public String argsCast(String[] args){
		StringBuffer sb = new StringBuffer();
		if(args != null){
			for(int i =0; i<args.length; i++){
				sb.append(args[i]);
				if(i<args.length-1){
					// Always true inside the loop because args has at least one element there; the
					// comma placement is decided by the check one line above.
					if(args.length-1>=0){
						sb.append(",");
					}
				}
			}
			return sb.toString();
		}
		return null;
	}
	
	
	/**
	 * Builds one "?" per element for an SQL IN list, so three ids give "?,?,?". It pairs with
	 * concatArgs, which supplies the matching bind values.
	 */
	private static String inPlaceholders(String[] args) {
		if (args == null) {
			// For a null array it returns the literal SQL keyword null, giving "in (null)", which
			// no row satisfies and which needs no bind argument. An empty array gives "",
			// producing "in ()", which SQLite accepts and evaluates as false.
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	/**
	 * Returns a new array holding head followed by tail, so head [u, s] and tail [q1, q2] give [u,
	 * s, q1, q2]. head must not be null.
	 */
	private static String[] concatArgs(String[] head, String[] tail) {
		// A null tail counts as zero length, so the result is just a copy of head. That keeps the
		// argument count at two, which is right for the "in (null)" form.
		int tailLen = tail == null ? 0 : tail.length;
		String[] result = new String[head.length + tailLen];
		System.arraycopy(head, 0, result, 0, head.length);
		if (tailLen > 0) {
			System.arraycopy(tail, 0, result, head.length, tailLen);
		}
		return result;
	}
	
	/**
	 * Deletes rows whose createtime equals the given text exactly. SQLite matches column names
	 * case-insensitively, so this is the createTime column the mappers read. A null argument binds
	 * the string "null".
	 */
	public synchronized void deleteQuesByCreateTime(String questimes){
		SQLiteTemplate st = SQLiteTemplate.getInstance(dataBaseHelper);
		st.deleteByCondition("wrongdairy", "createtime =?", new String[] { String.valueOf(questimes) });
	}

}
