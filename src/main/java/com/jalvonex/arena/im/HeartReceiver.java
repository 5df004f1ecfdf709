/*
 * On each broadcast, starts FzClientService when more than 40,000 ms have passed since the shared
 * static lastTime.
 */
package com.jalvonex.arena.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HeartReceiver extends BroadcastReceiver {
	public static long lastTime = 0;
	@Override
	public void onReceive(Context context, Intent intent) {
		long current = System.currentTimeMillis();
		if(current - lastTime > 40000){
			Intent in = new Intent(context,FzClientService.class);
			context.startService(in);
		}
	}
}
