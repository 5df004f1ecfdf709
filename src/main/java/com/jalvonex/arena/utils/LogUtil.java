/*
 * Wraps android.util.Log and two log-saving tasks behind one static switch, isDebug, which starts
 * false and is changed through setiSDebug. While it is false, the methods shown do nothing. While
 * it is true, the level methods forward to Log only when both tag and message are non-null, and
 * the save methods start one task per item.
 */
package com.jalvonex.arena.utils;

import android.util.Log;

import com.jalvonex.arena.task.PrintLogTask;
import com.jalvonex.arena.task.SaveLogTask;

/**
 * 所有程序中的log输出都经过当前类，如果是在Debug中会走LOG输出，否则忽略操作
 */
public class LogUtil {
  // 日志是否打印
	public static boolean isDebug = false;

	public static void v(String tag, String msg) {
		if (isDebug) {
			// A null tag or null message drops the entry without reaching Log.
			if (msg != null && tag != null)
				Log.v(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			if (msg != null && tag != null)
				Log.i(tag, msg);
		}
	}

	/** 调试日志输出 **/
	public static void d(String tag, String msg) {
		if (isDebug) {
			if (msg != null && tag != null)
				Log.d(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (isDebug) {
			if (msg != null && tag != null)
				Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			if (msg != null && tag != null)
				Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable throwable) {
		if (isDebug) {
			if (msg != null && tag != null)
				Log.e(tag, msg, throwable);
		}
	}
	
	public static void print(String tag, String msg) {
		if (isDebug) {
			if (msg != null && tag == null) {
			}
		}
	}

	/**
	 * 
	 * @Description 外部输入是否要Debug
	 * 
	 * @param isDebug
	 */
	public static void setiSDebug(boolean isDebug) {
		// The field is also public, so callers can set it directly; every method reads it on each
		// call.
		LogUtil.isDebug = isDebug;
	}

	/** apk日志保存 throwable，msg 可以为空，不为空的各自保存一条 **/
	public static void saveLog(String tag, Throwable throwable, String msg, String logtype) {
		if (isDebug) {
			// A null or empty type becomes "log".
			if(logtype == null || logtype.equals("")){
			    //当用户没有指定日志类型时赋予默认值“log”
				logtype = "log";
			}
			// The message and the throwable are saved as separate tasks, both at
			// SaveLogTask.ERROR. Passing both starts two tasks; passing neither starts none.
			if (msg != null) {
				new SaveLogTask(tag, SaveLogTask.ERROR, msg,logtype).execute();
			}
			if (throwable != null) {
				new SaveLogTask(tag, SaveLogTask.ERROR, throwable,logtype).execute();

			}
		}
	}
	/**
	 * These overloads pass null for the missing message, throwable or type, so the same rules
	 * apply.
	 */
	public static void saveLog(String tag, String msg, String type){
		saveLog(tag, null, msg,type);
	}
	public static void saveLog(String tag, String msg){
		saveLog(tag, null, msg,null);
	}
	public static void saveLog(String tag, Throwable throwable ,String type){
		saveLog(tag, throwable, null,type);
	}
	public static void saveLog(String tag, Throwable throwable){
		saveLog(tag, throwable, null,null);
	}
	/** 接受消息日志保存 警告：不能使用log技术替代，本处仅仅记录以接收到的消息用于保存 **/
	public static void saveMsgRecLog(String msg) {
		if (isDebug) {

			// Received messages go under the fixed tag "rec_log", sent ones under "send_log".
			new PrintLogTask("rec_log", msg).execute();

		}
	}
	/** 发送消息日志保存 **/
	public static void saveMsgSendLog(String msg) {
		if (isDebug) {
			new PrintLogTask("send_log", msg).execute();
		}

	}

}
