/*
 * Puts text on the system clipboard through the older android.text ClipboardManager, whose
 * deprecation warning the class suppresses.
 */
package com.jalvonex.arena.utils;

import android.content.Context;
import android.text.ClipboardManager;

/**
 * 将文本放入剪贴板
 * 
 */
@SuppressWarnings("deprecation")
public class CopyStringUtil {

	/** 将文本放入剪贴板 */
	public static void placeTextOnClipboard(Context mContext, String copyStr) {
		ClipboardManager cmb = (ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(copyStr);
	}
}
