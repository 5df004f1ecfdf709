/*
 * Provides one shared way to send UDP text. getInstance throws until the application reports UDP
 * as set up, and sendMsg passes any non-empty string to the message listener.
 */
package com.jalvonex.arena.im.udp;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.im.udp.listener.UDPMessageListener;
import com.jalvonex.arena.utils.StringUtil;

public class SendChatUtil {

	private static SendChatUtil udpclient = null;

	/**
	 * The timestamp is only used as a thread id if no listener exists yet; otherwise the existing
	 * listener is returned unchanged.
	 */
	private UDPMessageListener udpListener = UDPMessageListener.getInstance("" + System.currentTimeMillis());

	public static SendChatUtil getInstance() throws Exception {

		if (!MainApplication.getInstance().hasInitializeUdp) {
			throw new RuntimeException("udp has not been setup !!! ");
		}
		if (udpclient == null) {
			udpclient = new SendChatUtil();
		}
		return udpclient;
	}

	public void sendMsg(String msg) {
		if (StringUtil.notEmpty(msg) && udpListener != null) {
			udpListener.send(msg);
		}
	}

}
