package com.jalvonex.arena.ui.mine.bean;

/**
 * Profile summary holder. Counts not set by the parser stay 0, and strings stay null.
 */
public class MineBean {
	/** 头像 */
	public String P_Photo;
	/** 昵称 */
	public String P_Alias;
	/** 签名 */
	public String P_SignStr;
	/** 学校 */
	public String P_School;
	/** 性别 */
	public String P_Sex;
	/** 魔豆数 */
	public int P_BeanCount;
	/** 道具数 */
	public int P_PropsCount;
	/** 任务数 */
	public int P_TaskCount;
	/** 收藏数 */
	public int storeCount;
	/** 错题数 */
	public int P_WrongCount;
	/** 经验值 */
	public int P_Point;
	/** 等级 */
	public int P_Stage;

	/** 下一等级的经验值 */
	public int Next_P_Stage_P_Point;

	/** 当前等级的经验值 */
	public int Current_P_Stage_P_Point;

	/** 声望值 */
	public int P_Praise;
	/** 铭牌数 */
	public int P_MedalSum;
	/** 好友数 */
	public int P_FriendCount;

}
