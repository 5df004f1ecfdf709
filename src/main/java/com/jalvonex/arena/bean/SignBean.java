/*
 * One sign-in record: whether the user signed in, when, the beans counted and awarded, streak
 * data, and min and max sign-time values.
 */
package com.jalvonex.arena.bean;

public class SignBean {
	public String id;
	/** 是否签到 */
	public boolean P_Issign;
	public int P_MaxSignTime;
	public int P_MinSignTime;
	/** 签到时间 */
	public String P_Time;
	/** 签到豆 */
	public int P_Count;
	/** 获得的豆数,可能会考虑到vip豆翻倍 */
	public int P_GetBean;
	/** 是否连续签到 */
	public int P_Continue;
	/** 连续签到多少天给豆奖励 */
	public int P_NextSignCount;
}
