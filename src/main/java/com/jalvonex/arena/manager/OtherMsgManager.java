/*
 * Persists messages in the other_msg table of the chat database, mostly through
 * ChatSQLiteTemplate. Batch inserts instead use a raw SQLiteDatabase transaction. A single lazily
 * built instance keeps the ChatDataBaseHelper in a static field. Rows are identified by recipient
 * (p_touser) and msgid, some operations also match p_type, and message lists are grouped by
 * p_dbmsgtype. initValue and initMessageBean form the two-way column mapping that every insert and
 * query uses. Every public method is synchronized, so calls on the instance run one at a time.
 */
package com.jalvonex.arena.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.db.ChatDataBaseHelper;
import com.jalvonex.arena.db.ChatSQLiteTemplate;
import com.jalvonex.arena.db.ChatSQLiteTemplate.RowMapper;
import com.jalvonex.arena.ui.msg.bean.MessageBean;
import com.jalvonex.arena.utils.TimeUtils;

import java.util.List;
import java.util.Locale;

/**
 * 
 * <br>
 * 类描述:所有消息管理类
 */
public class OtherMsgManager {
	private Context mContext = null;
	private static OtherMsgManager otherMsgManager = null;
	/**
	 * Static and assigned only in the constructor, so getInstance must run before any database
	 * call.
	 */
	private static ChatDataBaseHelper dataBaseHelper = null;

	private OtherMsgManager(Context context) {
		this.mContext = context;
		dataBaseHelper = ChatDataBaseHelper.getInstance(mContext);
	}

	public synchronized static OtherMsgManager getInstance(Context context) {
		if (otherMsgManager == null) {
			otherMsgManager = new OtherMsgManager(MainApplication.getInstance()
					.getApplicationContext());
		}
		return otherMsgManager;
	}

