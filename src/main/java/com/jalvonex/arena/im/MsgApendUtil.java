/*
 * Builds and parses text protocol frames. In each frame, the first six characters are a command
 * code and the rest is fields split by the literal marker "[\f]" (bracket, backslash, f, bracket).
 */
package com.jalvonex.arena.im;

import java.util.HashMap;
import java.util.Map;

public class MsgApendUtil {

	/**
	 * Regex form of send_tag, with brackets and backslash escaped, used with split.
	 */
	private static final String SP_TAG = "\\[\\\\f\\]";
	private static String send_tag = "[\\f]";

	public static String baseSubContent(String msg) {
		String tempmsg = msg.trim();
		// Throws StringIndexOutOfBoundsException if the trimmed message has fewer than six
		// characters.
		String str = tempmsg.substring(6);
		return str;
	}
	public static String baseSubCommand(String msg) {
		String tempmsg = msg.trim();
		String str = tempmsg.substring(0, 6);
		return str;
	}
	
	/**
	 * 将接收的消息分割成ip和port
	 */
	public static Map<String, Object> getIpAndSocket(String content) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String str = MsgApendUtil.baseSubContent(content);
		String[] strArray = str.split(SP_TAG);
		resultMap.put("ip", strArray[0]);
		resultMap.put("port", Integer.parseInt(strArray[1]));
		return resultMap;
	}
	
	
	/**
	 * 得到消息内容中的最后一段
	 */
	public static String getContent(String msg) {
		String subStr = MsgApendUtil.baseSubContent(msg);
		String[] strArray = subStr.split(SP_TAG);
		// The last field is returned. With no marker present, the whole content after the code is
		// returned.
		return strArray[strArray.length - 1];
	}
	
	
	/****************************发送部分**********************************************/
	/**
	 * 注册第一步
	 * @param mid
	 * @param verisonId （版本号）
	 * @param netType (网络类型)
	 */
	public static String sendBalance(String mid, String verisonId,
			String netType) {
		String uData = "000001";
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(uData);
		// mid follows the code directly, without a marker. For example, ("m","v","n") gives
		// "000001m[\f]v[\f]n[\f]1".
		sBuilder.append(mid);
		sBuilder.append(send_tag);
		sBuilder.append(verisonId);
		sBuilder.append(send_tag);
		sBuilder.append(netType);
		sBuilder.append(send_tag);
		sBuilder.append(1);
		return sBuilder.toString();
	}
	

	/**
	 * 发布协议
	 */
	public static String sendUDPBalancex(String mid) {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("000011");
		// Unlike the other builders, this one puts a marker between the code and mid.
		sBuilder.append(send_tag);
		sBuilder.append(mid);
		return sBuilder.toString();
	}
	
	/**
	 * 拼接连接失败的ip和端口
	 */
	public static String sendBalanceWithFailure(String ip, String port) {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("000003");
		sBuilder.append(ip);
		sBuilder.append(send_tag);
		sBuilder.append(port);
		return sBuilder.toString();
	}
	
	
	
}
