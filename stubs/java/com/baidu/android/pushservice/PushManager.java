package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for Baidu Cloud Push: there is no push server here and the app has no Baidu push
 * receiver to hear back, so starting, stopping and tagging do nothing.
 */
public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void stopWork(Context context) {
	}

	public static void setTags(Context context, List<String> tags) {
	}

	public static void delTags(Context context, List<String> tags) {
	}
}