	/**
	 * 批量插入数据
	 */
	public synchronized void insertAllMessageBean(
			List<MessageBean> msgBeans) {
		// All rows go into one transaction, committed when the loop finishes and
		// setTransactionSuccessful runs. SQLiteDatabase.insert returns -1 instead of throwing on a
		// failed row, so one bad row does not stop the batch. Exceptions are printed and not
		// rethrown, so the caller cannot tell whether the batch was saved.
		SQLiteDatabase dataBase = null;
		try {
			dataBase = dataBaseHelper.getWritableDatabase();
			dataBase.setLocale(Locale.CHINA);
			dataBase.beginTransaction();
			for (MessageBean msgBean : msgBeans) {
				ContentValues values = initValue(msgBean);
				dataBase.insert("other_msg", null, values);
			}
			dataBase.setTransactionSuccessful();
			dataBase.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dataBase != null) {
				// Closes the database obtained for this batch in every outcome.
				dataBase.close();
			}
		}
	}

	/**
	 * 插入或更新一条消息
	 */
	public synchronized boolean insertOrUpdateMessageBean(
			MessageBean msgBean) {
		ChatSQLiteTemplate st = ChatSQLiteTemplate
				.getInstance(dataBaseHelper);
		String sql = "select count(*) from "
				+ "other_msg"
				+ " where p_touser=? and msgid=?";
		long result = -1;
		// An existing row for the same recipient and msgid gets only its read status refreshed and
		// keeps its other columns; otherwise the full message is inserted. For example, a resent
		// message with read status 1 marks the stored copy read without changing its text.
		if (st.getCount(sql, new String[] { msgBean.P_ToUser, msgBean.P_Id }) > 0) {
			ContentValues values = new ContentValues();
			values.put("p_readstatus", msgBean.P_ReadStatus);
			String whereff = "p_touser=? and msgid=?";
			result = st.update("other_msg", values,
					whereff, new String[] { msgBean.P_ToUser, msgBean.P_Id });
		} else {
			ContentValues values = initValue(msgBean);
			result = st.insert("other_msg", values);
		}
		return result != -1;
	}

	/**
	 * 更新一条消息的读取状态、扩展信息和类型
	 */
	public synchronized boolean updateMessageBean(
			MessageBean msgBean) {
		ChatSQLiteTemplate st = ChatSQLiteTemplate
				.getInstance(dataBaseHelper);
		ContentValues values = new ContentValues();
		values.put("p_readstatus", msgBean.P_ReadStatus);
		values.put("p_expansioninfo", msgBean.P_ExpansionInfo);
		values.put("p_type", msgBean.P_Type);
		// p_type is part of the match, so the row is found only when the bean's type equals the
		// stored type, and writing p_type then leaves the same value.
		String whereff = "p_touser=? and p_type=? and msgid=?";
		long result = st.update("other_msg", values,
				whereff, new String[] { msgBean.P_ToUser,
						String.valueOf(msgBean.P_Type), msgBean.P_Id });
		return result != -1;
	}

	/**
	 * 将用户类型为2的消息设为已读
	 */
	public synchronized boolean updateMessageBeanReadState(
			String userId) {
		ChatSQLiteTemplate st = ChatSQLiteTemplate
				.getInstance(dataBaseHelper);
		ContentValues values = new ContentValues();
		values.put("p_readstatus", 1);
		// The type 2 is fixed in the SQL, so only the caller's rows of that type become read.
		String whereff = "p_touser=? and p_type=2";
		long result = st.update("other_msg", values,
				whereff, new String[] { userId });
		return result != -1;
	}

	/**
	 * 将用户的全部消息设为已读
	 */
	public synchronized boolean updateAllMessageBeanReadState(
			String userId) {
		ChatSQLiteTemplate st = ChatSQLiteTemplate
				.getInstance(dataBaseHelper);
		ContentValues values = new ContentValues();
		values.put("p_readstatus", 1);
		// Matches the recipient only, so every message type and list of the user becomes read.
		String whereff = "p_touser=?";
		long result = st.update("other_msg", values,
				whereff, new String[] { userId });
		return result != -1;
	}

	/**
	 * 删除一条消息
	 */
	public synchronized void deleteMessageBean(MessageBean msgBean) {
		ChatSQLiteTemplate st = ChatSQLiteTemplate
				.getInstance(dataBaseHelper);
		// Deletes only when recipient, type and msgid all match.
		String whereff = "p_touser=? and p_type=? and msgid=?";
		st.deleteByCondition("other_msg", whereff,
				new String[] { msgBean.P_ToUser,
						String.valueOf(msgBean.P_Type), msgBean.P_Id });
	}

	/**
	 * 删除用户某种类型的全部消息
	 */
	public synchronized void deleteMessageBeanByType(String userId, int type) {
		ChatSQLiteTemplate st = ChatSQLiteTemplate
				.getInstance(dataBaseHelper);
		String whereff = "p_touser=? and p_type=?";
		st.deleteByCondition("other_msg", whereff,
				new String[] { userId, String.valueOf(type) });
	}

	/**
	 * 删除一条消息
	 */
	public synchronized void deleteMessageBeanByMsgId(String userId,
			String msgId) {
		ChatSQLiteTemplate st = ChatSQLiteTemplate
				.getInstance(dataBaseHelper);
		String whereff = "p_touser=? and msgid=?";
		// Unlike deleteMessageBean, the type is not matched, so every row with this msgid for the
		// user is removed.
		st.deleteByCondition("other_msg", whereff,
				new String[] { userId, msgId });
	}

	/**
	 * 删除用户某个列表(p_dbmsgtype)的全部消息
	 */
	public synchronized void deleteMessageBeanByDbType(String userId, int dbType) {
		// Clears one list of the user, selected by p_dbmsgtype rather than p_type.
		ChatSQLiteTemplate.getInstance(dataBaseHelper).deleteByCondition("other_msg",
				"p_touser=? and p_dbmsgtype=?", new String[] { userId, String.valueOf(dbType) });
	}

	/**
	 * 删除所有的PK结果消息
	 */
	public synchronized void deleteMessageBeanPKResult(String userId) {
		ChatSQLiteTemplate st = ChatSQLiteTemplate
				.getInstance(dataBaseHelper);
		// Removes the user's rows whose p_type is 0 or 6.
		String whereff = "p_touser=? and (p_type=0 or p_type=6)";
		st.deleteByCondition("other_msg", whereff,
				new String[] { userId });
	}

	/**
	 * 获取PK消息的数量
	 */
	public synchronized int findMessageBeanPKCount(String userId) {
		ChatSQLiteTemplate st = ChatSQLiteTemplate
				.getInstance(dataBaseHelper);
		String sql = "select count(*) from "
				+ "other_msg"
				+ " where p_touser=? and p_type=?";
		// Counts the user's rows whose p_type is 5; the value is bound as the string "5".
		int result = st.getCount(
				sql,
				new String[] { userId,
						String.valueOf(5) });
		return result;
	}

	/**
	 * 获取一条消息
	 */
	public synchronized MessageBean findMessageBean(
			String userId, String msgId) {
		ChatSQLiteTemplate st = ChatSQLiteTemplate
				.getInstance(dataBaseHelper);
		String sql = "select * from " + "other_msg"
				+ " where p_touser=? and msgid=?";
		RowMapper<MessageBean> rowMapper = new RowMapper<MessageBean>() {
			@Override
			public MessageBean mapRow(Cursor cursor, int index) {
				return initMessageBean(cursor);
			}
		};
		// The mapper is initMessageBean, so the returned bean carries every stored column.
		MessageBean result = st.queryForObject(rowMapper, sql, new String[] {
				userId, msgId });
		return result;
	}

	/**
	 * 判断一条消息是否已经存在
	 */
	public synchronized boolean isAlreadyHave(String userId,
			String msgId) {
		ChatSQLiteTemplate st = ChatSQLiteTemplate
				.getInstance(dataBaseHelper);
		String sql = "select count(*) from " + "other_msg"
				+ " where p_touser=? and msgid=?";
		int result = st.getCount(sql, new String[] { userId, msgId });
		// Any count above zero means the message is stored, even if duplicates exist.
		if (result > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 查询某个用户某种类型的全部消息
	 */
	public synchronized List<MessageBean> findAllMessageBeanByType(
			String userId, int type) {
		ChatSQLiteTemplate st = ChatSQLiteTemplate
				.getInstance(dataBaseHelper);
		// Filters on the list column p_dbmsgtype with no ordering or limit, so the whole list is
		// loaded at once.
		String sql = "select * from " + "other_msg"
				+ " where p_touser=? and p_dbmsgtype=?";
		RowMapper<MessageBean> rowMapper = new RowMapper<MessageBean>() {
			@Override
			public MessageBean mapRow(Cursor cursor, int index) {
				return initMessageBean(cursor);
			}
		};
		List<MessageBean> result = st.queryForList(rowMapper, sql,
				new String[] { userId, String.valueOf(type) });
		return result;
	}

	/**
	 * 查询某个用户某种类型的全部消息 分页
	 */
	public synchronized List<MessageBean> findAllMessageBeanByType(
			String userId, int type, int position) {
		ChatSQLiteTemplate st = ChatSQLiteTemplate
				.getInstance(dataBaseHelper);
		// Pages of 30, newest P_date first, skipping position rows: position 0 gives rows 1 to 30
		// and position 30 gives rows 31 to 60. The offset is bound as a string parameter.
		String sql = "select * from "
				+ "other_msg"
				+ " where p_touser=? and p_dbmsgtype=? order by P_date desc limit 30 Offset ?";
		RowMapper<MessageBean> rowMapper = new RowMapper<MessageBean>() {
			@Override
			public MessageBean mapRow(Cursor cursor, int index) {
				return initMessageBean(cursor);
			}
		};
		List<MessageBean> result = st.queryForList(rowMapper, sql,
				new String[] { userId, String.valueOf(type),
						String.valueOf(position) });
		return result;
	}

	/**
	 * Maps every MessageBean field to its column for inserts. P_Date is stored as epoch
	 * milliseconds from getTime, and the P_Piont field goes into the p_point column.
	 */
	private ContentValues initValue(MessageBean msgBean) {
		ContentValues values = new ContentValues();
		values.put("msgid", msgBean.P_Id);
		values.put("p_dbmsgtype", msgBean.P_dbMsgType);
		values.put("p_type", msgBean.P_Type);
		values.put("p_message", msgBean.P_Message);
		values.put("p_fromuser", msgBean.P_FromUser);
		values.put("p_touser", msgBean.P_ToUser);
		values.put("p_ctime", msgBean.P_CTime);
		values.put("P_date", msgBean.P_Date.getTime());
		values.put("p_url", msgBean.P_Url);
		values.put("p_resultid", msgBean.P_ResultId);
		values.put("p_expansioninfo", msgBean.P_ExpansionInfo);
		values.put("p_alias", msgBean.P_Alias);
		values.put("p_readstatus", msgBean.P_ReadStatus);
		values.put("p_photo", msgBean.P_Photo);
		values.put("p_sex", msgBean.P_Sex);
		values.put("p_stage", msgBean.P_Stage);
		values.put("p_subject", msgBean.P_Subject);
		values.put("p_point", msgBean.P_Piont);

		return values;
	}

	/**
	 * Inverse of initValue: reads each column back into a new bean and turns the stored
	 * milliseconds into a Date with TimeUtils.longToDate. Every query mapper delegates here.
	 */
	private MessageBean initMessageBean(Cursor cursor) {
		MessageBean msgBean = new MessageBean();
		msgBean.P_Id = cursor.getString(cursor.getColumnIndex("msgid"));
		msgBean.P_dbMsgType = cursor.getInt(cursor
				.getColumnIndex("p_dbmsgtype"));
		msgBean.P_Type = cursor.getInt(cursor.getColumnIndex("p_type"));
		msgBean.P_Message = cursor.getString(cursor.getColumnIndex("p_message"));
		msgBean.P_FromUser = cursor.getString(cursor
				.getColumnIndex("p_fromuser"));
		msgBean.P_ToUser = cursor.getString(cursor.getColumnIndex("p_touser"));
		msgBean.P_CTime = cursor.getString(cursor.getColumnIndex("p_ctime"));
		long date = cursor.getLong(cursor.getColumnIndex("P_date"));
		msgBean.P_Date = TimeUtils.longToDate(date);
		msgBean.P_Url = cursor.getString(cursor.getColumnIndex("p_url"));
		msgBean.P_ResultId = cursor
				.getString(cursor.getColumnIndex("p_resultid"));
		msgBean.P_ExpansionInfo = cursor.getString(cursor
				.getColumnIndex("p_expansioninfo"));
		msgBean.P_Alias = cursor.getString(cursor.getColumnIndex("p_alias"));
		msgBean.P_ReadStatus = cursor.getInt(cursor
				.getColumnIndex("p_readstatus"));
		msgBean.P_Photo = cursor.getString(cursor.getColumnIndex("p_photo"));
		msgBean.P_Sex = cursor.getString(cursor.getColumnIndex("p_sex"));
		msgBean.P_Stage = cursor.getInt(cursor.getColumnIndex("p_stage"));
		msgBean.P_Subject = cursor.getString(cursor.getColumnIndex("p_subject"));
		msgBean.P_Piont = cursor.getString(cursor.getColumnIndex("p_point"));

		return msgBean;
	}

}
