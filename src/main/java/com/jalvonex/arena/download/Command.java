/*
 * Builds the external-storage directory path for downloaded files and, on init, creates that
 * directory and any missing parents.
 */
package com.jalvonex.arena.download;

import android.os.Environment;

import java.io.File;

public class Command {
	public static void init() {
		File file = new File(PENGED_TAKE_File_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
	
	public final static String PENGED_BASE_PATH = Environment.getExternalStorageDirectory()
			.getPath() + "/downtest/"; 
	public final static String PENGED_TAKE_File_PATH = PENGED_BASE_PATH + "downfile";
}
