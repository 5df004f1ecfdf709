/*
 * Declares one callback, notifyNumCut, taking a single int.
 */
package com.jalvonex.arena.ui.circle.adapter;

/**
 * 圈子消息回调
 */
public interface ICircleMsgCallBack {
	public void notifyNumCut(int num);
}
