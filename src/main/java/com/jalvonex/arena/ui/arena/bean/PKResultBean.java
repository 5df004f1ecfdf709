package com.jalvonex.arena.ui.arena.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Full result of one PK match; both list fields start empty rather than null.
 */
public class PKResultBean implements  Serializable{

	private static final long serialVersionUID = -587210799724007690L;

	public String P_UserId;    //玩家编号
	public String P_Grade;     //所选年级编号
	public String P_SubjectId; //学科编号
	public String P_ChapId;    //流水号
	public String P_KnowId;   //知识点编号
	public String P_KnowName;  //知识点名称
	/**
	 * 1 means a win and -1 a loss, so a default of 0 means no result has been set yet.
	 */
	public int    P_IsWin;      //是否胜利，1为胜利，-1为失败
	public int    P_AwardInfo;  //奖励情况，日PK是否达到上限
	public int    P_IsLeave;    //PK过程中是否离开
	public int    P_Oldstage;   //PK前的关卡4阶   1~100
	public int    P_OldPoint;   //PK后的关卡小阶级 1~10
	public int    P_Acc;        //正确率       1~100
	public int    P_LimitAward; //知识点总奖励   1~100
	/**
	 * 0 means the daily PK reward limit has been passed and 1 means it has not.
	 */
	public int    P_LimitPkCount; //知识点pk总奖励次数  0为超过日pk上限 1为未超过
	public int    P_CurrentCupSum;//知识点当前的奖励杯数 
	public int    P_Beans;        //奖励魔豆
	public int    P_Experience;   //奖励经验
	public int    P_RightQuesNum; //正确题数
	public String P_FinishUser;   //最终结果
	public String P_opponentUserId;         //对手玩家id
	public int    P_meIsHaveProp;           //自己是否使用道具
	public int    P_mePropType;             //自己使用道具类型
	public int    P_mePropEffect;           //自己道具使用效果
	public int    P_opponentIsHaveProp;     //对手是否使用道具
	public int    P_opponentPropType;       //对手使用道具类型
	public int    P_opponentPropEffect;     //对手道具使用效果
	public int    P_opponentRightQuesNum;   //对手正确题数
	public int    P_IsFriendConditions;    //是否能免费PK
	public int    P_UseTime;                //回答问题的总用时
	/**
	 * No comment in the code says what this field means.
	 */
	public int Statue;
	public ArrayList<String> P_MedalStatus = new ArrayList<String>();//勋章字段
	public ArrayList<PKResultTopicBean>   P_UseTopic = new ArrayList<PKResultTopicBean>();
	
}
