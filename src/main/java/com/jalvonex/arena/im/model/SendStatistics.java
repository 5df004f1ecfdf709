/*
 * Builds a statistics message from text, app version, login type and level, joined with [\f] after
 * the command and the sender.
 */
package com.jalvonex.arena.im.model;

/**
 * 公共统计数据
 */
public class SendStatistics extends SendBaseBean {

	public String content;//文本内容
	public String versionCode;//APP版本号
	public String loginType;
	public String levelDuan;//水平
	
	public SendStatistics(String sendMid, String content, String versionName, String loginType, String levelDuan) {
		this.command = "020030";
		this.sendMid = sendMid;
		this.content = content;
		// The versionName argument is stored in versionCode; unlike the room requests, this
		// message does not write pthoneType.
		this.versionCode = versionName;
		this.loginType = loginType;
		this.levelDuan = levelDuan;
	}
	
	@Override
	public String toString() {
		return command + sendMid + send_tag 
				+ content + send_tag 
				+ versionCode + send_tag 
				+ loginType + send_tag 
				+ levelDuan;
	}


}
