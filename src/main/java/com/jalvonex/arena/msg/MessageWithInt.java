/*
 * Event carrying one int besides its id; unset, it reads 0.
 */
package com.jalvonex.arena.msg;

public class MessageWithInt extends BaseMessage {

	private int value;

	public int getInt() {
		return value;
	}

	public void setInt(int value) {
		this.value = value;
	}
}
