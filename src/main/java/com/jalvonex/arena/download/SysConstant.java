/*
 * Holds a base URL and the integer codes 0 through 9 that label download, install and unzip status
 * messages; each code is distinct.
 */
package com.jalvonex.arena.download;

public class SysConstant {
	/**
	 * Ends with a slash, so a relative path can be appended without adding one.
	 */
	public static final String HTTP_BASE_HOST = "http://192.168.180.86/html5/";
	
    // 解压文件完成
    public static final int msg_unzip_file_complete = 0;
    
    // 下载暂停
    public static final int msg_download_pause = 1;
    
    // 下载中
    public static final int msg_download_progress = 2;
    
    // 取消安装
    public static final int msg_download_install_canceled = 3;
    
    public static final int msg_download_complete = 4;
    
    public static final int msg_download_error = 5;
    
    public static final int msg_download_none = 6;
    
    public static final int msg_unzip_file_progress=7;
    
    public static final int msg_unzip_sql_progress=8;
    
    public static final int msg_unzip_sql_complete=9;    
}
