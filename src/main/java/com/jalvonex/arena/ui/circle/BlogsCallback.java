/*
 * Callbacks a blog screen's host implements for collecting, sorting, and long presses on posts,
 * replies, their text and their images.
 */
package com.jalvonex.arena.ui.circle;

public interface BlogsCallback {
	/**
	 * 是否收藏
	 */
	public void collect();

	/**
	 * 排序
	 */
	public void sort(int order);

	/**
	 * 长按帖子、回复
	 */
	public void LongClickContent(String oBlogID, int isShow);
	
	/**
	 * 长按帖子、回复内容里文字
	 */
	public void onLongClickItem(int isShow);

	/**
	 * 长按帖子、回复图片
	 */
	public void LongClickImage(String oImageUrl, int isShow);

}
