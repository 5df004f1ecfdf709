/*
 * Static helpers that read device and app facts for statistics: the channel from manifest
 * meta-data, the SIM operator, the formatted current time, a tablet check and the network type.
 * Each one returns a string or a flag and keeps no state.
 */
package com.jalvonex.arena.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import com.jalvonex.arena.im.Utils;

import java.util.Date;

/**
 * 设备与应用信息（用户行为统计用）
 */
public class AppUtils {

	/** 渠道名：清单 meta-data BaiduMobAd_CHANNEL，读不到返回 "" */
	public static String getChannel(Context context) {
		return StringUtil.doEmpty(Utils.getMetaValue(context, "BaiduMobAd_CHANNEL"));
	}

	/** 运营商名称 */
	public static String getProviderCompanyName(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A device without a telephony service yields "" instead of failing.
		return tm == null ? "" : StringUtil.doEmpty(tm.getSimOperatorName());
	}

	/** 当前时间，格式 yyyy-MM-dd HH:mm:ss */
	public static String getCurrentSystemTime() {
		return DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	/** 屏幕尺寸为 large 及以上视为平板 */
	public static boolean isTabletDevice(Context context) {
		// Masks out the screen-size bits; LARGE and XLARGE count as tablet, while SMALL and NORMAL
		// do not.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** 网络类型："wifi"、"2G"、"3G"、"4G"，无网络为 "" */
	public static String getNetworkClass(Context context) {
		switch (NetworkUtil.getNetType(context)) {
		case NetworkUtil.NET_WIFI:
			return "wifi";
		case NetworkUtil.NET_2G:
			return "2G";
		case NetworkUtil.NET_3G:
			return "3G";
		case NetworkUtil.NET_4G:
			return "4G";
		// Any other value from NetworkUtil.getNetType maps to "".
		default:
			return "";
		}
	}
}
