/*
 * Builds and caches the Universal Image Loader display settings for each kind of picture: head
 * icons, circle detail headers, school circle, books, props, a default set and a set without
 * placeholders. Each public getter creates its options on the first call and returns that same
 * instance afterwards. Every set decodes to RGB_565, scales EXACTLY and caches on disk; only the
 * head set also caches in memory. They share one of two BitmapFactory.Options objects: one decodes
 * at full size, the other at half size per side.
 */
package com.jalvonex.arena.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalvonex.arena.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * UIL的相关配置信息
 */
public class ImageLoaderCfg {
	/**
	 * Each field stays null until its getter first runs, then keeps the built options for the rest
	 * of the process.
	 */
	private static DisplayImageOptions mHeadOptions = null;
	private static DisplayImageOptions mCircleDetailOptions = null;
	private static DisplayImageOptions mSchoolCircleOptions = null;
	private static DisplayImageOptions mBookOptions = null;
	private static DisplayImageOptions mPropsOptions = null;
	private static DisplayImageOptions mDefaultOptions = null;
	private static DisplayImageOptions mProgressOptions = null;
	private static BitmapFactory.Options mBitmapOptions = null;
	private static BitmapFactory.Options mDefaultBitmapOptions = null;
	
	/**获取头像显示的ImageLoader需要的参数*/
	public static DisplayImageOptions getHeadOptions() {
		// Head icons alone keep decoded bitmaps in the memory cache, and they decode at full size.
		if(mHeadOptions == null) {
			mHeadOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_head_icon) //加载时显示的图片
			.showImageForEmptyUri(R.drawable.default_head_icon) //URL为空时显示的图片
			.showImageOnFail(R.drawable.default_head_icon)  //加载失败时显示的图片
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY) //设置图片以如何的编码方式显示
			.decodingOptions(getDefaultBitmapOptions()).build();
		}
		return mHeadOptions;
	}
	
	/**获取圈子详情页顶部的图片加载使用的Options*/
	public static DisplayImageOptions getCircleDetailOptions() {
		if(mCircleDetailOptions == null) {
			// Decodes at half size per side through getBitmapOptions.
			mCircleDetailOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.circle_default_bg_icon) //加载时显示的图片
			.showImageForEmptyUri(R.drawable.circle_default_bg_icon) //URL为空时显示的图片
			.showImageOnFail(R.drawable.circle_default_bg_icon)  //加载失败时显示的图片
			.cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY) //设置图片以如何的编码方式显示
			.decodingOptions(getBitmapOptions()).build();
		}
		return mCircleDetailOptions;
	}
	
	/**获取校园圈显示的ImageLoader需要的参数*/
	public static DisplayImageOptions getSchoolCircleOptions() {
		if(mSchoolCircleOptions == null) {
			mSchoolCircleOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.school_circle_default_icon) //加载时显示的图片
			.showImageForEmptyUri(R.drawable.school_circle_default_icon) //URL为空时显示的图片
			.showImageOnFail(R.drawable.school_circle_default_icon)  //加载失败时显示的图片
			.cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY) //设置图片以如何的编码方式显示
			.decodingOptions(getDefaultBitmapOptions()).build();
		}
		return mSchoolCircleOptions;
	}
	
	/**获取展示阅读书籍使用的参数*/
	public static DisplayImageOptions getBookOptions() {
		if(mBookOptions == null) {
			// Books show one placeholder while loading and a different one for an empty URI or a
			// failure.
			mBookOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_book_icon) //加载时显示的图片
			.showImageForEmptyUri(R.drawable.no_book_icon) //URL为空时显示的图片
			.showImageOnFail(R.drawable.no_book_icon)  //加载失败时显示的图片
			.cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY) //设置图片以如何的编码方式显示
			.decodingOptions(getBitmapOptions()).build();
		}
		return mBookOptions;
	}
	
	/**获取道具图片显示的参数*/
	public static DisplayImageOptions getPropsOptions() {
		if(mPropsOptions == null) {
			mPropsOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.props_default) //加载时显示的图片
			.showImageForEmptyUri(R.drawable.props_default) //URL为空时显示的图片
			.showImageOnFail(R.drawable.props_default)  //加载失败时显示的图片
			.cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY) //设置图片以如何的编码方式显示
			.decodingOptions(getDefaultBitmapOptions()).build();
		}
		
		return mPropsOptions;
	}
	
	/**获取默认的显示参数*/
	public static DisplayImageOptions getDefaultOptions() {
		if(mDefaultOptions == null) {
			mDefaultOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.circle_default_bg_icon) //加载时显示的图片
			.showImageForEmptyUri(R.drawable.circle_default_bg_icon) //URL为空时显示的图片
			.showImageOnFail(R.drawable.circle_default_bg_icon)  //加载失败时显示的图片
			.cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY) //设置图片以如何的编码方式显示
			.decodingOptions(getBitmapOptions()).build();
		}
		return mDefaultOptions;
	}
	
	/**
	 * 获取不带占位图的图片加载参数
	 */
	public static DisplayImageOptions getProgressOptions() {
		// This if has no braces, so the whole builder chain is its single statement. Resource id 0
		// stands where the other sets pass a drawable, which per the doc comment gives no
		// placeholder.
		if(mProgressOptions == null)
			mProgressOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(0) //加载时显示的图片
			.showImageForEmptyUri(0) //URL为空时显示的图片
			.showImageOnFail(0)  //加载失败时显示的图片
			.cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY) //设置图片以如何的编码方式显示
			.decodingOptions(getBitmapOptions()).build();
		return mProgressOptions;
	}
	
	private static BitmapFactory.Options getBitmapOptions() {
		if(mBitmapOptions == null) {
			// Shared by the circle detail, book, default and progress sets, so a change here
			// affects all four.
			mBitmapOptions = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so a 500x400 decode
			// takes about 400,000 bytes.
			mBitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565 ;
			// Decodes every second pixel on each axis: a 1000x800 source comes out as 500x400, a
			// quarter of the pixels.
			mBitmapOptions.inSampleSize = 2;
			mBitmapOptions.inPurgeable = true; // 同时设置才会有效
			mBitmapOptions.inInputShareable = true; // 当系统内存不足时可以回收,否则不能被回收
		}
		return mBitmapOptions;
	}
	
	private static BitmapFactory.Options getDefaultBitmapOptions() {
		if(mDefaultBitmapOptions == null) {
			// Used by the head, school circle and props sets; it differs from getBitmapOptions
			// only in leaving inSampleSize at its default, so images decode at full size.
			mDefaultBitmapOptions = new BitmapFactory.Options();
			mDefaultBitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565 ;
			mDefaultBitmapOptions.inPurgeable = true; // 同时设置才会有效
			mDefaultBitmapOptions.inInputShareable = true; // 当系统内存不足时可以回收,否则不能被回收
			
		}
		return mDefaultBitmapOptions;
	}
}
