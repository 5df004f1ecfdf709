/*
 * Tracks this app's activities through the LIFECYCLE callbacks and answers every query from that
 * state alone. sCreated holds one entry per live activity instance, and sStarted counts started
 * ones. The answers are right only if LIFECYCLE is registered before the first activity is
 * created.
 */
package com.jalvonex.arena.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 前后台与界面状态判断。靠 MainApplication 注册的 LIFECYCLE 记录本应用的界面。
 */
public class BackUtil {

	/** 已创建且未销毁的 Activity 类名 */
	private static final List<String> sCreated = new ArrayList<String>();
	/** 可见（onStart 之后、onStop 之前）的 Activity 个数 */
	private static int sStarted = 0;

	public static final Application.ActivityLifecycleCallbacks LIFECYCLE = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			synchronized (sCreated) {
				// A class name is added once per instance, so two open copies of one screen stay
				// listed until both are destroyed; remove drops only one occurrence.
				sCreated.add(activity.getClass().getName());
			}
		}

		@Override
		public void onActivityStarted(Activity activity) {
			// Each start is matched by a stop, so the count is back at 0 when every screen is in
			// the background.
			sStarted++;
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
			sStarted--;
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			synchronized (sCreated) {
				sCreated.remove(activity.getClass().getName());
			}
		}
	};

	/** 该类名的界面是否还在运行（已创建且未销毁） */
	public static boolean isActivityRunning(Context context, String className) {
		synchronized (sCreated) {
			return sCreated.contains(className);
		}
	}

	/** 应用是否在前台 */
	public static boolean isTopActivity(Context context) {
		// True while at least one activity sits between onStart and onStop; during a switch
		// between two screens the new one starts before the old one stops, so the count can
		// briefly be 2.
		return sStarted > 0;
	}

	/** 是否安装了该包名的应用 */
	public static boolean isPacketExist(Context context, String packageName) {
		try {
			// Flag 0 asks only for basic package info; an unknown package throws
			// NameNotFoundException, which is reported as false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
