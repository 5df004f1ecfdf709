/*
 * Builds outgoing protocol strings and sends them over UDP through SendChatUtil or over TCP
 * through SocketClient, with fields joined by the same "[\f]" separator that the receive side
 * splits on. A single instance is created on the first getInstance call and holds the SocketClient
 * taken from that call's context. Receipt and read messages share one static buffer that is
 * cleared after each send. Registration and heartbeat go over TCP without a timestamp.
 */
package com.jalvonex.arena.im;

import android.content.Context;

import com.jalvonex.arena.im.udp.SendChatUtil;
import com.jalvonex.arena.im.udp.listener.inter.OnUDPReceiveMessage;
import com.jalvonex.arena.im.udp.model.UdpMsg;
import com.jalvonex.arena.utils.LogUtil;
import com.jalvonex.arena.utils.StringUtil;

public class MsgSendUtil implements ISendBase, OnUDPReceiveMessage {
	private static final String div = ":";
	private static MsgSendUtil client = null;
	private String send_tag = "[\\f]";
	private SocketClient socketClient;

	private static final int locDefaultId = 0;

	/**
	 * Only the first caller's context is used; later contexts are ignored once the instance
	 * exists.
	 */
	public static MsgSendUtil getInstance(Context context) {
		if (client == null) {
			client = new MsgSendUtil(context);
		}
		return client;
	}

	public MsgSendUtil(Context context) {
		socketClient = SocketClient.getInstance(context);
	}

	/**
	 * 默认发送udp，附加当前时间戳
	 * 
	 * @param msg
	 */
	public void sendMsg(String msg) {
		if (StringUtil.notEmpty(msg)) {
			// The one-argument form always uses UDP and appends the send time after a separator:
			// "X" becomes "X[\f]" followed by the current millis.
			sendMsg(msg + send_tag + System.currentTimeMillis(), true);
		}
	}

	public void sendMsg(String msg, boolean isUdp, boolean withTimeStamp) {
		if (withTimeStamp) {
			sendMsg(msg + send_tag + System.currentTimeMillis(), isUdp);
		} else {
			sendMsg(msg, isUdp);
		}
	}

	/**
	 * Empty messages are dropped; isUdp picks SendChatUtil, otherwise the persistent SocketClient.
	 */
	public void sendMsg(String msg, boolean isUdp) {
		if (StringUtil.notEmpty(msg)) {
			if (isUdp) {
				sendUdpMsg(msg);
			} else {
				socketClient.sendMsg(msg);
			}
		}
	}

	// 发送udp消息
	private void sendUdpMsg(String msg) {
		SendChatUtil sendUtil = null;
		try {
			// If getInstance throws, the error is logged and the message is silently dropped.
			sendUtil = SendChatUtil.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("UDP", "没有初始化UDP!!!");
		}
		if (sendUtil == null)
			return;
		sendUtil.sendMsg(msg);
	}

	/**
	 * Shared builder: each send appends into it and setLength(0) resets it afterwards, so a
	 * leftover prefix would corrupt the next message.
	 */
	private static final StringBuffer sendBuf = new StringBuffer(50);

	/**
	 * 消息回执：指令，收到消息id，服务器id
	 */
	public void sendMsgReceiver(String msgid, int msgType, String serverid,
			String extra) {
		// With serverid "04", type 13, id "m1" and extra null this sends "00001304[\f]13:m1[\f]0"
		// over UDP with no timestamp.
		sendBuf.append("000013").append(serverid).append(send_tag)
				.append(msgType).append(div).append(msgid).append(send_tag)
				.append(extra == null ? locDefaultId : extra);
		sendUdpMsg(sendBuf.toString());
		sendBuf.setLength(0);
	}

	/**
	 * 消息已读：指令，已读消息id，服务器id
	 * */
	public void sendMsgRead(String msgid, String msgType, String serverid,
			String extra) {
		sendBuf.append("000014").append(serverid)
				.append(send_tag).append(msgType).append(div).append(msgid)
				.append(send_tag).append(extra == null ? locDefaultId : extra);

		sendUdpMsg(sendBuf.toString());
		sendBuf.setLength(0);
	}

	// TCP注册：mid，推送信息，推送类型，年级
	@Override
	public void sendRegist1(String mid, String grade, Context myconContext) {
		MsgSharePrerence msp = MsgSharePrerence.getInstance(myconContext);
		int pushType = msp.getPushType();
		StringBuilder sb = new StringBuilder();
		sb.append("00000403");
		sb.append(send_tag);
		sb.append(mid);
		// pushType -1 leaves both push fields empty, 1 sends uid,channel then 1, and 2 or 3 repeat
		// mid then the type. Any other value adds no fields, so grade follows mid directly.
		switch (pushType) {
		case -1:
			sb.append(send_tag);
			sb.append(send_tag);
			break;
		case 1:
			sb.append(send_tag);
			sb.append(msp.getPushUid());
			sb.append(",");
			sb.append(msp.getPushChanelId());
			sb.append(send_tag);
			sb.append(1);
			break;
		case 2:
			sb.append(send_tag);
			sb.append(mid);
			sb.append(send_tag);
			sb.append(2);
			break;
		case 3:
			sb.append(send_tag);
			sb.append(mid);
			sb.append(send_tag);
			sb.append(3);
			break;
		}
		sb.append(send_tag);
		sb.append(grade);
		sendMsg(sb.toString(), false);
	}

	// 注册服务器（TCP）：mid;version;type_net;type_version;grade
	@Override
	public void sendRegist2(String mid, String grade, String versionName,
			String net) {
		// The mid is appended straight after "030300" with no separator; the fixed "1" sits
		// between net and grade.
		sendMsg("030300" + mid + send_tag + versionName
				+ send_tag + net + send_tag + "1"
				+ send_tag + grade, false);
	}

	// 心跳：mid;version;type_net;type_version
	@Override
	public void sendHeart(String mid, String versionName, String net) {
		// Heartbeats go over TCP with no timestamp; the field order is mid, version, network, then
		// the fixed "1".
		sendMsg(
				"00000503" + send_tag + mid + send_tag + versionName
						+ send_tag + net + send_tag
						+ "1", false);
	}

	@Override
	public void onReceive(UdpMsg msg) {
	}

	@Override
	public void sendFailure() {
	}
}
