/*
 * Declares the outgoing calls: two registration steps and a heartbeat, all built from string
 * fields.
 */
package com.jalvonex.arena.im;

import android.content.Context;

public interface ISendBase {
	void sendRegist1(String inClass, String version, Context context);

	void sendRegist2(String userId, String uuid, String iden, String net);

	void sendHeart(String uuid, String net, String time);
}
