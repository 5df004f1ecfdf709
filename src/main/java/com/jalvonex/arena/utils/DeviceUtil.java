/*
 * Returns the UUID that DeviceUuidFactory builds from the held activity, as a string, for
 * registration.
 */
package com.jalvonex.arena.utils;

import android.app.Activity;

/**
 * 
 *         为注册获取设备唯一id
 * 
 */
public class DeviceUtil {
	private Activity context;

	public DeviceUtil(Activity context) {
		this.context = context;
	}

	public String getRegistId() {
		String uuid = "";
		DeviceUuidFactory factory = new DeviceUuidFactory(context);
		uuid = factory.getDeviceUuid().toString();
		return uuid;
	}
	
	

}
