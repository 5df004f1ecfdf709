/*
 * Flags clicks under 500 ms after the last accepted one; flagged clicks leave that time unchanged.
 */
package com.jalvonex.arena.utils;

/**
 * 判断是否双击
 * 
 */
public class ClickUtil {
	private static long lastClickTime;

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
