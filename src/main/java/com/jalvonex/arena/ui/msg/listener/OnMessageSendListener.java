package com.jalvonex.arena.ui.msg.listener;

import com.jalvonex.arena.ui.msg.bean.ChatMsgBean;

/**
 * 消息发送监听
 */
public interface OnMessageSendListener {
	/**
	 * 更新视图
	 */
	void updateChatMsg(ChatMsgBean entity);
}
