/*
 * Exposes date2Str, which passes a Date and a pattern straight to the inherited dateToString.
 */
package com.jalvonex.arena.utils;

import java.util.Date;

/**
 * 日期工具，格式化交给 TimeUtils。
 */
public class DateUtil extends TimeUtils {

	public static String date2Str(Date date, String format) {
		return dateToString(date, format);
	}
}
