package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Arrays;

/**
 * Stand-in for Xiaomi MiPush. MIUI push is used only on Xiaomi devices. There is no push server
 * here: each command succeeds locally and its result reaches the app's PushMessageReceiver as a
 * broadcast of PushMessageReceiver.ACTION, as the SDK's results do.
 */
public class MiPushClient {

	public static boolean shouldUseMIUIPush(Context context) {
		return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static void registerPush(Context context, String appId, String appKey) {
		commandResult(context, "register");
	}

	public static void unregisterPush(Context context) {
	}

	public static void setAlias(Context context, String alias, String category) {
		commandResult(context, "set-alias", alias);
	}

	public static void unsetAlias(Context context, String alias, String category) {
		commandResult(context, "unset-alias", alias);
	}

	public static void subscribe(Context context, String topic, String category) {
		commandResult(context, "subscribe-topic", topic);
	}

	public static void unsubscribe(Context context, String topic, String category) {
		commandResult(context, "unsubscibe-topic", topic);
	}

	/**
	 * Does nothing here; MiPush clears the notifications it has shown.
	 */
	public static void clearNotification(Context context) {
	}

	private static void commandResult(Context context, String command, String... arguments) {
		Intent intent = new Intent(PushMessageReceiver.ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.KEY_COMMAND, new MiPushCommandMessage(command, Arrays.asList(arguments)));
		context.sendBroadcast(intent);
	}
}
