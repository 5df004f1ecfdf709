package com.jalvonex.arena.bean;

/**
 * 下载文件的通用类
 * 
 */
public class DownloadBean {
    /**下载文件名称*/
	public String fileName;
	/**下载文件id*/
	public String subjectId;
	/**一级分类*/
	public String teachingId;
	/**二级分类*/
	public String gradeId;
	/**后台服务Id*/
    public String serviceId;
    /**下载文件本地路径*/
	public String localpath;
	/**文件数据库id*/
	public int _id;
	/**文件总大小*/
	public long filesize; // SeekBar的最大进度就是文件总大小
	/**已下载文件大小*/
	public long downsize; // 下载过的SeekBar进度
	/**创建文件时间*/
	public String stamptime;
}
