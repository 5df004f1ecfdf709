/*
 * Holds fixed UDP constants: a destination host and port, a local message port and the text
 * encoding.
 */
package com.jalvonex.arena.im.udp.config;

public interface UdpSocketConfig {

	public static final String DEST_IP = "192.168.160.21";

	// 匹配的服务器 端口36000
	public static final int DEST_PORT = 36000;

	// 消息监听的端口
	public static final int MESSAGE_PORT = 20584;

	public static final String ENCODE = "UTF-8";

}
