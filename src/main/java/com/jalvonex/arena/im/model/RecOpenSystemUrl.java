/*
 * Builds a notification that opens a URL in the system browser, with a fixed notice id and message
 * type.
 */
package com.jalvonex.arena.im.model;

import com.jalvonex.arena.config.Constant;

import java.io.Serializable;

public class RecOpenSystemUrl extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;
	public String url;
	
	public RecOpenSystemUrl(String command, String content) {
		String[] st = content.split("\\[\\\\f\\]");
		// The parts come in the order receiver, text, URL, title, so the URL is the third part.
		if (st.length >= 4) {
			receivId = st[0];
			url = st[2];
			notifyContent = st[1];
			noticeTitle = st[3];
			noticeId = Constant.NOTIFY_ID_OPEN_SYSTEM_BROWSER;
			msgType = Constant.MSG_TYPE_OPEN_SYSTEM_BROWSER;
			msgFeedBackType = -1;
		}
	}
}
