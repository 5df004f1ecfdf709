/*
 * Runs one zip or unzip job on its own thread and reports a single status code through the
 * Handler. All setters must be called before start, because run reads the fields once; setZip
 * chooses the direction. The input checks run first, in a fixed order: missing arguments, missing
 * source, then an existing zip target. Only after they pass is any work done, and any exception
 * from that work becomes STATUS_FAIL.
 */
package com.jalvonex.arena.unzip;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 后台解压（zip 为 false，解到 handlePath 目录）或压缩（zip 为 true，file 压成 handlePath 文件）。
 * 结果通过 handler 发回，Message 数据 "OPTION_STATUS"：0 没有输入文件，1 输入文件不存在，
 * 4 压缩目标已存在，5 失败，3 成功。
 */
public class ZipFileThread extends Thread {

	public static final int STATUS_NULL_INPUT = 0;
	public static final int STATUS_NOT_EXIST = 1;
	public static final int STATUS_SUCCESS = 3;
	public static final int STATUS_ZIP_EXIST = 4;
	public static final int STATUS_FAIL = 5;

	private File file;
	private String handlePath;
	private Handler handler;
	private boolean isZip;

	public void setFile(File file) {
		this.file = file;
	}

	public void setHandlePath(String handlePath) {
		this.handlePath = handlePath;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setZip(boolean isZip) {
		this.isZip = isZip;
	}

	@Override
	public void run() {
		int status;
		// The checks run in this order, so a null file reports 0 even when the target also exists.
		if (file == null || handlePath == null) {
			status = STATUS_NULL_INPUT;
		} else if (!file.exists()) {
			status = STATUS_NOT_EXIST;
		} else if (isZip && new File(handlePath).exists()) {
			status = STATUS_ZIP_EXIST;
		} else {
			try {
				if (isZip) {
					zip();
				} else {
					unzip();
				}
				status = STATUS_SUCCESS;
			} catch (Exception e) {
				e.printStackTrace();
				status = STATUS_FAIL;
			}
		}
		// Without a handler the job still runs, but no status is sent anywhere.
		if (handler != null) {
			Message msg = handler.obtainMessage();
			Bundle data = new Bundle();
			data.putInt("OPTION_STATUS", status);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}

	private void unzip() throws Exception {
		File outDir = new File(handlePath);
		ZipInputStream zis = new ZipInputStream(new FileInputStream(file));
		try {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(outDir, entry.getName());
				// The separator is appended so that a sibling such as "out2" does not pass as
				// being inside "out"; with target "/sd/out", the entry "../x" resolves to "/sd/x"
				// and throws, giving status 5.
				if (!out.getCanonicalPath().startsWith(outDir.getCanonicalPath() + File.separator)) {
					throw new Exception("Entry is outside of the target dir: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					// A file entry can arrive before any entry for its directory, so its parent
					// directories are created first.
					out.getParentFile().mkdirs();
					OutputStream os = new FileOutputStream(out);
					try {
						write(zis, os);
					} finally {
						os.close();
					}
				}
			}
		} finally {
			zis.close();
		}
	}

	private void zip() throws Exception {
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(handlePath));
		try {
			// Only one entry is written, named after the source file without its directory path; a
			// directory passed as file fails when it is opened, giving status 5.
			zos.putNextEntry(new ZipEntry(file.getName()));
			InputStream in = new FileInputStream(file);
			try {
				write(in, zos);
			} finally {
				in.close();
			}
			zos.closeEntry();
		} finally {
			zos.close();
		}
	}

	/**
	 * Copies in 8 KB chunks until read returns -1; closing both streams is left to the caller.
	 */
	private static void write(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}
}
