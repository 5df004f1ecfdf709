/*
 * Handles callbacks from the Tencent XG push SDK. Two of them do real work. A successful
 * registration switches the stored push mode, restarts FzClientService and tags the device with
 * the current user's class value. Every incoming text message is handed to MsgReceiveUtil. The
 * other callbacks build a status text, log it under TAG and pass it to show.
 */
package com.jalvonex.arena.im;

import android.content.Context;
import android.content.Intent;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.manager.MsgSetManager;
import com.jalvonex.arena.utils.LogUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description(Activity描述) 腾讯信鸽推送接收类
 * 
 */
public class XGMessageReceiver extends XGPushBaseReceiver {
	public static final String TAG = "TPush";

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		// The SDK may call back with a null context or result; such calls return before anything
		// is logged.
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		LogUtil.i("yxj", notifiShowedRlt.getContent());
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		// Error code 0 means success in each result callback here; any other code is appended to
		// the text as received.
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		LogUtil.d(TAG, "信鸽推送" + text);
		show(context, text);

	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "信鸽标签：\"" + tagName + "\"设置成功";
		} else {
			text = "信鸽标签：\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		LogUtil.d(TAG, text);
		show(context, text);
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "信鸽标签： \"" + tagName + "\"删除成功";
		} else {
			text = "信鸽标签： \"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		LogUtil.d(TAG, text);
		show(context, text);

	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = null;
		// Only action types 0 (opened) and 2 (cleared) produce a text. Any other type leaves text
		// null, and that null still goes to the logger and to show.
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == 2L) {
			// 通知被清除
			text = "通知被清除 :" + message;
		}

		// 获取自定义key-value
		String customContent = message.getCustomContent();
		// Custom content is parsed as JSON only when it is non-empty. A malformed payload is
		// caught and printed, so the log and show steps below still run.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				// key为前台配置的key
				if (!obj.isNull("key")) {
					obj.getString("key");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		LogUtil.d(TAG, text);
		show(context, text);
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// On success, the push mode 2 is written to both MsgSharePrerence and MsgSetManager before
		// the service restart.
		if (errorCode == 0) {
			text = message + "信鸽推送注册成功";
			// 推送切换至信鸽
			MsgSharePrerence.getInstance(context).savePushType(2);
			MsgSetManager.getInstance(context).setPushType(2, context);
			// Stopping and then starting the service makes a running, unbound instance be
			// destroyed and created again, instead of only receiving another start command.
			context.stopService(new Intent(context, FzClientService.class));
			context.startService(new Intent(context, FzClientService.class));
			// The device tag is the logged-in user's inclass value, so getUser_2() must return a
			// user at this point.
			String i_uid = MainApplication.getInstance().getUser_2().inclass;
			XGPushManager.setTag(context, i_uid);
		} else {
			text = message + "信鸽推送注册失败，错误码：" + errorCode;
		}
		LogUtil.d(TAG, text);
		show(context, text);

	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// Forwards the raw content to MsgReceiveUtil.receive with the fixed arguments 2 and 1.
		LogUtil.d(TAG, "信鸽-MSG：" + message.toString());
		MsgReceiveUtil.receive(message.getContent(), context, 2, 1);
	}

	// 提示反馈信息
	private void show(Context context, String text) {
	}
}
