package com.jalvonex.arena.ui.friend.bean;

/**
 * @Desc 动态
 */
public class DynamicBean {
	/**
	 * Plain data holder for one feed entry; every field is a public String, so times and ids stay
	 * unparsed text.
	 */
	public String P_UserId;				//学生userid
	public String P_NickName;			//学生名字
	public String P_ModelId;			//模式id
	public String P_ModelIcon;			//模式的图标
	public String P_Stage;				//年级
	public String P_Photo;				//学生头像
	public String P_TopicList;			//题目列表
	public String P_TopicId;			//题目id
	public String P_TopicTitle;			//题目信息
	public String P_TopicTime;			//创建时间	
}
