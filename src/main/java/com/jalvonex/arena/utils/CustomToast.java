/*
 * Shows one text toast at a time across the app. Every showToast call cancels the toast held in
 * the shared static field before it creates and shows a new one. cancel() dismisses both that
 * toast and the inherited WarnToast toast.
 */
package com.jalvonex.arena.utils;

import android.content.Context;

import com.jalvonex.arena.view.MyCustomToast;
import com.jalvonex.arena.view.WarnToast;

/**
 * 全局提示：同一时间只显示一个 Toast。对错提示（showRightToast、showErrorToast）来自 WarnToast。
 */
public class CustomToast extends WarnToast {

	/**
	 * The one text toast currently shown. It is shared by all callers, so a new showToast replaces
	 * the old toast instead of queueing behind it.
	 */
	private static MyCustomToast mToast = null;

	public static void showToast(Context context, String text, int duration) {
		if (context == null) {
			return;
		}
		if (mToast != null) {
			mToast.cancel();
		}
		// The application context is used so this static field never keeps a reference to the
		// caller's Activity.
		mToast = MyCustomToast.makeText(context.getApplicationContext(), text, duration);
		mToast.show();
	}

	/**
	 * Resolves the string resource, then goes through the text overload, so the cancel-and-replace
	 * rule applies here too.
	 */
	public static void showToast(Context context, int resId, int duration) {
		if (context != null) {
			showToast(context, context.getResources().getString(resId), duration);
		}
	}

	/**
	 * @param type 10:点亮10分满分 11:新纪录弹图 12:新纪录排名弹图
	 */
	public static void showImageToast(Context context, int duration, int type) {
		// Delegates to the inherited makeImage. The mToast field is not touched, so an image toast
		// can show while a text toast is still up.
		makeImage(context, duration, type);
	}

	/**
	 * Clears the inherited WarnToast state first, then the text toast. Calling this when nothing
	 * is showing does nothing.
	 */
	public static void cancel() {
		WarnToast.cancel();
		if (mToast != null) {
			mToast.cancel();
		}
	}
}
