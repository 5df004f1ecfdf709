/*
 * Splash screen that first restarts a background search service if it last ran 48 hours or more
 * ago. When the storage and network checks pass, it then runs a version check. A newer version
 * opens VersionUpdateActivity for result; either that result or the task's no-update callback
 * leads to goToLogin. goToLogin shows the guide on a first launch and runs an auto-login task
 * otherwise. The screen also clears all notifications and saves the screen metrics once.
 */
package com.jalvonex.arena.ui;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.baidu.mobstat.StatService;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.LastNoticeTime;
import com.jalvonex.arena.bean.ScreenSizeBean;
import com.jalvonex.arena.bean.VersionBean;
import com.jalvonex.arena.service.BlogSearchinfoService;
import com.jalvonex.arena.task.AutoLoginTask;
import com.jalvonex.arena.task.CheckVersionTask;
import com.jalvonex.arena.utils.BackUtil;
import com.jalvonex.arena.utils.ServiceUtil;
import com.jalvonex.arena.utils.SharePreferenceManager;
import com.jalvonex.arena.utils.ShortcutUtil;

public class WelcomeActivity extends ActivitySupport {
	public static final String TAG = "WelcomeActivity";
	/**
	 * Launch moment: toGuide uses it to enforce a minimum splash time, and it is passed to
	 * AutoLoginTask.
	 */
	private long starttime;
	private boolean isFirstlogin;
	/**
	 * Request code for the update screen; onActivityResult matches it and ignores the result code.
	 */
	private int UpdateReqCode = 2014;
	private CheckVersionTask checkVersionTask;
	private AutoLoginTask autoLoginTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		starttime = System.currentTimeMillis();
		StatService.setSessionTimeOut(30);
		StatService.setLogSenderDelayed(5);

		long currTime = System.currentTimeMillis();
		long lastTime = spUtil.getSearchUpdataTime();
		long cut = currTime - lastTime;
		// 172800000 ms is 48 hours. Math.abs also fires when the stored time lies in the future,
		// e.g. after a clock change. The alarm is cancelled before it is set up again.
		if (Math.abs(cut) >= 172800000) {
			startService(new Intent(this, BlogSearchinfoService.class));
			ServiceUtil.cancleAlarmManager(this);
			ServiceUtil.invokeTimerSearchService(this);
		}
		StatService.setDebugOn(false);

		// Navigation happens only through the version task's callbacks or onActivityResult, so if
		// either check fails nothing in this method leaves the splash.
		if (checkStoragePathAndSetBaseApp()) {
			this.initdata();
			if (validateInternet()) {
				checkVersionTask = new CheckVersionTask(this, new CheckVersionTask.CheckVersionListener() {

					@Override
					public void updateNewVersion(VersionBean bean) {
						// Skips the launch if an update screen is already running, so copies do
						// not stack.
						if (!BackUtil.isActivityRunning(WelcomeActivity.this, VersionUpdateActivity.class.getName())) {
							Intent in = new Intent(WelcomeActivity.this, VersionUpdateActivity.class);
							in.putExtra("bean", bean);
							startActivityForResult(in, UpdateReqCode);
							overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
						}
					}

					@Override
					public void toGuidOrAutoLoginHandle() {
						goToLogin();
					}

				});
				checkVersionTask.execute();
			}
		}

		// 清空所有通知
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();

		getPhoneScreenSize();
	}

	/**
	 * 第一次启动 获取屏幕尺寸
	 */
	private void getPhoneScreenSize() {
		ScreenSizeBean bean = SharePreferenceManager.getScreenSize(getApplicationContext());
		// A stored density of 0 means the size was never saved, so measuring and shortcut creation
		// happen once; later launches find a nonzero value.
		if (bean.screenDensityDpi == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			bean.screenHeight = dm.heightPixels;
			bean.screenWidth = dm.widthPixels;
			bean.screenDensityDpi = dm.densityDpi;
			ShortcutUtil.CreateIcon(this);// 创建快捷方式
			SharePreferenceManager.setScreenSize(getApplicationContext(), bean);
		}
	}

	public void updateOpenTime() {
		LastNoticeTime lastTime = SharePreferenceManager.getLastNoticeTime(getApplicationContext());
		lastTime.lastOpenTime = System.currentTimeMillis();
		SharePreferenceManager.setLastNoticeTime(getApplicationContext(), lastTime);
	}

	private void goToLogin() {
		// isFirstlogin is set in initdata, which runs before the version task that leads here.
		if (isFirstlogin) {
			toGuide();
		} else {
			autoLoginTask = new AutoLoginTask(this, starttime, false, getIntent());
			autoLoginTask.execute();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == UpdateReqCode) {
			goToLogin();
		}
	}

	/**
	 * 去指导界面
	 */
	private void toGuide() {
		long currenttime = System.currentTimeMillis();
		// Pads the splash to at least 2000 ms; started 500 ms ago, it sleeps 1500 ms, blocking the
		// calling thread.
		if ((currenttime - starttime) < 2000) {
			try {
				Thread.sleep(2000 - (currenttime - starttime));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent();
		intent.setClass(this, GuideActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		finish();
	}

	/**
	 * 初始化数据
	 */
	private void initdata() {
		isFirstlogin = spUtil.getisFirst();
		MainApplication.getInstance().setPhoneInfo(getPhoneInfo());
	}

	@Override
	public void onDestroy() {
		// Cancels whichever tasks were created when the splash is destroyed.
		if (checkVersionTask != null) {
			checkVersionTask.cancel(true);
		}
		if (autoLoginTask != null) {
			autoLoginTask.cancel(true);
		}
		super.onDestroy();
	}
}
