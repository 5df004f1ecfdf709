/*
 * A started service that uploads buffered user-action logs on a fixed two-minute timer, with the
 * first run at once. Each run gathers the text of every plain file under the base path's
 * "/Upload1/" folder, plus whatever MfgLogReportUtils holds in its in-memory buffer, and POSTs it
 * together with the device base data. On success the files read in that run are deleted. On
 * failure the files stay on disk to be read again, and the in-memory text is appended back to the
 * shared buffer. The timer thread and the HTTP callbacks share fileNames, pathHead and
 * instantBufferString. onDestroy saves what is left in the buffer to a file and cancels the timer
 * and any pending request.
 */
package com.jalvonex.arena.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.utils.MfgLogReportUtils;
import com.jalvonex.arena.utils.SharePreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时提交用户行为数据
 */

public class TimerUserActionSubmitService extends Service {

	/**
	 * Runs timerTask on the Timer's own background thread, not on the main thread.
	 */
	private Timer timer;
	private TimerTask timerTask;
	private HttpHandler<String> handler;
	/**
	 * 2 * 60 * 1000 = 120000 ms, the period between runs.
	 */
	private static final int INTERVALTIME = 2 * 60 * 1000;

	private String[] fileList = null;
	private SharePreferenceUtil spUtil = new SharePreferenceUtil(
			MainApplication.getInstance().getApplicationContext());

	/**
	 * Only a starting value; getFilesAndBufferString recomputes it each run so a changed base path
	 * is picked up.
	 */
	private String pathHead = spUtil.getBasePath() + "/Upload1/";
	/**
	 * Holds the in-memory text taken in the current run, so the callbacks can clear it on success
	 * or put it back on failure.
	 */
	private String instantBufferString = "";

	private StringBuffer instantBuffer = new StringBuffer();

	/**
	 * Names of the files read in the current run; onSuccess deletes them and both callbacks empty
	 * the list.
	 */
	private ArrayList<String> fileNames = new ArrayList<String>();

	/**
	 * Collects one run's text; created lazily by getFilesAndBufferString and dropped after the
	 * request is queued.
	 */
	private StringBuffer fileAndTempBuffer = null;

