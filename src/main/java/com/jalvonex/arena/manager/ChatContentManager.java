/*
 * Stores chat messages in the chat_content table and reads them back. Rows are keyed by the triple
 * userid, friendid and msgid. ChatMsgBean objects are turned into column values by initValue and
 * rebuilt from cursors by initChatEntity. Writes go through a raw transaction for batches, or
 * through ChatSQLiteTemplate for single rows. Every public method is synchronized on the shared
 * singleton, so calls from different threads run one at a time.
 */
package com.jalvonex.arena.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.db.ChatDataBaseHelper;
import com.jalvonex.arena.db.ChatSQLiteTemplate;
import com.jalvonex.arena.ui.msg.bean.ChatMsgBean;
import com.jalvonex.arena.utils.TimeUtils;

import java.util.Date;
import java.util.List;

public class ChatContentManager {

    /**
     * Static, but it is only set by the constructor, so it stays null until getInstance has run
     * once.
     */
    private static ChatDataBaseHelper dataBaseHelper = null;
    private static ChatContentManager chatContentManager = null;
    private Context mContext;

    private ChatContentManager(Context context) {
        mContext = context;
        dataBaseHelper = ChatDataBaseHelper.getInstance(context);
    }

    /**
     * The context argument is ignored. The singleton is always built from the application context,
     * which keeps it from holding a shorter-lived context.
     */
    public static synchronized ChatContentManager getInstance(Context context) {
        if (chatContentManager == null) {
            chatContentManager = new ChatContentManager(MainApplication.getInstance().getApplicationContext());
        }
        return chatContentManager;
    }

