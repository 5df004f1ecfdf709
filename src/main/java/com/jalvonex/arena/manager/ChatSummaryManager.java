package com.jalvonex.arena.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.db.ChatDataBaseHelper;
import com.jalvonex.arena.db.ChatSQLiteTemplate;
import com.jalvonex.arena.ui.msg.bean.MessageSummary;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Data access for the msg_summary table, one conversation summary per userid and friendid. Every
 * public method is synchronized on the single instance.
 */
public class ChatSummaryManager {

    private static ChatDataBaseHelper dataBaseHelper = null;
    private static ChatSummaryManager chatSummaryManager = null;

    private Context mContext;

    private ChatSummaryManager(Context context) {
        mContext = context;
        dataBaseHelper = ChatDataBaseHelper.getInstance(context);
    }

    /**
     * The context argument is ignored; the singleton always uses the application context.
     */
    public static synchronized ChatSummaryManager getInstance(Context context) {
        if (chatSummaryManager == null) {
            chatSummaryManager = new ChatSummaryManager(MainApplication.getInstance().getApplicationContext());
        }
        return chatSummaryManager;
    }

    /**
     * 删除当前用户的数据后插入所有数据
     *
     * @param lstContacts
     */
    public synchronized void insertAllMsgSummaryAfterDelete(List<MessageSummary> lstContacts) {
        SQLiteDatabase db = null;
        try {
            db = dataBaseHelper.getWritableDatabase();
            // Sets the database locale to China before writing, which affects locale-aware
            // collation.
            db.setLocale(Locale.CHINA);
            db.beginTransaction();

            db.delete("msg_summary", "userid=?", new String[]{MainApplication.getInstance().getUser_2().getUserId()});
            for (MessageSummary dbLocGameTopic : lstContacts) {
                db.insert("msg_summary", null, initValue(dbLocGameTopic));
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                // Closes the shared helper's database, so later callers reopen it.
                db.close();
            }
        }
    }

    /**
     * Upsert keyed by userid and friendid. An existing row gets count, date and content replaced;
     * read state, sendstate, chattype and friend details are kept.
     */
    public synchronized boolean insertOrUpdateMsgSummary(MessageSummary entity) {
        ChatSQLiteTemplate st = ChatSQLiteTemplate.getInstance(dataBaseHelper);
        long l = 0;
        int count = st.getCount("select count(*) from msg_summary where userid=? and friendid=?", new String[]{entity.getUserId(), entity.getFriendId()});
        if (count > 0) {
            ContentValues initialValues = new ContentValues();
            initialValues.put("count", entity.getCount());
            Date msgTime = entity.getMsgTime();
            if (msgTime != null) {
                initialValues.put("date", msgTime.getTime());
            } else {
                // A null time is stored as an empty string; initMessageSummary reads that back as
                // 0, giving the epoch date.
                initialValues.put("date", "");
            }
            initialValues.put("content", entity.getContent());
            l = st.update("msg_summary", initialValues, "userid=? and friendid=?", new String[]{entity.getUserId(), entity.getFriendId()});
        } else {
            l = st.insert("msg_summary", initValue(entity));
        }
        return l != -1;
    }

    /**
     * Like insertOrUpdateMsgSummary, but leaves count untouched. On update, a null time keeps the
     * stored date instead of blanking it.
     */
    public synchronized boolean insertOrUpdateOtherMsgSummary(MessageSummary entity) {
        ChatSQLiteTemplate st = ChatSQLiteTemplate.getInstance(dataBaseHelper);
        long l = 0;
        int count = st.getCount("select count(*) from msg_summary where userid=? and friendid=?", new String[]{entity.getUserId(), entity.getFriendId()});
        if (count > 0) {
            ContentValues initialValues = new ContentValues();
            Date msgTime = entity.getMsgTime();
            if (msgTime != null) {
                initialValues.put("date", msgTime.getTime());
            }
            initialValues.put("content", entity.getContent());
            l = st.update("msg_summary", initialValues, "userid=? and friendid=?", new String[]{entity.getUserId(), entity.getFriendId()});
        } else {
            l = st.insert("msg_summary", initValue(entity));
        }
        return l != -1;
    }

