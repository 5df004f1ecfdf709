/*
 * Specializes the UDP listener as one shared instance. init sets a 3 KB buffer. Each incoming
 * datagram is decoded as text and wrapped in a UdpMsg for the registered callback. send addresses
 * the host and port held by the application.
 */
package com.jalvonex.arena.im.udp.listener;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.im.udp.config.UdpSocketConfig;
import com.jalvonex.arena.im.udp.listener.inter.OnUDPReceiveMessage;
import com.jalvonex.arena.im.udp.model.UdpMsg;
import com.jalvonex.arena.utils.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;

public class UDPMessageListener extends UDPListener {

	private final int port = UdpSocketConfig.MESSAGE_PORT;

	private static UDPMessageListener instance;

	private OnUDPReceiveMessage onReceiveMessage;

	private final int BUFFER_SIZE = 1024 * 3;

	private UDPMessageListener(String threadId) {
		super();
		this.threadId = threadId;
	}

	/**
	 * threadId only matters on first creation; later calls return the existing instance whatever
	 * id they pass.
	 */
	public static UDPMessageListener getInstance(String threadId) {
		if (instance == null) {
			instance = new UDPMessageListener(threadId);
		}
		return instance;
	}

	@Override
	public void init() {
		setPort(port);
		setBufferSize(BUFFER_SIZE);
	}

	@Override
	public void onReceive(byte[] buff, DatagramPacket packet) {

		try {
			// Only the first getLength bytes are decoded, because the reused buffer can still hold
			// bytes from an older, longer datagram after them.
			String temp = new String(buff, 0, packet.getLength(),
					UdpSocketConfig.ENCODE);
			UdpMsg msg = new UdpMsg();
			msg.msg = temp;
			if (onReceiveMessage != null) {
				onReceiveMessage.onReceive(msg);
			}
			LogUtil.i("socket", "服务端返回数据：" + temp);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void send(String msg) {
		this.send(msg, MainApplication.getInstance().Udp_IP, MainApplication
				.getInstance().Udp_PORT);
	}

	public OnUDPReceiveMessage getOnReceiveMessage() {
		return onReceiveMessage;
	}

	public void setOnReceiveMessage(OnUDPReceiveMessage onReceiveMessage) {
		this.onReceiveMessage = onReceiveMessage;
	}

	public void close() throws IOException {
		// Clearing instance lets the next getInstance build a fresh listener, since a thread that
		// has finished cannot be started again.
		super.close();
		instance = null;
	}

	@Override
	public void sendMsgFailure() {
		if (onReceiveMessage != null) {
			onReceiveMessage.sendFailure();
		}

	}

}
