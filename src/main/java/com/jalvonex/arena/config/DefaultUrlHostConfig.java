/*
 * Chooses production or debug addresses for the arena HTTP host and for the socket balence IP and
 * port. All three getters follow the single flag isDebug.
 */
package com.jalvonex.arena.config;

public class DefaultUrlHostConfig {

	/**
	 * Being a compile-time constant set to false, it makes every getter return the production
	 * value; switching it needs this class and any class that inlines it recompiled.
	 */
	public static final boolean isDebug = false;

	/**
	 * 排位赛/商城 主机域名
	 */
	// 正式服务器
	public static final String ARENA_HOST = "http://arena.example";
	// 测试服务器
	public static final String ARENA_HOST_DEBUG = "http://arena-debug.example:8097";

	/**
	 * socket balence ip
	 */
	public static final String SOCKET_BALENCE_IP_DEBUG = "im-debug.example";
	public static final String SOCKET_BALENCE_IP = "im.example";

	/**
	 * socket balence port
	 */
	public static final String SOCKET_BALENCE_PORT = "80";
	public static final String SOCKET_BALENCE_PORT_DEBUG = "8083";

	public static final String getUrlAreanHost() {
		String urlHost = ARENA_HOST;
		if (isDebug)
			urlHost = ARENA_HOST_DEBUG;
		return urlHost;
	}

	public static final String getSocketBalenceIP() {
		return isDebug ? SOCKET_BALENCE_IP_DEBUG : SOCKET_BALENCE_IP;
	}

	public static final String getSocketBalencePORT() {
		return isDebug ? SOCKET_BALENCE_PORT_DEBUG : SOCKET_BALENCE_PORT;
	}
}
