/*
 * Non-blocking TCP client that frames outgoing text with a 4-byte length header and hands incoming
 * frames to a MessageListener through a SocketClientReadThread. Callers set the host, port and
 * listener, then call initialize. It connects, registers the channel with a selector and starts a
 * reader tagged with a fresh id. sendMsg writes frames, and close stops the reader and closes the
 * channel and selector. The connected state lives in SocketBaseService.isSocketConnect, and send
 * failures reach the listener as CONNECT_FZ.
 */
package com.jalvonex.arena.im;

import android.content.Context;

import com.jalvonex.arena.utils.NetworkUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

/**
 * Socket通讯客户端类. 
 */
public class SocketClient {
    
    
    private SocketClientReadThread socketClientReadThread;
    private String hostIp ;
    private int hostListenningPort ;
    private Selector selector;
    private MessageListener messageListener;
    private ByteBuffer writeBuffer;//写数据的临时变量
    SocketChannel socketChannel;
    /**
     * getInstance returns one shared client, but the public constructor allows others, and all of
     * them share the static currentThreadId.
     */
    private static SocketClient client=null;
    private static final String TAG = "SocketClient";
    public static boolean isSendIng=false;
    public static String currentThreadId;
    public static String CONNECT_AGAIN="connect_again";
    public static String SEND_AGAIN="sendagain@@";
    public static String CONNECT_FZ="connectfz@@";
    private   Context context;
    public static SocketClient getInstance(Context context){
        if (client==null) {
            client=new SocketClient(context);
        }
        return client;
    }
    public SocketClient(Context context){
        this.context=context;
    }

    public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	//************** getter/setter ***************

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
    //***************************************************
    
    /**
     * 初始化方法
     */
    public  boolean initialize() {
    	// The connect blocks, and the channel becomes non-blocking only afterwards. Any failure
    	// returns false and starts no new reader.
    	try {
    		// 1，打开并连接SocketChannel
    		socketChannel = SocketChannel.open(new InetSocketAddress(hostIp, hostListenningPort));
    		// 设置超时
    		socketChannel.socket().setSoTimeout(6 * 1000);
    		// 2，设置这个channel是非阻塞的
    		socketChannel.configureBlocking(false);
    		// 3，建立一个选择器
    		selector = Selector.open();
    		// 方法有两个参数，第一个是一个选择器对象，第二个表示选择器可以监控什么事件,OP_READ表示读事件,这里表示socket通道有数据过来了
    		socketChannel.register(selector, SelectionKey.OP_READ);
    		socketChannel.socket().setKeepAlive(true);
		} catch (SocketTimeoutException e) {
			return false;
		} catch (Exception e) {
			return false;
		}
		// Each successful connect stores a new id in the static currentThreadId, and an older
		// reader stops at its next wake-up once it sees a different id.
		String threadId = System.currentTimeMillis() + "";
		currentThreadId = threadId;
		socketClientReadThread = new SocketClientReadThread(selector,
				messageListener,threadId);
    	return true;
    }
    
    
    public void close(){
    	try {
			if(this.socketClientReadThread!=null){
				this.socketClientReadThread.setStart(false);
			}
			if(socketChannel!=null){
				socketChannel.close();
			}
			if(selector!=null){
				selector.close();
			}
		} catch (IOException e) {
			
		}
    	
    }
    
    
    public void clearBuff(){
    	if(writeBuffer!=null){
    		 writeBuffer.clear();
    		 writeBuffer=null;
    	}
    }
    /**
     * 将数据写入channel
     */
    public void sendMsg(String message) {
    	long  start=System.currentTimeMillis();
    	// Without network the connected flag is cleared and the message is dropped without telling
    	// the listener.
    	if(NetworkUtil.isNetworkAvailable(context)==false){
    		SocketBaseService.isSocketConnect=false;
    		return;
    	}
    	clearBuff();
    	// When not connected the listener gets CONNECT_FZ instead of the message being sent.
    	if (SocketBaseService.isSocketConnect==false) {
    		if(messageListener!=null){
    			messageListener.Message(CONNECT_FZ);
    		}
			return;
		}else{
			try {
	    		//4，定义要传输的数据,这里写入的是string类型的数据，也可以是je'pg,mp3等类型
	    		byte[] msgByte = message.getBytes("UTF-8");
	    		// The frame is a 4-byte length from ByteUtil.intToBytes followed by the UTF-8
	    		// body. For example, ab gives a 2-byte body and a 6-byte frame.
	    		byte[] lenByte = ByteUtil.intToBytes(msgByte.length);
	    		byte[] byteSS = ByteUtil.byteMerger(lenByte, msgByte);
	    		// A non-blocking write may take only part of the buffer, so the loop writes until
	    		// no bytes remain, and HeartReceiver.lastTime then records the send.
	    		writeBuffer = ByteBuffer.wrap(byteSS);
				//5,将数据输出写入通道
				while(writeBuffer.hasRemaining()){
					socketChannel.write(writeBuffer);
				}
				HeartReceiver.lastTime=System.currentTimeMillis();
			} catch (Exception e) {
				clearBuff();
				SocketBaseService.isSocketConnect=false;
				messageListener.Message(CONNECT_FZ);
				return;
			}finally{
				clearBuff();
				long  end=System.currentTimeMillis();
				// A send lasting over 2000 ms from entry counts as a broken connection even if it
				// succeeded.
				if((end-start)>2000){
					SocketBaseService.isSocketConnect=false;
					clearBuff();
					messageListener.Message(CONNECT_FZ);
				}
			}
		}
    }    
}
