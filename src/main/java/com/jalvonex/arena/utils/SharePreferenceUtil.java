/*
 * Wraps one SharedPreferences file, "GLOBAL_SET" by default or one named by the caller, with typed
 * getters and setters for settings, cached page results, tokens and per-user values. It also
 * builds storage paths from the stored base path. Each instance opens its file through
 * MainApplication's application context and keeps a single Editor. Every setter commits right
 * after putting, and commit writes synchronously.
 */
package com.jalvonex.arena.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;

import java.io.File;

public class SharePreferenceUtil {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private String name = "GLOBAL_SET";

	/**
	 * The context argument is not used; the file always comes from MainApplication's application
	 * context. The editor is created once here and shared by every setter.
	 */
	public SharePreferenceUtil(Context context) {
		sp = MainApplication.getInstance().getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	// name 文件名称
	public SharePreferenceUtil(Context context,String name) {
		// The name parameter shadows the field, so this instance opens the given file while the
		// field still reads "GLOBAL_SET".
		sp = MainApplication.getInstance().getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * Concatenates the stored storage path and the R.string.dir resource with no separator added,
	 * so it expects setStoragePath to have stored a value first.
	 */
	public String getBasePath(){
		return getStoragePath()+MainApplication.getInstance().getApplicationContext().getString(R.string.dir);
	}

	public String getBitmapCachePath(){
		return getBasePath()+MainApplication.getInstance().getApplicationContext().getString(R.string.bitmap_cache);
	}

	public String getDownloadZipPath(){
		return getBasePath()+MainApplication.getInstance().getApplicationContext().getString(R.string.zip_folder);
	}

	public String getCameraPath(){
		// Unlike the other paths, this one is built from the storage path directly, not from
		// getBasePath.
		return getStoragePath()+"/jalvonex/photo/";
	}

	public String getCameraTempPath(){
		String path = getBasePath()+MainApplication.getInstance().getApplicationContext().getString(R.string.camera_temp);
		File dir = new File(path);
		if(!dir.exists()){
			// mkdir creates only the last directory, so the base directory must already exist; the
			// path is returned whether or not the creation succeeded.
			dir.mkdir();
		}
		return path;
	}

	public String getDeviceId(){
		// Gives null only until setDeviceId has run; after that it gives at least "".
		return sp.getString("device_id", null);
	}

	public void setDeviceId(Context mContext){
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String device_id = tm.getDeviceId();
		// When StringUtil.isEmpty accepts the id, "" is stored instead, so a stored value always
		// exists after this call.
		if(StringUtil.isEmpty(device_id)){
			device_id="";
		}
		editor.putString("device_id", device_id);
		editor.commit();
	}

	public void setStoragePath(String value) {
		editor.putString("storagepath", value);
		editor.commit();
	}

	public String getStoragePath() {
		return sp.getString("storagepath", null);
	}

	public void setHasSelectTerm(String userId){
		// Prepends the user id to the stored string, which starts as "xx": user "7" and then user
		// "9" leave "97xx". Each call makes the string longer, including repeat calls for the same
		// id.
		editor.putString("term_select", userId+getHasSelectTerm());
		editor.commit();
	}
	public String getHasSelectTerm(){
		return sp.getString("term_select", "xx");
	}

	public void setHasWrongQues(String userId){
		// Same prepending scheme as setHasSelectTerm, stored under "has_wrong".
		editor.putString("has_wrong", userId+getHasWrongQues());
		editor.commit();
	}

	public String getHasWrongQues(){
		return sp.getString("has_wrong", "xx");
	}

	public void setSaveCookie(String value) {
		editor.putString("saveCookie", value).commit();
	}

	public String getSaveCookie() {
		return sp.getString("saveCookie","");
	}

	public boolean getIsShowImgStatus() {
		return sp.getBoolean("showimagestatus", false);
	}

	public void setIsShowImgStatus(boolean value) {
		editor.putBoolean("showimagestatus", value);
		editor.commit();
	}

	public boolean getIsNotWifiSaveStatus() {
		return sp.getBoolean("notwifisavestatus", true);
	}

	public void setIsNotWifiSaveStatus(boolean value) {
		editor.putBoolean("notwifisavestatus", value);
		editor.commit();
	}

	public boolean getPushMSGStatus() {
		return sp.getBoolean("push_msg_switch", true);
	}

	public void setPushMSGStatus(boolean value) {
		editor.putBoolean("push_msg_switch", value);
		editor.commit();
	}

	// 获得是否第一次启动标识
	public boolean getisFirst() {
		return sp.getBoolean("1.0.0_is_first", true);
	}

	// 设置是否第一次启动标识
	public void setIsFirst(boolean isFirst) {
		editor.putBoolean("1.0.0_is_first", isFirst);
		editor.commit();
	}

	public void setPhoneInfo(String phoneInfo) {
		editor.putString("phoneinfo", phoneInfo);
		editor.commit();
	}

	public String getPhoneInfo() {
		return sp.getString("phoneinfo", "");
	}

	public String getCookieStr() {
		return sp.getString("cookie_string", "");
	}

	// 最近更新的题本
	public void setLastUpdateBook(String bookId) {
		editor.putString("last_up_book", bookId).commit();
	}

	public void setCirclePageResult(String result) {
		editor.putString("circle_page", result).commit();
	}

	public String getCirclePageResult() {
		return sp.getString("circle_page", "");
	}


	// 广场页面缓存
	public void setSquarePageResult(String result) {
		editor.putString("square_page", result).commit();
	}
	public String getSquarePageResult() {
		return sp.getString("square_page", "");
	}

	// 搜索记录

	public void setSearchHistory(String result, String userId) {
		// Per-user key: user "42" maps to "search_history42".
		editor.putString("search_history" + userId, result).commit();
	}

	public String getSearchHistory(String userId) {
		return sp.getString("search_history" + userId, "");
	}

	//相机图片
	public void setCameraImgList(String result) {
		editor.putString("camera_list_save" , result).commit();
	}

	public String getCameraImgList() {
		return sp.getString("camera_list_save", "");
	}

	//公共发布页面
	//相机图片
	public void setCameraImgListPublish(String result) {
		editor.putString("camera_list_save_publish" , result).commit();
	}

	public String getCameraImgListPublish() {
		return sp.getString("camera_list_save_publish", "");
	}

	//问题图圈结果,动弹

	public void setCircleLists(String result) {
		editor.putString("BLOG_CIRCLE_MOVES",result).commit();
	}
	public String getCircleLists(){
		return sp.getString("BLOG_CIRCLE_MOVES", "");
	}

	//圈子定时更新
	public void setSearchUpdataTime(Long result) {
		editor.putLong("BLOG_SEARCH_UPDATA_TIME",result).commit();
	}
	public long getSearchUpdataTime(){
		// 0 means no update time has been recorded yet.
		return sp.getLong("BLOG_SEARCH_UPDATA_TIME", 0);
	}

	
	//搜索热点
	public void setSearchContent(String result) {
		editor.putString("search_hot_result",result).commit();
	}
	public String getSearchContent(){
		return sp.getString("search_hot_result", "");
	}

	//获得服务器更新时间   用来判断是否需要更新
	public String getServerUpdataTime(){
		return sp.getString("server_search_update_time", "");
	}
	//记录服务器更新时间   用来判断是否需要更新
	public void setServerUpdataTime(String result){
		editor.putString("server_search_update_time", result).commit();
	}
	public void setSearchInfoStatus(boolean result){
		editor.putBoolean("BLOG_SEARCH_UPDATA_CONTENT",result).commit();
	}
	//是否保存缓存数据
	public boolean getSearchInfoStatus(){
		// Gives true when the flag has never been set.
		return sp.getBoolean("BLOG_SEARCH_UPDATA_CONTENT", true);
	}
	//获取是否有晨读
	public String getCP_HAS_CHAN() {
		return sp.getString("cp_has_chan", "");
	}

	//设置是否有晨读
	public void setCP_HAS_CHAN(String signtime) {
		editor.putString("cp_has_chan", signtime);
		editor.commit();
	}
	// Token
	public String getToken() {
		return sp.getString("MFGTOKEN", "");
	}
	public void setToken(String Token) {
		editor.putString("MFGTOKEN", Token);
		editor.commit();
	}

	public boolean getIsWifiLoadImage() {
		// The key is the current user's id itself, read with a false default, so each user gets a
		// separate flag; MainApplication must hold a user when this is called.
		String userId=MainApplication.getInstance().getUser_2().getUserId();
		return sp.getBoolean(userId, false);
	}

	public void setIsWifiLoadImage(boolean isWifi) {
		String userId=MainApplication.getInstance().getUser_2().getUserId();
		editor.putBoolean(userId, isWifi);
		editor.commit();
	}


	// 错题本
	public void setWrongQuestionId(String key, String questionId) {
		// The caller supplies the whole key, so it shares one key space with the fixed keys used
		// above.
		editor.putString(key, questionId).commit();
	}

	public String getWrongQuestionId(String key) {
		return sp.getString(key,"");
	}

	//第一次进入arena章节界面
	public boolean getisFirstArgenChapter() {
		return sp.getBoolean("is_first_argenchapter", true);
	}

	public void setisFirstArgenChapter(boolean isFirst) {
		editor.putBoolean("is_first_argenchapter", isFirst);
		editor.commit();
	}

	//已看过 我的中心的学期信息界面
	public boolean getisFirstMyCenter() {
		return sp.getBoolean("is_first_mycenter", true);
	}

	public void setisFirstMyCenter(boolean isFirst) {
		editor.putBoolean("is_first_mycenter", isFirst);
		editor.commit();
	}
	
	//第一次进入答题界面提示
	public boolean getIsFirstQuestion() {
		return sp.getBoolean("is_first_question", true);
	}
	public void setIsFirstQuestion(boolean isFirst) {
		editor.putBoolean("is_first_question", isFirst);
		editor.commit();
	}
}
