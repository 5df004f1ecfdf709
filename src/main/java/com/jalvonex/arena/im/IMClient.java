/*
 * Starts and stops the background socket connection by scheduling a repeating wake-up broadcast to
 * HeartReceiver every 40 seconds and by stopping FzClientService. One shared instance is handed
 * out by getInstance. start requires a non-null context, schedules the alarm and opens push. stop
 * and stopAndExitCount run the same steps: cancel the alarm, reset the connection flags on
 * SocketBaseService, then stop the service.
 */
package com.jalvonex.arena.im;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalvonex.arena.utils.LogUtil;

//用来和服务器进行连接
public class IMClient implements IClient {

    //得到client对象，单例
    static IMClient imclient;
    public static IMClient getInstance() {
        // The instance is created on the first call, and later calls return that same object.
        if (imclient == null) imclient = new IMClient();
        return imclient;
    }
    private IMClient() {
    }
  
    static Context mContext;
    /**
     * Captured once, when the class is initialised, and used as the alarm's first trigger time. By
     * the time setAlarmTime runs, this moment is usually already past, so AlarmManager fires the
     * first heartbeat right away.
     */
    private static final long WAITMIN = System.currentTimeMillis();

    @Override
    public void start(Context context) {
    	if(context==null){
			throw new RuntimeException("context can't be null");
		}
    	LogUtil.e("socket start()", "IMClient开启服务");
    	startFzService(context);
    	PushMessageManager.getInstance().openPush();
    }

    @Override
    public void stop(Context context) {
    	LogUtil.e("socket stop()", "IMClient关闭服务");
        cancelAlarmTime(context);
        stopFzService(context);
    }
    
    public void restartFzClient(Context context){
    	// Stopping before starting makes the service go through its startup again instead of only
    	// receiving a new start command.
    	context.stopService(new Intent(context,FzClientService.class));
    	context.startService(new Intent(context,FzClientService.class));
    }
    
    @Override
    public void stopAndExitCount(Context context) {
    	LogUtil.e("socket stopAndExitCount()", "IMClient关闭服务并且退出账号");
        cancelAlarmTime(context);
        stopFzService(context);
    }

    /**
     * 开启线程socket服务
     */
    public void startFzService(Context context){
        setAlarmTime(context);
    }

    private void stopFzService(Context context) {
    	// Clears the shared connection state held on SocketBaseService so it no longer reports a
    	// live socket once the service is gone.
    	SocketBaseService.msgCurrentThreadId=null;
    	SocketBaseService.isSocketConnect=false;
    	context.stopService(new Intent(context.getApplicationContext(),FzClientService.class));
    }

    /**
     * 取消定时
     */
    private void cancelAlarmTime(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, HeartReceiver.class);
        // Uses the same target class and request code 0 as setAlarmTime, so the PendingIntent
        // matches the scheduled one and cancel removes that alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(sender);
    }
    
    private void setAlarmTime(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, HeartReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // 40 seconds in milliseconds, which is 40000.
        int interval = 40 * 1000;
        am.setRepeating(AlarmManager.RTC_WAKEUP, WAITMIN, interval, sender);
    }
}
