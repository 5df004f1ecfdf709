/*
 * Reads memory figures for the app and the device in kilobytes and uses them to judge whether
 * loading more data would exceed free memory. isOutMemory adds the app's own PSS, the requested
 * amount and a fixed margin, then compares that sum with the system's available memory.
 */
package com.jalvonex.arena.ui.circle.publish.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class MemoryInfoUtil {

	public static final int IMAGESIZE = 1125;  //单张图片

	
	/**
	 * Extra margin that isOutMemory adds, in the same KB units as the other terms.
	 */
	private static final int RANGE_VALUES = 120 ;//安全值
	
	/**
	 * 获取当前应用程序总共使用的内存（K）
	 * @param activity
	 * @return
	 */
	public static int getRunningAppProcessInfo (Activity activity) {
		//当前应用pid
		int pid = -1;
		int totalPss = 0;
		ActivityManager mActivityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcessesList = mActivityManager.getRunningAppProcesses();
		ActivityManager.RunningAppProcessInfo runningAppProcessInfo = null;
		// Takes the first process whose name equals the package name; if none matches, the method
		// returns 0.
		for(ActivityManager.RunningAppProcessInfo entry : runningAppProcessesList){
		    if (entry.processName.equals(activity.getPackageName())) {
		    	runningAppProcessInfo = entry;
		    	break;
		    }
		}
		if (runningAppProcessInfo != null) {
			pid = runningAppProcessInfo.pid;
			int[] myMempid = new int[] { pid };        
			Debug.MemoryInfo[] memoryInfo = mActivityManager.getProcessMemoryInfo(myMempid);
			totalPss = memoryInfo[0].getTotalPss();
		}
		return totalPss;
	}

	/**
	* 获取手机可用运存
	* @param activity
	* @return
	*/
	public static int getAvailMemory(Activity activity) {// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes, and dividing by 1024 gives KB.
		return (int) (float)mi.availMem/1024;// 将获取的内存大小规格化
		} 

	/**
	 * 获取总运存大小
	 * @param activity
	 * @return
	 */
	public static long getTotalMemory(Activity activity) {
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String firstLine;
		String[] fields;
		long initial_memory = 0;
		
		try {
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader bufferedReader = new BufferedReader(
					fileReader, 8192);
			firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
			// The first line reads like "MemTotal:  N kB", so field 1 after splitting on
			// whitespace is the total in KB; a read failure returns 0.
			fields = firstLine.split("\\s+");
			initial_memory = Integer.valueOf(fields[1]).intValue();// 获得系统总内存，单位是KB
			bufferedReader.close();

		} catch (IOException e) {
		}
		return initial_memory;
	}

	public static boolean isOutMemory(Activity activity,int obMemory){
		// Example: 40000 KB used, plus one IMAGESIZE of 1125, plus 120 gives 41245, so the result
		// is true when 41245 KB or less is free.
		int om = getRunningAppProcessInfo(activity) + obMemory + RANGE_VALUES;
		
		if(om >= getAvailMemory(activity)){
			return true;
		}else {
			return false;
		}
	}
}
