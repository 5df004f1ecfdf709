/*
 * Static string helpers. They cover emptiness checks, lenient number parsing, display width, grade
 * and subject codes, URL tweaks, and time and number formatting. Grade helpers convert between a
 * 1–12 ordinal, a stage code (x, c or g plus a number) and a name from the gradenames table.
 * Parsing helpers return 0 instead of throwing.
 */
package com.jalvonex.arena.utils;

import com.jalvonex.arena.bean.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * 字符串工具类
 */
public class StringUtil {

	/** 学科名称，按学科编号取值（"02" → subs[2] 数学），下标 0 不用 */
	public static String[] subs = { "", "语文", "数学", "英语", "物理", "化学", "生物", "政治", "历史", "地理" };

	/** 年级名称，按年级序号 1-12 取值（x1-x6、c1-c3、g1-g3） */
	private static final String[] gradenames = { "一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级",
			"八年级", "九年级", "高一", "高二", "高三" };

	/** null 或 "" 为空 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * notEmpty, empty and isE are aliases built on isEmpty, so they share its null-or-zero-length
	 * rule.
	 */
	public static boolean notEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean empty(String str) {
		return isEmpty(str);
	}

	public static boolean isE(String str) {
		return isEmpty(str);
	}

	/** 去掉首尾空白后为空 */
	public static boolean isTotalTrim(String str) {
		// Unlike isEmpty, a string of only spaces also counts as empty here.
		return str == null || str.trim().length() == 0;
	}

	/** null 转为 "" */
	public static String doEmpty(String str) {
		return str == null ? "" : str;
	}

	/** 读取输入流为 UTF-8 字符串 */
	public static String readStream(InputStream in) throws IOException {
		// The whole stream is buffered and decoded at the end, so a multi-byte UTF-8 character
		// split across two 1024-byte reads still decodes correctly.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		try {
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
		} finally {
			// The stream is closed in finally, even if a read fails.
			in.close();
		}
		return new String(bos.toByteArray(), "UTF-8");
	}

	/** 转换失败返回 0 */
	public static int stringToInt(String str) {
		try {
			// Surrounding spaces are trimmed first. Null, "12.5" or "abc" fall into the catch and
			// give 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 转换失败返回 0 */
	public static float stringToFloat(String str) {
		try {
			// Null or unparsable text gives 0f.
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return 0f;
		}
	}

	/** 字符串长度，汉字等非 ASCII 字符算 2 */
	public static int getStringLength(String str) {
		int length = 0;
		if (str != null) {
			for (int i = 0; i < str.length(); i++) {
				// Each char below 128 counts 1 and every other char counts 2, so "ab数学" gives 6.
				length += str.charAt(i) < 128 ? 1 : 2;
			}
		}
		return length;
	}

	/** 年级序号转年级编码，如 "7" → "c1" */
	public static String zero2StrGrade(String grade) {
		// Unparsable input becomes 0 and therefore "x0". For example, "12" gives g3 (12 − 9), and
		// "8" gives c2 (8 − 6).
		int g = stringToInt(grade);
		if (g <= 6) {
			return "x" + g;
		} else if (g <= 9) {
			return "c" + (g - 6);
		}
		return "g" + (g - 9);
	}

	/** 年级编码转年级名称，如 "c1" → "七年级"；无法识别返回 "" */
	public static String getGradeValueByCode(String code) {
		if (code == null || code.length() < 2) {
			return "";
		}
		// The digits after the stage letter are parsed, and the stage adds an offset. For example,
		// "c1" gives 1 + 6 = 7, and gradenames[6] is 七年级.
		int n = stringToInt(code.substring(1));
		char stage = code.charAt(0);
		if (stage == 'c') {
			n += 6;
		} else if (stage == 'g') {
			n += 9;
		} else if (stage != 'x') {
			return "";
		}
		// This stops out-of-range codes such as "g4" (13) or "x0" (0) from indexing past the
		// table.
		if (n < 1 || n > gradenames.length) {
			return "";
		}
		return gradenames[n - 1];
	}

	/** 年级名称与学校名称，以 "，" 相连 */
	public static String getGradeSchoolName(String grade, String schoolName) {
		// If the grade is unknown, only the school name is returned (empty if it is null). If the
		// school is missing, only the grade name is returned.
		String gradeName = getGradeValueByCode(grade);
		if (isEmpty(gradeName)) {
			return doEmpty(schoolName);
		}
		if (isEmpty(schoolName)) {
			return gradeName;
		}
		return gradeName + "，" + schoolName;
	}

	/** 用户教材字典（P_bookDic）中的学科编号；字典为空返回 null */
	public static String[] getSubjectIds(User user) {
		if (user == null || isEmpty(user.P_bookDic)) {
			return null;
		}
		// Entries are separated by ";" and the subject id is the part before the first ",". For
		// example, "02,a;03,b" gives ["02","03"].
		String[] items = user.P_bookDic.split(";");
		String[] ids = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			ids[i] = items[i].split(",")[0];
		}
		return ids;
	}

	/** 大图地址转小图地址：在扩展名前加 "_s"，如 "x/a.jpg" → "x/a_s.jpg" */
	public static String BigConvertSmall(String url) {
		if (isEmpty(url)) {
			return url;
		}
		int dot = url.lastIndexOf(".");
		// If the last dot is not after the last slash, the final path segment has no extension and
		// the URL is returned unchanged. For example, "a.b/c" stays as is.
		if (dot <= url.lastIndexOf("/")) {
			return url;
		}
		return url.substring(0, dot) + "_s" + url.substring(dot);
	}

	/** 地址中的空格替换为 %20 */
	public static String replaceSpace(String url) {
		if (url == null) {
			return null;
		}
		// The URL is trimmed first, so only inner spaces become %20.
		return url.trim().replace(" ", "%20");
	}

	/** 秒数转 "x分x秒" */
	public static String secondToMinute(int second) {
		if (second < 60) {
			return second + "秒";
		}
		// For example, 125 gives 2分5秒 and 60 gives 1分0秒.
		return second / 60 + "分" + second % 60 + "秒";
	}

	/** 千分位格式，如 12345 → "12,345" */
	public static String convertToMoneyFormat(int number) {
		// The ",###" pattern groups digits by thousands. For example, -1234567 gives -1,234,567.
		return new DecimalFormat(",###").format(number);
	}
}
