package com.jalvonex.arena.ui.circle.bean;

/**
 * 帖子列表的轮播图数据
 * 
 */
public class BannerBean {
	/**
	 * 轮播 图 的 Url
	 */
	public String imageURL;

	/**
	 * 轮播图标题
	 */
	public String title;

	/**
	 * 帖子内容
	 */
	public String content;

	/**
	 * 板块id
	 */
	public int modelId;

	/**
	 * 关联帖子类型：1=帖子；2=问卷；3=网址
	 */
	public int bannerType = 1;
}
