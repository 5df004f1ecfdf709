/*
 * Contract for starting and stopping a client, each call given a Context.
 */
package com.jalvonex.arena.im;

import android.content.Context;

/**
 * 客户端服务器
 *
 */
public interface IClient {
	public void start(Context context);
	
	public void stop(Context context);
	
	public void stopAndExitCount(Context context);
}
