/*
 * Builds the request to start answering, written as the command, the sender, [\f] and the room id.
 */
package com.jalvonex.arena.im.model;

/**
 * MDM模式 开始答题
 */
public class SendMDMStartAns extends SendBaseBean {
	public String roomId;

	public SendMDMStartAns(String sendMid, String roomId) {
		command = "020025";
		this.sendMid = sendMid;
		this.roomId = roomId;
	}

	@Override
	public String toString() {
		return command + sendMid + send_tag + roomId;
	}

}
