/*
 * Stores and reads local user accounts in the SQLite table userconfig, and asks a server for a
 * push-type value. A lazily created singleton holds the database helper, and each database method
 * passes it to UserSQLiteTemplate.getInstance before it inserts, updates, deletes or queries.
 * Three queries turn a full row into a User with the same column-by-column mapper, which also
 * turns the isCurrent text into the current-user flag. alterCurrentUser depends on
 * alterAllNotCurrent clearing every row's flag before it sets one row's flag, and queryByisCurrent
 * then looks that row up. getOrSetPushType does not touch the database: it posts one request and
 * returns either the server's value or its argument unchanged.
 */
package com.jalvonex.arena.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lidroid.xutils.HttpUtils;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.db.UserDataBaseHelper;
import com.jalvonex.arena.db.UserSQLiteTemplate;
import com.jalvonex.arena.utils.LogUtil;
import com.jalvonex.arena.utils.StringUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.json.JSONObject;

public class UserConfigManager {

    /**
     * The one shared instance, created by getInstance on its first call and returned by every
     * later call.
     */
    private static UserConfigManager noticeManager = null;
    /**
     * Static, but only the private constructor assigns it. getInstance is the only caller of that
     * constructor and calls it once, so the field is assigned once and every template lookup below
     * uses this helper.
     */
    private static UserDataBaseHelper dataBaseHelper = null;
    /**
     * Application context passed in by getInstance.
     */
    private Context mContext;

    private UserConfigManager(Context context) {
        this.mContext = context;
        dataBaseHelper = UserDataBaseHelper.getInstance(context);
    }

    /**
     * Synchronized, so two threads calling at once cannot both see null and build two instances.
     * The context argument is never read; the instance is always built from MainApplication's
     * application context.
     */
    public static synchronized UserConfigManager getInstance(Context mContext) {
        if (noticeManager == null) {
            noticeManager = new UserConfigManager(
                    MainApplication.getInstance().getApplicationContext());
        }
        return noticeManager;
    }


    /**
     * Inserts one new userconfig row holding the given values, keyed by the column names written
     * below. Columns not listed here, such as mobile, userrank or P_areaName, are not set by this
     * call and can only be filled by the update methods.
     */
    public boolean add(String userId,String password,String nickname,int gender,int isCurrent,String goodat,String inclass,int edu,int wenli,String head_icon_path,String mlogintime, String QQ_openId,int login_type,
                       String P_schoolId, String P_schoolName, String P_areaId, String P_bookDic) {
        UserSQLiteTemplate st = UserSQLiteTemplate
                .getInstance(dataBaseHelper);
        ContentValues values = new ContentValues();
        values.put("userId",userId);
        values.put("password", password);
        values.put("nickname",nickname);
        values.put("gender", gender);
        values.put("isCurrent",isCurrent);
        values.put("goodat",goodat);
        values.put("inclass", inclass);
        values.put("edu",edu);
        values.put("wenli",wenli);
        values.put("head_icon_path",head_icon_path);
        values.put("logintime",mlogintime);
        values.put("QQ_openId",QQ_openId);
        values.put("login_type",login_type);
        values.put("P_schoolId",P_schoolId);
        values.put("P_schoolName",P_schoolName);
        values.put("P_areaId",P_areaId);
        values.put("P_bookDic",P_bookDic);
        // Success is any insert result other than -1, so the caller gets true whenever the
        // template reports a row id.
        return (st.insert("userconfig", values) != -1);
    }

    /**
     * Writes only the three buff and rank fields of the bean onto the row whose userId matches
     * bean.getUserId(). The other columns of that row stay as they are.
     */
    public boolean updateMycenter(User bean) {
        UserSQLiteTemplate st = UserSQLiteTemplate
                .getInstance(dataBaseHelper);
        ContentValues values = new ContentValues();
        values.put("P_AddBuff",bean.P_AddBuff);
        values.put("P_UsedBuffNum",bean.P_UsedBuffNum);
        values.put("userrank",bean.userrank);
        // The template's update returns a row count, and the check only compares it with -1. A
        // count of 0, when no row has that userId, also yields true.
        return st.update("userconfig", values, "userId=?", new String[]{bean.getUserId()}) != -1;
    }

