package com.jalvonex.arena.im.model;

/**
 * MDM模式 答题结束
 */
public class SendMDMOneResult extends SendBaseBean {
	
	public String roomId;//      房间号
	public String questionNum;//   提交题目数字
	public String selection;//   答案选择
	public String time;//           答题计时
	/**
	 * The values are sent as given, so a null becomes the text "null".
	 */
	public String currentNum;//    当前抢答次数

	/**
	 * @param sendMid 我的mid
	 * @param roomId 房间号
	 * @param questionNum 题目数字
	 * @param selection 答案
	 * @param time 答题计时
	 * @param currentNum 当前抢答次数
	 */
	public SendMDMOneResult(String sendMid, String roomId,String questionNum,String selection,String time,String currentNum) {
		command = "020026";
		this.sendMid = sendMid;
		this.roomId = roomId;
		this.questionNum = questionNum;
		this.selection = selection;
		this.time = time;
		this.currentNum = currentNum;
	}

	@Override
	public String toString() {
		// Same layout as the others: command, then sendMid with no separator, then tag-separated
		// fields.
		return command + sendMid + send_tag + roomId
				+ send_tag + questionNum 
				+ send_tag + selection 
				+ send_tag + time 
				+ send_tag + currentNum;
	}

}
