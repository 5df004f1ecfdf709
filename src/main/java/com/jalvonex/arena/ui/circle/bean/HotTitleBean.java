/*
 * Serializable hot-topic suggestion whose toString supplies the search box text.
 */
package com.jalvonex.arena.ui.circle.bean;

import java.io.Serializable;

/**
 * 热门话题搜索
 * 
 */
public class HotTitleBean implements Serializable {
	private static final long serialVersionUID = 5549848868006096034L;
	/**
	 * 帖子Title
	 */
	public String topicTitle;
	
	public int start;
	
	public int end;

	public int modelId;
	/**
	 * toString 方法返回搜索框显示的内容
	 */
	@Override
	public String toString() {
		// Both null and empty titles yield "", so the box never shows "null".
		return (topicTitle != null && topicTitle.length()>0) ? topicTitle : "";
	}
}
