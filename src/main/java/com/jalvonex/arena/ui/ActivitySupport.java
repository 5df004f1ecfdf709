/*
 * Base activity that screens extend to share setup, dialogs, checks and device helpers. On create
 * it hides the title bar, then loads a preferences helper, the application object and the current
 * user. It reports resume, pause and custom events to StatService. The confirm and loading dialog
 * fragments are cached in fields: each show method builds one only when its field is null, and the
 * matching hide method dismisses it and clears the field, so a new message or icon only takes
 * effect after hiding. validateSession reads server replies and, depending on their content, sends
 * the user to login, closes the screen or lets the caller go on.
 */
package com.jalvonex.arena.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.dialogfragment.ConfirmDialogFragment;
import com.jalvonex.arena.dialogfragment.LoadingDialogFragment;
import com.jalvonex.arena.manager.NoticeManager;
import com.jalvonex.arena.utils.BackUtil;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.MfgLogReportUtils;
import com.jalvonex.arena.utils.SharePreferenceUtil;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.ConfirmDialog;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有Activity基础父类
 */
public class ActivitySupport extends FragmentActivity implements
		IActivitySupport {
	protected ImageView loadingImageView = null;
	protected AnimationDrawable animationDrawable = null;
	/**
	 * Read from the application in initBaseData; a userrank of 0 is raised to 1 there, so screens
	 * never see rank 0 on this object.
	 */
	protected User mUser;
	/**
	 * Cached loading dialog; non-null from the first showDialog call until hiddenDialog clears it.
	 */
	protected LoadingDialogFragment loadingDialogFragment = null;
	/**
	 * One cached fragment shared by every showConfirmDialog overload and the network-error dialog,
	 * so whichever call creates it fixes its text and buttons until hiddenConfirmDialog resets it
	 * to null.
	 */
	protected ConfirmDialogFragment confirmDialogFragment = null;
	protected MainApplication mainApplication;
	protected SharePreferenceUtil spUtil;
	/**
	 * Set by showLoadingView; hideLoadingView acts only when this is non-null.
	 */
	protected View loadbox;
	protected TextView title;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content view is set, so this runs ahead of
		// super.onCreate and of the subclass's setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so a subclass that calls super first already has spUtil,
		// mainApplication and mUser ready in its own onCreate.
		initBaseData();
	}

	/**
	 * 动作统计
	 * 
	 * @param poindt
	 */
	public void addStatistics(String poindt) {
		// Logs the event with an empty label, so events are told apart only by the id passed in.
		StatService.onEvent(this, poindt, "");
	}

	public int getPhoneWith() {
		// Uses the size cached by the application; a value of 0 or less falls back to 480, so a
		// caller always gets a positive width.
		int with = MainApplication.getInstance().getScreenSize().screenWidth;
		if (with <= 0) {
			with = 480;
		}
		return with;
	}

	public int getPhoneHeight() {
		// Same fallback rule as the width, with 800 as the default height.
		int with = MainApplication.getInstance().getScreenSize().screenHeight;
		if (with <= 0) {
			with = 800;
		}
		return with;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Opening any screen clears MiPush notifications when MIUI push is in use, then cancels
		// all of this app's notifications.
		if (MiPushClient.shouldUseMIUIPush(this)) {
			MiPushClient.clearNotification(getApplicationContext());
		}

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();

		// Paired with StatService.onPause in onPause so the service can measure time spent on each
		// screen.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Both hide helpers skip their work when isFinishing() returns true.
		hiddenDialog();
		hiddenConfirmDialog();
		super.onDestroy();
	}

	/**
	 * 网络错误弹出框
	 */
	public void showNetWorkErrorConfirmDialog(String classname) {
		// The dialog appears only while this activity is not finishing and BackUtil reports the
		// named class as running.
		if (!isFinishing()
				&& BackUtil
						.isActivityRunning(ActivitySupport.this, classname)) {
			// A fragment already built by another overload is reused with its existing text; only
			// the listener below is replaced.
			if (confirmDialogFragment == null) {
				confirmDialogFragment = ConfirmDialogFragment.newInstance(
						getResources().getString(R.string.check_connection),
						R.string.confirm1, R.color.white, 0);
			}
			// The single button hides the dialog and then finishes the screen, except on
			// MainActivity, which stays open.
			confirmDialogFragment.setOnButtonOneClickListener(new ConfirmDialogFragment.OnButtonClickListener() {
						@Override
						public void onClick() {
							ActivitySupport.this.hiddenConfirmDialog();
							if (!(ActivitySupport.this instanceof MainActivity)) {
								ActivitySupport.this.finish();
							}
						}
					});
			// The isAdded check stops the same fragment instance from being shown twice.
			if (!isFinishing() && !confirmDialogFragment.isAdded()) {
				confirmDialogFragment.show(getSupportFragmentManager()
						.beginTransaction(), "netWorkErrorConfirmDialog");
			}
		}

	}

	/**
	 * 弹出框，有两个按钮
	 * 
	 * @param icon
	 *            Icon
	 * @param msg
	 *            确认消息 stringSrc ID
	 * @param bttton1Text
	 *            按钮一显示文字的资源ID
	 * @param onButton1ClickListener
	 *            按钮一事件监听
	 * @param bttton2Text
	 *            按钮二显示文字的资源ID
	 * @param onButton2ClickListener
	 *            按钮二事件监听
	 * @param className
	 *            当前activity名称 设置为被销毁
	 */
	public void showConfirmDialog(int icon, int msg, int bttton1Text,
			ConfirmDialogFragment.OnButtonClickListener onButton1ClickListener, int bttton2Text,
			ConfirmDialogFragment.OnButtonClickListener onButton2ClickListener, String className) {
		// Two-button variant; the message and button texts are resource ids that are resolved only
		// when a new fragment is built.
		if (BackUtil.isActivityRunning(ActivitySupport.this, className)) {
			if (confirmDialogFragment == null) {
				confirmDialogFragment = ConfirmDialogFragment.newInstance(
						getResources().getString(msg),
						bttton1Text, R.color.white, bttton2Text,
						R.color.white, icon);
			}
			// Listeners are set on every call, so even a reused fragment sends clicks to this
			// caller's handlers.
			confirmDialogFragment
					.setOnButtonOneClickListener(onButton1ClickListener);
			confirmDialogFragment
					.setOnButtonTwoClickListener(onButton2ClickListener);
			if (!isFinishing()) {
				confirmDialogFragment.show(getSupportFragmentManager()
						.beginTransaction(),
						"confirmDialogFragment_really_complex");
			}
		}
	}

	/**
	 * 弹出框，只有一个按钮
	 * 
	 * @param icon
	 *            Icon
	 * @param msg
	 *            确认消息 stringSrc ID
	 * @param bttton1Text
	 *            按钮一显示文字的资源ID
	 * @param onButtonClickListener
	 *            按钮一事件监听
	 * @param className
	 *            当前activity名称 设置为被销毁
	 */
	public void showConfirmDialog(int icon, int msg, int bttton1Text,
			ConfirmDialogFragment.OnButtonClickListener onButtonClickListener, String className) {
		if (BackUtil.isActivityRunning(ActivitySupport.this, className)) {
			if (confirmDialogFragment == null) {
				confirmDialogFragment = ConfirmDialogFragment.newInstance(
						getResources().getString(msg),
						bttton1Text, R.color.white, icon);
			}
			confirmDialogFragment.setOnButtonOneClickListener(onButtonClickListener);
			if (!isFinishing()) {
				confirmDialogFragment.show(getSupportFragmentManager()
						.beginTransaction(),
						"confirmDialogFragment_complex");
			}
		}
	}

	/**
	 * 弹出框，只有一个按钮确定
	 * 
	 * @param icon
	 *            Icon
	 * @param msg
	 *            自定义确认消息提示
	 * @param onButtonClickListener
	 *            按钮一事件监听
	 * @param className
	 *            当前activity名称 设置为被销毁
	 */
	public void showConfirmDialog(int icon, String msg,
			ConfirmDialogFragment.OnButtonClickListener onButtonClickListener, String className) {
		if (BackUtil.isActivityRunning(ActivitySupport.this, className)) {
			if (confirmDialogFragment == null) {
				confirmDialogFragment = ConfirmDialogFragment.newInstance(msg,
						R.string.confirm1, R.color.white, icon);
			}
			confirmDialogFragment.setOnButtonOneClickListener(onButtonClickListener);
			if (!isFinishing()) {
				confirmDialogFragment.show(getSupportFragmentManager()
						.beginTransaction(),
						"confirmDialogFragment_simple");
			}
		}
	}

	/**
	 * 关闭确认弹出框
	 */
	public void hiddenConfirmDialog() {
		// dismissAllowingStateLoss lets the dialog close even after the state has been saved,
		// where a plain dismiss would throw; clearing the field makes the next show call build a
		// fresh fragment.
		if (!isFinishing() && confirmDialogFragment != null) {
			confirmDialogFragment.dismissAllowingStateLoss();
			confirmDialogFragment = null;
		}
	}

	// 加载圈线初始化
	protected void showLoadingView(Activity mActivity, String loadtitle) {
		// Views are looked up in the given activity, not in this one, so the loading box can
		// belong to another screen's layout.
		loadbox = mActivity.findViewById(R.id.blog_info);
		if (loadbox != null) {
			loadbox.setVisibility(View.VISIBLE);
		}

		loadingImageView = (ImageView) mActivity
				.findViewById(R.id.loadingImageView);
		title = (TextView) mActivity.findViewById(R.id.tv_loading);
		// A null title keeps whatever text the layout already shows.
		if (loadtitle != null) {
			title.setText(loadtitle);
		}

		if (loadingImageView != null) {
			// The image's background is cast to AnimationDrawable, so the layout must give it a
			// frame animation as its background.
			animationDrawable = (AnimationDrawable) loadingImageView
					.getBackground();
			animationDrawable.start();
		}
	}

	// 关闭加载圈线
	protected void hideLoadingView() {
		// The animation is stopped only when a loading box was found in showLoadingView.
		if (loadbox != null) {
			loadbox.setVisibility(View.GONE);
			animationDrawable.stop();
		}
	}

	/**
	 * 
	 * @param msg
	 *            显示文字
	 * @param className
	 *            当前activity名称 设置为被销毁 为被销毁
	 */
	public void showDialog(String msg, String className) {
		if (BackUtil.isActivityRunning(ActivitySupport.this, className)) {
			if (loadingDialogFragment == null) {
				// A null message is turned into an empty string, so the fragment always receives
				// non-null text.
				if (msg != null) {
					loadingDialogFragment = LoadingDialogFragment
							.newInstance(msg);
				} else {
					loadingDialogFragment = LoadingDialogFragment
							.newInstance("");
				}
			}
			// Showing is skipped while the fragment is already added, so repeated calls during a
			// long request show one dialog.
			if (!isFinishing() && !loadingDialogFragment.isAdded()) {
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				loadingDialogFragment.show(ft, "onLoadingDilogFragment");
			}
		}
	}

	/**
	 * 带cancel监听
	 * 
	 * @param msg
	 *            显示文字
	 * @param className
	 *            当前activity名称 设置为被销毁 为被销毁
	 * @param mDialogCancelListener
	 *            关闭监听
	 */
	public void showDialog(String msg, String className,
			DialogInterface.OnCancelListener mDialogCancelListener) {
		if (BackUtil.isActivityRunning(ActivitySupport.this, className)) {
			if (loadingDialogFragment == null) {
				if (msg != null) {
					loadingDialogFragment = LoadingDialogFragment
							.newInstance(msg);
				} else {
					loadingDialogFragment = LoadingDialogFragment
							.newInstance("");
				}
				// The cancel listener is attached only when the fragment is first built; a reused
				// fragment keeps the listener it was given earlier.
				if (mDialogCancelListener != null) {
					loadingDialogFragment
							.setOnCancelListener(mDialogCancelListener);
				}
			}
			if (!isFinishing() && !loadingDialogFragment.isAdded()) {
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				loadingDialogFragment.show(ft, "onLoadingDilogFragment");
			}
		}
	}

	/**
	 * 关闭加载弹出框DialogFragment
	 */
	public void hiddenDialog() {
		if (!isFinishing() && loadingDialogFragment != null) {
			loadingDialogFragment.dismissAllowingStateLoss();
			loadingDialogFragment = null;
		}
	}

	/**
	 * 关闭输入框
	 * 
	 */
	public void closeInput() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Nothing is done when no view has focus, because there is then no window token to pass.
		if (inputMethodManager != null && getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void initBaseData() {
		spUtil = new SharePreferenceUtil(this);
		mainApplication = (MainApplication) getApplication();
		mUser = MainApplication.getInstance().getUser_2();
		// A rank of 0 becomes 1, which changes the object the application returned.
		if (mUser != null && mUser.userrank == 0) {
			mUser.userrank = mUser.userrank + 1;
		}
	}

	/**
	 * 获取MainApplication单例
	 * 
	 * @return application application实例
	 */
	@Override
	public MainApplication getMainApplication() {
		return mainApplication;
	}

	/**
	 * 判断网络连接状态
	 * 
	 * @return true 有网络连接,false 无网络连接
	 */
	@Override
	public boolean hasInternetConnected() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A failed check also shows the check-connection toast, so callers need not report the
		// failure themselves.
		if (cm != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isConnectedOrConnecting()) {
				return true;
			}
		}
		CustomToast.showToast(this, R.string.check_connection, Toast.LENGTH_SHORT);
		return false;
	}

	/**
	 * 获得PackageInfo
	 * 
	 * @param context
	 * @return
	 */
	@Override
	public PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			// Flags of 0 ask for the basic package data; a NameNotFoundException makes the method
			// return null.
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}

	private void gotoLoginActivity() {
		// Clears notices and hides the loading dialog, then starts LoginActivity with the "NL"
		// extra and CLEAR_TOP and finishes this screen. It does this only when LoginActivity is
		// not already running, so the login screen is not stacked twice.
		NoticeManager.getInstance(ActivitySupport.this).clearAllNotifation();
		hiddenDialog();
		if (!BackUtil.isActivityRunning(ActivitySupport.this,
				LoginActivity.class.getName())) {
			Intent in = new Intent(this, LoginActivity.class);
			in.putExtra("NL", true);
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			finish();
		}
	}

	/**
	 * 验证Session
	 * 
	 * @param result
	 * @return
	 */
	@Override
	public boolean validateSession(String result) {
		boolean isValidate = false;
		// Returns true only when the caller may go on. An empty reply gives true. "NL" goes to
		// login and returns false. "notpage" shows a toast and closes this screen unless it is
		// MainActivity. "noright" shows a toast and always closes it. Any other text is parsed as
		// JSON: a status of "11-005" goes to login and returns false, for example
		// {"status":"11-005"}. Any other status, a missing status or text that is not JSON returns
		// true.
		result = StringUtil.doEmpty(result);
		if (!StringUtil.isEmpty(result)) {
			if (result.equals("NL")) {
				gotoLoginActivity();
			} else if (result.equals("notpage")) {
				showToast("请求的url不存在");
				if (!(this instanceof MainActivity)) {
					this.finish();
				}
			} else if (result.equals("noright")) {
				showToast("用户没有权限进行此操作");
				this.finish();
			} else {
				try {
					JSONObject json = new JSONObject(result);
					String status = json.getString("status");
					if ("11-005".equals(status)) {
						gotoLoginActivity();
					} else {
						isValidate = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					isValidate = true;
				}
			}
		} else {
			isValidate = true;
		}
		return isValidate;
	}

	/**
	 * Registers a receiver of the app's own broadcasts; from Android 13 on, other apps can't
	 * reach it.
	 */
	protected void registerPrivateReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// Below API 33 the receiver is registered without the not-exported flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public boolean validateInternet() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			openWirelessSet();
		} else {
			// Returns true as soon as any network reports CONNECTED. Otherwise it opens the
			// settings dialog and returns false right away, without waiting for the user to
			// choose.
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
			openWirelessSet();
		}
		return false;
	}
	
	@Override
	public boolean hasLocationGPS() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Reports only whether the GPS provider is switched on in settings, not whether a position
		// fix is available.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	@Override
	public boolean hasLocationNetWork() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * 文件存储分区选择,并创建私有文件夹
	 * 
	 * @return boolean
	 */
	@Override
	public boolean checkStoragePathAndSetBaseApp() {
		String storagePath = null;
		List<Long> memorySize = null;
		Map<Long, String> storageMap = new HashMap<Long, String>();
		// A mounted primary external storage is used directly; the volume scan below runs only
		// when it is not mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) { // 内置SD卡直接可用
			storagePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		} else {
			StorageManager sm = (StorageManager) getSystemService(STORAGE_SERVICE);
			try {
				// getVolumePaths is called through reflection; any failure in the call or in the
				// scan jumps to the catch block and leaves the path to the fallback.
				Object[] paths = (Object[]) sm.getClass()
						.getMethod("getVolumePaths", new Class<?>[] {})
						.invoke(sm, new Object[] {});
				long storageSize = 0;
				for (Object object : paths) {
					String path = "";
					if (object instanceof String) {
						path = ((String) object);
					}
					StatFs stat = new StatFs(path);
					// The free space is computed from two long values, so large volumes do not
					// overflow: 4096-byte blocks times 1,000,000 free blocks gives 4,096,000,000,
					// which is above the int limit.
					long blockSize = stat.getBlockSize();
					long availableBlocks = stat.getAvailableBlocks();
					storageSize = blockSize * availableBlocks;
					if (storageSize > 0) {
						if (memorySize == null) {
							memorySize = new ArrayList<Long>();
						}
						memorySize.add(storageSize);
						// The map is keyed by free space, so two volumes with the same free space
						// keep only the path seen last.
						storageMap.put(storageSize, path);
					}
				}
				// 选择可用空间最大的分区
				if (memorySize != null) {
					// Picks the volume with the most free bytes; for volumes with 2 GB and 5 GB
					// free, the 5 GB one is chosen.
					storagePath = storageMap.get(Collections
							.max(memorySize));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (storagePath == null) {
			// When no external path is found, the app's private files directory is used.
			storagePath = getFilesDir().getAbsolutePath();
		}
		boolean falg = false;
		if (storagePath != null) {
			// The chosen path is saved in preferences before getBasePath is read, and the Upload1
			// folder is created under that base path. The method returns true whether or not
			// mkdirs succeeds.
			spUtil.setStoragePath(storagePath);
			Log.e("storagePath==", storagePath);
			File file = new File(spUtil.getBasePath() + "/Upload1/");
			if (!file.exists()) {
				file.mkdirs();
			}
			falg = true;
		} else {
			final ConfirmDialog dialog = ConfirmDialog
					.createDialog(ActivitySupport.this);
			dialog.setCancelable(false);
			dialog.setDialogMessage("请检查有无可用存储卡");
			dialog.setOnButton1ClickListener(R.string.cancel, R.color.white,
					new ConfirmDialog.OnButton1ClickListener() {
						@Override
						public void onClick(View view, DialogInterface dialog) {
							dialog.cancel();
							Intent intent = new Intent(Settings.ACTION_SETTINGS);
							startActivity(intent);
							finish();
						}
					});
			dialog.setOnButton2ClickListener(R.string.exit, R.color.white,
					new ConfirmDialog.OnButton2ClickListener() {
						@Override
						public void onClick(View view, DialogInterface dialog) {
							dialog.cancel();
							mainApplication.exit();
						}
					});
			dialog.show();
		}
		return falg;
	}

	/**
	 * 没有网络，跳转界面打开设置网络
	 */
	public void openWirelessSet() {
		// The dialog cannot be cancelled, so the user must pick one of its two buttons.
		final ConfirmDialog dialog = ConfirmDialog
				.createDialog(ActivitySupport.this);
		dialog.setDialogMessage(R.string.check_connection);
		dialog.setCancelable(false);
		dialog.setOnButton1ClickListener(R.string.settings, R.color.white,
				new ConfirmDialog.OnButton1ClickListener() {
					@Override
					public void onClick(View view, DialogInterface dialog) {
						dialog.cancel();
						// An error while opening settings is ignored, and in that case this screen
						// is not finished.
						try {
							Intent intent = new Intent(Settings.ACTION_SETTINGS);
							startActivity(intent);
							finish();
						} catch (Exception e) {
						}
					}
				});
		dialog.setOnButton2ClickListener(R.string.exit, R.color.white,
				new ConfirmDialog.OnButton2ClickListener() {
					@Override
					public void onClick(View view, DialogInterface dialog) {
						dialog.cancel();
						// Finishes this screen first, then asks the application to exit.
						ActivitySupport.this.finish();
						mainApplication.exit();
					}
				});
		dialog.show();
	}

	/**
	 * 强制关闭软键盘
	 */
	public void forceCloseInput(EditText et) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (et != null) {
			// Uses the field's own window token, so the keyboard hides even when that field does
			// not have focus; a null field does nothing.
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}

	/**
	 * 显示Toast
	 * 
	 * @param resId
	 * @return void
	 */
	@Override
	public void showToast(int resId) {
		CustomToast.showToast(this, resId, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示Toast
	 * 
	 * @param text
	 * @return void
	 */
	@Override
	public void showToast(String text) {
		CustomToast.showToast(this, text, Toast.LENGTH_SHORT);
	}

	// 获取手机信息
	@Override
	public String getPhoneInfo() {
		String phoneInfo = "";
		// Builds one line per value, each starting with a newline. Any exception, such as a
		// telephony call refused for lack of permission, leaves the empty string and drops every
		// line already built.
		try {
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(TELEPHONY_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);

			String softVersion = "\n当前软件版本 : " + getApkVersion();
			String pixels = "\n手机屏幕高度 : " + dm.heightPixels;
			String pixels_width = "\n手机屏幕宽度 : " + dm.widthPixels;
			String phoneModel = "\n设备型号 : " + Build.MODEL;
			String phoneOS = "\nOS版本 : " + Build.VERSION.RELEASE;
			String phoneSDK = "\nSDK版本 : " + Build.VERSION.SDK;
			String imei = "\nDeviceId(IMEI) :" + tm.getDeviceId();
			String deviceSV = "\nDeviceSoftwareVersion : "
					+ tm.getDeviceSoftwareVersion();
			String line = "\nLine1Number : " + tm.getLine1Number();
			String NetworkCountry = "\nNetworkCountryIso : "
					+ tm.getNetworkCountryIso();
			String networkOperator = "\nNetworkOperator : "
					+ tm.getNetworkOperator();
			String networkOperatorName = "\nNetworkOperatorName : "
					+ tm.getNetworkOperatorName();
			String networkType = "\nNetworkType : " + tm.getNetworkType();
			String phoneType = "\nPhoneType : " + tm.getPhoneType();
			String simCountry = "\nSimCountryIso : " + tm.getSimCountryIso();
			String simOperator = "\nSimOperator : " + tm.getSimOperator();
			String simOperatorName = "\nSimOperatorName : "
					+ tm.getSimOperatorName();
			String simSNumber = "\nSimSerialNumber : " + tm.getSimSerialNumber();
			String simState = "\nSimState : " + tm.getSimState();
			String subScriberId = "\nSubscriberId(IMSI) : "
					+ tm.getSubscriberId();
			String vmNumber = "\nVoiceMailNumber : " + tm.getVoiceMailNumber();

			phoneInfo = softVersion + pixels + pixels_width + phoneModel
					+ phoneOS + phoneSDK + imei + deviceSV + line
					+ NetworkCountry + networkOperator + networkOperatorName
					+ networkType + phoneType + simCountry + simOperator
					+ simOperatorName + simSNumber + simState + subScriberId
					+ vmNumber;
		} catch (Exception e) {
		}
		return phoneInfo;
	}

	public String getApkVersionCode() {
		PackageManager manager = this.getPackageManager();
		String versioncode = "";
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			// The version code is returned as a decimal string, or as an empty string if the
			// package lookup fails.
			versioncode = String.valueOf((info.versionCode));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versioncode;
	}

	@Override
	public String getApkVersion() {
		PackageManager manager = this.getPackageManager();
		String version = "";
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			// String.valueOf turns a null versionName into the text "null".
			version = String.valueOf(info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 判断是否有SD卡
	 * 
	 * @return true or false
	 */
	public boolean checkSDCard() {
		// Only MEDIA_MOUNTED counts as present, so storage that is mounted read-only returns
		// false.
		boolean state = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		return state;
	}
	
	/**
	 * 收集行为数据
	 * @param action_code 动作码
	 * @param action_postion  动作位置
	 * @param action_result 动作值
	 */
	public void setUserActionButton(String action_code ,String action_postion ,String action_result) {
		// Passes the three values unchanged to MfgLogReportUtils, which stores them as one action
		// record.
		MfgLogReportUtils.getInstance().saveActionMsg(action_code, action_postion, action_result);
	}

}
