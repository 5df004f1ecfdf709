/*
 * Serializable holder for sign-in figures, named after the keys that SignInActivity parses into a
 * separate SignBean.
 */
package com.jalvonex.arena.ui.explore;

import java.io.Serializable;

public class SignInBean implements Serializable{

	private static final long serialVersionUID = -262389694458869555L;
	public int P_totalct;// 签到总天数 例：签到8天
	public int P_sday;// 当前签到天数
	public int P_ncount;// 魔豆数目
	public int P_Beans;//魔豆数
	public int P_next;
	public int P_cur;
	public int P_issign;// 今天是否已签到 1,已签;0,未签
	public String id;
	public long lastTime;
}
