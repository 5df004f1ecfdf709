/*
 * Single-method callback whose complete() takes no arguments and returns nothing.
 */
package com.jalvonex.arena.ui.arena;

/**
 * 分享完成回调
 */
public interface IShareStrCallBack {
	public void complete();
}
