package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK: hands out a share platform for each name; there is nothing to set up or stop.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform();
	}

	public static Platform getPlatform(String name) {
		return new Platform();
	}
}
