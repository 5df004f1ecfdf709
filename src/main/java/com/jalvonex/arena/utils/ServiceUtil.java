/*
 * Checks whether a service is running, and schedules or cancels a repeating alarm that starts
 * BlogSearchinfoService. The schedule and cancel methods build the same Intent (component plus
 * action) with request code 0, so the PendingIntent rebuilt for cancelling matches the one the
 * alarm holds.
 */
package com.jalvonex.arena.utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalvonex.arena.service.BlogSearchinfoService;

import java.util.List;

public class ServiceUtil {
	
	/**
	 * Scans at most the first 50 running services and matches on a substring of the class name, so
	 * "SearchinfoService" also matches "com.jalvonex.arena.service.BlogSearchinfoService"; a null
	 * or empty list gives false.
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
	    boolean isRunning = false;
	    ActivityManager activityManager =
	        (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningServiceInfo> serviceList = 
	         activityManager.getRunningServices(50);
	    if (serviceList == null) {
	        return false;
	    }
	    if(serviceList.size() < 1) {
	    	return false;
	    }
	    for (int i = 0; i < serviceList.size(); i++) {
	        if (serviceList.get(i).service.getClassName().contains(className) == true) {
	            isRunning = true;
	            break;
	        }
	    }
	    return isRunning;
	}
	
	public static void invokeTimerSearchService(Context context) {
		// 创建PendingIntent对象
		PendingIntent pi = null;
		Intent i = new Intent(context, BlogSearchinfoService.class);
		i.setAction("com.jalvonex.arena.service.BlogSearchinfoService.Action");
		try{
			pi = PendingIntent.getService(context, 0, i, 
					PendingIntent.FLAG_UPDATE_CURRENT);
		}catch(Exception e){}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// 172800000 ms is 48 hours (172800000 / 3600000), so the first start is two days from now
		// and then roughly every two days; inexact repeating lets the system batch it, and
		// RTC_WAKEUP wakes the device.
		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 172800000L, 172800000L, pi);
	}
	
	public static void cancleAlarmManager(Context mContext){
		  Intent intent = new Intent(mContext,BlogSearchinfoService.class);
		  intent.setAction("com.jalvonex.arena.service.BlogSearchinfoService.Action");
		  PendingIntent pendingIntent= PendingIntent.getService(mContext
				  ,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
		 AlarmManager alarm = (AlarmManager) mContext
		.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pendingIntent);
	}

}
