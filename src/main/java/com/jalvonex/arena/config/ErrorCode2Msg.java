/*
 * Turns server result-code strings into user-facing Chinese messages. A static initializer fills
 * four maps once, at class load: one general map, plus small login, report and registration maps
 * that give their own wording for a few codes. Each getter returns the mapped text, or a fixed
 * fallback when the code has no entry.
 */
package com.jalvonex.arena.config;

import android.support.v4.util.ArrayMap;

public class ErrorCode2Msg {
	/**
	 * This map is public and mutable, so entries added or replaced elsewhere change what
	 * getDefaultError returns for every caller.
	 */
	public static ArrayMap<String, String> errorMap = new ArrayMap<String, String>();
	private static ArrayMap<String, String> loginErrorMap;
	private static ArrayMap<String, String> reportErrorMap;
	private static ArrayMap<String,String> registErrorMap;
	static {
		errorMap.put(ResultCode.CZCG, "操作成功");
		errorMap.put(ResultCode.CSCW, "参数错误");
		errorMap.put(ResultCode.INDENFIDY_CODE, "验证码错误");
		errorMap.put(ResultCode.JMCCW, "加密串错误");
		errorMap.put(ResultCode.YHMMACW, "账号或密码错误");
		errorMap.put(ResultCode.OVERCOUNT, "输入字数过长");
		errorMap.put(ResultCode.YHBSD, "用户被锁定");
		errorMap.put(ResultCode.MDBZ, "魔豆不足");
		errorMap.put(ResultCode.PHONE_REG_NUM_OVER, "手机达到注册量");
		errorMap.put(ResultCode.LOST_LOGIN, "失去登录");
		errorMap.put(ResultCode.GET_USER_INFO_ERROR, "查询用户信息错误");
		errorMap.put(ResultCode.MODIFY_CLASS_TIMES_LIMIT, "修改年级超过限制次数");
		errorMap.put(ResultCode.NO_BIND_PHHONE, "用户未绑定手机");
		errorMap.put(ResultCode.VAL_CODE_LIMIT, "用户手机发送短信验证码超过次数限制");
		errorMap.put(ResultCode.ADD_MOBEAN_ERROR, "魔豆添加失败");
		errorMap.put(ResultCode.QQUNBOUND, "QQ号未绑定魔方号");
		errorMap.put(ResultCode.BOUND, "未绑定错误");
		errorMap.put(ResultCode.BEFORE_PWD_ERRO, "原密码错误");
		errorMap.put(ResultCode.QQ_ALREADY_BIND, "该QQ号已经绑定了其他的魔方号");
		errorMap.put(ResultCode.CXSB, "查询失败");
		errorMap.put(ResultCode.CRSB, "插入失败");
		errorMap.put(ResultCode.GXSB, "更新失败");
		errorMap.put(ResultCode.SCSB, "删除失败");
		errorMap.put(ResultCode.OTHER_ERROR, "其他错误");
		errorMap.put(ResultCode.NOT_EXIST_QUES, "问题不存在");
		errorMap.put(ResultCode.NOT_EXIST_ANS, "问题不存在");
		errorMap.put(ResultCode.DATA_EXIST_ALREADY, "该数据已存在");
		errorMap.put(ResultCode.ALREADY_PRAISE, "该答案已赞过");
		// ALREADY_EVALUATE and NO_RUSH_QUES are distinct codes that map to the same sentence.
		errorMap.put(ResultCode.ALREADY_EVALUATE, "此题已被其他童鞋“得手”啦，下次早点来哦！");
		errorMap.put(ResultCode.ALREADY_CLOSED, "问题已闭合");
		errorMap.put(ResultCode.QUES_SHIELD, "问题被屏蔽");
		errorMap.put(ResultCode.REPEAT_ANSWER, "不能重复回答");
		errorMap.put(ResultCode.ANSWER_OWN_QUES, "不能回答自己的提问");
		errorMap.put(ResultCode.NO_RUSH_QUES, "此题已被其他童鞋“得手”啦，下次早点来哦！");
		errorMap.put(ResultCode.SCWJWK, "上传文件为空");
		errorMap.put(ResultCode.TPSCSB, "图片上传失败");
		errorMap.put(ResultCode.ALREADY_SIGN, "已经签到过了");
		// Keys are matched as whole strings, so "11-001" and "1-001" are separate entries even
		// though their text is the same.
		errorMap.put(ResultCode.MFG_CZCG, "操作成功");
		errorMap.put(ResultCode.MFG_CSCW, "参数错误");
		errorMap.put(ResultCode.MFG_NODATA, "无数据");
		errorMap.put(ResultCode.MFG_LOST_LOGIN, "失去登录");
		errorMap.put(ResultCode.MFG_OTHER_ERROR, "未知错误");
		// Holds login-specific wording. Codes missing here do not fall back to errorMap; they get
		// getLoginError's own fallback.
		loginErrorMap = new ArrayMap<String, String>();
		loginErrorMap.put(ResultCode.YHMMACW , "账号或密码错误");
		loginErrorMap.put(ResultCode.YHBSD , "用户被锁定");
		loginErrorMap.put(ResultCode.QQ_ALREADY_BIND , "该QQ号已经绑定了其他的魔方号");
		reportErrorMap = new ArrayMap<String, String>();
		reportErrorMap.put(ResultCode.DATA_EXIST_ALREADY, "亲，手迟一秒哦，此问题已被举报啦");
		registErrorMap = new ArrayMap<>();
		// Replaces the generic registration-limit text with a more specific message, used only
		// through getRegistError.
		registErrorMap.put(ResultCode.PHONE_REG_NUM_OVER, "一天一个手机的注册量超过3个");
	}

	
	/**
	 * Codes that ResultCode defines but no map holds, such as MODE_ERROR "6-011", fall through to
	 * the fallback, so getDefaultError("6-011") returns "未知错误".
	 */
	public static String getDefaultError(String errorCode) {
		return getDefaultError(errorCode, "未知错误");
	}
	/**
	 * Looks the code up twice: once to test for null, once to return it. For example, ("3-002",
	 * "x") yields "用户被锁定", while the unmapped "9-999" yields "x".
	 */
	public static String getDefaultError(String errorCode,String defaultMsg) {
		return errorMap.get(errorCode)!=null?errorMap.get(errorCode):defaultMsg;
	}
	/**
	 * Any code not in the login map, including success codes, comes back as the
	 * account-or-password message. Every unmapped login failure therefore reads as bad
	 * credentials.
	 */
	public static String getLoginError(String code) {
		return loginErrorMap.get(code) == null ? "账号或密码错误" : loginErrorMap.get(code);
	}
	public static String getReportError(String code) {
		return reportErrorMap.get(code) == null ? "未知错误" : reportErrorMap.get(code);
	}
	/**
	 * The fallback here is "系统错误", unlike the "未知错误" used by the general and report lookups.
	 */
	public static String getRegistError(String code) {
		return registErrorMap.get(code) == null ? "系统错误" : registErrorMap.get(code);
	}
}
