/*
 * Android service that keeps TCP and UDP connections to the server and sends all their events
 * through one Handler. Its what codes are 1 for reconnect commands and server address messages, 2
 * for TCP messages, 3 for heartbeat requests and 4 for UDP messages. Timer tasks and socket
 * callbacks only post messages, so the connection work runs on the handler's thread. Start-up
 * gives ConnectAgainTask and the handler to initConnectFz1; onDestroy cancels the heartbeat and
 * closes the sockets.
 */
package com.jalvonex.arena.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.im.model.RecUdpMsgCallback;
import com.jalvonex.arena.im.udp.listener.UDPMessageListener;
import com.jalvonex.arena.im.udp.listener.inter.OnUDPReceiveMessage;
import com.jalvonex.arena.im.udp.model.UdpMsg;
import com.jalvonex.arena.utils.NetworkUtil;
import com.jalvonex.arena.utils.StringUtil;

import java.io.IOException;
import java.util.Map;
import java.util.TimerTask;

/**
 * Socket 连接服务类
 */
@SuppressLint("NewApi")
public class FzClientService extends SocketBaseService implements OnUDPReceiveMessage{

	/**
	 * Ignores an empty IP or a port of 0 or less. The address is stored in the application before
	 * opening, and hasInitializeUdp is set only if the listener opens without an IOException.
	 */
	public void initUdpSocket(String destIp, int destPort){
		if(StringUtil.isEmpty(destIp) || destPort <= 0){
			return;
		}
		MainApplication.getInstance().Udp_IP = destIp;
		MainApplication.getInstance().Udp_PORT = destPort;
		listener.setOnReceiveMessage(FzClientService.this);
		try {
			listener.open();
			MainApplication.getInstance().hasInitializeUdp = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 共通 句柄
	private Context context = this;
	private MainApplication application;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		application = MainApplication.getInstance();
		
		this.initConnectFz1(new ConnectAgainTask(), handler);
		return super.onStartCommand(intent, flags, startId);
	}
	

	/**
	 * Obtained when the service object is built, with the construction time passed as a string.
	 */
	public UDPMessageListener listener = UDPMessageListener.getInstance(System.currentTimeMillis()+"");
  
	/**
	 * Removes any queued what=1 message before posting, so only this newest reconnect command is
	 * pending, then cancels itself so it fires once.
	 */
	class ConnectUDPAgainTask extends TimerTask {

		@Override
		public void run() {
			handler.removeMessages(1);
			Message message = handler.obtainMessage();
			message.what = 1;
			message.getData().putString("msg", FzClient.CONNECT_UDP_AGAIN);
			handler.sendMessage(message);
			this.cancel();
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	// 重写 onDestroy方法
	@Override
	public void onDestroy() {
		handler.removeMessages(1);
		isTaskIng = false;
		if(handler != null){
			handler.removeMessages(1);
			handler.removeMessages(3);
		}
		if(hearTask!=null){
			hearTask.cancel();
			hearTask = null;
		}
		closeAllSocket();
		isSocketConnect = false;
		closeUdp();
		super.onDestroy();
	}
	
	private void closeUdp() {
	}
	
	/**
	 * Each connection gets a new timestamp id in msgCurrentThreadId. Success passes it to
	 * setUpTime. Failure clears it, so case 3 drops heartbeat requests for the failed connection,
	 * and then posts CONNECT_FZ as what=2 to reconnect.
	 */
	private void connectSocket(String ip, int port){
		if(hearTask!=null){
			hearTask.cancel();
			hearTask = null;
		}
		
		this.initSocket(ip, port);
		String threadId = System.currentTimeMillis() + "";
		msgCurrentThreadId = threadId;
		connetSocket(ip, port, threadId,versionName,NetworkUtil.getNetType(context)+"",new CallBackConectSocket() {
			
			@Override
			public void handleSuccess() {
				setUpTime(msgCurrentThreadId, user.getUserId(), handler);
			}

			@Override
			public void handleFail() {
				msgCurrentThreadId=null;
				isSocketConnect = false;
				if(hearTask!=null){
					hearTask.cancel();
				}
				Message message = handler.obtainMessage();
				message.what = 2;
				message.getData().putString("msg", FzClient.CONNECT_FZ);
				handler.sendMessage(message);
			}
		});
	}
	
	class ConnectAgainTask extends TimerTask {

		@Override
		public void run() {
			handler.removeMessages(1);
			Message message = handler.obtainMessage();
			message.what = 1;
			message.getData().putString("msg", FzClient.CONNECT_AGAIN);
			handler.sendMessage(message);
			this.cancel();
		}
	}

	protected void initSocket(String ip,int port) {
		socketclient = SocketClient.getInstance(context);
		socketclient.clearBuff();
		socketclient.setHostIp(ip);
		socketclient.setHostListenningPort(port);
		// Every message from the socket client becomes a what=2 message, so it is handled on the
		// handler's thread.
		socketclient.setMessageListener(new MessageListener() {
			
			@Override
			public void Message(String msgJson) {
				Message message = handler.obtainMessage();
				message.what = 2;
				message.getData().putString("msg",msgJson );
				handler.sendMessage(message);
			}
		});
	}

	interface CallBackConectSocket{
		void handleSuccess();
		void handleFail();
	}
	
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 重新连接FZ Socket
			case 1:
				String msjson = msg.getData().getString("msg");
				if(StringUtil.notEmpty(msjson)){
					if(msjson.equals(FzClient.CONNECT_AGAIN)){//重新连接上FZ
						if(NetworkUtil.isNetworkAvailable(context)){
							fzClient.clearBuff();
							fzClient.close();
							reFzConnectThread(new ConnectAgainTask());
						}
					}else if(msjson.equals(FzClient.CONNECT_UDP_AGAIN)){//重新udp连接上FZ
						closeFzConnect();
						reFzConnectUdpThread(new ConnectUDPAgainTask());
					}else{
						// Only strings longer than 12 characters are parsed for an address. A
						// 000002 prefix connects TCP and then queues a UDP reconnect, a 000012
						// prefix opens UDP only, and any other prefix stops after closeFzConnect.
						if(msjson.length() > 12){
							closeFzConnect();
							Map<String,Object> map = MsgApendUtil.getIpAndSocket(msjson);
							if(msjson.indexOf("000002") == 0){
								//首先链接tcp
								if(handler!=null){
									handler.removeMessages(1);
								}
								connectSocket((String)map.get("ip"), (Integer)map.get("port"));
								//链接Udp  之后
								reFzConnectUdpThread(new ConnectUDPAgainTask());
								
							}else if(msjson.indexOf("000012") == 0){
								//只链接udp
								if(handler!=null){
									handler.removeMessages(1);
								}
								initUdpSocket((String)map.get("ip"), (Integer)map.get("port"));
							}
						}
					}
				}
				break;
			case 2:
				String tempJson = msg.getData().getString("msg");
				if(StringUtil.notEmpty(tempJson)){
					if(tempJson.equals(FzClient.CONNECT_FZ)){//tcp重连
						if(NetworkUtil.isNetworkAvailable(context)){
							fzClient.clearBuff();
							fzClient.close();
							reFzConnectThread(new ConnectAgainTask());
						}
					}else{
						// 处理各种服务器返回信息
						MsgReceiveUtil.receive(tempJson, context, 0, 1);
					}
				}				
				break;
			case 3:
				String threadId=msg.getData().getString("threadId");
				String uid=msg.getData().getString("userId");
				// A heartbeat goes out only for the current connection's id, and only when the
				// requested user id equals the id of application.getUser_2(); stale or mismatched
				// requests are dropped.
				if(msgCurrentThreadId!=null && msgCurrentThreadId.equals(threadId)){
					if(application.getUser_2() != null){
						if(uid!=null && application.getUser_2().getUserId()!=null && application.getUser_2().getUserId().equals(uid)){
							MsgSendUtil.getInstance(context).sendHeart(uid,versionName,""+NetworkUtil.getNetType(context));
						}
					}
				}
				break;
				case 4:
					String tempudpJson = msg.getData().getString("udpmsg");
					if(StringUtil.notEmpty(tempudpJson)){
						// Splits on the literal text [\f], so a[\f]b gives a and b. Messages with
						// fewer than two parts are dropped; otherwise the first two parts go out
						// in an ordered broadcast.
						String[] st = tempudpJson.split("\\[\\\\f\\]");
						if(st.length>=2){
							RecUdpMsgCallback msgCallback=new RecUdpMsgCallback(st[0], st[1]);
							Intent intent = new Intent();
							intent.putExtra("bean", msgCallback);
							intent.setAction("action_rec_friend_msg_callback");
							context.sendOrderedBroadcast(intent, null);
						}
					}				
					break;
			default:
				break;
			}
		}
	};
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onReceive(UdpMsg msg) {
				Message message = handler.obtainMessage();
				message.what = 4;
				message.getData().putString("udpmsg",msg.msg);
				handler.sendMessage(message);
	}

	@Override
	public void sendFailure() {
		
		
	}
}
