/*
 * Base Service that drives two TCP connections, fzClient and socketclient. fzClient receives the
 * requests built by MsgApendUtil.sendBalance, and socketclient carries the user registration.
 * Connects and reconnects each run on a new thread and report through FzClientService tasks,
 * callbacks or Handler messages. After a failure a retry is scheduled on a shared Timer 30 seconds
 * later. The static isSocketConnect flag is shared with SocketClient and the periodic tick, which
 * runs both as a TimerTask and as a repeating alarm to HeartReceiver.
 */
package com.jalvonex.arena.im;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;

import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.utils.NetworkUtil;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class SocketBaseService extends Service {
    public static String msgCurrentThreadId = null;
    /*当前用户信息*/
    User user;
    
    protected TimerTask hearTask;
    /**
     * FZ_MSG carries text received on fzClient under the key msg, and TIME_TASK carries threadId
     * and userId for a periodic tick.
     */
    public static final int FZ_MSG = 1;
    public static final int SOC_MSG = 2;
    public static final int TIME_TASK = 3;
    public static final int UDP_SOC_MSG = 4;
    /*socket时间定时器*/
    protected final Timer socketHeartTimer = new Timer();

    /**
     * Tick period for setUpTime, 2 * 60 * 1000 = 120000 ms.
     */
    protected int periodTime = 2 * 60 * 1000;
    /*版本号*/
    protected String versionName = "0.0.0";
    /**
     * Static, so every instance and SocketClient share one connected flag: connetSocket sets it,
     * and SocketClient clears it when a send fails.
     */
    public static boolean isSocketConnect = false;
    /*socket客户端*/
    protected SocketClient socketclient;
    protected FzClient fzClient;

    /**
     * Address used for every fzClient connect. tempIp and tempPort are reported only while
     * fromBadSocket is true, and both are cleared after each attempt.
     */
    protected String ip1 = SocketConfig.SOCKET_BALENCE_IP;
    protected String port1 = SocketConfig.SOCKET_BALENCE_PORT;
    protected String tempIp = null;
    protected String tempPort = null;
    //记录是否从失败的请求过来
    protected boolean fromBadSocket = false;

    Timer timer = new Timer();
    /**
     * While true, initConnectFz1 returns at once and a failed connect schedules no further retry,
     * and reFzConnectThread sets it on failure.
     */
    protected boolean isTaskIng = false;

    @Override
    public void onCreate() {
        super.onCreate();
        user = UserConfigManager.getInstance(this).queryByisCurrent();
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // versionName falls back to 0.0.0 if the package lookup fails, and it is sent in
        // sendBalance and put in the alarm intent.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "0.0.0";
        }
    }

    @SuppressLint("NewApi")
    public void cannelAlarmTime(Context context) {
        // Rebuilt from the same component and request code 0 as in startAlarmTime, and since
        // Intent extras take no part in PendingIntent matching, this cancels that alarm.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, HeartReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(sender);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * 连接fz服务器
     */
    public void initConnectFz1(final FzClientService.ConnectAgainTask task, final Handler handler) {
        // Does nothing while a retry is pending or there is no network.
        if (isTaskIng || !NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        fromBadSocket = false;
        tempIp = null;
        tempPort = null;
        isTaskIng = false;
        if (handler != null) {
            // Drops FZ_MSG messages still queued from an earlier connection, so stale replies are
            // not handled after the reset.
            handler.removeMessages(FZ_MSG);
        }
        fzClient = FzClient.getInstance(this);
        fzClient.clearBuff();
        // Each text received is posted to handler as FZ_MSG, so it is handled on the handler's
        // thread, which means handler must be non-null once messages arrive.
        fzClient.setMessageListener(new MessageListener() {
            @Override
            public void Message(String msgJson) {
                Message message = handler.obtainMessage();
                message.what = FZ_MSG;
                message.getData().putString("msg", msgJson);
                handler.sendMessage(message);
            }
        });
        // The actual connect is done by task one second later, and because a TimerTask can be
        // scheduled only once, each call needs a new task.
        timer.schedule(task, 1000);
    }


    /**
     * 重连fz服务器
     */
    public void reFzConnectUdpThread(final FzClientService.ConnectUDPAgainTask connectAgainTask) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (user != null) {
                    try {
                        fzClient.setHostIp(ip1);
                        // A port1 that fails to parse ends in the catch like a failed connect, and
                        // leads to a retry 30 seconds later.
                        fzClient.setHostListenningPort(Integer.parseInt(port1));
                        boolean isOk = fzClient.initialize();
                        if (!isOk) {
                            throw new Exception("connect_again");
                        } else {
                            fzClient.sendMsg(MsgApendUtil.sendUDPBalancex(user.getUserId()));
                        }
                    } catch (Exception e) {
                        // If a retry is already pending this failure adds none, and the finally
                        // block still runs.
                        if (isTaskIng) {
                            return;
                        }
                        System.out.println("socket fz udp exception=" + e.toString() + "ip1=" + ip1 + "port1=" + port1);
                        long delay = 30 * 1000;
                        timer.schedule(connectAgainTask, delay);
                    } finally {
                        fromBadSocket = false;
                        tempIp = null;
                        tempPort = null;
                    }
                }
            }
        }).start();
    }


    /**
     * 重连fz服务器
     */
    public void reFzConnectThread(final FzClientService.ConnectAgainTask connectAgainTask) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (user != null) {
                    try {
                        fzClient.setHostIp(ip1);
                        fzClient.setHostListenningPort(Integer.parseInt(port1));
                        boolean isOk = fzClient.initialize();
                        if (!isOk) {
                            throw new Exception("connect_again");
                        } else {
                            // With fromBadSocket set, tempIp and tempPort go out through
                            // sendBalanceWithFailure. Otherwise sendBalance sends the user id,
                            // versionName and the network type as text.
                            if(fromBadSocket){
                                String param = MsgApendUtil.sendBalanceWithFailure(tempIp,tempPort+"");
                                fzClient.sendMsg(param);
                            }else{
                                String noNet = NetworkUtil.getNetType(SocketBaseService.this) + "";
                                String param = MsgApendUtil.sendBalance(user.getUserId(), versionName, noNet);
                                fzClient.sendMsg(param);
                            }
                        }
                    } catch (Exception e) {
                        if (isTaskIng) {
                            return;
                        }
                        // Set before scheduling, so further failures, and initConnectFz1, skip
                        // while this retry is pending.
                        isTaskIng = true;
                        long delay = 30 * 1000;
                        timer.schedule(connectAgainTask, delay);
                    } finally {
                        // Runs on every path, including the early return above, so a failure
                        // address is reported on one attempt only.
                        fromBadSocket = false;
                        tempIp = null;
                        tempPort = null;
                    }
                }
            }
        }).start();
    }

    /**
     * 连接线程
     */
    protected void connetSocket(final String ipx, final int portx, final String threadId,
                                final String vername, final String net,
                                final FzClientService.CallBackConectSocket callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    /*当前用户信息*/
                    user = UserConfigManager.getInstance(SocketBaseService.this).queryByisCurrent();
                    if (user == null || user.getUserId() == null) {
                        msgCurrentThreadId = null;
                    } else {
                        // socketclient must already hold a host and port, and if it is null the
                        // exception goes to the catch and handleFail is called.
                        boolean isConnect = socketclient.initialize();
                        if (!isConnect) {
                            throw new Exception("connect_again");
                        }
                        // Set before registering, because SocketClient.sendMsg refuses to send
                        // while the flag is false.
                        isSocketConnect = true;
                        MsgSendUtil.getInstance(SocketBaseService.this).sendRegist1(user.getUserId(), user.getInclass(), SocketBaseService.this);
                        MsgSendUtil.getInstance(SocketBaseService.this).sendRegist2(user.getUserId(), user.getInclass(), vername, net);
                        callback.handleSuccess();
                        callback.handleSuccess();
                    }
                } catch (Exception e) {
                    callback.handleFail();
                }
            }
        }).start();
    }


    /**
     * 设定心跳
     */
    public void setUpTime(final String threadId, final String userId, final Handler handler) {
        // Only one tick task is kept, and the previous one is cancelled before the new one is
        // scheduled.
        if (hearTask != null) {
            hearTask.cancel();
        }
        hearTask = new TimerTask() {
            @Override
            public void run() {
                // Ticks are posted only while connected. The first tick that sees isSocketConnect
                // false cancels the task for good, so setUpTime must be called again after
                // reconnecting.
                if (isSocketConnect) {
                    Message message = new Message();
                    message.what = TIME_TASK;
                    message.getData().putString("threadId", threadId);
                    message.getData().putString("userId", userId);
                    handler.sendMessage(message);
                } else {
                    //不存在链接就移除
                    this.cancel();
                }
            }
        };
        // The first tick comes after 10000 ms, then one every periodTime.
        socketHeartTimer.schedule(hearTask, 10000, periodTime);
    }

    /**
     * alari设置定时器
     */
    public void startAlarmTime(Context context, String threadId, String userid) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, HeartReceiver.class);
        intent.putExtra("threadId", threadId);
        intent.putExtra("userId", userid);
        intent.putExtra("version", versionName);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for HeartReceiver, so the new
        // extras are delivered.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        //开始时间
        long firstime = System.currentTimeMillis();
        long now = firstime + 40 * 1000;
        // 5分钟唤醒一次
        int acSecond = 5 * 60 * 1000;
        // Uses wall-clock time with wake-up: the first fire is 40000 ms from now, then one every
        // 300000 ms.
        am.setRepeating(AlarmManager.RTC_WAKEUP, now, acSecond, sender);
    }

    /**
     * udp关闭fz连接
     */
    public void closeFzConnect() {
        if (fzClient != null) {
            fzClient.clearBuff();
            fzClient.close();
        }
    }

    /**
     * 关闭连接
     */
    public void closeAllSocket() {
        try {
            if (socketclient != null) {
                socketclient.close();
            }
            if (fzClient != null) {
                fzClient.clearBuff();
                fzClient.close();
            }
        } catch (Exception e) {
            //ignor
        }
    }
}
