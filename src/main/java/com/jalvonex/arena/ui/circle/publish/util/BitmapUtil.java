/*
 * Reads an image file at reduced size and returns it as JPEG bytes encoded in Base64.
 */
package com.jalvonex.arena.ui.circle.publish.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 发帖、回复图片的上传编码
 */
public class BitmapUtil {

	/** 压缩后图片的最大边长（px） */
	private static final int MAX_SIDE = 800;
	private static final int JPEG_QUALITY = 80;

	/**
	 * 把本地图片缩小（长边不超过 MAX_SIDE）并压成 JPEG，返回其 Base64 文本（不换行）
	 */
	public static String bitmapCompressionToBase64Encoder(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles a power-of-two sample size until the long side fits. A 3000×2000 image gives
		// 3000, then 1500, then 750, so the sample size is 4.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// A file that cannot be decoded yields null here and is reported as an IOException.
		if (bitmap == null) {
			throw new IOException("cannot decode image: " + path);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		// The bitmap is no longer needed once its JPEG bytes are in the stream.
		bitmap.recycle();
		out.close();
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
