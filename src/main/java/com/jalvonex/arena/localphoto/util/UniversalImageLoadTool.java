/*
 * Reports whether the global ImageLoader has been initialised. displayImage calls made before that
 * throw.
 */
package com.jalvonex.arena.localphoto.util;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载器状态
 */
public class UniversalImageLoadTool {

	/** ImageLoader 是否已配置 */
	public static boolean checkImageLoader() {
		return ImageLoader.getInstance().isInited();
	}
}
