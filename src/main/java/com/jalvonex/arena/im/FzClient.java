/*
 * TCP client for a length-framed text protocol over a non-blocking socket channel. initialize
 * connects, registers the channel with a selector for reads and starts a FzClientReadThread, which
 * hands each incoming message to the MessageListener. sendMsg writes outgoing frames on the same
 * channel. The host, port and listener must be set before initialize, because the listener is
 * given to the read thread when that thread is created.
 */
package com.jalvonex.arena.im;

import android.content.Context;
import android.os.SystemClock;

import com.jalvonex.arena.utils.NetworkUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Timer;
import java.util.TimerTask;

public class FzClient {
	private static final String TAG = "FzClient";
	private static FzClient client = null;
	private Selector selector;
	private String hostIp;
	private int hostListenningPort;
	private MessageListener messageListener;
	private FzClientReadThread fzClientReadThread;
	SocketChannel socketChannel;
	// 共通句柄
 	private Context context;
	/**
	 * Shared with FzClientReadThread: each initialize stores a new timestamp here. A reader whose
	 * id no longer matches leaves its loop, so only the newest reader keeps running.
	 */
	public static String currentThreadId;
	private ByteBuffer writeBuffer;
	
	private Timer timer = new Timer();
    public static String CONNECT_AGAIN = "connect_again";
    public static String CONNECT_UDP_AGAIN = "connect_udp_again";
    public static String CONNECT_FZ = "connectfz@@";
    public static String SEND_FAIL = "send_fail_@@";
	
	public static FzClient getInstance(Context context) {
		if (client == null) {
			client = new FzClient(context);
		}
		return client;
	}
	public FzClient(Context context){
		this.context = context;
	}

	public void setMessageListener(MessageListener messageListener) {
		this.messageListener = messageListener;
	}

	public String getHostIp() {
		return hostIp;
	}

	public void setHostIp(String hostIp) {
		this.hostIp = hostIp;
	}

	public int getHostListenningPort() {
		return hostListenningPort;
	}

	public void setHostListenningPort(int hostListenningPort) {
		this.hostListenningPort = hostListenningPort;
	}
	
	public boolean initialize() {
		boolean success = true;
		try {
			try{
				socketChannel = SocketChannel.open(new InetSocketAddress(hostIp, hostListenningPort));
				while (socketChannel == null) {
					socketChannel = SocketChannel.open(new InetSocketAddress(hostIp, hostListenningPort));
					SystemClock.sleep(100);
				}
				// The connect itself blocks. Only after it succeeds is the channel switched to
				// non-blocking mode, which the selector registration requires.
				socketChannel.socket().setSoTimeout(50000);
				socketChannel.configureBlocking(false);
				selector = Selector.open();
				socketChannel.register(selector, SelectionKey.OP_READ);
			}catch (SocketTimeoutException e) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		String threadId = System.currentTimeMillis() + "";
		currentThreadId = threadId;
		fzClientReadThread = new FzClientReadThread(selector, messageListener, threadId);
		return success;
	}
	
	public void close() {
		try {
			if (fzClientReadThread != null) {
				fzClientReadThread.setStart(false);
			}
			if (socketChannel != null) {
				socketChannel.close();
			}
		} catch (IOException exception) {
		}
	}
	
	public void clearBuff(){
		if(writeBuffer != null){
			writeBuffer.clear();
			writeBuffer = null;
		}
	}
	
	/**
	 * Sends one frame: a length header from ByteUtil.intToBytes, followed by the UTF-8 bytes; for
	 * hi, the header encodes 2. Nothing is sent, and no error is raised, when the network is down
	 * or the channel is not connected.
	 */
	public void sendMsg(String message){
		this.clearBuff();
		if(!NetworkUtil.isNetworkAvailable(context)){
			return;
		}
		try {
			final byte[] msgByte = message.getBytes("UTF-8");
			
			byte[] lenByte = ByteUtil.intToBytes(msgByte.length); 
			byte[] byteSS = ByteUtil.byteMerger(lenByte, msgByte);
			if (socketChannel.isConnected()) {
				writeBuffer = ByteBuffer.wrap(byteSS);
				// A non-blocking write may send only part of the buffer, so the write repeats
				// until no bytes remain.
				while (writeBuffer.hasRemaining()) {
					socketChannel.write(writeBuffer);
				}
			}
		} catch (Exception e) {
			this.clearBuff();
			if (messageListener != null) {
				// 给方法一个延时
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						System.out.println("socket send msg timer");
						messageListener.Message(CONNECT_AGAIN);
						this.cancel();
					}
				}, 30000);
			}
		}finally {
			this.clearBuff();
		}
	}
}