    /**
     * Used when the user is chatting with the friend: an existing summary has its unread count
     * reset to 0 and its sendstate and friend profile refreshed. A new row takes count from the
     * entity.
     */
    public synchronized boolean insertOrUpdateMsgSummaryFromChat(MessageSummary entity) {
        ChatSQLiteTemplate st = ChatSQLiteTemplate.getInstance(dataBaseHelper);
        long l = 0;
        int count = st.getCount("select count(*) from msg_summary where userid=? and friendid=?", new String[]{entity.getUserId(), entity.getFriendId()});
        if (count > 0) {
            ContentValues initialValues = new ContentValues();
            initialValues.put("count", 0);
            Date msgTime = entity.getMsgTime();
            if (msgTime != null) {
                initialValues.put("date", msgTime.getTime());
            } else {
                initialValues.put("date", "");
            }
            initialValues.put("content", entity.getContent());
            initialValues.put("sendstate", entity.getSendState());
            initialValues.put("friendname", entity.getFriendName());
            initialValues.put("friendlevel", entity.getFriendLevel());
            initialValues.put("friendpic", entity.getFriendPic());
            l = st.update("msg_summary", initialValues, "userid=? and friendid=?", new String[]{entity.getUserId(), entity.getFriendId()});
        } else {
            l = st.insert("msg_summary", initValue(entity));
        }
        return l != -1;
    }

    /**
     * Update-only variant. It does nothing if no summary exists, and it keeps the stored date. l
     * stays 0 in that case, so the result is still true.
     */
    public synchronized boolean updateMsgSummaryFromChat(MessageSummary entity) {
        ChatSQLiteTemplate st = ChatSQLiteTemplate.getInstance(dataBaseHelper);
        long l = 0;
        int count = st.getCount("select count(*) from msg_summary where userid=? and friendid=?", new String[]{entity.getUserId(), entity.getFriendId()});
        if (count > 0) {
            ContentValues initialValues = new ContentValues();
            initialValues.put("count", 0);
            initialValues.put("content", entity.getContent());
            initialValues.put("sendstate", entity.getSendState());
            initialValues.put("friendname", entity.getFriendName());
            initialValues.put("friendlevel", entity.getFriendLevel());
            initialValues.put("friendpic", entity.getFriendPic());
            l = st.update("msg_summary", initialValues, "userid=? and friendid=?", new String[]{entity.getUserId(), entity.getFriendId()});
        }
        return l != -1;
    }

    /**
     * 把该用户所有摘要的未读数量count清零
     *
     * @param userId
     * @return
     */
    public synchronized boolean updateAllMsgSummaryCount(String userId) {
        ChatSQLiteTemplate st = ChatSQLiteTemplate.getInstance(dataBaseHelper);
        ContentValues initialValues = new ContentValues();
        initialValues.put("count", 0);
        long l = st.update("msg_summary", initialValues, "userid=?", new String[]{userId});
        return l != -1;
    }

    /**
     * 把该用户chattype为6的摘要置为未读状态
     *
     * @param userId
     * @return
     */
    public synchronized boolean updateAllMsgSummaryState(String userId) {
        // Applies only to chattype 6 rows; other chat types keep their state.
        ChatSQLiteTemplate st = ChatSQLiteTemplate.getInstance(dataBaseHelper);
        ContentValues initialValues = new ContentValues();
        initialValues.put("state", 1);
        long l = st.update("msg_summary", initialValues,
                "userid=? and chattype=6",
                new String[]{userId});
        return l != -1;
    }

    /**
     * 把某个会话置为未读状态
     *
     * @param userId
     * @return
     */
    public synchronized boolean updateOneMsgSummaryStateUnRead(String userId, String friendId) {
        ChatSQLiteTemplate st = ChatSQLiteTemplate.getInstance(dataBaseHelper);
        ContentValues initialValues = new ContentValues();
        initialValues.put("state", 1);
        long l = st.update("msg_summary", initialValues,
                "userid=? and friendid=?",
                new String[]{userId, friendId});
        return l != -1;
    }


