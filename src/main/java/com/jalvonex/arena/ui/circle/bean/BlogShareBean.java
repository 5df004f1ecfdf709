package com.jalvonex.arena.ui.circle.bean;

/**
 * Plain holder for share text, icon and target link. It has no defaults.
 */
public class BlogShareBean {
	public String modelStr;
	public String topicStr;
	
	public String sharedTitle;
	public String sharedContent;
	public String iconUrl;
	public String clickUrl;
}
