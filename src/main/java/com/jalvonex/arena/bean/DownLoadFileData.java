/*
 * Record for one downloaded or downloading resource, adding to DownloadBean's name, path and size
 * fields a file type, file counts, progress, the worker thread, display text and icon, and date
 * fields. All fields are public and read and written directly; the only logic is the constructor's
 * starting status.
 */
package com.jalvonex.arena.bean;

import android.graphics.Bitmap;

import com.jalvonex.arena.download.HttpDownloadThread;

import java.util.Date;

/**
 * 资源的下载类
 * 
 * 
 */

public class DownLoadFileData extends DownloadBean{
	/**
	 * A new record starts with status 6 instead of the int default 0.
	 */
	public DownLoadFileData(){
		status = 6;
	}
		
	public Bitmap imgIcon;
	public String showText;
	/** 课本ID */
	public String P_bookver;
	/** teachingId */
	public String P_project;
	/** 包大小 */
	public String P_packsize;
	/** 已经占用空间大小 */
	public String P_packusesize;
	/** 1：交互课件 2：疑难解析文件夹 3：zip包 4：单独疑难解析文件 5：apk, 6： 其他 */
	public int filetype;
	/** path */
	public String P_path;
	/** 下载数量 */
	public int tempnum;
	/** 所有文件数量 */
	public int allfilenum;
	/** 年级 */
	public String P_biggrade;
	/** 课本名称*/
	public String P_name;
	/** 下载状态 */
	public int status;
	/** 下载进度 */
	public int progress;
	/** 下载线程对象 */
	public HttpDownloadThread thread;

	public String P_version;

	public String mKbs;

	public Date date;

	public int completedSize;

	public int day;

	public int month;
	
	public int year;
	
	public int prompt;//3为收藏不显示
	
	
	public String showTimeStr;
	
	public boolean isShowTime;
	
	public boolean isBitmap;

	public String dateDay;
	
	public String dateStr;
	
	public String fromeMobile;
	
	public String subjectName;
	
	public String teachingName;
	
	public int fileid;
	
	public long fristTime;
	
	
	
}
