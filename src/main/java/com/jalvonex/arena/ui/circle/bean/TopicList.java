/*
 * Serializable page of posts: the owning Model, a message count, a type code and the Topic list.
 */
package com.jalvonex.arena.ui.circle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 主题列表
 * 
 */
public class TopicList implements Serializable {
	private static final long serialVersionUID = 7105292435247743852L;

	public Model model;
	/**
	 * 消息的数量
	 */
	public int messageCount;
	/**
	 * 帖子的众多达的类型
	 */
	public int type;

	/**
	 * 帖子的类表
	 */
	public List<Topic> normalList;
}