    /**
     * 把某个会话的未读状态置为已读
     *
     * @param userId
     * @return
     */
    public synchronized boolean updateOneMsgSummaryState(String userId, String friendId) {
        ChatSQLiteTemplate st = ChatSQLiteTemplate.getInstance(dataBaseHelper);
        ContentValues initialValues = new ContentValues();
        initialValues.put("state", 0);
        long l = st.update("msg_summary", initialValues,
                "userid=? and friendid=?",
                new String[]{userId, friendId});
        return l != -1;
    }

    /**
     * 把未读数量大于0的摘要置为未读状态
     *
     * @param userId
     * @return
     */
    public synchronized boolean updateAllMsgSummaryStateByCount(String userId) {
        // Restores unread state to every summary that still has unread messages, for example count
        // 3 gives state 1 and count 0 is left alone.
        ChatSQLiteTemplate st = ChatSQLiteTemplate.getInstance(dataBaseHelper);
        ContentValues initialValues = new ContentValues();
        initialValues.put("state", 1);
        long l = st.update("msg_summary", initialValues,
                "userid=? and count>0",
                new String[]{userId});
        return l != -1;
    }

    /**
     * 把某个会话的未读数量清零
     */
    public synchronized boolean updateOneMsgSummaryCount(String userId, String friendId) {
        ChatSQLiteTemplate st = ChatSQLiteTemplate.getInstance(dataBaseHelper);
        ContentValues initialValue = new ContentValues();
        initialValue.put("count", 0);
        long l = st.update("msg_summary", initialValue,
                "userid=? and friendid=?",
                new String[]{userId, friendId});

        return l != -1;
    }

    /**
     * 把某个会话的未读数量清零并置为已读
     */
    public synchronized boolean updateOneMsgSummaryCountAndState(String userId, String friendId) {
        ChatSQLiteTemplate st = ChatSQLiteTemplate.getInstance(dataBaseHelper);
        ContentValues initialValue = new ContentValues();
        initialValue.put("count", 0);
        initialValue.put("state", 0);
        long l = st.update("msg_summary", initialValue,
                "userid=? and friendid=?",
                new String[]{userId, friendId});

        return l != -1;
    }

    public synchronized boolean updateMsgSummary(MessageSummary entity) {
        ChatSQLiteTemplate st = ChatSQLiteTemplate.getInstance(dataBaseHelper);
        ContentValues initialValues = new ContentValues();
        initialValues.put("count", entity.getCount());
        Date msgTime = entity.getMsgTime();
        if (msgTime != null) {
            initialValues.put("date", msgTime.getTime());
        } else {
            initialValues.put("date", "");
        }
        initialValues.put("content", entity.getContent());
        long l = st.update("msg_summary", initialValues, "userid=? and friendid=?",
                new String[]{entity.getUserId(), entity.getFriendId()});
        return l != -1;
    }

    public synchronized void deleteMsgSummary(String userId, String friendId) {
        ChatSQLiteTemplate st = ChatSQLiteTemplate.getInstance(dataBaseHelper);
        st.deleteByCondition("msg_summary", "userid=? and friendid=?", new String[]{userId, friendId});
    }

    /**
     * Reads the count column through getCount, which is assumed to return the first column of the
     * first row. This yields the stored unread count, not a row count.
     */
    public synchronized int findSummaryCount(String userId, String friendId) {
        ChatSQLiteTemplate st = ChatSQLiteTemplate.getInstance(dataBaseHelper);
        int count = st.getCount("select count from msg_summary where userid=? and friendid=?", new String[]{userId, friendId});
        return count;
    }

    /**
     * Reuses getCount to read the state column of the matching row.
     */
    public synchronized int findSummaryState(String userId, String friendId) {
        ChatSQLiteTemplate st = ChatSQLiteTemplate.getInstance(dataBaseHelper);
        int state = st.getCount("select state from msg_summary where userid=? and friendid=?", new String[]{userId, friendId});
        return state;
    }

