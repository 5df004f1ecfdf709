/*
 * Appends text to files in three ways and copies one file to another. The three append methods are
 * static synchronized, so they share the class lock and never run at the same time within one
 * process. Each prints and swallows its IOException and closes its stream in finally. copyFile
 * instead reports failure through its return value, though its closes can still throw.
 */
package com.jalvonex.arena.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;

/**
 * 文件读写工具类
 * 
 */
public class FileUtils {

	/**
	 * 文件追加模式下写入文件
	 * 
	 * @param file
	 *            要操作的文件名
	 * @param conent
	 *            写入的内容
	 */
	public static synchronized void fileAppend1(String file, String conent) {
		BufferedWriter out = null;
		try {
			// FileOutputStream in append mode creates the file if needed and writes after any
			// existing content.
			out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file, true)));
			out.write(conent);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 在文件追加模式下写入数据
	 * 
	 * @param fileName
	 *            要操作的文件名
	 * @param content
	 *            待写入的内容
	 */
	public static synchronized void fileAppend2(String fileName, String content) {
		FileWriter writer = null;
		try {
			writer = new FileWriter(fileName, true);
			writer.write(content);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 追加方式写数据到文件
	 * 
	 * @param fileName
	 *            要操作的文件名
	 * @param content
	 *            待写入的内容
	 */
	public static synchronized void fileAppend3(String fileName, String content) {
		RandomAccessFile randomFile = null;
		try {
			// Mode rw creates a missing file; seeking to its length puts the write after the old
			// bytes.
			randomFile = new RandomAccessFile(fileName, "rw");
			long fileLength = randomFile.length();
			randomFile.seek(fileLength);
			// Text is encoded with the platform default charset, as in the other append methods.
			randomFile.write(content.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (randomFile != null) {
				try {
					randomFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 复制文件
	 * 
	 * @param oldPath
	 *            Sting 原文件路径
	 * @param newPath
	 *            String 复制后路径
	 * @return boolean
	 */
	public static boolean copyFile(String oldPath, String newPath)
			throws IOException {
		boolean fag = false;
		InputStream inStream = null;
		FileOutputStream fs = null;
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			// A missing source returns false before any stream is opened, so finally has nothing
			// to close.
			if (!oldfile.exists()) { // 文件不存在时
				LogUtil.d("FileUtils", "照片不存在");
				return fag;
			}

			inStream = new FileInputStream(oldPath); // 读入原文件
			// An existing file at newPath is truncated and overwritten.
			fs = new FileOutputStream(newPath);
			byte[] buffer = new byte[1024];
			// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
			while ((byteread = inStream.read(buffer)) != -1) {
				bytesum += byteread; // 字节数 文件大小
				fs.write(buffer, 0, byteread);
			}
			fag = true;
		} catch (Exception e) {
			LogUtil.d("FileUtils", "复制单个文件操作出错");
			e.printStackTrace();
		} finally {
			if (fs != null) {
				fs.close();
			}
			if (inStream != null) {
				inStream.close();
			}
		}
		return fag;
	}

}
