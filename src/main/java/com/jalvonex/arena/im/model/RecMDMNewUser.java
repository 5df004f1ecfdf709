/*
 * Describes a user who joined a room, read from eight [\f]-separated parts; two instances are the
 * same user when their user ids match.
 */
package com.jalvonex.arena.im.model;

import java.io.Serializable;

public class RecMDMNewUser extends ReceiveBaseBaen implements Serializable {
	private static final long serialVersionUID = 1L;
	public String nUserId;
	public String nNikeName;
	public String nUserHeadIcon;
	public String nLevelDuan;
	public String nSex;

	/**
	 * Leaves every field at its default, including nUserId, which hashCode and equals need to be
	 * non-null.
	 */
	public RecMDMNewUser() {
	}

	public RecMDMNewUser(String command, String content) {
		// 03,roomId,nUserId,nNikeName,nUserHeadIcon,nLevelDuan,nSex[\f]createTime
		String[] st = content.split("\\[\\\\f\\]");
		if (st.length >= 8) {
			this.command = command;
			receivId = st[0];
			roomId = st[1];
			nUserId = st[2];
			nNikeName = st[3];
			nUserHeadIcon = st[4];
			nLevelDuan = st[5];
			nSex = st[6];
			createTime = st[7];
		}
	}
	
	@Override
	public int hashCode() {
		return nUserId.hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof RecMDMNewUser
				&& nUserId.equals(((RecMDMNewUser) o).nUserId);
	}

}
