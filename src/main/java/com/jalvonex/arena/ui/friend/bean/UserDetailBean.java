package com.jalvonex.arena.ui.friend.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩家详情数据实体类
 * 
 */
public class UserDetailBean {
	public String P_Userid; // 用户id
	public String P_Alias; // 昵称
	public String P_Photo; // 头像
	public String P_Sex; // 性别
	public String P_Stage; // 年纪
	public String P_School; // 学校
	public boolean P_Isfriend; // 是否是好友
	public int P_Praise; // 赞数
	public int P_ExerciceSum; // 总练习题数
	public String P_ExerciceAverageAccuracy; // 每日练习正确率
	public String P_ExerciceAverageTotalTime; // 每日练习时间
	public int P_PkTotalSum; // pk总场数
	public int P_PkWin; // pk赢的场数
	public int P_PkFail; // pk输的场数
	public int P_MedalSum; // 奖牌数
	/**
	 * Only a flag; the entries themselves live in dynamicList, which starts empty rather than
	 * null.
	 */
	public boolean P_TopicList; // 玩家动态
	// 玩家动态详情列表
	public List<DynamicBean> dynamicList = new ArrayList<DynamicBean>();
}
