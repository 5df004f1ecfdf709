/*
 * Event that carries one blog content object along with the id inherited from BaseMessage. If
 * never set, the object is null.
 */
package com.jalvonex.arena.msg;

import com.jalvonex.arena.ui.circle.bean.BlogContentInfoBean;

public class MessageWithBlogInfo extends BaseMessage {

	private BlogContentInfoBean blogContentInfoBean;

	public BlogContentInfoBean getBlogContentInfoBean() {
		return blogContentInfoBean;
	}

	public void setBlogContentInfoBean(BlogContentInfoBean blogContentInfoBean) {
		this.blogContentInfoBean = blogContentInfoBean;
	}
}
