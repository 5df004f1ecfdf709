/*
 * Declares the common helpers for activities: session checks from a status code, network and
 * location checks, storage setup, toast display, and access to the application object, version,
 * device model and package info.
 */
package com.jalvonex.arena.ui;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.jalvonex.arena.MainApplication;

/**
 * 从ActivitySupport中抽取所有公共的类方法，充当统一规范
 */
public interface IActivitySupport {
	/**
	 * 根据json中的错误码校验会话
	 * @param status json中解析出的状态码
	 */
	public boolean validateSession(String status);
	/**
	 * 验证当前网络是否可用
	 */
	public boolean validateInternet();
	/**
	 * 是否有网络连接
	 */
	public boolean hasInternetConnected();
	/**
	 * 判断是否开启网络定位
	 */
	public boolean hasLocationNetWork();
	/**
	 * 判断是否开启GPS定位
	 */
	public boolean hasLocationGPS();
	/**
	 * 检查sd卡是否可用，若可用设置基础目录
	 */
	public boolean checkStoragePathAndSetBaseApp();
	
	/** 自定义Toast提示 */
	public void showToast(String msg);
	/**
	 * Overload of showToast that takes an int message id instead of a String.
	 */
	public void showToast(int msgId);
	/** 获取MainApplication全局类 */
	public MainApplication getMainApplication();
	/** 获取当前版本号 */
	public String getApkVersion();
	/** 获取手机机型 */
	public String getPhoneInfo();
	/**
	 * Unlike the other getters, this takes the Context to look up package info from.
	 */
	public PackageInfo getPackageInfo(Context context);
}
