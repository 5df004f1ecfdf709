/*
 * Builds a log entry whose text is the level, a colon and the message or stack trace, and hands
 * writing to PrintLogTask.
 */
package com.jalvonex.arena.task;

import android.util.Log;

/**
 * 保存一条日志（或异常堆栈）到 basePath/<logtype>/<tag>.txt，写文件由 PrintLogTask 完成。
 */
public class SaveLogTask extends PrintLogTask {

	/**
	 * @param level DEBUG、INFO、ERROR、WARN 之一，写在内容前面
	 */
	public SaveLogTask(String tag, String level, String msg, String logtype) {
		super(tag, level + ": " + msg);
		// Set after super, since logType is a field of PrintLogTask that the constructor call does
		// not take.
		this.logType = logtype;
	}

	public SaveLogTask(String tag, String level, Throwable throwable, String logtype) {
		this(tag, level, Log.getStackTraceString(throwable), logtype);
	}
}
