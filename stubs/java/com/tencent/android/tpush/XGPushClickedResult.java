package com.tencent.android.tpush;

/**
 * Stand-in for XG push's XGPushClickedResult, a clicked or cleared notification. No push server
 * sends one here.
 */
public class XGPushClickedResult {
	private long actionType;
	private String customContent;

	public long getActionType() {
		return actionType;
	}

	public String getCustomContent() {
		return customContent;
	}
}
