/*
 * Serializable search hit with post and reply ids, title, content, group id and a content type
 * code.
 */
package com.jalvonex.arena.ui.circle.bean;

import java.io.Serializable;

public class SearchResultBean implements Serializable  {
	private static final long serialVersionUID = -5029463465640173431L;
	public String postId;
	public String replyId;
	public String postTitle;
	public String postContent;
	public String groupId;
	public int contentType;
}
