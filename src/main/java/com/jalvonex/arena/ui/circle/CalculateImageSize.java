/*
 * Chooses display widths and size-specific image URLs from the screen width, in a thumbnail tier
 * and a big tier. The URL methods read the width from MainApplication and replace everything after
 * the last underscore. The new suffix names the same width that the paired init method returns for
 * that screen, so a layout sized by initImageWidth loads a matching file from getImageUrl.
 */
package com.jalvonex.arena.ui.circle;

import com.jalvonex.arena.MainApplication;

/**
 * 计算图片的宽高
 */
public class CalculateImageSize {

	/**
	 * 根据屏幕的宽度来确定展示的图片的宽度
	 * 
	 * @return 展示的图片的宽度
	 */
	public static int initImageWidth(int screenWidth) {
		// Widths above 540 keep this default; for example 720 and 1440 both give 210, while 500
		// gives 160.
		int imageWidth = 210;// 展示的图片的宽度
		if (screenWidth <= 320) {
			imageWidth = 90;
		} else if (screenWidth > 320 && screenWidth <= 480) {
			imageWidth = 140;
		} else if (screenWidth > 480 && screenWidth <= 540) {
			imageWidth = 160;
		}
		return imageWidth;
	}

	/**
	 * 根据屏幕的宽度,修改图片的url
	 */
	public static String getImageUrl(String imgUrl){
		// A null or empty URL yields null. Example at width 480: "a/b_x.jpg" becomes
		// "a/b_android_140.jpg". A URL without an underscore makes substring throw; the exception
		// is caught before the reassignment, so the original URL is returned unchanged.
		if(imgUrl!=null&&imgUrl.length()>0){
			int screenWidth = MainApplication.getInstance().getScreenSize().screenWidth;
			try {
				imgUrl = imgUrl.substring(0,imgUrl.lastIndexOf("_"));
				if (screenWidth <= 320) {
					imgUrl+= "_android_90.jpg";
				} else if (screenWidth > 320 && screenWidth <= 480) {
					imgUrl+= "_android_140.jpg";
				} else if (screenWidth > 480 && screenWidth <= 540) {
					imgUrl+= "_android_160.jpg";
				} else if (screenWidth > 540 && screenWidth <= 720) {
					imgUrl+= "_android_210.jpg";
				} else if (screenWidth > 720 && screenWidth <= 1080) {
					imgUrl+= "_android_210.jpg";
				} else if (screenWidth > 1080) {
					imgUrl+= "_android_210.jpg";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			imgUrl = null;
		}
		return imgUrl;
	}
	
	/**
	 * 根据屏幕的宽度来确定展示的图片的宽度(大图)
	 * 
	 * @return 展示的图片的宽度
	 */
	public static int initImageWidthBig(int screenWidth) {
		// Boundaries here use < 480 and < 540, so width 480 gives 450 and 540 gives 500, whereas
		// initImageWidth gives 140 for 480.
		int imageWidth = 670;// 展示的图片的宽度
		if (screenWidth <= 320) {
			imageWidth = 300;
		} else if (screenWidth > 320 && screenWidth < 480) {
			imageWidth = 300;
		} else if (screenWidth >= 480 && screenWidth < 540) {
			imageWidth = 450;
		} else if (screenWidth >= 540 && screenWidth < 720) {
			imageWidth = 500;
		} else if (screenWidth >= 720 && screenWidth < 1080) {
			imageWidth = 670;
		} else if (screenWidth >= 1080) {
			imageWidth = 670;
		}
		return imageWidth;
	}
	
	/**
	 * 根据屏幕的宽度,修改图片的url(大图)
	 */
	public static String getImageUrlBig(String imgUrl){
		// Same rewrite as getImageUrl with the big-tier sizes; for example, width 1080 turns
		// "p_q.png" into "p_android_670.jpg", and null or empty input returns null.
		if(imgUrl!=null&&imgUrl.length()>0){
			int screenWidth = MainApplication.getInstance().getScreenSize().screenWidth;
			try {
				imgUrl = imgUrl.substring(0,imgUrl.lastIndexOf("_"));
				if (screenWidth <= 320) {
					imgUrl+= "_android_300.jpg";
				} else if (screenWidth > 320 && screenWidth < 480) {
					imgUrl+= "_android_300.jpg";
				} else if (screenWidth >= 480 && screenWidth < 540) {
					imgUrl += "_android_450.jpg";
				} else if (screenWidth >= 540 && screenWidth < 720) {
					imgUrl+= "_android_500.jpg";
				} else if (screenWidth >= 720 && screenWidth < 1080) {
					imgUrl+= "_android_670.jpg";
				} else if (screenWidth >= 1080) {
					imgUrl+= "_android_670.jpg";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			imgUrl = null;
		}
		return imgUrl;
	}
}
