/*
 * Static helpers: the day of the month, a bounded random int, a fixed check for ladder levels, the
 * class name of the top running activity, and UTF-8 URL encoding and decoding. The URL helpers log
 * through LogUtil and return "" on empty input or on failure instead of throwing.
 */
package com.jalvonex.arena.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * 公共工具类
 */
public class Tools {

    /**
     * 取系统时间
     *
     * @return 当月的第几天
     */
    public static int getSysTime() {
        int day = 0;//当前时间 对象
        Calendar c = null;

        c = Calendar.getInstance();
        c.get(Calendar.YEAR);
        c.get(Calendar.MONTH);
        // Returns the day of the month, 1 to 31, in the default time zone.
        day = c.get(Calendar.DATE);
        c.get(Calendar.HOUR_OF_DAY);
        c.get(Calendar.MINUTE);
        return day;
    }

    /**
     * 根据参数返回随机数
     *
     * @param n 数
     * @return int 随机数
     */
    public static int getRandom(int n) {
        int rd = 0;
        Random random = new Random();

        // Returns 0..n-1; Random.nextInt throws IllegalArgumentException when n is zero or
        // negative.
        rd = random.nextInt(n);

        return rd;
    }

    /**
     * 判断是否是阶梯赛
     *
     * @param level 段位
     * @return boolean 真:是阶梯赛，假:不是阶梯赛
     */
    public static boolean isLadder(int level) {
        boolean isLadder = false;
        // Ladder levels are exactly 1, 4, 7, 11 and 15; every other level is false.
        switch (level) {
            case 1:
            case 4:
            case 7:
            case 11:
            case 15:
                isLadder = true;
                break;

            default:
                break;
        }
        return isLadder;
    }

    public static String getTopActivityName(Context context) {
        String topActivityClassName = null;
        ActivityManager activityManager = (ActivityManager) (context.getSystemService(android.content.Context.ACTIVITY_SERVICE));
        // Requests at most one task, the most recent; the result is null when none is returned.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            ComponentName f = runningTaskInfos.get(0).topActivity;
            topActivityClassName = f.getClassName();
        }
        return topActivityClassName;
    }

    /**
     * URL编码（UTF-8）
     *
     * @param text
     * @return
     */
    public static String toURLEncoded(String text) {
        String result = "";
        if (text == null || text.equals("")) {
            LogUtil.d("ting", "toURLEncoded error:" + text);
            return "";
        }
        try {
            // Rebuilds the string from its default-charset bytes as UTF-8, then encodes it; spaces
            // become "+", so "a b" gives "a+b".
            String str = new String(text.getBytes(), "UTF-8");
            str = URLEncoder.encode(str, "UTF-8");
            result = str;
        } catch (Exception e) {
            LogUtil.d("toURLEncoded error:" + text, "" + e);
        }
        return result;
    }

    /**
     * URL解码（UTF-8）
     *
     * @param text
     * @return
     */
    public static String toURLDecoded(String text) {
        String result = "";
        if (text == null || text.equals("")) {
            LogUtil.d("ting", "toURLDecoded error:" + text);
            return "";
        }
        try {
            String str = new String(text.getBytes(), "UTF-8");
            // Decoding turns "+" into a space and %XX escapes into bytes; a malformed escape
            // throws IllegalArgumentException, which is caught, so "" is returned.
            str = URLDecoder.decode(str, "UTF-8");
            result = str;
        } catch (Exception e) {
            LogUtil.d("toURLDecoded error:" + text, "" + e);
        }
        return result;
    }

}
