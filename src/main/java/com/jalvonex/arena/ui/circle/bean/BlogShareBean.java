/*
 * Serializable set of six public strings describing a post to share, with no logic.
 */
package com.jalvonex.arena.ui.circle.bean;

import java.io.Serializable;

public class BlogShareBean implements Serializable {
	public String modelStr;
	public String topicStr;
	
	public String sharedTitle;
	public String sharedContent;
	public String iconUrl;
	public String clickUrl;
}
