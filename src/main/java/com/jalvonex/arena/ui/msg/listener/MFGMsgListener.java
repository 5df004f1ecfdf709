/*
 * Holds a nested callback interface that hands back a chat message to resend.
 */
package com.jalvonex.arena.ui.msg.listener;

import com.jalvonex.arena.ui.msg.bean.ChatMsgBean;

public class MFGMsgListener {

	/**
	 * 消息重发监听
	 */
	public static interface OnMessageReSendListener {
		void onReSendMessage(ChatMsgBean entity);
	}
}