	@Override
	public void onCreate() {
		super.onCreate();

		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				String bodyStr_action = getFilesAndBufferString();
				if (!TextUtils.isEmpty(bodyStr_action)) {

					// The send is asynchronous, so the accumulator is cleared right after it is
					// queued, not when the callback fires; the body string was already captured.
					submitAllStr(getDeviceData(), bodyStr_action);
					if (fileAndTempBuffer != null) {
						fileAndTempBuffer.setLength(0);
						fileAndTempBuffer = null;
					}

				}

			}
		};
		// A delay of 0 makes the first upload attempt happen immediately on creation.
		timer.schedule(timerTask, 0, INTERVALTIME);

	}

	@Override
	public IBinder onBind(Intent intent) {
		// No binding is offered, so the service can only be started.
		return null;
	}

	private String getDeviceData() {
		// Gives "" instead of an empty or null value, so the "basic" parameter always has a
		// string.
		return TextUtils.isEmpty(MfgLogReportUtils.getInstance().getBaseData()) ? ""
				: MfgLogReportUtils.getInstance().getBaseData();
	}

	/**
	 * 获取文件和缓存区字符串
	 * 
	 * @return
	 */
	private String getFilesAndBufferString() {

		if (fileAndTempBuffer == null) {
			fileAndTempBuffer = new StringBuffer();
		}

		pathHead = spUtil.getBasePath() + "/Upload1/";
		File file = new File(pathHead);
		// File.list() returns null when the path is not a directory or cannot be read; the check
		// below covers that.
		fileList = file.list();

		if (fileList != null) {// 保证不为空
			String temStr;
			for (int i = 0; i < fileList.length; i++) {
				File readfile = new File(pathHead + fileList[i]);// 读取文件，避免是文件夹
				if (!readfile.isDirectory()) {
					String fileName = readfile.getName();// 读取文件名
					fileNames.add(fileName);

					// loadFile returns "" for a non-file and null on a read error; isEmpty skips
					// both.
					temStr = loadFile(pathHead + fileName, null);
					if (!TextUtils.isEmpty(temStr)) {
						fileAndTempBuffer.append(temStr);
					}
				}

			}

		}

		// 获取缓存区数据
		instantBuffer = MfgLogReportUtils.getInstance().getStringBuffer();
		if (instantBuffer != null && instantBuffer.length() > 0) {

			// The text is copied before the buffer is emptied so it survives for a retry in
			// onFailure.
			instantBufferString = instantBuffer.toString();

			fileAndTempBuffer.append(instantBufferString);
			instantBuffer.setLength(0);

			// Emptying the shared buffer keeps the same entries from being sent again next run.
			MfgLogReportUtils.getInstance().getStringBuffer().setLength(0);

		}

		// An empty result makes run() skip the request entirely.
		if (fileAndTempBuffer != null && fileAndTempBuffer.length() > 0) {
			return fileAndTempBuffer.toString();
		} else {
			return "";
		}

	}

	/**
	 * 提交所有的数据
	 * 
	 * @param bodyStr_basic
	 * @param bodyStr_action
	 */
	private void submitAllStr(String bodyStr_basic, String bodyStr_action) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("basic", bodyStr_basic);
		params.addBodyParameter("action", bodyStr_action);
		// handler is kept so onDestroy can cancel the upload still in flight.
		handler = HttpUtils.getInstance(false).send(HttpRequest.HttpMethod.POST,
				"http://applog.example:5154", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Deletes by pathHead plus name, relying on pathHead matching the folder
						// the files were read from.
						if (fileNames != null && fileNames.size() > 0) {
							// delete file
							for (int i = 0; i < fileNames.size(); i++) {
								deleteActionFile(pathHead + fileNames.get(i));
							}

							fileNames.clear();// 删除完成后将fileNames集合清空
						}

						// 缓存区
						if (!TextUtils.isEmpty(instantBufferString)) {
							instantBufferString = "";
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						// Only the name list is reset; the files remain and are read again on the
						// next run.
						if (fileNames != null && fileNames.size() > 0) {
							fileNames.clear();
						}

						// 缓存区数据放回，下次再提交
						if (!TextUtils.isEmpty(instantBufferString)) {
							// The restored text is appended after anything logged since it was
							// collected.
							MfgLogReportUtils.getInstance().getStringBuffer()
									.append(instantBufferString);
							instantBufferString = "";
						}

					}

				});
	}

	/**
	 * 
	 * 读取文件内容，读取sd文件
	 * 
	 * @param strFileName
	 *            文件路径名称
	 * @return
	 */
	public String loadFile(String strFileName, String sep) {
		// Reads the whole file into memory in 1024-byte chunks and optionally appends sep. Returns
		// "" when the path is not a regular file and null on open or read failure. Both streams
		// are closed in finally.
		File f = null;
		FileInputStream inputStream = null;
		ByteArrayOutputStream outSteam = null;
		try {

			f = new File(strFileName);
			if (!f.isFile()) {
				return "";
			}
			inputStream = new FileInputStream(f);

			outSteam = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = inputStream.read(buffer)) != -1) {
				outSteam.write(buffer, 0, len);
			}

			// 追加分隔符
			if (!TextUtils.isEmpty(sep)) {
				outSteam.write(sep.getBytes());
			}
			// ByteArrayOutputStream.toString() decodes with the platform default charset.
			return outSteam.toString();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
		} finally {
			try {
				if (outSteam != null) {
					outSteam.flush();
					outSteam.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		return null;
	}

	public void deleteActionFile(String fileName) {
		// Missing files are ignored and the result of delete() is not checked.
		File file = new File(fileName);
		if (file.exists()) {
			file.delete();
		}

	}

	@Override
	public void onDestroy() {// 服务销毁的时候，把内存里面剩下的数据写到SD卡上
		// Names the saved file userId followed by the current millis, e.g. "42" and 1000 give
		// "421000"; with no user the name is the millis alone.
		if (MainApplication.getInstance().getUser_2() != null) {
			MfgLogReportUtils.getInstance().saveFile(
					MfgLogReportUtils.getInstance().getStringBuffer()
							.toString(),
					MainApplication.getInstance().getUser_2().getUserId()
							+ System.currentTimeMillis());
		} else {
			MfgLogReportUtils.getInstance().saveFile(
					MfgLogReportUtils.getInstance().getStringBuffer()
							.toString(), System.currentTimeMillis() + "");
		}

		// Cancelling the timer stops future runs; the in-flight request is cancelled separately
		// through handler.
		if (timer != null) {
			timer.cancel();
		}
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (handler != null) {
			handler.cancel();// 取消上传
			handler = null;
		}
		super.onDestroy();
	}

}
