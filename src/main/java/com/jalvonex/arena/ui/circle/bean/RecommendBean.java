/*
 * Serializable recommended post made of a topic id, title and model id.
 */
package com.jalvonex.arena.ui.circle.bean;

import java.io.Serializable;

public class RecommendBean implements Serializable {
	private static final long serialVersionUID = 5641816598452078333L;
	public String topicId;
	public String topicTitle;
	public int modelId;
}
