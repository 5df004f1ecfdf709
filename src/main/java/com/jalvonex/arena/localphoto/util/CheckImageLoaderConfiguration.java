/*
 * Sets up the global image loader once. When UniversalImageLoadTool reports that it is not yet
 * configured, this builds a configuration with in-memory size limits, a disk cache in the app
 * cache directory whose file names are MD5 hashes, custom downloader timeouts and
 * last-in-first-out task order, and then initializes the shared ImageLoader with it.
 */
package com.jalvonex.arena.localphoto.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class CheckImageLoaderConfiguration {

	public static void checkImageLoaderConfiguration(Context context) {
		// 缓存路径
		File cacheDir = StorageUtils.getCacheDirectory(context);
		if (!UniversalImageLoadTool.checkImageLoader()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context)
					// max width, max height，即保存的每个缓存文件的最大长宽
					.memoryCacheExtraOptions(480, 800)
					.threadPriority(Thread.NORM_PRIORITY)
					.denyCacheImageMultipleSizesInMemory()
					// 将保存的时候的URI名称用MD5 加密
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.diskCache(new UnlimitedDiskCache(cacheDir))// 缓存到文件系统
					.diskCacheSize(50 * 1024 * 1024) // 缓存容量
					.diskCacheFileCount(100)
					.imageDownloader(
							new BaseImageDownloader(context, 5 * 1000,
									30 * 1000)) // connectTimeout (5s),
												// readTimeout (30s)超时时间
					.tasksProcessingOrder(QueueProcessingType.LIFO).build();
			// 启动图片下载线程
			ImageLoader.getInstance().init(config);
		}
	}
}