    /**
     * True when the conversation is marked unread (state 1) or has unread messages (count greater
     * than 0). A missing row gives false, and so does any exception.
     */
    public synchronized boolean isNeedGetNoShowData(String userId, String friendId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int state = 0;
        int count = 0;
        try {
            db = dataBaseHelper.getReadableDatabase();
            db.setLocale(Locale.CHINA);
            cursor = db.rawQuery("select state,count from msg_summary where userid=? and friendid=?",
                    new String[]{userId, friendId});
            if (cursor.moveToNext()) {
                state = cursor.getInt(0);
                count = cursor.getInt(1);
            }
            if (state == 1 || count > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                // The database is closed before the cursor.
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public synchronized MessageSummary findMsgSummary(String userId, String friendId) {
        ChatSQLiteTemplate st = ChatSQLiteTemplate.getInstance(dataBaseHelper);
        final MessageSummary summary = st.queryForObject(new ChatSQLiteTemplate
                .RowMapper<MessageSummary>() {
            @Override
            public MessageSummary mapRow(Cursor rs, int rowNum) {
                MessageSummary entity = initMessageSummary(rs);
                return entity;
            }
        }, "select * from msg_summary where userid=? and friendid=?", new String[]{userId,
                friendId});
        return summary;
    }

    /**
     * Returns every summary for the user, in whatever order the database yields; no ORDER BY is
     * applied.
     */
    public synchronized List<MessageSummary> findAllMsgSummary(String userId) {
        ChatSQLiteTemplate st = ChatSQLiteTemplate.getInstance(dataBaseHelper);
        final List<MessageSummary> dataSource = st.queryForList(new ChatSQLiteTemplate
                .RowMapper<MessageSummary>() {
            @Override
            public MessageSummary mapRow(Cursor rs, int rowNum) {
                MessageSummary entity = initMessageSummary(rs);
                return entity;
            }
        }, "select * from msg_summary where userid=?", new String[]{userId});
        return dataSource;
    }

    private ContentValues initValue(MessageSummary entity) {
        ContentValues values = new ContentValues();
        values.put("userid", entity.getUserId());
        values.put("friendid", entity.getFriendId());
        values.put("content", entity.getContent());
        values.put("count", entity.getCount());
        // The entity's read state is stored in the state column, where 1 means unread and 0 means
        // read, per the update methods above.
        values.put("state", entity.getReadState());
        values.put("sendstate", entity.getSendState());
        values.put("chattype", entity.getChatType());
        values.put("friendname", entity.getFriendName());
        values.put("friendpic", entity.getFriendPic());
        values.put("friendlevel", entity.getFriendLevel());
        Date msgTime = entity.getMsgTime();
        if (msgTime != null) {
            values.put("date", msgTime.getTime());
        } else {
            values.put("date", "");
        }

        return values;
    }

    private MessageSummary initMessageSummary(Cursor rs) {
        MessageSummary entity = new MessageSummary();
        entity.setUserId(rs.getString(rs.getColumnIndex("userid")));
        entity.setFriendId(rs.getString(rs.getColumnIndex("friendid")));
        entity.setChatType(rs.getInt(rs.getColumnIndex("chattype")));
        entity.setContent(rs.getString(rs.getColumnIndex("content")));
        entity.setCount(rs.getInt(rs.getColumnIndex("count")));
        entity.setReadState(rs.getInt(rs.getColumnIndex("state")));
        entity.setSendState(rs.getInt(rs.getColumnIndex("sendstate")));
        long longtime = rs.getLong(rs.getColumnIndex("date"));
        // An empty or null date reads as 0 and becomes the epoch, never null.
        entity.setMsgTime(new Date(longtime));
        String friendname = rs.getString(rs.getColumnIndex("friendname"));
        if (TextUtils.isEmpty(friendname)) {
            // A null friend name becomes an empty string, so callers never get null here.
            friendname = "";
        }
        entity.setFriendName(friendname);
        entity.setFriendPic(rs.getString(rs.getColumnIndex("friendpic")));
        entity.setFriendLevel(rs.getInt(rs.getColumnIndex("friendlevel")));
        return entity;
    }


}