    public boolean update(String userId, ContentValues values) {
        UserSQLiteTemplate st = UserSQLiteTemplate
                .getInstance(dataBaseHelper);
        // The keys in values must be userconfig column names, because they become the SET part of
        // the update. The result follows the same -1 rule as updateMycenter.
        return st.update("userconfig",values,"userId=?",new String[]{userId})!=-1;
    }

    /**
     * noticeId is matched against the userId column, so every row with that userId is removed. No
     * result is returned.
     */
    public void delete(String noticeId) {
        UserSQLiteTemplate st = UserSQLiteTemplate
                .getInstance(dataBaseHelper);
        st.deleteByCondition("userconfig", "userId=?",
                new String[] {noticeId });
    }

    /**
     * Reads the row for userId and maps every column into a new User. Each column named below must
     * exist in the table, because Cursor.getColumnIndex gives -1 for an absent name and the getter
     * then fails on that index.
     */
    public User query(String userId) {
        UserSQLiteTemplate st = UserSQLiteTemplate
                .getInstance(dataBaseHelper);
        User user = st.queryForObject(
                new UserSQLiteTemplate.RowMapper<User>() {
                    @Override
                    public User mapRow(Cursor cursor, int index) {
                        User m = new User();
                        m.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        m.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                        m.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
                        m.setInclass(cursor.getString(cursor.getColumnIndex("inclass")));
                        m.setEdu(cursor.getInt(cursor.getColumnIndex("edu")));
                        m.setWenli(cursor.getInt(cursor.getColumnIndex("wenli")));
                        // Read as text now and turned into the current-user flag only after the
                        // other fields have been set.
                        String is = cursor.getString(cursor.getColumnIndex("isCurrent"));
                        m.setGoodat(cursor.getString(cursor.getColumnIndex("goodat")));
                        m.setHead_icon_path(cursor.getString(cursor.getColumnIndex("head_icon_path")));
                        m.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                        m.setLogintime(cursor.getString(cursor.getColumnIndex("logintime")));
                        m.setP_qct(cursor.getString(cursor.getColumnIndex("P_qct")));
                        m.setP_act(cursor.getString(cursor.getColumnIndex("P_act")));
                        m.setP_adopt(cursor.getString(cursor.getColumnIndex("P_adopt")));
                        m.setP_atts(cursor.getString(cursor.getColumnIndex("P_atts")));
                        m.setP_funs(cursor.getString(cursor.getColumnIndex("P_funs")));
                        m.setP_qaclass(cursor.getString(cursor.getColumnIndex("P_qaclass")));
                        m.setP_qamax(cursor.getString(cursor.getColumnIndex("P_qamax")));
                        m.setP_qamin(cursor.getString(cursor.getColumnIndex("P_qamin")));
                        m.setP_redbagid(cursor.getString(cursor.getColumnIndex("P_redbagid")));
                        m.setP_qaalias(cursor.getString(cursor.getColumnIndex("P_qaalias")));
                        // P_wdexp is stored as text and parsed to an int. For example, "15" goes
                        // through StringUtil.stringToInt, while text that StringUtil.isEmpty
                        // reports as empty sets 0 without any parsing.
                        String P_wdexp = cursor.getString(cursor.getColumnIndex("P_wdexp"));
                        if(!StringUtil.isEmpty(P_wdexp)) {
                            m.setP_wdexp(StringUtil.stringToInt(P_wdexp));
                        } else {
                            m.setP_wdexp(0);
                        }
                        m.setP_bean(cursor.getString(cursor.getColumnIndex("P_bean")));
                        m.setP_protect(cursor.getInt(cursor.getColumnIndex("P_protect")));
                        m.setP_history(cursor.getInt(cursor.getColumnIndex("P_history")));
                        m.setQQ_openId(cursor.getString(cursor.getColumnIndex("QQ_openId")));
                        m.setLogin_type(cursor.getInt(cursor.getColumnIndex("login_type")));
                        m.setCancel_share_count(cursor.getInt(cursor.getColumnIndex("cancel_share_count")));
                        m.setCancel_share_date(cursor.getString(cursor.getColumnIndex("cancel_share_date")));
                        m.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                        m.setIs_teach_selected(cursor.getInt(cursor.getColumnIndex("is_teach_selected")));
                        m.setTeachingId(cursor.getString(cursor.getColumnIndex("teachingId")));
                        m.setUserintegral(cursor.getInt(cursor.getColumnIndex("userintegral")));
                        m.setUserrank(cursor.getInt(cursor.getColumnIndex("userrank")));
                        m.setUserrank(cursor.getInt(cursor.getColumnIndex("userrank")));
                        // These two values are assigned straight to public fields of User rather
                        // than through setters, the same way updateMycenter reads them back out of
                        // the bean.
                        m.P_UsedBuffNum = cursor.getInt(cursor.getColumnIndex("P_UsedBuffNum"));
                        m.P_AddBuff = cursor.getInt(cursor.getColumnIndex("P_AddBuff"));
                        m.setPromotiontime(cursor.getInt(cursor.getColumnIndex("promotiontime")));
                        m.setTeachingType(cursor.getInt(cursor.getColumnIndex("teachingType")));
                        m.setP_schoolId(cursor.getString(cursor.getColumnIndex("P_schoolId")));
                        m.setP_schoolName(cursor.getString(cursor.getColumnIndex("P_schoolName")));
                        m.setP_areaId(cursor.getString(cursor.getColumnIndex("P_areaId")));
                        m.setP_areaName(cursor.getString(cursor.getColumnIndex("P_areaName")));
                        m.setP_bookDic(cursor.getString(cursor.getColumnIndex("P_bookDic")));
                        // Only the exact text "0" clears the flag. "1", or any other text, marks
                        // the user as current.
                        if (is.equals("0")) {
                            m.setCurrentUser(false);
                        } else {
                            m.setCurrentUser(true);
                        }
                        return m;
                    }
                }, "select * from userconfig where userId=?", new String[] {
                        userId });
        return user;
    }

