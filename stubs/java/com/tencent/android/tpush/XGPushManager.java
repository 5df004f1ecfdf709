package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for XG (Tencent Xinge) push. There is no push server here: each call succeeds locally
 * and its result reaches the app's XGPushBaseReceiver as a broadcast of XGPushBaseReceiver.ACTION,
 * as the SDK's results do.
 */
public class XGPushManager {

	/**
	 * The account is ignored here, while the SDK binds the device to it.
	 */
	public static void registerPush(Context context, String account) {
		feedback(context, XGPushBaseReceiver.TYPE_REGISTER, null);
	}

	public static void unregisterPush(Context context) {
		feedback(context, XGPushBaseReceiver.TYPE_UNREGISTER, null);
	}

	public static void setTag(Context context, String tagName) {
		feedback(context, XGPushBaseReceiver.TYPE_SET_TAG, tagName);
	}

	public static void deleteTag(Context context, String tagName) {
		feedback(context, XGPushBaseReceiver.TYPE_DELETE_TAG, tagName);
	}

	private static void feedback(Context context, int type, String tagName) {
		Intent intent = new Intent(XGPushBaseReceiver.ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("type", type);
		intent.putExtra("tagName", tagName);
		context.sendBroadcast(intent);
	}
}
