/*
 * Serializable summary of one PK round. It holds the own accuracy, rank, time used as text, bonus
 * count and leave flag, plus lists of participant rows, per-question records and medal strings.
 */
package com.jalvonex.arena.ui.arena.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PkFaceResultBean implements  Serializable{

	private static final long serialVersionUID = 8432352190442983607L;

	public int P_Acc;//自己正确率
	
	public int P_Ranking;//自己排名
	
	public String P_UseTime;
	
	public int P_BuffBonus;//获得的道具数量
	
	public boolean P_IsLeave;
	
	/**
	 * These lists start empty rather than null, so a freshly constructed instance can be iterated
	 * without a null check.
	 */
	public ArrayList<PkFaceUserBean>   P_Users = new ArrayList<PkFaceUserBean>();	
	public ArrayList<PKResultTopicBean>   P_UseTopic = new ArrayList<PKResultTopicBean>();	
	public ArrayList<String> P_MedalStatus = new ArrayList<String>();//勋章字段
}
