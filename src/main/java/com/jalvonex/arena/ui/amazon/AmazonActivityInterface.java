/*
 * Callbacks for the event page: messages, like, sharing by platform id, buying goods.
 */
package com.jalvonex.arena.ui.amazon;

public interface AmazonActivityInterface {
	/**
	 * 消息
	 */
	public void gotoMessage();
	/**
	 * 点赞
	 */
	public void good();
	/**
	 * 从各个平台分享
	 */
	public void sharePage(int platFormId);
	
	/**
	 * 购买商品
	 */
	public void buy(String goodsId);
	
}
