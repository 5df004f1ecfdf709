/*
 * Appends one timestamped entry to a per-tag text file off the UI thread. doInBackground builds a
 * header from the tag and the current time, adds the message and a separator line, and passes the
 * result to saveFile. saveFile creates the file and its parent folders when they are missing, then
 * appends the entry. Files live under the preference base path, in a folder named by logType.
 * Every exception is swallowed, so a logging failure never reaches the caller.
 */
package com.jalvonex.arena.task;

import android.os.AsyncTask;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.utils.DateUtil;
import com.jalvonex.arena.utils.FileUtils;
import com.jalvonex.arena.utils.SharePreferenceUtil;

import java.io.File;
import java.util.Date;

public class PrintLogTask extends AsyncTask<Void, Void, Void> {

	public static String DEBUG = "debug";
	public static String INFO = "info";
	public static String ERROR = "error";
	public static String WARN = "warn";
	private String userId = null;
	private String nickname = null;
	private String msg = null;
	private String tag = null;
	/**
	 * Subclasses can change this folder name to write under a different folder of the same base
	 * path.
	 */
	protected String logType = "log";

	public PrintLogTask() {

	}

	/**
	 * 日志写入 tag 对应的文件
	 */
	public PrintLogTask(String tag, String msg) {
		this.tag = tag;
		this.msg = msg;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			String head = "\n";
			head += tag + "=--" + DateUtil.date2Str(new Date(), "yyyy-MM-dd-hh-mm-ss");
			String content = "\n";
			content += msg;
			String footer = "\n=========================================";
			SharePreferenceUtil spUtil = new SharePreferenceUtil(MainApplication.getInstance()
					.getApplicationContext());
			saveFile(head + content + footer, spUtil.getBasePath() + "/" + logType + "/" + tag + ".txt");
		} catch (Exception e) {
		}
		return null;
	}

	public void saveFile(String toSaveString, String filePath) {
		try {
			File saveFile = new File(filePath);
			// Parent folders are created before the file, because createNewFile fails when its
			// directory does not exist.
			if (!saveFile.exists()) {
				File dir = new File(saveFile.getParent());
				dir.mkdirs();
				saveFile.createNewFile();
			}
			FileUtils.fileAppend2(filePath, toSaveString);
		} catch (Exception e) {
		}
	}

}
