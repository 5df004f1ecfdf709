/*
 * Builds the request to join a room; toString produces the text that is sent.
 */
package com.jalvonex.arena.im.model;

public class SendMDMEnterRoom extends SendBaseBean {
	public String roomId;
	public String nikeName;
	public String headPic;
	public String levelDuan;
	public String sex;

	public SendMDMEnterRoom(String sendMid, String roomId, String nikeName, String headPic, String levelduan, String sex) {
		command = "020023";
		this.sendMid = sendMid;
		this.roomId = roomId;
		this.nikeName = nikeName;
		this.headPic = headPic;
		this.levelDuan = levelduan;
		this.sex = sex;
	}

	@Override
	public String toString() {
		// The command and the sender are joined with no separator, so "020023" and "u1" give
		// "020023u1[\f]" followed by the room id; a null field prints as "null".
		return command + sendMid + send_tag + roomId + send_tag + nikeName + send_tag + headPic + send_tag + levelDuan + send_tag + sex + send_tag + pthoneType;
	}

}
