/*
 * Reports the total capacity of external storage as blocks times block size, and returns 0 when
 * the storage is not mounted.
 */
package com.jalvonex.arena.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * SD 卡信息
 */
public class SDCardUtils {

	/** SD 卡总容量（字节），未挂载返回 0 */
	public static long getSDCardAllSize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Both factors are longs, so large cards do not overflow. For example, 30,000,000 blocks
		// of 4096 bytes gives 122,880,000,000.
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}
}
