/*
 * Reads a string value from the application's manifest meta-data.
 */
package com.jalvonex.arena.im;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 推送相关工具
 */
public class Utils {

	/** 读取清单中 application 的 meta-data，读不到返回 null */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				// Bundle.getString returns null when the key is absent or the stored value is not
				// a String, such as a numeric meta-data value.
				return ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}
}
