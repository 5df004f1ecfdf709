package com.jalvonex.arena.utils;

/**
 * 用户行为时间
 */
public class SPSaveUtil {

	/** 当前时间，格式 yyyy-MM-dd HH:mm:ss */
	public static String getActionTime2() {
		// Delegates to AppUtils.getCurrentSystemTime, which decides the format.
		return AppUtils.getCurrentSystemTime();
	}
}
