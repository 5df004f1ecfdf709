package com.tencent.android.tpush;

/**
 * Stand-in for XG push's XGPushShowedResult, a shown notification. No push server sends one here.
 */
public class XGPushShowedResult {
	private String content;

	public String getContent() {
		return content;
	}
}
