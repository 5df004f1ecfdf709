/*
 * Reader that runs on its own thread from construction, waits on the selector for readable data
 * and splits the byte stream into length-prefixed frames. Each UTF-8 body is passed to the
 * MessageListener. Bytes of an unfinished frame stay in tempByte and are joined to the next read.
 * The loop ends when isStart is false, the selector is closed, select returns zero or
 * SocketClient.currentThreadId stops matching this reader's id.
 */
package com.jalvonex.arena.im;

import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

public class SocketClientReadThread implements Runnable {
    private Selector selector;
    private MessageListener messageListener;
    private volatile boolean isStart = true;
    private byte[] tempByte=new byte[0];
    private byte[] headByte = new byte[4];
    int i = 0;
    private String threadId;
    public SocketClientReadThread(Selector selector, MessageListener messageListener,String threadId) {
        this.selector = selector;
        this.messageListener = messageListener;
        this.threadId=threadId;
        // The thread starts at the end of the constructor, after every field has been set.
        new Thread(this).start();
    }

    public void setStart(boolean isStart) {
        this.isStart = isStart;
        synchronized (this) {
            notify();
        }
    }
    public void run() {
        try {
            // The id check runs after select returns, so a reader replaced by a newer initialize
            // exits on its next wake-up.
            outer:
            while (isStart && selector.isOpen() && selector.select() > 0&&threadId.equals(SocketClient.currentThreadId)) {
                for (Iterator<SelectionKey> it = selector.selectedKeys().iterator(); it.hasNext(); ) {
                    SelectionKey key = it.next();
                    if (key.isReadable()) {
                    try {
                        if (isStart) {
                    	
                            SocketChannel sc = (SocketChannel) key.channel();
                            ByteBuffer buffer = ByteBuffer.allocate(1024);
                            // At most 1024 bytes per read, so large frames build up over several
                            // reads. If the peer closes, the read returns -1 and a reconnect is
                            // requested.
                            if (sc.read(buffer) < 0) {
                                messageListener.Message(SocketClient.CONNECT_FZ);
                                break outer;
                            }
                            buffer.flip();
                            byte[] ALLByte;
                            if(buffer.remaining()>0){
                            	 ALLByte=new byte[buffer.remaining()];
                                 //写入到temp
                                 System.arraycopy(buffer.array(),0, ALLByte, 0,  buffer.remaining());
                            	byte[] effectByte;
                            	// Leftover bytes come first, so a frame split across reads is
                            	// rebuilt in order.
                            	if(tempByte!=null&&tempByte.length>0){
                            		effectByte=ByteUtil.byteMerger(tempByte, ALLByte);
                            	}else{
                            		effectByte=ByteUtil.byteMerger(new byte[0], ALLByte);
                            	}
                            	 // Four bytes or fewer cannot hold a header and a body, so they
                            	 // are kept, and the key is removed from the selected set before
                            	 // selecting again.
                            	 if(effectByte.length<=4){
                            		 tempByte=effectByte;
                            		 // 数据不足包头长度，回到外层重新select
                            		 it.remove();
                            		 continue outer;
                            	 }else{
	                             	 // With no leftover bytes, a 10-byte read whose header says 3
	                             	 // yields one 7-byte frame, and the last 3 bytes are kept in
	                             	 // tempByte.
	                             	 while (effectByte.length>4) {
	                            		 tempByte=null;
	                  				System.arraycopy(effectByte, 0, headByte, 0, 4);
	                          		int bodyLen=ByteUtil.bytesToInt(headByte, 0);
	                          		if(effectByte.length>=(bodyLen+4)){
	                          			byte[] bodyBytes=new byte[bodyLen];
		                          		 System.arraycopy(effectByte, 4, bodyBytes, 0,bodyLen);
		                          		 String srt2=new String(bodyBytes, "UTF-8");
		                          		 i++;
		                          		 messageListener.Message(srt2);
		                          		 //循环处理
		                          		 byte[] temp=new byte[effectByte.length-4-bodyLen];
		                          		 System.arraycopy(effectByte, 4+bodyLen, temp, 0, temp.length);
		                          		 effectByte=temp;
		                          		 
	                          		}else{
	                          			 // An incomplete frame is kept whole, header included, so
	                          			 // its header is parsed again when more bytes arrive.
	                          			 tempByte=effectByte;
	                          			break;
	                          		}
	                             	 }
	                             	 tempByte=effectByte;
                            	 }
                                 key.interestOps(SelectionKey.OP_READ);//设置成读状态
                            }
                        }
                    } catch (Exception ex) {
                    	// A failure while decoding or delivering discards every buffered byte, so
                    	// the next read starts empty.
                    	tempByte=new byte[0];
                    }
                    }
                    try {
                    	it.remove();
					} catch (Exception e) {
					}
                   
                }
            }
        } catch (Exception e) {
            // Any exception from select or from the key set ends the thread after the listener is
            // told FzClient.CONNECT_AGAIN.
            messageListener.Message(FzClient.CONNECT_AGAIN);
        }
    }


   

}
