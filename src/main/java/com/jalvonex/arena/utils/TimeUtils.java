/*
 * Date helpers that build relative "ago" labels in Chinese for messages, a localized last-login
 * label from string resources, and same-day checks, and that convert between Date, String and
 * epoch millis with SimpleDateFormat under Locale.CHINA. The converters chain together:
 * longToString calls longToDate, which formats and then reparses through dateToString and
 * stringToDate. The result keeps only the fields the pattern holds. Parse failures are printed and
 * replaced with the current time, an empty string or zero, never rethrown.
 */
package com.jalvonex.arena.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.jalvonex.arena.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * Has no year field; it is the fallback format once a date is too old, too far in the past or
     * in the future for a relative label.
     */
    public static final String MSG_FORMAT_TYPE = "MM-dd HH:mm:ss";

    /**
     * Compares calendar fields (year, day of year, clock hour, clock minute) of the date and now,
     * not elapsed milliseconds; a future date or one in another year gets the absolute format.
     */
    public static String formatMsgMainDateTimeTest(Date createDate) {
        String trueDate = null;
        if (createDate == null) {
            // 若无日期数据则以现在时间为准
            createDate = new Date();
        }
        Calendar createCal = Calendar.getInstance();
        createCal.setTime(createDate);

        Date today = new Date();
        Calendar todayCal = Calendar.getInstance();
        todayCal.setTime(today);// 当前时间


        int createYear = createCal.get(Calendar.YEAR);// 上次日期的年
        int createDay = createCal.get(Calendar.DAY_OF_YEAR);// 上次日期为今年的第几天
        int createHour = createCal.get(Calendar.HOUR_OF_DAY);
        int createMinute = createCal.get(Calendar.MINUTE);

        int toayYear = todayCal.get(Calendar.YEAR);// 当前日期的年
        int todayDay = todayCal.get(Calendar.DAY_OF_YEAR);// 今天为今年的第几天
        int todayHour = todayCal.get(Calendar.HOUR_OF_DAY);
        int todayMinute = todayCal.get(Calendar.MINUTE);

        if (today.getTime() >= createDate.getTime()) {
            if (createYear != toayYear) {
                // 不在同一年
                trueDate = dateToString(createDate, MSG_FORMAT_TYPE);
            } else {
                // 同一年之内
                if (todayDay - createDay > 30) {
                    // 相差30天以上
                    trueDate = dateToString(createDate, MSG_FORMAT_TYPE);
                } else {
                    // A gap of 1..30 days gives "N天前" even across midnight, so 23:50 yesterday
                    // seen at 00:10 today gives "1天前".
                    if (todayDay - createDay >= 1
                            && todayDay - createDay <= 30) {
                        // 距离现在相差一天以上,30天以下
                        int CompareDay = todayDay - createDay;
                        trueDate = CompareDay + "天前";
                    } else {
                        // Reached only on the same calendar day; clock hours are compared, so
                        // 10:59 to 11:01 gives "1小时前".
                        if (todayHour - createHour >= 1
                                && todayHour - createHour < 24) {
                            // 距离现在相差一小时以上，一天以内
                            int compareHour = todayHour - createHour;
                            trueDate = compareHour + "小时前";
                        } else {
                            // Same clock hour; a minute difference of 0 falls through to "刚刚".
                            if (todayMinute - createMinute >= 1
                                    && todayMinute - createMinute < 60) {
                                // 距离现在相差一分钟以上，一小时以内
                                int compareMinute = todayMinute - createMinute;
                                trueDate = compareMinute + "分钟前";
                            } else {
                                trueDate = "刚刚";
                            }
                        }
                    }
                }
            }
        } else {
            trueDate = dateToString(createDate, MSG_FORMAT_TYPE);
        }
        return trueDate;
    }

    /**
     * 格式化显示时间
     *
     * @param createDate
     * @return
     */
    public static String formatMsgMainDateTime(Date createDate) {
        // A null date counts as now, giving "刚刚".
        if (createDate == null) {
            createDate = new Date();// 若无日期数据则以现在时间为准
        }
        StringBuffer sb = new StringBuffer();
        // For a future date diff is negative, so every unit is at most zero and the result is
        // "刚刚".
        long diff = System.currentTimeMillis() - createDate.getTime();//差值为毫秒
        // The other units divide by a float so ceil rounds partial units up, and each is then
        // reduced by 1. For 90 s: minS = ceil(1.5) = 2, hourS = 1, daS = 1, so only minS - 1 = 1
        // is positive and the result is "1分钟前".
        long millS = (long) Math.ceil(diff / 1000);//秒
        long minS = (long) Math.ceil(diff / 60 / 1000.0f);//分钟
        long hourS = (long) Math.ceil((diff / 60 / 60 / 1000.0f));//小时
        long daS = (long) Math.ceil(diff / 24 / 60 / 60 / 1000.0f);//天

        // A ceiled day count above 31 gives the absolute MSG_FORMAT_TYPE string, with no "前"
        // suffix.
        if (daS - 1 > 30) {
            return sb.append(dateToString(createDate, MSG_FORMAT_TYPE)).toString();
        }
        if (daS - 1 > 0) {
            sb.append((daS - 1) + "天");
        } else if (hourS - 1 > 0) {
            // hourS of 24 means more than 23 hours have passed, shown as "1天".
            if (hourS >= 24) {
                sb.append("1天");
            } else {
                sb.append((hourS - 1) + "小时");
            }
        } else if (minS - 1 > 0) {
            // minS of 60 means more than 59 minutes have passed, shown as "1小时".
            if (minS == 60) {
                sb.append("1小时");
            } else {
                sb.append((minS - 1) + "分钟");
            }
        } else if (millS - 1 > 0) {
            // Exactly 60 seconds gives "1分钟"; any other count under a minute gives "刚刚".
            if (millS == 60) {
                sb.append("1分钟");
            } else {
                sb.append("刚刚");
            }
        } else {
            sb.append("刚刚");
        }
        // Every label except "刚刚" gets the "前" suffix.
        if (!sb.toString().equals("刚刚")) {
            sb.append("前");
        }
        return sb.toString();
    }

    /**
     * String resource ids indexed by Date.getMonth(), 0 for January through 11.
     */
    private static int[] months = {
            R.string.str_january, R.string.str_february, R.string.str_march,
            R.string.str_april, R.string.str_may, R.string.str_june,
            R.string.str_july, R.string.str_aguest, R.string.str_september,
            R.string.str_october, R.string.str_november, R.string.str_december
    };

    @SuppressLint("SimpleDateFormat")
    public static String formatDateTime(Date lastLogintime, Context context) {
        String time = "";

        boolean isZh = isZh(context);
        String dateTime = time;
        Date now = new Date();
        int year = lastLogintime.getYear(); //自日期的年份 - 1900
        int month = lastLogintime.getMonth();//自日期的月份
        int nowMonth = now.getMonth();

        int day = lastLogintime.getDate(); //自日期的天数
        int year_now = now.getYear();//当前日期的年份 - 1900
        int day_now = now.getDate();//当前日期的天数
        int hour = lastLogintime.getHours();
        int minutes = lastLogintime.getMinutes();
        String hourStr = "";
        // Zero-pads hour and minute to build the " HH:mm" suffix, for example " 09:05".
        if (hour < 10) {
            hourStr = "0" + hour;
        } else {
            hourStr += hour;
        }
        String minutesStr = "";
        if (minutes < 10) {
            minutesStr = "0" + minutes;
        } else {
            minutesStr += minutes;
        }
        dateTime += " " + hourStr + ":" + minutesStr;

        // An earlier year gives year, month and day from resources on a Chinese locale, and
        // otherwise "MM/dd/yy HH:mm" in the default locale.
        if (year < year_now) {
            if (isZh) {
                time = (year + 1900) + context.getString(R.string.str_year) + context.getString(months[month]) + day + context.getString(R.string.str_day) + dateTime;
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy HH:mm");
                time = sdf.format(lastLogintime);
            }
        } else {
            if (nowMonth == month) {
                int dayNow = day_now;
                // Same year and month with a day gap of at most one picks a period-of-day resource
                // and passes the time text to String.format.
                if ((dayNow - day <= 1) && nowMonth == month) {
                    // Hour bands 0–7, 8–11, 12–17 and 18–23 select the four period strings, so
                    // 09:05 picks str_shangwu.
                    if (hour >= 0 && hour < 8) {
                        time = String.format(context.getString(R.string.str_zaoshang), dateTime);
                    } else if (hour >= 8 && hour < 12) {
                        time = String.format(context.getString(R.string.str_shangwu), dateTime);
                    } else if (hour >= 12 && hour < 18) {
                        time = String.format(context.getString(R.string.str_xiawu), dateTime);
                    } else if (hour >= 18 && hour < 24) {
                        time = String.format(context.getString(R.string.str_wanshang), dateTime);
                    }
                    // A gap of exactly one day adds the yesterday prefix to the period string.
                    if ((dayNow - day) == 1) {
                        time = context.getString(R.string.str_yesterday) + time;
                    }
                } else {
                    // Older days in this month show month and day with the time and no year.
                    time = context.getString(months[month]) + day + context.getString(R.string.str_day) + dateTime;
                }
            } else {
                // A different month in the same or a later year also shows month and day without a
                // year.
                time = context.getString(months[month]) + day + context.getString(R.string.str_day) + dateTime;
            }

        }

        return time;
    }

    /**
     * 比较两个日期是不是同一天
     *
     * @return
     */
    public static boolean compareDate(Date lastLogintime, Date date1) {
        // True only when year, month and day of month all match in the default time zone; the time
        // of day is ignored.
        Date now = date1;
        int year = lastLogintime.getYear(); //自日期的年份 - 1900
        int month = lastLogintime.getMonth();//自日期的月份

        int day = lastLogintime.getDate(); //自日期的天数
        int year_now = now.getYear();//当前日期的年份 - 1900
        int month_now = now.getMonth();//当前日期的月份
        int day_now = now.getDate();//当前日期的天数
        if (year == year_now && month == month_now) {
            int dayNow = day_now;
            if ((dayNow - day == 0)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 将日期按format格式转化成string
     *
     * @param date
     * @param format
     * @return
     */
    public static String dateToString(Date date, String format) {
        // A null date or a failing pattern gives "".
        String strTime = "";
        try {
            if (date != null) {
                SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
                strTime = formatter.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strTime;
    }

    /**
     * 将时间戳按format格式转化成string
     *
     * @param currentTime
     * @param formatType
     * @return
     */
    public static String longToString(long currentTime, String formatType) {
        // The round trip drops fields missing from formatType, which SimpleDateFormat parses as
        // 1970 epoch defaults, so with MSG_FORMAT_TYPE the year becomes 1970.
        Date date = longToDate(currentTime, formatType); // long类型转成Date类型
        String strTime = dateToString(date, formatType); // date类型转成String
        return strTime;
    }

    /**
     * 将日期按照format格式转化成date
     *
     * @param strTime
     * @param formatType
     * @return
     */
    public static Date stringToDate(String strTime, String formatType) {
        Date date = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(formatType, Locale.CHINA);
            // When StringUtil.notEmpty is false, or parsing fails, the current time is returned,
            // so callers cannot tell a fallback from a real parse.
            date = StringUtil.notEmpty(strTime) ? formatter.parse(strTime) : new Date();
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    /**
     * 将时间戳按照format格式转化成date
     *
     * @param currentTime
     * @param formatType
     * @return Date
     */
    public static Date longToDate(long currentTime, String formatType) {
        Date dateOld = new Date(currentTime); // 根据long类型的毫秒数生命一个date类型的时间
        String sDateTime = dateToString(dateOld, formatType); // 把date类型的时间转换为string
        Date date = stringToDate(sDateTime, formatType); // 把String类型转换为Date类型
        return date;
    }

    public static Date longToDate(long currentTime) {
        Date date = null;
        // Zero or negative millis mean now.
        if (currentTime > 0) {
            date = new Date(currentTime);
        } else {
            date = new Date();
        }
        return date;
    }

    /**
     * 格式化倒计时时间
     *
     * @param time
     * @return
     */
    public static String formatTime(int time) {
        // Converts millis to "m:ss" with unpadded, uncapped minutes: 125000 gives "2:05" and
        // 3725000 gives "62:05".
        int t = time / 1000;
        int s = t % 60;
        String tt = (s > 9) ? "" + s : "0" + s;
        return t / 60 + ":" + tt;
    }

    /**
     * 两个date相差多少分钟
     *
     * @return 分钟
     */
    public static long getTimeDifference(Date after, Date pre) {
        // Integer division truncates toward zero, so 119 s gives 1; the result is negative when
        // after precedes pre.
        long a_day = (after.getTime() - pre.getTime()) / 1000 / 60;
        return a_day;
    }

    private static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Uses the language code of the resources' configuration locale, so a Chinese locale gives
        // "zh".
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    /**
     * 将日期按format格式转化成long
     *
     * @param date
     * @param format
     * @return
     */
    public static long stringToLong(String date, String format) {
        // Returns 0 for text that StringUtil.notEmpty rejects or that does not parse.
        long timeStamp = 0;
        try {
            if (StringUtil.notEmpty(date)) {
                SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
                timeStamp = formatter.parse(date).getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

}
