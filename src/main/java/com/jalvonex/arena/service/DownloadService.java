/*
 * Downloads an APK on a worker thread, writes it to disk, and reports percentage progress to the
 * bound callback on the main thread. When the download ends, it checks the file's MD5 against the
 * expected value and starts the system installer only if they match. A client binds, registers a
 * callback through DownloadBinder.addCallback, then calls start. The volatile canceled flag is
 * shared by the binder, the worker thread and fail, and is true whenever no download is running.
 * Any failure deletes the file and reports through OnInstallResult.
 */
package com.jalvonex.arena.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.jalvonex.arena.ui.VersionUpdateActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 下载新版本安装包：进度回调给版本更新页，下载完校验MD5，通过后交给系统安装
 */
public class DownloadService extends Service {

	private String apkUrl;
	private String savePath;
	private String saveFileName;
	private String md5Value;
	private VersionUpdateActivity.ICallbackResult callback;
	/** 没有下载在进行（未开始、已结束或失败） */
	private volatile boolean canceled = true;
	/**
	 * Tied to the main looper, so every callback runs on the UI thread even though download runs
	 * on a worker thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final DownloadBinder binder = new DownloadBinder();

	public class DownloadBinder extends Binder {

		public void addCallback(VersionUpdateActivity.ICallbackResult callbackResult) {
			callback = callbackResult;
		}

		/**
		 * Does nothing while a download runs. canceled is cleared before the thread starts, so a
		 * repeated call also returns early.
		 */
		public void start() {
			if (!canceled) {
				return;
			}
			canceled = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					download();
				}
			}).start();
		}

		public boolean isCanceled() {
			return canceled;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		readExtras(intent);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		readExtras(intent);
		return binder;
	}

	/**
	 * Settings are overwritten only when the intent carries apkUrl, so binding with a bare intent
	 * keeps the values from an earlier start intent.
	 */
	private void readExtras(Intent intent) {
		if (intent != null && intent.getStringExtra("apkUrl") != null) {
			apkUrl = intent.getStringExtra("apkUrl");
			savePath = intent.getStringExtra("savePath");
			saveFileName = intent.getStringExtra("saveFileName");
			md5Value = intent.getStringExtra("md5Value");
		}
	}

	private void download() {
		File apkFile = new File(saveFileName);
		try {
			new File(savePath).mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apkFile);
			byte[] buffer = new byte[8192];
			int count = 0;
			int lastProgress = -1;
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
				count += len;
				// The long multiply keeps count * 100 from overflowing int on large files. For
				// example, 1,000,000 of 2,000,000 bytes gives 50. Without a content length, total
				// is -1 and progress stays 0.
				int progress = total > 0 ? (int) (count * 100L / total) : 0;
				// Progress is posted only when the whole percentage changes, so a known-length
				// download sends at most 101 updates.
				if (progress != lastProgress) {
					lastProgress = progress;
					postProgress(progress, "已下载" + progress + "%");
				}
			}
			out.close();
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			fail(apkFile);
			return;
		}
		// A missing expected checksum counts as a mismatch, so the installer is never started
		// without a comparison.
		if (md5Value == null || !md5Value.equalsIgnoreCase(fileMd5(apkFile))) {
			fail(apkFile);
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(install);
		canceled = true;
		postProgress(100, VersionUpdateActivity.ICallbackResult.BACK_RESULT_FINISH);
	}

	private void fail(File apkFile) {
		apkFile.delete();
		canceled = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.OnInstallResult(0, VersionUpdateActivity.ICallbackResult.INSTALL_RESULT_FINISH);
				}
			}
		});
	}

	private void postProgress(final int progress, final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.OnBackResult(progress, message);
				}
			}
		});
	}

	/**
	 * Produces two lowercase hex digits per byte, and the caller compares ignoring case. A read
	 * error returns an empty string instead of throwing.
	 */
	private static String fileMd5(File file) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			FileInputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
			in.close();
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
