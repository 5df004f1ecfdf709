/*
 * Produces one device UUID per installation. The first constructor call reads it from the private
 * preferences file, or derives or randomly creates it and saves it there. Later calls reuse the
 * static value, and getDeviceUuid() only returns it.
 */
package com.jalvonex.arena.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备唯一标识：首次由 ANDROID_ID 生成（取不到或为已知的错误值时随机生成），
 * 之后保存在 device_id.xml 中，保持不变。
 */
public class DeviceUuidFactory {

	private static final String PREFS_FILE = "device_id.xml";
	private static final String PREFS_DEVICE_ID = "device_id";
	/** 部分 2.2 设备共用的错误 ANDROID_ID */
	private static final String BAD_ANDROID_ID = "9774d56d682e549c";
	/**
	 * Static, so every instance returns the same UUID once any constructor has filled it in.
	 */
	private static UUID uuid;

	public DeviceUuidFactory(Context context) {
		// Locking on the class makes concurrent first constructions load or generate the value
		// only once.
		synchronized (DeviceUuidFactory.class) {
			if (uuid == null) {
				SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
				String id = prefs.getString(PREFS_DEVICE_ID, null);
				// A saved id always wins, so the UUID stays the same even if ANDROID_ID changes
				// later.
				if (id != null) {
					uuid = UUID.fromString(id);
				} else {
					String androidId = Settings.Secure.getString(context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
					try {
						if (!StringUtil.isEmpty(androidId) && !BAD_ANDROID_ID.equals(androidId)) {
							// nameUUIDFromBytes is deterministic, so the same ANDROID_ID always
							// yields the same UUID.
							uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
						} else {
							uuid = UUID.randomUUID();
						}
					} catch (java.io.UnsupportedEncodingException e) {
						uuid = UUID.randomUUID();
					}
					// commit() writes synchronously, so the id is on disk before the constructor
					// returns.
					prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
				}
			}
		}
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
