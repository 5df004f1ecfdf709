/*
 * Renders views into bitmaps and saves share images as PNG files. The files go under a base path
 * read from SharePreferenceUtil plus directories named in string resources. The path methods read
 * the static context that only the constructor sets, so getInstance must have run with a context
 * before any of them. Each getSharePicPath overload that saves first picks and creates the target
 * directory, then writes the bitmap there at quality 20, replacing any earlier image.
 */
package com.jalvonex.arena.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.view.View;

import com.jalvonex.arena.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 分享图片的生成与存储
 * 
 */
public class BitmapUtil {

	/**
	 * Target width for createCePingViewBitmap; the height keeps the view's aspect ratio.
	 */
	public static final int CP_WID = 480;

	private static BitmapUtil util;

	private static Context context;

	/**
	 * Divisor applied to both sides in loadBitmapFromView.
	 */
	private static final int SCALE = 8;

	public static BitmapUtil getInstance(Context context) {
		// Lazily creates one shared instance; later calls keep the first context.
		if (util == null) {

			util = new BitmapUtil(context);
		}
		return util;
	}

	private BitmapUtil(Context context) {

		this.context = context;

	}

	/**
	 * *获取分享图片的路径
	 * @return
	 */
	public static String getSharePicPath(View view) {
		// Captures the view at one eighth of its size and writes it to the fixed share file.
		Bitmap vit = convertViewToBitmap(view);
		return saveBitmapToFile(vit, getSharePicPath(), 20);
	}
	
	
	/**
	 * 获取分享博客图片的路径
	 * @return
	 */
	public static String getSharePicPath(Bitmap mBitmap, boolean isHaveImg) {
		return saveBitmapToFile(mBitmap, getShareBlogPicPath(isHaveImg), 20);
	}

	public static Bitmap convertViewToBitmap(View view) {
		if (view == null) {
			return null;
		}
		return loadBitmapFromView(view, true);
	}

	public static Bitmap convertViewToBitmapBig(View view) {
		if (view == null) {
			return null;
		}

		// Measures with unspecified specs so the view takes its full content size, lays it out at
		// that size, then returns its drawing cache.
		view.setDrawingCacheEnabled(true);
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	public static Bitmap createViewBitmap(View v) {
		// Needs a laid-out view with nonzero size, since createBitmap rejects zero dimensions;
		// unlike the other captures, this one ignores the scroll offset.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		return bitmap;
	}

	/**
	 * 注：宽必须得为480
	 * @param v
	 * @return
	 */
	public static Bitmap createCePingViewBitmap(View v) {
		if (v == null) {
			return null;
		}
		Bitmap screenshot;
		screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas c = new Canvas(screenshot);
		// Shifting by the negative scroll offset draws the currently scrolled-to content at the
		// bitmap origin.
		c.translate(-v.getScrollX(), -v.getScrollY());
		v.draw(c);
		// A 720x1280 view gives 480 x (480*1280/720) = 480x853, with integer division dropping the
		// fraction.
		return ThumbnailUtils.extractThumbnail(screenshot, CP_WID, (CP_WID * v
				.getHeight()) / v.getWidth());
	}

	public static Bitmap loadBitmapFromView(View v, boolean isParemt) {
		if (v == null) {
			return null;
		}
		Bitmap screenshot;
		screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas c = new Canvas(screenshot);
		c.translate(-v.getScrollX(), -v.getScrollY());
		v.draw(c);
		// With SCALE 8, an 800x1200 view becomes a 100x150 thumbnail.
		return ThumbnailUtils.extractThumbnail(screenshot, v.getWidth()/SCALE,
				v.getHeight()/SCALE);
	}

	/**
	 * * 获取文件存放路径
	 * 
	 * @return
	 */
	public static String getSharePicPath() {

		SharePreferenceUtil spUtil = new SharePreferenceUtil(context);
		// 分享图片存放位置
		String sharepicpath = spUtil.getBasePath()
				+ context.getResources().getString(R.string.share_dir)
				+ context.getResources().getString(R.string.share_filename);
		// 分享存放的目录
		String sharepicdir = spUtil.getBasePath()
				+ context.getResources().getString(R.string.share_dir);
		// Creates the directory on first use so the later file write has somewhere to go.
		File file = new File(sharepicdir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return sharepicpath;
	}

	/**
	 * 获取分享博客的路径 
	 * @param isHaveImg 是否包含图片
	 * @return
	 */
	public static String getShareBlogPicPath(boolean isHaveImg) {

		SharePreferenceUtil spUtil = new SharePreferenceUtil(context);
		// 分享图片存放位置
		String sharepicpath;
		// 分享存放的目录
		String sharepicdir;
		// 没有图片
		if (!isHaveImg) {

			sharepicpath = spUtil.getBasePath()
					+ context.getResources().getString(R.string.shareblog_dir)
					+ context.getResources().getString(R.string.share_filename);

			sharepicdir = spUtil.getBasePath()
					+ context.getResources().getString(R.string.shareblog_dir);

		} else {

			sharepicpath = spUtil.getBasePath()
					+ context.getResources().getString(
							R.string.shareblogQQZOne_dir)
					+ context.getResources().getString(R.string.share_filename);

			sharepicdir = spUtil.getBasePath()
					+ context.getResources().getString(
							R.string.shareblogQQZOne_dir);
		}

		File file = new File(sharepicdir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return sharepicpath;
	}

	/**
	 * 保存Bitmap到File
	 * 
	 * @param bmp
	 *            保存的位图
	 * @param newName
	 *            文件新名称
	 * @param quity
	 *            图片质量 0-100
	 * @return 文件路径
	 */
	public static String saveBitmapToFile(Bitmap bmp, String newName, int quity) {
		// Returns null for an empty name; otherwise it returns the path even if writing failed,
		// since exceptions are only printed.
		if (StringUtil.empty(newName)) {
			return null;
		}
		File pic = new File(newName);
		if (pic.exists()) {
			pic.delete();
		}
		try {
			File picFile = new File(newName);
			FileOutputStream fileOutputStream = new FileOutputStream(picFile);
			// PNG is lossless, so the quality value passed in does not change the output.
			bmp.compress(Bitmap.CompressFormat.PNG, quity, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pic.getPath();
	}

}
