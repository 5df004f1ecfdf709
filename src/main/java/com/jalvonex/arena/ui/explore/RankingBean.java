/*
 * Mutable holder for one ranking row; the JSON parser fills every field except userSchool, and the
 * adapter orders rows by rankNum.
 */
package com.jalvonex.arena.ui.explore;

public class RankingBean {
	public int rankNum;
	public String userId;
	public String userNickName;
	public int points;
	public String userGender;
	public String userFaceUrl;
	public String userSchool;
	public int level;

	public RankingBean() {
	};

	public RankingBean(int num, String uid, String uname, int level, int points, String ugender, String userSchool) {
		super();
		this.rankNum = num;
		this.userId = uid;
		this.userNickName = uname;
		this.points = points;
		this.userGender = ugender;
		this.level = level;
		this.userSchool = userSchool;
	}
}
