/*
 * Serializable summary of one board: name, latest title, id, today's post count, type, icon and
 * description, all set directly through public fields.
 */
package com.jalvonex.arena.ui.circle.bean;

import java.io.Serializable;

/**
 * 圈子
 * 
 */
public class Circle implements Serializable {
	private static final long serialVersionUID = -2143247095449139388L;
	/**
	 * 板块名称
	 */
	public String name;
	/**
	 * 帖子或问答标题
	 */
	public String newTopicTitle;
	/**
	 * 板块id
	 */
	public int modelId;
	/**
	 * 今日帖子数
	 */
	public int todayTopicCount;
	/**
	 * 圈子类型：1：帖子，2：问答
	 */
	public int circleType;
	/**
	 * 板块图片地址
	 */
	public String P_ModelIcon;
	/**
	 * 板块描述
	 */
	public String P_Description;
	
}
