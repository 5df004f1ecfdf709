package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Tencent QQ SDK's sign-in. There is no QQ app here: login answers for the QQ
 * account that the start or a test names in the system property "arena.qq.openid" (with its
 * access token in "arena.qq.token"), on the main thread as the SDK does; with no account named,
 * the user is taken to have cancelled.
 */
public class Tencent {
	private boolean sessionValid;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return sessionValid;
	}

	public void logout(Context context) {
		sessionValid = false;
	}

	/**
	 * The scope and activity are ignored here; the real SDK asks QQ to grant that scope.
	 */
	public int login(Activity activity, String scope, final IUiListener listener) {
		final String openid = System.getProperty("arena.qq.openid");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (openid == null) {
					listener.onCancel();
					return;
				}
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
					response.put("openid", openid);
					response.put("access_token", System.getProperty("arena.qq.token", ""));
					response.put("expires_in", 7776000);
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
				sessionValid = true;
				listener.onComplete(response);
			}
		});
		return 0;
	}
}
