package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for XG push's XGPushBaseReceiver: turns the result broadcasts of XGPushManager (all
 * successful, error code 0) into the callbacks. Its subclass needs a manifest intent-filter for
 * ACTION.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.tencent.android.tpush.action.FEEDBACK";
	static final int TYPE_REGISTER = 1;
	static final int TYPE_UNREGISTER = 2;
	static final int TYPE_SET_TAG = 3;
	static final int TYPE_DELETE_TAG = 4;

	@Override
	public void onReceive(Context context, Intent intent) {
		String tagName = intent.getStringExtra("tagName");
		// Only the four result types reach a callback; onTextMessage and the notification
		// callbacks are never called, unlike the XG SDK, which delivers pushes to them.
		switch (intent.getIntExtra("type", 0)) {
		case TYPE_REGISTER:
			onRegisterResult(context, 0, new XGPushRegisterResult());
			break;
		case TYPE_UNREGISTER:
			onUnregisterResult(context, 0);
			break;
		case TYPE_SET_TAG:
			onSetTagResult(context, 0, tagName);
			break;
		case TYPE_DELETE_TAG:
			onDeleteTagResult(context, 0, tagName);
			break;
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