    /**
     * Maps the is_teach_selected column of the row for userId to a Boolean. The value comes back
     * as a boxed Boolean, not a primitive boolean.
     */
    public Boolean isTeachingSelected(String userId) {
        UserSQLiteTemplate st = UserSQLiteTemplate
                .getInstance(dataBaseHelper);
        return st.queryForObject(
                new UserSQLiteTemplate.RowMapper<Boolean>() {
                    @Override
                    public Boolean mapRow(Cursor cursor, int index) {
                        // Any nonzero value counts as selected. For example, 0 gives false, while
                        // 1 or 2 both give true.
                        int derectType = cursor.getInt(cursor.getColumnIndex("is_teach_selected"));
                        if (0 == derectType) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                }, "select * from userconfig where userId=?", new String[] {
                        userId });
    }

    /**
     * Returns the row whose isCurrent column equals "1", mapped the same way as in query.
     * alterCurrentUser is the method that sets this flag on a single row after clearing it on all
     * rows.
     */
    public User queryByisCurrent() {
        UserSQLiteTemplate st = UserSQLiteTemplate
                .getInstance(dataBaseHelper);
        // The where value is bound as the string "1", the same text that alterCurrentUser writes
        // into the column.
        User user = st.queryForObject(
                new UserSQLiteTemplate.RowMapper<User>() {
                    @Override
                    public User mapRow(Cursor cursor, int index) {
                        User m = new User();
                        m.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        m.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                        m.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
                        m.setInclass(cursor.getString(cursor.getColumnIndex("inclass")));
                        m.setEdu(cursor.getInt(cursor.getColumnIndex("edu")));
                        m.setWenli(cursor.getInt(cursor.getColumnIndex("wenli")));
                        String is = cursor.getString(cursor.getColumnIndex("isCurrent"));
                        m.setGoodat(cursor.getString(cursor.getColumnIndex("goodat")));
                        m.setHead_icon_path(cursor.getString(cursor.getColumnIndex("head_icon_path")));
                        m.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                        m.setLogintime(cursor.getString(cursor.getColumnIndex("logintime")));
                        m.setP_qct(cursor.getString(cursor.getColumnIndex("P_qct")));
                        m.setP_act(cursor.getString(cursor.getColumnIndex("P_act")));
                        m.setP_adopt(cursor.getString(cursor.getColumnIndex("P_adopt")));
                        m.setP_atts(cursor.getString(cursor.getColumnIndex("P_atts")));
                        m.setP_funs(cursor.getString(cursor.getColumnIndex("P_funs")));
                        m.setP_qaclass(cursor.getString(cursor.getColumnIndex("P_qaclass")));
                        m.setP_qamax(cursor.getString(cursor.getColumnIndex("P_qamax")));
                        m.setP_qamin(cursor.getString(cursor.getColumnIndex("P_qamin")));
                        m.setP_redbagid(cursor.getString(cursor.getColumnIndex("P_redbagid")));
                        m.setP_qaalias(cursor.getString(cursor.getColumnIndex("P_qaalias")));
                        String P_wdexp = cursor.getString(cursor.getColumnIndex("P_wdexp"));
                        if(!StringUtil.isEmpty(P_wdexp)) {
                            m.setP_wdexp(StringUtil.stringToInt(P_wdexp));
                        } else {
                            m.setP_wdexp(0);
                        }
                        m.setP_bean(cursor.getString(cursor.getColumnIndex("P_bean")));
                        m.setP_protect(cursor.getInt(cursor.getColumnIndex("P_protect")));
                        m.setP_history(cursor.getInt(cursor.getColumnIndex("P_history")));
                        m.setQQ_openId(cursor.getString(cursor.getColumnIndex("QQ_openId")));
                        m.setLogin_type(cursor.getInt(cursor.getColumnIndex("login_type")));
                        m.setCancel_share_count(cursor.getInt(cursor.getColumnIndex("cancel_share_count")));
                        m.setCancel_share_date(cursor.getString(cursor.getColumnIndex("cancel_share_date")));
                        m.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                        m.setIs_teach_selected(cursor.getInt(cursor.getColumnIndex("is_teach_selected")));
                        m.setTeachingId(cursor.getString(cursor.getColumnIndex("teachingId")));
                        m.setUserintegral(cursor.getInt(cursor.getColumnIndex("userintegral")));
                        m.setUserrank(cursor.getInt(cursor.getColumnIndex("userrank")));
                        m.P_UsedBuffNum = cursor.getInt(cursor.getColumnIndex("P_UsedBuffNum"));
                        m.P_AddBuff = cursor.getInt(cursor.getColumnIndex("P_AddBuff"));
                        m.setPromotiontime(cursor.getInt(cursor.getColumnIndex("promotiontime")));
                        m.setTeachingType(cursor.getInt(cursor.getColumnIndex("teachingType")));
                        m.setP_schoolId(cursor.getString(cursor.getColumnIndex("P_schoolId")));
                        m.setP_schoolName(cursor.getString(cursor.getColumnIndex("P_schoolName")));
                        m.setP_areaId(cursor.getString(cursor.getColumnIndex("P_areaId")));
                        m.setP_areaName(cursor.getString(cursor.getColumnIndex("P_areaName")));
                        m.setP_bookDic(cursor.getString(cursor.getColumnIndex("P_bookDic")));
                        if (is.equals("0")) {
                            m.setCurrentUser(false);
                        } else {
                            m.setCurrentUser(true);
                        }
                        return m;
                    }
                }, "select * from userconfig where isCurrent=?", new String[] {
                        "1" });
        return user;
    }

    /**
     * nickname is matched against the userId column. The returned value is the row count of the
     * final update.
     */
    public int alterCurrentUser(String nickname) {
        UserSQLiteTemplate st = UserSQLiteTemplate
                .getInstance(dataBaseHelper);
        ContentValues value = new ContentValues();
        value.put("isCurrent", "1");
        // Every row is cleared before the chosen row is set. Doing it in the other order would
        // wipe the new flag as well, and queryByisCurrent would then find no row.
        alterAllNotCurrent();
        return st.update("userconfig", value, "userId=?", new String[] { nickname });
    }

    /**
     * Sets isCurrent to "0" on every row, because the where clause and its arguments are both
     * null. The result is the number of rows changed.
     */
    public int alterAllNotCurrent() {
        UserSQLiteTemplate st = UserSQLiteTemplate
                .getInstance(dataBaseHelper);
        ContentValues value = new ContentValues();
        value.put("isCurrent", "0");
        // The number written to the log comes from an update call of its own, made before the one
        // whose count is returned.
        LogUtil.i("ttt", st.update("userconfig", value, null, null) + "");
        return st.update("userconfig", value, null, null);
    }

    /**
     * type is the raw where clause and whereValue is bound to its single placeholder, so the
     * clause must contain exactly one '?'. For example, updateByField("userId=?", "u1",
     * "nickname", "abc") sets nickname to "abc" on the row whose userId is u1. The method returns
     * the number of rows changed.
     */
    public int updateByField(String type, String whereValue, String columnName, String fanhwhere) {
        UserSQLiteTemplate st = UserSQLiteTemplate
                .getInstance(dataBaseHelper);
        ContentValues value = new ContentValues();
        value.put(columnName, fanhwhere);
        return st.update("userconfig", value, type, new String[] { whereValue });
    }

    /**
     * Same as updateByField, but the new column value is stored as an int instead of a string.
     */
    public int updateByFieldInt(String type, String whereValue, String columnName, int fanhwhere) {
        UserSQLiteTemplate st = UserSQLiteTemplate
                .getInstance(dataBaseHelper);
        ContentValues value = new ContentValues();
        value.put(columnName, fanhwhere);
        return st.update("userconfig", value, type, new String[] { whereValue });
    }

    /**
     * Returns every userconfig row as a User, mapped the same way as in query and sorted by the
     * logintime column in descending order.
     */
    public List<User> findAll() {
        UserSQLiteTemplate st = UserSQLiteTemplate
                .getInstance(dataBaseHelper);
        // queryForList gets null selection arguments because the SQL has no placeholder.
        List<User> lst = st.queryForList(
                new UserSQLiteTemplate.RowMapper<User>() {
                    @Override
                    public User mapRow(Cursor cursor, int index) {
                        User m = new User();
                        m.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        m.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                        m.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
                        m.setInclass(cursor.getString(cursor.getColumnIndex("inclass")));
                        m.setEdu(cursor.getInt(cursor.getColumnIndex("edu")));
                        m.setWenli(cursor.getInt(cursor.getColumnIndex("wenli")));
                        String is = cursor.getString(cursor.getColumnIndex("isCurrent"));
                        m.setGoodat(cursor.getString(cursor.getColumnIndex("goodat")));
                        m.setHead_icon_path(cursor.getString(cursor.getColumnIndex("head_icon_path")));
                        m.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                        m.setLogintime(cursor.getString(cursor.getColumnIndex("logintime")));
                        m.setP_qct(cursor.getString(cursor.getColumnIndex("P_qct")));
                        m.setP_act(cursor.getString(cursor.getColumnIndex("P_act")));
                        m.setP_adopt(cursor.getString(cursor.getColumnIndex("P_adopt")));
                        m.setP_atts(cursor.getString(cursor.getColumnIndex("P_atts")));
                        m.setP_funs(cursor.getString(cursor.getColumnIndex("P_funs")));
                        m.setP_qaclass(cursor.getString(cursor.getColumnIndex("P_qaclass")));
                        m.setP_qamax(cursor.getString(cursor.getColumnIndex("P_qamax")));
                        m.setP_qamin(cursor.getString(cursor.getColumnIndex("P_qamin")));
                        m.setP_redbagid(cursor.getString(cursor.getColumnIndex("P_redbagid")));
                        m.setP_qaalias(cursor.getString(cursor.getColumnIndex("P_qaalias")));
                        String P_wdexp = cursor.getString(cursor.getColumnIndex("P_wdexp"));
                        if(!StringUtil.isEmpty(P_wdexp)) {
                            m.setP_wdexp(StringUtil.stringToInt(P_wdexp));
                        } else {
                            m.setP_wdexp(0);
                        }
                        m.setP_bean(cursor.getString(cursor.getColumnIndex("P_bean")));
                        m.setP_protect(cursor.getInt(cursor.getColumnIndex("P_protect")));
                        m.setP_history(cursor.getInt(cursor.getColumnIndex("P_history")));
                        m.setQQ_openId(cursor.getString(cursor.getColumnIndex("QQ_openId")));
                        m.setLogin_type(cursor.getInt(cursor.getColumnIndex("login_type")));
                        m.setCancel_share_count(cursor.getInt(cursor.getColumnIndex("cancel_share_count")));
                        m.setCancel_share_date(cursor.getString(cursor.getColumnIndex("cancel_share_date")));
                        m.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                        m.setIs_teach_selected(cursor.getInt(cursor.getColumnIndex("is_teach_selected")));
                        m.setTeachingId(cursor.getString(cursor.getColumnIndex("teachingId")));
                        m.setUserintegral(cursor.getInt(cursor.getColumnIndex("userintegral")));
                        m.setUserrank(cursor.getInt(cursor.getColumnIndex("userrank")));
                        m.P_UsedBuffNum = cursor.getInt(cursor.getColumnIndex("P_UsedBuffNum"));
                        m.P_AddBuff = cursor.getInt(cursor.getColumnIndex("P_AddBuff"));

                        m.setPromotiontime(cursor.getInt(cursor.getColumnIndex("promotiontime")));
                        m.setTeachingType(cursor.getInt(cursor.getColumnIndex("teachingType")));
                        m.setP_schoolId(cursor.getString(cursor.getColumnIndex("P_schoolId")));
                        m.setP_schoolName(cursor.getString(cursor.getColumnIndex("P_schoolName")));
                        m.setP_areaId(cursor.getString(cursor.getColumnIndex("P_areaId")));
                        m.setP_areaName(cursor.getString(cursor.getColumnIndex("P_areaName")));
                        m.setP_bookDic(cursor.getString(cursor.getColumnIndex("P_bookDic")));
                        if (is.equals("0")) {
                            m.setCurrentUser(false);
                        } else {
                            m.setCurrentUser(true);
                        }
                        return m;
                    }
                }, "select * from userconfig order by logintime  desc",
                null);
        return lst;
    }

    /**
     * Sends pushType to the server and returns the value the server reports, or returns the
     * argument unchanged when no usable answer comes back. sendHttpPost hands back the response
     * directly, so this method waits for the network round trip before it returns.
     */
    public int getOrSetPushType(int pushType) {
        HttpUtils httpUtils = HttpUtils.getInstance();
        // The timeout argument is 10*1000, that is 10000.
        httpUtils.configTimeout(10*1000);
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("thirdPartyId", String.valueOf(pushType));
        // -1 is sent with type "2", and any other value is sent with type "1". In both cases the
        // number itself also goes out as thirdPartyId.
        if (-1 == pushType) {
            parameter.put("type", "2");
        } else {
            parameter.put("type", "1");
        }
        // A null response, or any status code other than 200, skips all parsing and leaves
        // pushType as it was passed in.
        HttpResponse response = httpUtils.sendHttpPost(
                UrlConfig.GET_PUTH_TYPE, parameter, false);
        if (response != null) {
            StatusLine status = response.getStatusLine();
            if (status.getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                try {
                    InputStream is = entity.getContent();
                    String json = StringUtil.readStream(is);
                    JSONObject jsonObject = new JSONObject(json);
                    String result = jsonObject.getString("status");
                    // Only the status text "11-001" makes the method read result.ThirdPartyId. Any
                    // other status returns the argument unchanged.
                    if ("11-001".equals(result)) {
                        JSONObject resultJSONObj = jsonObject.getJSONObject("result");
                        pushType = resultJSONObj.getInt("ThirdPartyId");
                        // A ThirdPartyId of 0 is returned as -1. For example, a call with 5 that
                        // gets back ThirdPartyId 0 returns -1, and one that gets back 3 returns 3.
                        if (0 == pushType) {
                            pushType = -1;
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading the stream or parsing the JSON is only printed.
                    // pushType is assigned only after getInt succeeds, so in that case it still
                    // holds the argument.
                    e.printStackTrace();
                }
            }
        }
        // The result is either the argument itself, the server's ThirdPartyId, or -1 when the
        // server sent 0.
        return pushType;
    }
}
