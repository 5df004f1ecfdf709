package com.jalvonex.arena.ui.canpoint;

import android.content.Context;
import android.content.Intent;

/**
 * 功能：js 调用java API
 */
public class CanPointJavaScriptInterface {
	/**
	 * The context is used only to start activities from script calls.
	 */
	Context mContext;

	/** Instantiate the interface and set the context */
	public CanPointJavaScriptInterface(Context c) {
		mContext = c;
	}

	// js call
	public void BeginScan() {
		Intent intent = new Intent(mContext, QPIntroduceQRActivity.class);
		mContext.startActivity(intent);
	}

}
