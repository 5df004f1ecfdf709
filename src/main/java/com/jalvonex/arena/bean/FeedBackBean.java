/*
 * Carries one feedback submission: the user id, the message, a contact string and the device's
 * screen size, model, OS and SDK versions, all held as private strings behind getters and setters.
 */
package com.jalvonex.arena.bean;

public class FeedBackBean {
	private String User_ID;
	private String FeedBack;
	/**反馈人 QQ或者信箱*/
	private String userrela;
	/**
	 * Screen sizes are stored as strings, so numeric sizes must be converted before setting.
	 */
	private String Screen_Height;
	private String Screen_Width;
	private String Device_Model;
	private String OS_Version;
	private String SDK_Version;

	/**
	 * The QQ_CODE accessors read and write userrela, so callers using these accessors and code
	 * reading the field by name reach the same value.
	 */
	public String getQQ_CODE() {
		return userrela;
	}

	public void setQQ_CODE(String qQ_CODE) {
		userrela = qQ_CODE;
	}

	/**反馈用户id*/
	public String getUser_ID() {
		return User_ID;
	}
	public void setUser_ID(String user_ID) {
		User_ID = user_ID;
	}
	/**反馈内容*/
	public String getFeedBack() {
		return FeedBack;
	}
	public void setFeedBack(String feedBack) {
		FeedBack = feedBack;
	}
	/**终端高度*/
	public String getScreen_Height() {
		return Screen_Height;
	}
	public void setScreen_Height(String screen_Height) {
		Screen_Height = screen_Height;
	}
	/**终端宽度*/
	public String getScreen_Width() {
		return Screen_Width;
	}
	public void setScreen_Width(String screen_Width) {
		Screen_Width = screen_Width;
	}
	/**手机模式*/
	public String getDevice_Model() {
		return Device_Model;
	}
	public void setDevice_Model(String device_Model) {
		Device_Model = device_Model;
	}
	/**操作系统版本*/
	public String getOS_Version() {
		return OS_Version;
	}
	public void setOS_Version(String oS_Version) {
		OS_Version = oS_Version;
	}
	/**sdk版本*/
	public String getSDK_Version() {
		return SDK_Version;
	}
	public void setSDK_Version(String sDK_Version) {
		SDK_Version = sDK_Version;
	}
	

}
