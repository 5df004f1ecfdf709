/*
 * Builds the room heartbeat; the first id goes into roomMid, and the inherited sendMid stays empty
 * and is not written.
 */
package com.jalvonex.arena.im.model;

/**
 * MDM模式 心跳
 */
public class SendMDMRoomHeart extends SendBaseBean {
	public String roomMid;
	public String roomId;

	public SendMDMRoomHeart(String roomMid, String roomId) {
		command = "020022";
		this.roomMid = roomMid;
		this.roomId = roomId;
	}

	@Override
	public String toString() {
		return command + roomMid+ send_tag+ roomId;
	}

}
