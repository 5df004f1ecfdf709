package com.jalvonex.arena.bean;

/**
 * 
 * 交易记录封装实体
 * 
 */
public class UserBillBean {
	/** 加豆数量 */
	public int P_addbean;
	/** 剩余豆子 */
	public int P_leavebean;
	/** 账户变更交易描述 */
	public String P_billname;
	/** 交易时间 */
	public String P_time;
}
