/*
 * Builds the acknowledgement that answering started, written as the command and the sender, then
 * the room id and the creation time, each after a [\f] separator.
 */
package com.jalvonex.arena.im.model;

/**
 * MDM模式 开始答题成功反馈
 */
public class SendMDMStartAnsStatus extends SendBaseBean {
	public String roomId;
	public String createTime;

	public SendMDMStartAnsStatus(String sendMid, String roomId, String createTime) {
		command = "020028";
		this.sendMid = sendMid;
		this.roomId = roomId;
		this.createTime = createTime;
	}
	@Override
	public String toString() {
		return command + sendMid + send_tag + roomId + send_tag+createTime;
	}


}
