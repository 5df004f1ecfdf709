/*
 * Serializable holder for the result of an update check. It keeps a description, a download url, a
 * checksum string, the version code and name as strings, and two boolean flags.
 */
package com.jalvonex.arena.bean;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class VersionBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String desc;
	private String url;
	private String md5Value;
	/**
	 * Kept as text, so comparing two codes as strings puts "10" before "9"; parse them before
	 * comparing.
	 */
	private String versionCode;
	private String versionName;
	/** 是否强制更新 */
	private boolean updateLevel;
	/**
	 * Separate from updateLevel. Nothing here links the two, so whoever fills the bean must set
	 * each one.
	 */
	private boolean haveUpdate;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMd5Value() {
		return md5Value;
	}

	public void setMd5Value(String md5Value) {
		this.md5Value = md5Value;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public boolean isUpdateLevel() {
		return updateLevel;
	}

	public void setUpdateLevel(boolean updateLevel) {
		this.updateLevel = updateLevel;
	}

	public boolean isHaveUpdate() {
		return haveUpdate;
	}

	public void setHaveUpdate(boolean haveUpdate) {
		this.haveUpdate = haveUpdate;
	}
}
