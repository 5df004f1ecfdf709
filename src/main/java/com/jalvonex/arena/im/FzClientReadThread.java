package com.jalvonex.arena.im;

import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;

/**
 * Reads frames of a 4-byte length plus a payload from the selector's channels until it is stopped
 * or replaced.
 */
public class FzClientReadThread implements Runnable {
	private Selector selector;
	private MessageListener messageListener;
	private String threadId;
	private boolean isStart = true;

	public FzClientReadThread(Selector selector, MessageListener messageListener,String threadid) {
		this.selector = selector;
		this.messageListener = messageListener;
		this.threadId = threadid;
		new Thread(this).start();
	}
	
	public void setStart(boolean isStart){
		this.isStart = isStart;
		synchronized (this) {
			notify();
		}
	}

	@Override
	public void run() {
		try {

			// The loop also ends when select returns 0 or a newer connection has changed
			// currentThreadId.
			while (isStart && (selector.isOpen()) && (selector.select() > 0) && (threadId.equals(FzClient.currentThreadId))) {
				// This delay lets more bytes arrive so that a single 1024-byte read is more likely
				// to hold a whole frame.
				SystemClock.sleep(300);
				Set<SelectionKey> selectedKeys = selector.selectedKeys();
				Iterator<SelectionKey> iterator = selectedKeys.iterator();
				
				while(iterator.hasNext()) {
					SelectionKey sk = (SelectionKey) iterator.next();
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
						ByteBuffer buffer = ByteBuffer.allocate(1024);
						sc.read(buffer);
						buffer.flip();
						// array() returns the full 1024-byte backing array regardless of how many
						// bytes were read, so the length check below is always true.
						byte[] ALLByte = buffer.array();
						if (ALLByte!=null && ALLByte.length>4) {
							byte[] lenthbyte= new byte[4];
							for (int i = 0; i < 4; i++) {
								lenthbyte[i]=ALLByte[i];
							}
							int lengthSrc = ByteUtil.bytesToInt(lenthbyte, 0);
							// A declared length of 0 or more than 1024 ends the thread without
							// requesting a reconnect.
							if (lengthSrc<=1024 && lengthSrc>0) {
								try{
									if (lengthSrc>0) {
										try {
											byte[] resultBytes = new byte[lengthSrc];
											// Only one frame is taken per read. Any bytes that
											// follow it in the buffer are dropped.
											System.arraycopy(ALLByte, 4,
													resultBytes, 0, lengthSrc);
											String srt2 = new String(resultBytes,
													"UTF-8");
											messageListener.Message(srt2);
											sk.interestOps(SelectionKey.OP_READ);
										} catch (Exception e) {
										}
									}
								}catch(Exception e){
								}
							}else{
								return;
							}
						}else{
							return;
						}
					}
					try{
						iterator.remove();
					}catch(Exception e){
					}
				}
			}
		} catch (Exception e) {
			// Any read failure, including a closed channel, asks the service to reconnect.
			messageListener.Message(FzClient.CONNECT_AGAIN);
		}
	}

}
