/*
 * Builds the leave-room request, written as the command, the sender, then [\f] and the room id.
 */
package com.jalvonex.arena.im.model;

/**
 * MDM模式 退出请求
 */
public class SendMDMOutRoom extends SendBaseBean {
	public String roomId;

	public SendMDMOutRoom(String sendMid, String roomId) {
		command = "020024";
		this.sendMid = sendMid;
		this.roomId = roomId;
	}

	@Override
	public String toString() {
		return command + sendMid + send_tag + roomId;
	}

}
