/*
 * Callback for decoded incoming UDP messages and for sends that failed.
 */
package com.jalvonex.arena.im.udp.listener.inter;

import com.jalvonex.arena.im.udp.model.UdpMsg;

public  interface OnUDPReceiveMessage {
	
	public abstract void onReceive(UdpMsg msg);
	
	public abstract void sendFailure();

}