    /**
     * 插入所有数据
     *
     * @param lstContacts
     */
    public synchronized void insertAllChatEntity(List<ChatMsgBean> lstContacts) {
        SQLiteDatabase db = null;
        try {
            db = dataBaseHelper.getWritableDatabase();
            db.beginTransaction();
            for (ChatMsgBean ChatMsgBean : lstContacts) {
                Cursor cursor = db.rawQuery("select msgid from chat_content where userid=? and friendid=? and msgid=?", new String[]{ChatMsgBean.getUserId(), ChatMsgBean.getFriendId(), ChatMsgBean.getMsgId()});
                // If the cursor is null, that bean is skipped without any write.
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        ContentValues initialValues = new ContentValues();
                        initialValues.put("sendstate", ChatMsgBean.getSendState());
                        Date msgTime = ChatMsgBean.getDate();
                        if (msgTime != null) {
                            initialValues.put("date", msgTime.getTime());
                        } else {
                            // A missing date is stored as an empty string rather than null on this
                            // update path.
                            initialValues.put("date", "");
                        }
                        initialValues.put("content", ChatMsgBean.getContent());
                        db.update("chat_content", initialValues, "userid=? and friendid=? and msgid=?", new String[]{ChatMsgBean.getUserId(), ChatMsgBean.getFriendId(), ChatMsgBean.getMsgId()});
                    } else {
                        db.insert("chat_content", null, initValue(ChatMsgBean));
                    }
                    cursor.close();
                }
            }
            // Any exception thrown before this point leaves the transaction unmarked.
            // endTransaction then rolls back every row of the batch, not just the failing one.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
    }

    public synchronized boolean insertChatEntity(ChatMsgBean entity) {
        ChatSQLiteTemplate st = ChatSQLiteTemplate.getInstance(dataBaseHelper);
        // Reports success unless the template returns -1.
        long l = st.insert("chat_content", initValue(entity));
        return l != -1;
    }

    public synchronized boolean insertOrUpdateChatEntity(ChatMsgBean entity) {
        ChatSQLiteTemplate st = ChatSQLiteTemplate.getInstance(dataBaseHelper);
        long l = 0;
        // Same existence test as the batch upsert, but done as a count through the template. Like
        // the batch path, the update leaves chattype and issend untouched.
        int count = st.getCount("select count(*) from chat_content where userid=? and friendid=? and msgid=?", new String[]{entity.getUserId(), entity.getFriendId(), entity.getMsgId()});
        if (count > 0) {
            ContentValues initialValues = new ContentValues();
            initialValues.put("sendstate", entity.getSendState());
            Date msgTime = entity.getDate();
            if (msgTime != null) {
                initialValues.put("date", msgTime.getTime());
            } else {
                initialValues.put("date", "");
            }
            initialValues.put("content", entity.getContent());
            l = st.update("chat_content", initialValues, "userid=? and friendid=? and msgid=?",
                    new String[]{entity.getUserId(), entity.getFriendId(), entity.getMsgId()});
        } else {
            l = st.insert("chat_content", initValue(entity));
        }
        // On the update branch, l holds what the template's update returns, so only -1 counts as
        // failure.
        return l != -1;
    }

    /**
     * Rewrites sendstate and date only; content is left as stored.
     */
    public synchronized boolean updateChatEntity(ChatMsgBean entity) {
        ChatSQLiteTemplate st = ChatSQLiteTemplate.getInstance(dataBaseHelper);
        ContentValues initialValues = new ContentValues();
        initialValues.put("sendstate", entity.getSendState());
        Date msgTime = entity.getDate();
        if (msgTime != null) {
            initialValues.put("date", msgTime.getTime());
        } else {
            initialValues.put("date", "");
        }
        long l = st.update("chat_content", initialValues, "userid=? and friendid=? and msgid=?",
                new String[]{entity.getUserId(), entity.getFriendId(), entity.getMsgId()});
        return l != -1;
    }

    /**
     * Touches only sendstate, leaving date and content unchanged.
     */
    public synchronized boolean updateChatEntityState(ChatMsgBean entity) {
        ChatSQLiteTemplate st = ChatSQLiteTemplate.getInstance(dataBaseHelper);
        ContentValues initialValues = new ContentValues();
        initialValues.put("sendstate", entity.getSendState());
        long l = st.update("chat_content", initialValues, "userid=? and friendid=? and msgid=?",
                new String[]{entity.getUserId(), entity.getFriendId(), entity.getMsgId()});
        return l != -1;
    }

    /**
     * 更新状态
     *
     * @param userId
     * @param msgId
     * @param sendTime
     * @return
     */
    public synchronized boolean updateChatEntityStateSuccess(String userId, String msgId, Date sendTime) {
        ChatSQLiteTemplate st = ChatSQLiteTemplate.getInstance(dataBaseHelper);
        ContentValues initialValues = new ContentValues();
        initialValues.put("sendstate", 1);
        if (sendTime != null) {
            initialValues.put("date", sendTime.getTime());
        } else {
            initialValues.put("date", "");
        }
        // Matches on userid and msgid without friendid. If the same msgid exists under several
        // friends, all of those rows are set to sendstate 1.
        long l = st.update("chat_content", initialValues, "userid=? and msgid=?",
                new String[]{userId, msgId});
        return l != -1;
    }

    public synchronized boolean updateChatEntityStateFail(String userId) {
        ChatSQLiteTemplate st = ChatSQLiteTemplate.getInstance(dataBaseHelper);
        ContentValues initialValues = new ContentValues();
        initialValues.put("sendstate", 2);
        // Bulk update across every friend of the user. Each row with issend=1 that still has
        // sendstate 0 is moved to sendstate 2. Rows in any other state are left alone.
        long l = st.update("chat_content", initialValues, "userid=? and issend=1 and sendstate=0",
                new String[]{userId});
        return l != -1;
    }

    public synchronized void deleteChatEntity(String userId, String friendId) {
        ChatSQLiteTemplate st = ChatSQLiteTemplate.getInstance(dataBaseHelper);
        // Removes the whole conversation between the two ids.
        st.deleteByCondition("chat_content", "userid=? and friendid=?", new String[]{userId, friendId});
    }

    /**
     * Returns one page of at most 15 messages, newest first. position is a row offset, not a page
     * number. For example, position 30 skips the 30 newest rows and yields rows 31 to 45.
     */
    public synchronized List<ChatMsgBean> findChatEntitys(String userId, String friendId, int position) {
        ChatSQLiteTemplate st = ChatSQLiteTemplate.getInstance(dataBaseHelper);
        final List<ChatMsgBean> dataSource = st.queryForList(new ChatSQLiteTemplate
                .RowMapper<ChatMsgBean>() {
            @Override
            public ChatMsgBean mapRow(Cursor rs, int rowNum) {
                ChatMsgBean contact = initChatEntity(rs);
                return contact;
            }
        }, "select * from chat_content where userid=? and friendid=? order by date " +
                "desc limit 15 Offset ?", new String[]{userId, friendId, String.valueOf
                (position)});
        return dataSource;
    }

    /**
     * Only the id triple of the entity is read, and it is used to find the matching row.
     */
    public synchronized ChatMsgBean findOneChatEntity(ChatMsgBean entity) {
        ChatSQLiteTemplate st = ChatSQLiteTemplate.getInstance(dataBaseHelper);
        final ChatMsgBean bean = st.queryForObject(new ChatSQLiteTemplate.RowMapper
                <ChatMsgBean>() {
            @Override
            public ChatMsgBean mapRow(Cursor rs, int rowNum) {
                ChatMsgBean contact = initChatEntity(rs);
                return contact;
            }
        }, "select * from chat_content where userid=? and friendid=? and msgid=?", new String[]{entity
                .getUserId(), entity.getFriendId(), entity.getMsgId()});
        return bean;
    }

    /**
     * Builds the full column set for an insert. The date is written as epoch milliseconds from
     * Date.getTime, with no null check here, unlike the update paths.
     */
    private ContentValues initValue(ChatMsgBean entity) {
        ContentValues values = new ContentValues();
        values.put("userid", entity.getUserId());
        values.put("friendid", entity.getFriendId());
        values.put("msgid", entity.getMsgId());
        values.put("chattype", entity.getChatType());
        values.put("content", entity.getContent());
        values.put("date", entity.getDate().getTime());
        values.put("issend", entity.getIsSend());
        values.put("sendstate", entity.getSendState());

        return values;
    }

    /**
     * Relies on select * so every named column exists. getColumnIndex would return -1 for an
     * absent column.
     */
    private ChatMsgBean initChatEntity(Cursor rs) {
        ChatMsgBean contact = new ChatMsgBean();
        contact.setMsgId(rs.getString(rs.getColumnIndex("msgid")));
        contact.setUserId(rs.getString(rs.getColumnIndex("userid")));
        contact.setFriendId(rs.getString(rs.getColumnIndex("friendid")));
        contact.setChatType(rs.getInt(rs.getColumnIndex("chattype")));
        contact.setContent(rs.getString(rs.getColumnIndex("content")));
        contact.setSendState(rs.getInt(rs.getColumnIndex("sendstate")));
        contact.setIsSend(rs.getInt(rs.getColumnIndex("issend")));

        // Reads the stored millisecond value back and converts it to a Date via
        // TimeUtils.longToDate.
        long longtime = rs.getLong(rs.getColumnIndex("date"));
        contact.setDate(TimeUtils.longToDate(longtime));
        return contact;
    }


}
