package com.jalvonex.arena.ui.arena.bean;

public class MsgBean {
	public String msgId; /*单条消息的id*/
	public String msgFromUserId; /*消息发起人*/
	public String msgToUserId; /*消息接收人*/
	public String msgResultID; //各类消息跳转使用
	public String msgInfo; /*消息内容*/
	public String msgTime; /*消息发送时间*/
	/**
	 * The type number picks where a tap on the message leads, as the table below lists.
	 */
	public int msgType;	   //消息类型 
    /*
    * 1、棋盘设置为0正常状态 1挑战失败状态 2、3属于邀请栏IMG=6属于邀请   background：#191919 font：#FFC752
    * 2、我的栏目中金杯、银杯、铜杯与警告（叉号）  需要跳转到“小时报”
    * 3、学校、年级、班级、升口官方消息  需要跳WEB页面
    * 4、会员到期消息  需要跳转到“小时报”
    * 5、朋友邀您PK试题  需要跟ID挑转到试题
    * 6、论坛消息  弃用
    * 7、升级消息 需要跳WEB
    * 8、Q币或者太阳币兑换消息 需要跳小时报
    * 9、跳WEB页面
    * 10、跳过几天班级消息审核不记入全局消息中
    */
	public boolean isRead;//0 未读  1已读 
	public String msgWebUrl;
	
}
