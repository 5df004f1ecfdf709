/*
 * Serializable summary of one post with board, author, time, status and images; it keeps images as
 * a List of Strings and the author id as an int, where Topic uses an array and a String.
 */
package com.jalvonex.arena.ui.circle.bean;

import java.io.Serializable;
import java.util.List;

public class SquareBean implements Serializable {
	private static final long serialVersionUID = -5276245425378766238L;

	public String topicId;

	public String topicTitle;

	public String topicContent;

	public String modelId;

	public String modelName;

	/** 0（关），1（开） , 一对一使用这个字段判断，判断是否结束... */
	public int topicStatus;

	public String userPhoto;

	public String topicUserName;

	public int topicUserId;

	public String releaseTime;

	public List<String> imageList;

	public boolean isHaveImage;

	/** 热帖1，普通帖2 */
	public int topicAttr;

	public int topCount;

}
