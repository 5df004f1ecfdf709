/*
 * Builds a notification that asks to open another app, with package and class names, an app id, a
 * title and text, and a fixed notice id and message type taken from Constant.
 */
package com.jalvonex.arena.im.model;

import com.jalvonex.arena.config.Constant;

import java.io.Serializable;

public class RecOpenOtherApp extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;
	public String packageName;
	public String className;
	public String appId;
	
	public RecOpenOtherApp(String command, String content) {
		String[] st = content.split("\\[\\\\f\\]");
		if (st.length >= 6) {
			receivId = st[0];
			packageName = st[1];
			className = st[2];
			appId = st[3];
			// The text is the sixth part and the title the fifth.
			notifyContent = st[5];
			noticeTitle = st[4];
			noticeId = Constant.NOTIFY_ID_OPEN_OTHER_APP;
			msgType = Constant.MSG_TYPE_OPEN_OTHER_APP;
			// This is the same feedback type, -1, that the open-URL notice uses.
			msgFeedBackType = -1;
		}
	}
}
