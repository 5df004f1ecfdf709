/*
 * Plain data holder for the body of one post, with public fields and no logic; several states are
 * int codes as listed in their comments, while others, such as P_IsToped beside P_IsTop, are
 * booleans.
 */
package com.jalvonex.arena.ui.circle.bean;

/** 帖子正文的信息 */
public class BlogContentInfoBean {
	/** 1（举报） */
	public int P_IsReport;
	/** 1（置顶），0（普通） */
	public int P_IsTop;
	public boolean P_IsToped;

	/** 1（收藏），0（默认） */
	public boolean P_IsStore = false;
	/** true（认证老师），false（非认证老师） */
	public boolean P_IsTeacher = false;
	/** true（显示标签），false（不显示标签） */
	public boolean P_IsShowTopic = false;

	public String P_ReleaseTime;

	public int P_ReplyCount;

	public String P_TopicTitle;

	/**
	 * BlogBaseFragment.onReplyComments sends this through String.valueOf, so a null id goes out as
	 * the text "null".
	 */
	public String P_TopicId;

	public int P_TopicUserStage;

	public String P_TopicUserName;

	public String P_TopicUserPhoto;

	public String P_TopicContent;

	/** 是否有图片 */
	public boolean P_IsHaveImage = false;
	/** 图片地址,多张图片以 ；（	）半角分号分隔 */
	public String P_ImageList;

	/**模块id        1 -59        	*/
	public int P_ModelId;

	/** 模块名称 */
	public String P_ModelName;
	/** 1（关),2 (开)           	*/
	public int P_TopicStatus;
	/**1（普通用户），2（热帖）	*/
	public int P_TopicAttr;

	/**用户角色  0（一级会员） 1（二级会员）2（三级会员）3（老师）	*/
	public int P_UserRole;
	/**用户状态   0（正常），1（社区禁言），9（社区封号）               */
	public int P_UserStatus;
	public int P_UserId;
	public int P_TopicUserId;
	/**是否为热帖 0（浏览回复任意用户），1（只浏览回复认证老师）	*/
	public int P_TopicUserRole;

	public int P_TopCount;
}
