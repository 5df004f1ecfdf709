/*
 * Holds one push or system message of a kind listed under P_Type, with public fields that callers
 * fill and read directly rather than through accessors. Only P_Date takes part in ordering, and
 * compareTo sorts ascending by it. There is no equals or hashCode override, so two beans are equal
 * only when they are the same object.
 */
package com.jalvonex.arena.ui.msg.bean;

import java.io.Serializable;
import java.util.Date;

public class MessageBean implements Serializable, Comparable<MessageBean> {

	private static final long serialVersionUID = 1L;
	
	/**消息ID**/
	public String P_Id;
	/**消息类型：0=等级好友,1=积分好友,2=添加加信息(被他人添加),3=PK请求信息,4=PK邀请信息,
	* 5=PK结果,6=随机好友聊天信息,7=添加信息(自己添加时,写库的)，8=应战请求,9=应战邀请,
	* 10=拒绝应战,11=同意应战,12=战书信息,13=发送好友成功,14=主动登出,15=被顶了(登出),
	* 16=请求附近人、17=返回附近人,18=预留给大排名回应，20登陆成功判断（客户端标识），21建立连接失败，22掉线，26发送成功，27发送失败**/
	public int P_Type; 
	/**消息正文，对具体消息进行概述**/
	public String P_Message;
	
	/**发起人**/
	public String P_FromUser;
	/**接收人**/
	public String P_ToUser;
	/**-对加好友消息只用于显示，不写库
	-对与PK信息和随机好友，回复postid，判断是否新闽**/
	public String P_CTime;
	/**对于部分消息看，P_URL对应着具体活动的资源ID**/
	public String P_Url;
	/**对于应战请求，存在resultID**/
	public String P_ResultId;
	/**扩展字段，对PK该字机存PK类型和课程信息**/
	public String P_ExpansionInfo;
	/**对与添加加好友信息，回复该字段显示，对与申请和被申请时不同的字段。
	 * 该字段不写库*/
	public String P_Alias;
   /**对与添加加好友信息，需要加头像字段、回复该字机显示、与P_Url字段不同：并不在同一表现
   该字段不需写库*/
	public String P_Photo;
	/**-对与添加加好友信息，需要性别字段、回复该字机显示、与CTime字段不同：并不在同一表现
   -对于PK请求，存在邀请着是否是年级邀请**/
	public String P_Sex;
	/**题目阶段**/
	public int P_Stage = 1;
	/**-对与应战请求，是否出题队列的技术**/
	public int P_dbMsgType;
	public int P_ReadStatus;//0=已读，1=未读
	public String P_Piont; //对于添加 单方或双影 添加是 积分
	public String P_Subject; //对于添加 主题
	
	public Date P_Date;
	
	/**
	 * The debug string covers the fields up to P_ReadStatus and leaves out P_dbMsgType, P_Piont,
	 * P_Subject and P_Date.
	 */
	@Override
	public String toString() {
		return "MessageBean [P_Id=" + P_Id + ", P_Type=" + P_Type
				+ ", P_Message=" + P_Message + ", P_FromUser=" + P_FromUser
				+ ", P_ToUser=" + P_ToUser + ", P_CTime=" + P_CTime
				+ ", P_Url=" + P_Url + ", P_ResultId=" + P_ResultId
				+ ", P_ExpansionInfo=" + P_ExpansionInfo + ", P_Alias="
				+ P_Alias + ", P_Photo=" + P_Photo + ", P_Sex=" + P_Sex
				+ ", P_Stage=" + P_Stage + ", P_ReadStatus=" + P_ReadStatus + "]";
	}
	/**
	 * P_Date must be set on both beans before sorting, since getTime is called on each. Earlier
	 * dates come first.
	 */
	@Override
	public int compareTo(MessageBean another) {
		// 时间正序
		Long one = this.P_Date.getTime();
		Long two = another.P_Date.getTime();
		return one.compareTo(two);
	}

    
}
