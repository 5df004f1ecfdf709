package com.tencent.android.tpush;

/**
 * Stand-in for XG push's XGPushTextMessage, a pushed text message. No push server sends one here.
 */
public class XGPushTextMessage {
	private String content;

	public String getContent() {
		return content;
	}
}
