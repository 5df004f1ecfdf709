/*
 * Event carrying one string besides its id; unset, it reads null.
 */
package com.jalvonex.arena.msg;

public class MessageWithString extends BaseMessage {

	private String value;

	public String getString() {
		return value;
	}

	public void setString(String value) {
		this.value = value;
	}
}
