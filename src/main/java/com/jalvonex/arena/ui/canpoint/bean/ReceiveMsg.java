/*
 * Plain message object carrying one flag that tells its receiver whether to refresh.
 */
package com.jalvonex.arena.ui.canpoint.bean;

/**
 *	接收【章节擂台闯关结果页面】发送过来的消息
 */
public class ReceiveMsg {
	
	public boolean needRefresh;
	
	public ReceiveMsg(boolean refresh){
		this.needRefresh = refresh;
	}
}
