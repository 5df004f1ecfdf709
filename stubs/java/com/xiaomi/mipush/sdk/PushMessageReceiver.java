package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for MiPush's PushMessageReceiver: turns the command-result broadcasts of MiPushClient
 * into onCommandResult. Its subclass needs a manifest intent-filter for ACTION.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	static final String KEY_COMMAND = "key_command";

	@Override
	public void onReceive(Context context, Intent intent) {
		MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(KEY_COMMAND);
		if (command != null) {
			onCommandResult(context, command);
		}
	}

	public void onReceiveMessage(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}
}
