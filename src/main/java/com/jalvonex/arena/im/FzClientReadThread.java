/*
 * Reads from FzClient's socket. It starts its own thread on construction, waits on the selector,
 * and turns each complete length-prefixed frame into a UTF-8 string for the MessageListener. End
 * of stream or an exception sends CONNECT_AGAIN; a frame length outside 1 to 1024 ends the thread
 * without that message.
 */
package com.jalvonex.arena.im;

import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;

public class FzClientReadThread implements Runnable {
	private Selector selector;
	private MessageListener messageListener;
	private String threadId;
	private boolean isStart = true;
	// Bytes read but not yet delivered; large enough for one whole frame of 4 + 1024 bytes.
	private ByteBuffer buffer = ByteBuffer.allocate(4 + 1024);

	public FzClientReadThread(Selector selector, MessageListener messageListener,String threadid) {
		this.selector = selector;
		this.messageListener = messageListener;
		this.threadId = threadid;
		new Thread(this).start();
	}
	
	/**
	 * The flag is checked only when select returns, so a reader blocked in select keeps waiting
	 * until a key becomes ready.
	 */
	public void setStart(boolean isStart){
		this.isStart = isStart;
		synchronized (this) {
			notify();
		}
	}

	@Override
	public void run() {
		try {

			// select blocks until a key is ready; a result of 0, or a changed
			// FzClient.currentThreadId, also ends the loop.
			while (isStart && (selector.isOpen()) && (selector.select() > 0) && (threadId.equals(FzClient.currentThreadId))) {
				SystemClock.sleep(300);
				Set<SelectionKey> selectedKeys = selector.selectedKeys();
				Iterator<SelectionKey> iterator = selectedKeys.iterator();
				
				while(iterator.hasNext()) {
					SelectionKey sk = iterator.next();
					boolean readable;
					try{
						readable = sk.isReadable();
					}catch(Exception e){
						// 失效的key直接跳过
						continue;
					}
					if (readable) {
						// 读取异常交给外层处理，触发重连
						SocketChannel sc = (SocketChannel)sk.channel();
						if (sc.read(buffer) < 0) {
							messageListener.Message(FzClient.CONNECT_AGAIN);
							return;
						}
						buffer.flip();
						// Every complete frame in the buffer is delivered; a partial frame is
						// kept until the rest of it arrives.
						while (buffer.remaining() >= 4) {
							byte[] lenthbyte= new byte[4];
							buffer.mark();
							buffer.get(lenthbyte);
							int lengthSrc = ByteUtil.bytesToInt(lenthbyte, 0);
							if (lengthSrc<=1024 && lengthSrc>0) {
								if (buffer.remaining() < lengthSrc) {
									buffer.reset();
									break;
								}
								try {
									byte[] resultBytes = new byte[lengthSrc];
									buffer.get(resultBytes);
									String srt2 = new String(resultBytes,
											"UTF-8");
									messageListener.Message(srt2);
									sk.interestOps(SelectionKey.OP_READ);
								} catch (Exception e) {
								}
							}else{
								return;
							}
						}
						buffer.compact();
					}
					try{
						iterator.remove();
					}catch(Exception e){
					}
				}
			}
		} catch (Exception e) {
			messageListener.Message(FzClient.CONNECT_AGAIN);
		}
	}

}
