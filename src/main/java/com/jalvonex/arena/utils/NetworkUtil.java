/*
 * Reports connectivity from the active NetworkInfo. isNetworkAvailable gives a yes or no.
 * getNetworkType returns the raw ConnectivityManager type. getNetType folds the connection into
 * the coarse NET_* levels. All three treat a missing or unconnected network the same way.
 */
package com.jalvonex.arena.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态
 */
public class NetworkUtil {

	/** 网络类型：无网络 */
	public static final int NET_NONE = 0;
	/**
	 * These are the values returned by getNetType. They are this class's own codes, not
	 * ConnectivityManager types.
	 */
	public static final int NET_WIFI = 1;
	public static final int NET_2G = 2;
	public static final int NET_3G = 3;
	public static final int NET_4G = 4;

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// If the service lookup returns null, the result is null, which callers read as no
		// network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	/** 当前连接的 ConnectivityManager 类型（TYPE_WIFI 为 1），无连接为 -1 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null || !info.isConnected()) {
			// -1 does not match any ConnectivityManager TYPE_* value, so it cannot be confused
			// with a real connection.
			return -1;
		}
		return info.getType();
	}

	/** 网络类型：0 无网络，1 wifi，2 2G，3 3G，4 4G 及以上 */
	public static int getNetType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		// Wi-Fi is checked by type before the cellular subtype is examined.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NET_WIFI;
		}
		// Cellular subtypes are grouped by generation. GPRS, EDGE, CDMA, 1xRTT and iDEN count as
		// 2G. UMTS, EVDO, HSPA variants and eHRPD count as 3G.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NET_2G;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return NET_3G;
		// Any subtype not listed above, including LTE and unknown subtypes, is reported as NET_4G.
		default:
			return NET_4G;
		}
	}
}
