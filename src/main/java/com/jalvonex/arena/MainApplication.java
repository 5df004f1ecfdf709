/*
 * Process-wide application object that starts third-party services, image loading and a background
 * submit service when the process starts, then acts as a shared holder of session state reached
 * through the static getInstance(). Several getters (token, fast id, create time, phone info,
 * screen size) return an in-memory field and reload it from preferences when it is null or empty,
 * while most setters write both memory and preferences. The current user is cached and reloaded
 * from UserConfigManager. Chat updates go to one registered listener and to ChatContentManager,
 * and the exit paths flush logs, then stop the IM client and ShareSDK.
 */
package com.jalvonex.arena;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.frontia.FrontiaApplication;
import com.jalvonex.arena.bean.ScreenSizeBean;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.im.IMClient;
import com.jalvonex.arena.manager.ChatContentManager;
import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.service.TimerUserActionSubmitService;
import com.jalvonex.arena.ui.explore.IndexBean;
import com.jalvonex.arena.ui.msg.bean.ChatMsgBean;
import com.jalvonex.arena.ui.msg.listener.OnMessageSendListener;
import com.jalvonex.arena.utils.BackUtil;
import com.jalvonex.arena.utils.CookieUtils;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.MfgLogReportUtils;
import com.jalvonex.arena.utils.NetworkUtil;
import com.jalvonex.arena.utils.SPSaveUtil;
import com.jalvonex.arena.utils.SharePreferenceManager;
import com.jalvonex.arena.utils.SharePreferenceUtil;
import com.jalvonex.arena.utils.StringUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class MainApplication extends Application {

	/**
	 * Assigned in onCreate, so getInstance returns null until that has run.
	 */
	private static MainApplication mainApplication;
	/**
	 * Starts empty so that the first getToken call loads the stored token.
	 */
	private String token = "";
	private SharePreferenceUtil spUtil = null;
	private String mCurrentSubjectId;
	private User user;
	/**
	 * Shared metrics object; getDisplayMetrics hands out this same instance, so every caller sees
	 * any values written into it.
	 */
	public static DisplayMetrics dm = new DisplayMetrics();
	public IndexBean mIndexBean;// 普通闯关
	public ScreenSizeBean screenSize;
	/**
	 * Only one listener is held; each setSendListener call replaces the previous one.
	 */
	private OnMessageSendListener sendListener;
	public int loginType = 0;// 登录状态 0://被迫登出 1:手动推出
	public boolean mIsRecPkResult = false;
	public boolean waphasnotifynetwork = false;
	public boolean  wifihasnotifynetwork = false;
	private String phoneInfo;
	private String fastId; // 快速联系人ID
	private String mdmCreateTime;// 快速排位联系人师徒关系创建时间
	public String phoneModel = null;// 手机型号
	/**
	 * Highest change type requested since the last reset; only setNeedChangeType raises it.
	 */
	private int changeType;
	public View cepingView;
	public String Udp_IP = "192.168.160.21";
	public int Udp_PORT = 36000;
	public boolean hasInitializeUdp = false;
	public boolean isWrongDBChange;
	public String stime = "2015-04-16 14:04:04";
	public boolean isNeedRefresh = true;
	
	
	/**
	 * spUtil is created before initImageLoader because that method reads the bitmap cache path
	 * from it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	    FrontiaApplication.initFrontiaApplication(getApplicationContext());
	    mainApplication = this;
	    registerActivityLifecycleCallbacks(BackUtil.LIFECYCLE);
	    spUtil = new SharePreferenceUtil(getApplicationContext());
	    initImageLoader(getApplicationContext());
	    ShareSDK.initSDK(this);
	    stime = SPSaveUtil.getActionTime2();
	    // A network type of 1 sets the wifi notice flag; any other result clears it.
	    if(NetworkUtil.getNetworkType(this)==1){
	    	wifihasnotifynetwork=true;
	    	}else{
	    		wifihasnotifynetwork=false;
	    	}
		// 启动服务
		 startService(new Intent(this,TimerUserActionSubmitService.class));
		// 记录用户动作，登录app
		MfgLogReportUtils.getInstance().saveActionMsg("1",
				"1", "");
		spUtil.setDeviceId(getApplicationContext());
	}

	public static MainApplication getInstance(){
		return mainApplication;
	}
	
	public void setCurrentSubjectId(String subjectId) {
		mCurrentSubjectId = subjectId;
	}

	/**
	 * Never returns null: an unset subject id reads as an empty string.
	 */
	public String getCurrentSubjectId() {
		return mCurrentSubjectId == null ? "" : mCurrentSubjectId;
	}

	/**
	 * Reloads from preferences when nothing is cached or the cached width is 0, so a zero-width
	 * entry is replaced on the next call.
	 */
	public ScreenSizeBean getScreenSize() {
		if (screenSize == null || (screenSize != null && screenSize.screenWidth == 0))
			screenSize = SharePreferenceManager.getScreenSize(getApplicationContext());
		return screenSize;
	}

	public void setSendListener(OnMessageSendListener sendListener) {
		this.sendListener = sendListener;
	}

	/**
	 * The listener, if any, is told first; ChatContentManager updates the stored entity state in
	 * every case, even when no listener is set.
	 */
	public void notifyData(ChatMsgBean entity) {
		if (sendListener != null) {
			sendListener.updateChatMsg(entity);
		}
		ChatContentManager.getInstance(getInstance()).updateChatEntityState(entity);
	}

	/**
	 * 获取手机型号
	 */
	public String getPhoneModel() {
		// Computed once and cached. URL encoding turns a space into a plus sign, so a model "A B"
		// is stored as "A+B"; the fallback applies only if UTF-8 were unsupported.
		if (phoneModel == null) {
			try {
				phoneModel = URLEncoder.encode(Build.MODEL, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				phoneModel = "Unkown";
			}
		}
		return phoneModel;
	}
	/**
	 * 缓存当前页面view 以供replace fragment返回前动画使用
	 */
	public void setCepingView(View v) {
		cepingView = v;
	}

	public View getCepingView() {
		return cepingView;
	}

	/**
	 * 设置快速配对获得的联系人id
	 */
	public void seFastId(String id) {
		// The id is also saved through the project-id preference, which getFastId reads whenever
		// the field is null.
		fastId = id;
		SharePreferenceManager.setProjectId(mainApplication, id);
	}

	public String getFastId() {
		// Only a null field triggers a reload; an empty string is returned as it is.
		if (fastId == null) {
			fastId = SharePreferenceManager.getProjectId(mainApplication);
		}
		return fastId;
	}

	public void setMDMCreateTime(String time) {
		mdmCreateTime = time;
		SharePreferenceManager.setMDMCreateTime(mainApplication, time);
	}

	public String getMDMCreateTime() {
		// Same lazy pattern as getFastId, backed by its own preference.
		if (mdmCreateTime == null) {
			mdmCreateTime = SharePreferenceManager.getMDMCreateTime(mainApplication);
		}
		return mdmCreateTime;
	}
	
	public void setNeedChangeType(int type){
		// Keeps the maximum: calls with 3 and then 1 leave 3, and only resetNeedChangeType lowers
		// it, back to 0.
		if(type>changeType){
			changeType=type;
		}
	}
	
	public void resetNeedChangeType(){
		changeType=0;
	}
	
	public int getNeedChangeType(){
		return changeType;
	}
	
	
	
	/**
	 * 退出当前账户
	 */
	public void outCurrentClearNotiAndService() {
		// Marks every stored user as not current before dropping the cached user, so a later
		// getUser_2 reloads from the store instead of returning the old user.
		UserConfigManager.getInstance(this).alterAllNotCurrent();
		setUser(null);
		MainApplication.getInstance().resetNeedChangeType();
		ShareSDK.stopSDK(this);
	}

	/**
	 * Logs are written to a file before the IM client and ShareSDK stop; exitCount differs only in
	 * calling stopAndExitCount on the IM client.
	 */
	public void exit() {
		MfgLogReportUtils.getInstance().saveLog2File();
		IMClient.getInstance().stop(this);
		ShareSDK.stopSDK(this);
	}
	public void exitCount() {
		MfgLogReportUtils.getInstance().saveLog2File();
		IMClient.getInstance().stopAndExitCount(this);
		ShareSDK.stopSDK(this);
	}

	/**
	 * Returns the channel string from the manifest meta-data, or an empty string when the package
	 * lookup fails.
	 */
	public String getAppStoreChannel() {
		PackageManager pm = getPackageManager();
		ApplicationInfo appInfo;
		String versionName = "";
		try {
			appInfo = pm.getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			return appInfo.metaData
					.getString("BaiduMobAd_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return versionName;
	}
	
	/**
	 * Returns an empty string when the package lookup fails.
	 */
	public String getAPKVersion() {
		PackageManager pm = getPackageManager();
		PackageInfo pi;
		String versionName = "";
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Builds a new CookieUtils over this context on every call rather than keeping one.
	 */
	public CookieStore getCookieStore() {
		CookieUtils cookieStore = new CookieUtils(this);
		return cookieStore;
	}
	public String getCookieString(){
		return spUtil.getCookieStr();
	}

	/**
	 * Copies the cookies of cs one by one into a fresh CookieUtils; an empty store adds nothing.
	 */
	public void setCookieStore(CookieStore cs) {
		CookieUtils cookieStore = new CookieUtils(this);
		List<Cookie> cookieList = cs.getCookies();
		for (Cookie cookie : cookieList) {
			cookieStore.addCookie(cookie);
		}
	}

	public String getPhoneInfo() {
		if (phoneInfo == null)
			phoneInfo = spUtil.getPhoneInfo();
		return phoneInfo;
	}

	/**
	 * Preferences keep the first non-empty value: they are written only while the stored info is
	 * empty, whereas the field always takes the new value, so the two can differ.
	 */
	public void setPhoneInfo(String phoneInfo) {
		if(StringUtil.isEmpty(spUtil.getPhoneInfo())){
			spUtil.setPhoneInfo(phoneInfo);
		}
		this.phoneInfo = phoneInfo;
	}

	/**
	 * 获取缓存的用户信息
	 */
	public User getUser_2() {
		// Never returns null, because reloadUserinfo falls back to an empty User.
		if (user != null)
			return user;
		else
			reloadUserinfo();
		return user;
	}
	
	/**
	 * Replaces the cache with the user the store marks as current, or with a blank User when the
	 * query gives none.
	 */
	public void reloadUserinfo() {
		user = getUserManager().queryByisCurrent();
		if (user == null)
			user = new User();
	}

	/**
	 * 缓存用户信息
	 */
	public void setUser(User user) {
		// Passing null makes the next getUser_2 reload from the store.
		this.user = user;
	}
	
	private UserConfigManager getUserManager() {
		return UserConfigManager.getInstance(this);
	}

	public static DisplayMetrics getDisplayMetrics() {
		return dm;
	}
	
	public String getToken() {
		// Reloaded whenever StringUtil.isEmpty reports the cached token as empty.
		if (StringUtil.isEmpty(token)) {
			token = spUtil.getToken();
		}
		return token;
	}

	public void setToken(String token) {
		// Memory and preferences are updated together, so a later reload returns the same token.
		this.token = token;
		spUtil.setToken(token);
	}

	private void initImageLoader(Context context) {
		// The cache folder comes from the path kept in preferences, which is why spUtil must
		// already exist.
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), spUtil.getBitmapCachePath());
		// Three worker threads at priority 3; LIFO order serves the most recent requests first;
		// memory caching uses weak references and keeps one size per image; the downloader uses a
		// 10,000 ms connect and 30,000 ms read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3).threadPriority(3).denyCacheImageMultipleSizesInMemory().memoryCache(
				new WeakMemoryCache()).memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024).discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100).diskCache(new UnlimitedDiskCache(cacheDir)).defaultDisplayImageOptions(ImageLoaderCfg.getDefaultOptions()).imageDownloader(
						new BaseImageDownloader(context, 10 * 1000, 30 * 1000)).build();
		// ImageLoader must be initialized before any display call, which is why this runs in
		// onCreate.
		ImageLoader.getInstance().init(config);
	}
}
