/*
 * Shows and hides the soft keyboard through InputMethodManager. Each method looks up the service
 * from the given Context. openKeybord targets a specific EditText. closeKeybord and
 * hideSoftInputMethod hide it by window token.
 */
package com.jalvonex.arena.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘开关（ActivitySupport.forceCloseInput 也走这里）
 */
public class KeyBoardUtils {

	/** 打开软键盘 */
	public static void openKeybord(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view must hold focus before showSoftInput is called, otherwise the input method has
		// no focused view to attach to.
		editText.requestFocus();
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 关闭软键盘；editText 为 null 时不处理 */
	public static void closeKeybord(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (editText != null) {
			// The flag value 0 hides the keyboard regardless of how it was opened.
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/** 关闭当前焦点所在界面的软键盘 */
	public static void hideSoftInputMethod(Context context) {
		// Only an Activity can report a focused view, so other contexts return without doing
		// anything.
		if (!(context instanceof Activity)) {
			return;
		}
		View focus = ((Activity) context).getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves a keyboard that was forced open (SHOW_FORCED) on screen.
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
