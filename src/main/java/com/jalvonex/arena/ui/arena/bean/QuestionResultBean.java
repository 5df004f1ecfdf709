package com.jalvonex.arena.ui.arena.bean;

/**
 * Screen state after one answered question.
 */
public class QuestionResultBean {
	public String questionResult;// 该题答案情况
	
	public String showCorrect;// 页面显示结果
	public String showMD;// 加载比拼
	public int exp;// 获得经验值
	public int hisExp;// 原经验值
	public String showTime;// 显示累计时间
	public int trophyNum;// 奖杯数
	public int curStage;
	public boolean isGetBox;// 当前是否获得宝箱
	/**
	 * Despite the P_ prefix and its name, this boolean says whether the remaining count has
	 * dropped to zero.
	 */
	public boolean P_RoundCount;// 次数是否减为零
	public boolean P_ExpsCountIsGT;// 经验值是否大等于上限
	public boolean P_BeansCountIsGT;// 魔豆是否大等于上限
	public int showRewardType;// 宝箱/道具类型
	public int showPropsType;// 道具类型
	public int showRewardNum;// 宝箱/道具数量
	public int showRewardContent;// 宝箱内容
}
