/*
 * Holds three long timestamps: last notice, last app open and last rank notice.
 */
package com.jalvonex.arena.bean;

public class LastNoticeTime {
	public long lastNoticeTime;
	public long lastOpenTime;
	public long lastRankNoticeTime;
}
