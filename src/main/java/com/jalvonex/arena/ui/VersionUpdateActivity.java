/*
 * Shows the details of a new app version, passed in as the "bean" extra, and on confirmation
 * downloads it through DownloadService. Pressing update swaps the prompt panel for a progress
 * panel, then starts and binds the service. The connection registers callback, so progress and
 * messages flow back into the bar. When the service reports an install result, the prompt comes
 * back as a retry dialog, which reuses the bound binder unless it is null or canceled. A forced
 * update (isUpdateLevel true) hides the cancel button and blocks back, so the user can only
 * update.
 */
package com.jalvonex.arena.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.VersionBean;
import com.jalvonex.arena.service.DownloadService;

public class VersionUpdateActivity extends ActivitySupport {

	private View updateDialog;
	private Button okBtn;
	private Button cannelBtn;
	private View linev;
	private TextView titleV;
	private TextView messageV;

	private View downProgressDialog;
	private ProgressBar downBar;
	private TextView downBarMsg;

	private VersionBean newVersion;
	/**
	 * Set on connect and on retry, cleared on disconnect; onDestroy unbinds only while it is true.
	 */
	protected boolean downServiceIsBinded;
	protected DownloadService.DownloadBinder downloadBinder;

	protected ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			downServiceIsBinded = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is kept after the first connection so the retry dialog can restart the
			// same download without binding again; the callback is added before start so reports
			// from the started download already have a receiver.
			downloadBinder = (DownloadService.DownloadBinder) service;
			downServiceIsBinded = true;
			downloadBinder.addCallback(callback);
			downloadBinder.start();
		}
	};

	protected ICallbackResult callback = new ICallbackResult() {
		@Override
		public void OnBackResult(Integer progress, String message) {
			// The finish message exits the whole application rather than just this screen; any
			// other message becomes the bar's text, with progress as the bar's value.
			if (ICallbackResult.BACK_RESULT_FINISH.equals(message)) {
				mainApplication.exit();
				VersionUpdateActivity.this.finish();
			} else {
				downBar.setProgress(progress);
				downBarMsg.setText(message);
			}
		}

		@Override
		public void OnInstallResult(Integer progress, String message) {
			// Restores the prompt panel and rebinds its buttons for a retry.
			updateDialog.setVisibility(View.VISIBLE);
			downProgressDialog.setVisibility(View.GONE);
			showReLoadDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_update);
		// initDataAndListener reads newVersion with no null check, so this screen must be started
		// with the "bean" extra.
		this.newVersion = (VersionBean) getIntent().getSerializableExtra("bean");
		initViews();
		initDataAndListener();
	}

	private void initDataAndListener() {
		messageV.setText(newVersion.getDesc());
		// For a forced update the cancel button and its separator are hidden and get no listener.
		if (newVersion.isUpdateLevel()) {
			linev.setVisibility(View.GONE);
			cannelBtn.setVisibility(View.GONE);
		} else {
			cannelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					VersionUpdateActivity.this.finish();
				}
			});
		}
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				updateDialog.setVisibility(View.GONE);
				downProgressDialog.setVisibility(View.VISIBLE);
				beginDownLoadService();
			}

		});
	}

	private void beginDownLoadService() {
		showToast("正在下载中，请稍候...");
		// savePath is the download directory, and saveFileName is the full path built from the
		// same base; e.g. base "/b/", download "d/", channel "c", code "7" and name "1.0" give
		// "/b/d/c_ARENA_7_1.0.apk".
		String savePath = spUtil.getBasePath() + getResources().getString(R.string.download);

		String basePath = spUtil.getBasePath();
		String downloadString = getResources().getString(R.string.download);
		String channel = MainApplication.getInstance().getAppStoreChannel();
		String versionCode = this.newVersion.getVersionCode();
		String versionName = this.newVersion.getVersionName();

		Intent it = new Intent(this, DownloadService.class);
		it.putExtra("apkUrl", this.newVersion.getUrl());
		it.putExtra("savePath", savePath);
		it.putExtra("saveFileName", basePath + downloadString + channel + "_ARENA_" + versionCode + "_" + versionName
				+ ".apk");
		it.putExtra("md5Value", this.newVersion.getMd5Value());
		// Starting the service before binding keeps it running after this activity unbinds, which
		// is why onDestroy stops it separately.
		startService(it);
		// 绑定service
		this.bindService(it, conn, BIND_AUTO_CREATE);
	}

	private void initViews() {
		updateDialog = findViewById(R.id.update_dialog);
		okBtn = (Button) findViewById(R.id.yes_update_btn);
		cannelBtn = (Button) findViewById(R.id.no_update_btn);
		linev = findViewById(R.id.fengx1);
		titleV = (TextView) findViewById(R.id.title);
		messageV = (TextView) findViewById(R.id.message);
		downProgressDialog = findViewById(R.id.down_dialog);
		downBar = (ProgressBar) findViewById(R.id.down_progressbar);
		downBarMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		messageV.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	@Override
	public void onBackPressed() {
		// Back is ignored only while a forced update is shown; with no version bean it behaves
		// normally.
		if (newVersion == null || !newVersion.isUpdateLevel()) {
			super.onBackPressed();
		}
	}

	/**
	 * 提供再次更新的提示对话框
	 */
	private void showReLoadDialog() {
		messageV.setText(R.string.re_update_hint);
		if (newVersion.isUpdateLevel()) {
			linev.setVisibility(View.GONE);
			cannelBtn.setVisibility(View.GONE);
		} else {
			cannelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					VersionUpdateActivity.this.finish();
				}
			});
		}
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				updateDialog.setVisibility(View.GONE);
				downProgressDialog.setVisibility(View.VISIBLE);
				downBar.setProgress(0);
				downBarMsg.setText(R.string.on_downloading);
				// A binder that exists and is not canceled is reused; otherwise a new
				// start-and-bind goes through beginDownLoadService.
				if (downloadBinder == null || downloadBinder.isCanceled()) {
					beginDownLoadService();
				} else {
					downServiceIsBinded = true;
					downloadBinder.addCallback(callback);
					downloadBinder.start();
				}
			}

		});
	}

	@Override
	public void onDestroy() {
		// Guarded because Android throws IllegalArgumentException when unbinding a connection that
		// is not bound.
		if (downServiceIsBinded) {
			unbindService(conn);
		}
		// The service is stopped here only for a canceled download; otherwise it keeps running
		// after this screen is gone.
		if (downloadBinder != null && downloadBinder.isCanceled()) {
			Intent it = new Intent(VersionUpdateActivity.this, DownloadService.class);
			stopService(it);
		}
		super.onDestroy();
	}

	/**
	 * Callback contract for the download service: OnBackResult carries progress or the finish
	 * message, and OnInstallResult switches this screen to the retry dialog.
	 */
	public interface ICallbackResult {
		public static final String BACK_RESULT_FINISH = "back_result_finish";
		public static final String INSTALL_RESULT_FINISH = "install_result_finish";

		/**
		 * back_result_finish 下载完成后，直接关闭应用程序
		 */
		public void OnBackResult(Integer progress, String message);

		public void OnInstallResult(Integer progress, String message);
	}

}
