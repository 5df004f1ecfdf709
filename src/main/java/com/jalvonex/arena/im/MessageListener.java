/*
 * Callback that receives one incoming message as a string.
 */
package com.jalvonex.arena.im;

public interface MessageListener {
	public void Message(String message);
}
