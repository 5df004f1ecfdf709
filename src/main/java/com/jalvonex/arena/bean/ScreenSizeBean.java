package com.jalvonex.arena.bean;

/**
 * 屏幕尺寸实体类
 * 
 */
public class ScreenSizeBean {
	/** 屏幕宽度 */
	public int screenWidth;
	/** 屏幕高度 */
	public int screenHeight;
	/** 屏幕密度 */
	public int screenDensityDpi;
	/**是否已添加快捷方式 */
	public boolean isShortcut;

}
