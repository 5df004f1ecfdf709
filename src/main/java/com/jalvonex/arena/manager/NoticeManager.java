/*
 * Posts and clears status-bar notifications through the system NotificationManager, using a single
 * lazily built instance that holds the application context. showDefaultNotification tags the click
 * intent, builds a Notification through its public fields and setLatestEventInfo, and wraps the
 * intent in a PendingIntent. It posts under the caller's id, which also serves as the
 * PendingIntent request code.
 */
package com.jalvonex.arena.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;

/**
 * 
 * <br>
 * 类描述:通知管理类
 */
public class NoticeManager {
	private Context context;
	private static NoticeManager noticeManager = null;

	private NoticeManager(Context context) {
		this.context = context;
	}

	public static synchronized NoticeManager getInstance(Context context) {
		if (noticeManager == null) {
			noticeManager = new NoticeManager(MainApplication.getInstance()
					.getApplicationContext());
		}
		return noticeManager;
	}

	/**
	 * 显示默认样式的通知
	 * 
	 * @param title
	 *            通知栏标题
	 * @param content
	 *            通知栏内容
	 * @param intent
	 *            点击跳转
	 */
	public void showDefaultNotification(String title, String content,
			Intent intent,int notifactionid) {
		// The boolean extra is added before the intent is wrapped, so it travels with the intent
		// that a tap delivers.
		intent.putExtra("fromNotification", true);
		Notification mNotification = new Notification();
		mNotification.ledARGB = Color.GREEN;
		mNotification.ledOnMS = 300;
		mNotification.ledOffMS = 1000;
		mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotification.icon = R.drawable.ic_launcher;
		mNotification.tickerText = title;
		mNotification.when = System.currentTimeMillis();
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;			
		// The notification id doubles as the request code. With FLAG_UPDATE_CURRENT, reusing an id
		// refreshes the extras of the existing PendingIntent, while distinct ids keep separate
		// PendingIntents.
		PendingIntent contentIntent = PendingIntent.getActivity(context,notifactionid, intent,
	            PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.setLatestEventInfo(context, title, content,contentIntent);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting again with the same id replaces the earlier notification instead of adding a
		// second one.
		mNotificationManager.notify(notifactionid, mNotification);

	}

	/**
	 * 
	 * <br>
	 * 功能简述: 清除所有未处理的通知
	 */
	public void clearAllNotifation() {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels every notification this app has posted, whatever its id.
		mNotificationManager.cancelAll();
	}
}
