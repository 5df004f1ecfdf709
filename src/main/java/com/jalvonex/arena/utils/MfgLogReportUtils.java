/*
 * Collects user action records as query-string style lines in a shared in-memory buffer and writes
 * them to .log files under the Upload1 folder of the base path. saveActionMsg formats one line per
 * action from the current user, the given codes and the time. Once the buffer reaches MAX_SIZE
 * characters, it is flushed to a new file named by the current milliseconds; saveActionToFile and
 * saveLog2File flush it on demand. getBaseData builds a separate device description string from
 * values captured when the single instance is created. Instance methods are synchronized on that
 * one instance.
 */
package com.jalvonex.arena.utils;

import android.content.Context;
import android.os.Build;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.bean.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**用于统计发送的用户行为工具类*/
public class MfgLogReportUtils {
	private static MfgLogReportUtils mMfgLogReportUtils = null;
	/**
	 * The instance fields below are filled once, when getInstance first builds the object, so
	 * screen size, device id, channel, version and t reflect that moment.
	 */
	public SharePreferenceUtil spUtil = new SharePreferenceUtil(MainApplication.getInstance().getApplicationContext());
	/**
	 * Flush threshold, in characters of the buffer, checked after each append.
	 */
	private static final int MAX_SIZE = 32760;
	/**
	 * Seven fields ending in a newline, so each action becomes one line in the file.
	 */
	private final static String actionFormat = "&id=%1$s&nj=%2$s&dq=%3$s&ac=%4$s&ap=%5$s&ar=%6$s&ti=%7$s\n";
	private final static String deviceFormat = "&os=%1$s&ov=%2$s&dt=%3$s&dm=%4$s&db=%5$s&t=%6$s&sr=%7$s&did=%8$s&pm=%9$s&pt=%10$s&ch=%11$s&cv=%12$s&net=%13$s";
	private Context mContext = MainApplication.getInstance().getApplicationContext();
	public StringBuffer stringBuffer = new StringBuffer();
	private int screenWidth = MainApplication.getInstance().getScreenSize().screenWidth;
	private int screenHeight = MainApplication.getInstance().getScreenSize().screenHeight;
	/**
	 * Written as width*height: 1080 and 1920 give "1080*1920".
	 */
	private String screenSize = String.valueOf(screenWidth)+"*"+String.valueOf(screenHeight);
	String androidDeviceId = spUtil.getDeviceId();
	String channelName = AppUtils.getChannel(mContext);
	String apkVersion = MainApplication.getInstance().getAPKVersion();
	String t = AppUtils.getProviderCompanyName(mContext);

	public String pathHead = spUtil.getBasePath()+"/Upload1/";
	public String fileFormat = ".log";

	/**单例声明*/
	private MfgLogReportUtils() {}

	/**
	 * Creates the one instance on the first call; because the method is synchronized, concurrent
	 * first calls build only one.
	 */
	public static synchronized MfgLogReportUtils getInstance() {
		if(mMfgLogReportUtils == null) {
			mMfgLogReportUtils = new MfgLogReportUtils();
		}
		return mMfgLogReportUtils;
	}
	/**
	 * Returns the live buffer rather than a copy, so anything appended through it is included in
	 * the next flush.
	 */
	public synchronized StringBuffer getStringBuffer(){
		return stringBuffer;
	}
	/**记录用户行为信息，积累过多时保存至文件*/
	public synchronized void saveActionMsg(String action_code,String action_postion,String action_result){
		User user = MainApplication.getInstance().getUser_2();
		String actionHappenTime = AppUtils.getCurrentSystemTime();
		if(user != null) {
			// The dq field joins the area and school ids with an underscore, e.g. "12_345", and
			// becomes "_" when both are null.
			String action = String.format(actionFormat,trimNull(user.userId),trimNull(user.inclass),trimNull(user.P_areaId)+"_"+trimNull(user.P_schoolId),
					trimNull(action_code), trimNull(action_postion), trimNull(action_result),actionHappenTime);
			stringBuffer.append(action);
		}else{
			// Without a user, the id, nj and dq fields are empty, but the action is still
			// recorded.
			String action = String.format(actionFormat,"","","",
					trimNull(action_code), trimNull(action_postion), trimNull(action_result),actionHappenTime);
			stringBuffer.append(action);
		}

		// The check runs after appending, so a flushed file can hold somewhat more than MAX_SIZE
		// characters.
		if(stringBuffer.length() >= MAX_SIZE) {
			saveActionToFile();
		}
	}

	private String trimNull(String content){
		if(content == null){
			return "";
		}
		return content;
	}

	/**将用户行为信息保存至文件*/
	public synchronized void saveActionToFile() {
		if(stringBuffer != null && stringBuffer.length() > 0) {
			String toSave = stringBuffer.toString();
			// The name is the current time in milliseconds, so two flushes in the same millisecond
			// reach the same file, and saveFile appends to it.
			saveFile(toSave,String.valueOf(System.currentTimeMillis()));
			// saveFile catches its own exceptions, so this line is always reached and the buffer
			// is emptied after every attempt.
			stringBuffer.setLength(0);
		}
	}

	/**
	 * 将缓存的数据保存至文件
	 */
	public synchronized boolean saveLog2File(){
		saveActionToFile();
		return true;
	}

	/**
	 * 保存文件的方法
	 */
	public synchronized void saveFile(String toSaveString,String fileHeadName){
		try{
			// Recomputed on each save, so a changed base path takes effect for the next file.
			pathHead = spUtil.getBasePath()+"/Upload1/";
			String filename = pathHead + fileHeadName + fileFormat;
			// A new file gets its folders created and is written whole; an existing file is
			// appended to through FileUtils.
			if(!MfgLogReportUtils.hasFile(filename)){
				//文件不存则创建文件夹与文件
				createFile(pathHead);
				writeFile(filename,toSaveString);
			}else{
				FileUtils.fileAppend2(filename,toSaveString);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	//创建文件夹的方法
	public synchronized void createFile(String str){
		File path = new File(str);
		if(!path.exists()){
			//文件夹名不存则创建
			path.mkdirs();
		}
	}
	/**
	 * 判断是否有文件
	 */
	public static boolean hasFile(String fileName){
		File f = new File(fileName);
		return f.exists();
	}
	public synchronized void writeFile(String fileName,String writestr){
		FileOutputStream fout = null;
		try{
			fout = new FileOutputStream(new File(fileName));
			// getBytes uses the platform default charset.
			byte[] bytes = writestr.getBytes();
			fout.write(bytes);
			fout.flush();
		}catch(Exception e){
			e.printStackTrace();
		} finally{
			if(fout != null) {
				try {
					fout.close(); 
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**获取设备相关的基本信息*/
	public synchronized String getBaseData() {
		String result = "";

		try {
			// 设备类型：平板为pa，手机为ph
			String deviceType = AppUtils.isTabletDevice(mContext) ?  "pa" : "ph" ;
			// os is fixed to "a", and pm and pt to "1"; the other values come from Build, the
			// application and the fields captured at construction.
			result = String.format(deviceFormat, "a", trimNull(Build.VERSION.RELEASE), trimNull(deviceType)
					, trimNull(MainApplication.getInstance().getPhoneModel()), trimNull(Build.BRAND), trimNull(t),
					trimNull(screenSize),trimNull(androidDeviceId),
					"1", "1",
					trimNull(channelName), trimNull(apkVersion),trimNull(AppUtils.getNetworkClass(MainApplication.getInstance().getApplicationContext())));
		} catch(Exception e) {

		}

		// If formatting throws, the exception is ignored and the empty string is returned.
		return result;
	}
}
