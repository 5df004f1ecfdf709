/*
 * Keeps the IM notification switches and push registration data in one private SharedPreferences
 * file, reached through a lazily created singleton. Each getter reads one key with a default. Each
 * setter writes through one shared Editor and commits synchronously, so the value is on disk when
 * the setter returns. Boolean switches default to true until written, the push ids default to an
 * empty string, and the push type defaults to -1.
 */
package com.jalvonex.arena.im;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvonex.arena.MainApplication;

public class MsgSharePrerence {
    private String name = "MFG_IM_SET";
    private SharedPreferences sp;
    /**
     * One Editor is created in the constructor and reused by every setter, and each commit writes
     * whatever was put since the previous commit.
     */
    private SharedPreferences.Editor editor;
    private static MsgSharePrerence imSharePrerence;

    private MsgSharePrerence(Context context) {
        sp = context.getSharedPreferences(name, context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * The context argument is not used, because the instance is always built from the application
     * context, so the singleton never holds an Activity.
     */
    public static MsgSharePrerence getInstance(Context context) {
        if (imSharePrerence == null) {
            imSharePrerence = new MsgSharePrerence(MainApplication.getInstance().getApplicationContext());
        }
        return imSharePrerence;
    }


    public boolean getAcceptAnswerStatus() {
        boolean flag = sp.getBoolean("answerpushstatus", true);
        return flag;
    }

    public void setAcceptAnswerStatus(boolean isAccpt) {
        editor.putBoolean("answerpushstatus", isAccpt);
        editor.commit();
    }

    public boolean getSoundStatus() {
        boolean flag = sp.getBoolean("notisoundstatus", true);
        return flag;
    }

    public void setSoundStatus(boolean isAccpt) {
        editor.putBoolean("notisoundstatus", isAccpt);
        editor.commit();
    }

    public boolean getVibrationsStatus() {
        boolean flag = sp.getBoolean("notivibrationsstatus", true);
        return flag;
    }

    public void setVibrationsStatus(boolean isAccpt) {
        editor.putBoolean("notivibrationsstatus", isAccpt);
        editor.commit();
    }

    public boolean getAcceptAssistStatus() {
        boolean flag = sp.getBoolean("assistpushstatus", true);
        return flag;
    }

    public void setAcceptAssistStatus(boolean isAccpt) {
        editor.putBoolean("assistpushstatus", isAccpt);
        editor.commit();
    }

    public boolean getAcceptAdoptStatus() {
        boolean flag = sp.getBoolean("adoptpushstatus", true);
        return flag;
    }

    public void setAcceptAdoptStatus(boolean isAccpt) {
        editor.putBoolean("adoptpushstatus", isAccpt);
        editor.commit();
    }

    public boolean getAcceptSysMsgStatus() {
        boolean flag = sp.getBoolean("syspushstatus", true);
        return flag;
    }

    public void setAcceptSysMsgStatus(boolean isAccpt) {
        editor.putBoolean("syspushstatus", isAccpt);
        editor.commit();
    }

    //============================= 百度推送设置 =======================================
    public void setBaiduPush(String uid, String chanelId) {
        // Stores the channel id and user id reported by the push service, which getPushChanelId
        // and getPushUid read back as an empty string until this runs.
        editor.putString("baidu_push_chinelId", chanelId).commit();
        editor.putString("baidu_push_uid", uid).commit();
        editor.commit();
    }

    public String getPushChanelId() {
        return sp.getString("baidu_push_chinelId", "");
    }

    public String getPushUid() {
        return sp.getString("baidu_push_uid", "");
    }

    public void setIsRecPush(boolean isaccpt) {
        editor.putBoolean("isRecPush", isaccpt);
        editor.commit();
    }
    public  boolean getIsRecPush(){
        return sp.getBoolean("isRecPush", true);
    }
    //============================= 百度推送设置结束 =======================================
    public  void savePushType(int push_type){
        editor.putInt("push_type", push_type);
        editor.commit();
    }
    public int getPushType(){
        // PushMessageManager treats 1 as PushManager, 2 as XGPushManager and 3 as MiPushClient,
        // and any other value, including the default -1, makes its close and retag calls do
        // nothing.
        return sp.getInt("push_type", -1);
    }
}
