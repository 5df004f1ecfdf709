/*
 * Check run before downloads: true when NetworkUtil reports an available network.
 */
package com.jalvonex.arena.download;

import android.content.Context;

import com.jalvonex.arena.utils.NetworkUtil;

/**
 * 下载前的网络检查
 */
public class Util {

	public static boolean isConnect(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}
}
