/*
 * Shared constants: a date-time pattern, an error message prefix and two sort codes.
 */
package com.jalvonex.arena.unzip;

public interface GugleConstants {
	static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";//日期时间格式
	static final String GUGLE_ERROR = "Gugle application error:";
	static final int SORT_BY_WORD = 1;
	static final int SORT_BY_TIME = 2;
}
