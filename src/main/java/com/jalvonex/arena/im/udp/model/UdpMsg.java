/*
 * Serializable holder for one received UDP text message.
 */
package com.jalvonex.arena.im.udp.model;

import java.io.Serializable;

public class UdpMsg implements Serializable {

	private static final long serialVersionUID = 7723160710825086909L;

	public String msg;
}
