/*
 * Abstract listener thread that requires open and close and carries a thread id that subclasses
 * set.
 */
package com.jalvonex.arena.im.udp.listener;

import java.io.IOException;

public abstract class Listener extends Thread {
	// 创建Scoket
	abstract void open() throws IOException;

	abstract void close() throws IOException;

	public String threadId; // 线程的id
	public static final int NONE = 0;

}
