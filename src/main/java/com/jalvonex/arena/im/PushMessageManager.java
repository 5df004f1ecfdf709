/*
 * Chooses one of three push SDKs and registers, unregisters or retags the device with it. openPush
 * uses MiPushClient when MiPushClient.shouldUseMIUIPush allows it. Otherwise it resets the stored
 * type, asks UserConfigManager for a type in the background and registers on the UI thread.
 * closePush and updatePushTag read the type saved in MsgSharePrerence and call the matching SDK,
 * using the user's class as the tag.
 */
package com.jalvonex.arena.im;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.baidu.android.pushservice.PushManager;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.utils.Tools;
import com.tencent.android.tpush.XGPushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息管理类.
 */
public class PushMessageManager {
	private Context context;
	private static PushMessageManager pushMessageManager = null;
	/**
	 * Holds the application context passed in by getInstance, so the singleton keeps no Activity
	 * alive.
	 */
	private PushMessageManager(Context context) {
		this.context = context;
	}
	/**
	 * 获取实例.
	 */
	public static PushMessageManager getInstance() {
		if (pushMessageManager == null) {
			pushMessageManager = new PushMessageManager(MainApplication.getInstance().getApplicationContext());
		}
		return pushMessageManager;
	}

	/**
	 * 初始化小米推送.
	 */
	private void initMIPush() {
		MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
	}

	/**
	 * 初始化信鸽推送.
	 */
	private void initXGPush(User mUser) {
		// Without a user nothing is registered, because the user id is the account passed to
		// XGPushManager.
		if (mUser != null) {
			XGPushManager.registerPush(context, mUser.userId);
		}
	}

	/**
	 * 初始化百度推送.
	 */
	private void initWithApiKey() {
		// Any exception from reading the api_key meta-data or from starting PushManager is
		// swallowed, and the device then stays unregistered.
		try {
			PushManager.startWork(context, 0, Utils.getMetaValue(context, "api_key"));
		} catch (Exception e) {
		}
	}

	/**
	 * 随机开启推送.
	 */
	public void openPush() {
		if (MiPushClient.shouldUseMIUIPush(MainApplication.getInstance())) {
			initMIPush();
		} else {
			new AsyncTask<String, Integer, String>() {
				// Read when the task object is created on the calling thread, then used later in
				// onPostExecute.
				User mUser = MainApplication.getInstance().getUser_2();
            	int pushType = -1;
				@Override
				protected String doInBackground(String... arg0) {
					// The stored type is reset to -1 before the lookup, and getOrSetPushType then
					// supplies the value the switch below uses.
					MsgSharePrerence.getInstance(context).savePushType(-1);
					pushType = UserConfigManager.getInstance(context).getOrSetPushType(-1);
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					// Runs on the UI thread after doInBackground. Type 1 starts PushManager and
					// type 2 registers with XGPushManager. Any other value chooses between the two
					// by Tools.getRandom(9), taking PushManager when it returns 2 or less.
					switch (pushType) {
					case 1:
						initWithApiKey();
						break;
					case 2:
						getInstance().initXGPush(mUser);
						break;
					default:
						if (Tools.getRandom(9) <= 2) {
							PushMessageManager.this.initWithApiKey();
						} else {
							getInstance().initXGPush(mUser);
						}
						break;
					}
					super.onPostExecute(result);
				}
			}.execute();
		}
	}

	/**
	 * 关闭推送.
	 */
	public void closePush(User user) {
		// user must not be null, because its inclass is read before the switch, and a type other
		// than 1, 2 or 3 does nothing.
		int pushType = MsgSharePrerence.getInstance(context).getPushType();
		String tag = user.inclass;
		switch (pushType) {
		case 1:
			List<String> tags = new ArrayList<String>();
			tags.add(tag);
			PushManager.delTags(context, tags);
			PushManager.stopWork(context);
			break;
		case 2:
			XGPushManager.deleteTag(context, tag);
			XGPushManager.registerPush(context, "*");
			XGPushManager.unregisterPush(context);
			break;
		case 3:
			MiPushClient.unsubscribe(context, tag, null);
			String alias = user.userId;
			MiPushClient.unsetAlias(context, alias, null);
			MiPushClient.unregisterPush(context);
			break;
		}
	}

	/**
	 * 推送更新教室.
	 */
	public void updatePushTag(String lastinclass, String convertInclass) {
		// Moves the device from the old class tag to the new one on whichever SDK is recorded. For
		// PushManager one list is reused and cleared between the delete and the set.
		int pushType = MsgSharePrerence.getInstance(context).getPushType();
		switch (pushType) {
		case 1:
			List<String> tags = new ArrayList<String>();
			tags.add(lastinclass);
			PushManager.delTags(context, tags);
			tags.clear();
			tags.add(convertInclass);
			PushManager.setTags(context, tags);
			break;
		case 2:
			XGPushManager.deleteTag(context, lastinclass);
			XGPushManager.setTag(context, convertInclass);
			break;
		case 3:
			MiPushClient.unsubscribe(context, lastinclass, null);
			MiPushClient.subscribe(context, convertInclass, null);
			break;
		}
	}

	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = context.getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}
}
