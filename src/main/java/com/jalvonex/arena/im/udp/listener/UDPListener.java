/*
 * Runs a UDP socket on its own thread. open creates the socket and a reused receive buffer, then
 * starts run, which blocks on receive and passes each non-empty datagram to onReceive until close
 * clears isOnline. Sends run on a cached thread pool so callers never block on the network, and
 * any send exception calls sendMsgFailure.
 */
package com.jalvonex.arena.im.udp.listener;

import com.jalvonex.arena.utils.LogUtil;
import com.jalvonex.arena.utils.StringUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class UDPListener extends Listener {

	private DatagramSocket dataSocket; // Socket通信组件

	private byte[] bufferData; // 数据读取缓存

	private int default_bufferSize = 2 * 1024; // 数据缓存大小

	private DatagramPacket packet;

	private int port = 20584;

	protected volatile boolean isOnline;

	ExecutorService executor = Executors.newCachedThreadPool();

	public abstract void onReceive(byte[] buff, DatagramPacket packet);

	public boolean hasStart = false;

	private void createSocket() {
		// init must come first because the buffer is sized from default_bufferSize right after, so
		// a subclass's setBufferSize only takes effect if it is called there.
		init();
		try {
			dataSocket = new DatagramSocket();
		} catch (Exception e) {
			e.printStackTrace();
		}

		bufferData = new byte[default_bufferSize];
		packet = new DatagramPacket(bufferData, bufferData.length);
		// If socket creation failed, isOnline stays false and run returns without reading.
		if (dataSocket != null) {
			int bindport = dataSocket.getLocalPort();
			LogUtil.i("socket", " bindport" + bindport);
			isOnline = true;
		}
	}

	abstract void init();

	public void run() {
		while (isOnline == true) {
			hasStart = true;
			try {
				dataSocket.receive(packet);
				if (packet.getLength() != NONE) {
					onReceive(bufferData, packet);
				}
				// receive shrinks the packet length to the size of the datagram it got; restoring
				// the length lets the next read use the whole buffer again.
				packet.setLength(default_bufferSize);
			} catch (Exception e) {
				// A read failure is logged and the loop goes on; close makes receive throw, and
				// the cleared flag then ends the loop.
				e.printStackTrace();
				LogUtil.i("socket", "socket time out ");
			}
		}
	}

	abstract void sendMsgFailure();

	protected void send(final String msg, final String hostIp,
			final int destPort) {

		// A pool that close has shut down is recreated, so a send after close is still queued.
		if (executor != null && executor.isShutdown()) {
			executor = Executors.newCachedThreadPool();
		}
		if (executor != null && !executor.isShutdown()) {
			executor.execute(new Runnable() {

				@Override
				public void run() {
					try {

						if (!StringUtil.isEmpty(msg)) {
							InetAddress destIp = InetAddress.getByName(hostIp);
							DatagramPacket packet = new DatagramPacket(msg
									.getBytes("UTF-8"), msg.getBytes().length,
									destIp, destPort);
							int bindport = dataSocket.getLocalPort();
							LogUtil.i("socket", " 发送时bindport" + bindport);
							dataSocket.send(packet);
						}

					} catch (Exception e) {
						e.printStackTrace();
						sendMsgFailure();
					}

				}
			});
		}

	}

	// 创建Scoket
	public void open() throws IOException {
		if (!hasStart) {
			createSocket();
			super.setPriority(Thread.MAX_PRIORITY); // 设置优先级别
			super.start(); // 执行线程
		}
	}

	@Override
	public void close() throws IOException {
		isOnline = false;
		if (dataSocket != null) {
			dataSocket.close();
		}
		if (executor != null) {
			executor.shutdownNow();
		}
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setBufferSize(int bufferSize) {
		this.default_bufferSize = bufferSize;
	}
}
