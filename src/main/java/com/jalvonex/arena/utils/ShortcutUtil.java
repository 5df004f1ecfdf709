/*
 * Asks the launcher to add a home-screen shortcut by broadcasting an INSTALL_SHORTCUT intent. The
 * shortcut carries the app label, the app icon, and a launch intent.
 */
package com.jalvonex.arena.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 桌面快捷方式
 */
public class ShortcutUtil {

	/** 在桌面创建启动本应用的快捷方式（不重复创建） */
	public static void CreateIcon(Activity activity) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		// The launch intent targets the calling Activity's class, so the shortcut opens whichever
		// Activity called this.
		launch.setClass(activity, activity.getClass());

		// This is a broadcast to the launcher, so whether a shortcut appears depends on the
		// launcher handling this action.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, activity.getApplicationInfo().icon));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra("duplicate", false);
		activity.sendBroadcast(shortcut);
	}
}
