/*
 * Serializable data holder whose public fields carry the counts, the boost flag, the boost type,
 * text and id, a medal number and the sign-in settings; it has no logic of its own.
 */
package com.jalvonex.arena.ui.explore;

import java.io.Serializable;

/** 
 * 文件描述：   获取是否允许打开加成道具签的信息的返回数据实体类
 *
 */
public class IndexBean implements Serializable{
	
	private static final long serialVersionUID = -1444226245749920429L;

	public int P_ModouCount;    //  		魔豆数
	
	public int P_TaskCount;     //        任务数
	
	public int P_MessageCount;  //        消息数
	
	public boolean isBuffer;    // 		是否允许加成（true允许，false不允许）
	
	public int buffType;        //   加成类型
	
	public String buff; 		//    buff描述语

	public int P_medalId;       // 对战徽章编号
	
	public String buffId;
	
	public SignInBean P_TaskSetting;//     签到时的参数
}
