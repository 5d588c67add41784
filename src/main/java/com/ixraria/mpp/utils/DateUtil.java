/*
 * Static helpers that read the current time and format millisecond timestamps or dates with
 * SimpleDateFormat, in the default time zone and locale. They also build a countdown string for a
 * deadline. Each call creates its own formatter, so no formatter is shared between threads.
 */
package com.ixraria.mpp.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间工具
 */
public class DateUtil {

    public static final String FORMAT_Y = "yyyy";
    public static final String FORMAT_YMD = "yyyy-MM-dd";
    public static final String FORMAT_YMD_CN = "yyyy年MM月dd日";
    private static final String FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMAT_QTIME = "yyyyMMddHHmmss";

    /**
     * 当前时间戳（毫秒）
     */
    public static long getTimeLong() {
        return System.currentTimeMillis();
    }

    /**
     * 请求时间，如20180101120000
     */
    public static String getTimeString() {
        // FORMAT_QTIME packs the date and time digits with no separators.
        return new SimpleDateFormat(FORMAT_QTIME).format(new Date());
    }

    /**
     * 按格式取当前日期
     */
    public static String getCurDateStr(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    /**
     * 当前年份
     */
    public static int getCurYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 当前月份，与Calendar一致从0开始（0为一月），可直接用于Calendar.set
     */
    public static int getCurMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    /**
     * 当前日（本月第几天）
     */
    public static int getCurDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 时间戳转日期，如2018-01-01
     */
    public static String getDay(long time) {
        return getDay(time, FORMAT_YMD);
    }

    /**
     * 时间戳按格式转日期
     */
    public static String getDay(long time, String format) {
        return new SimpleDateFormat(format).format(new Date(time));
    }

    /**
     * 毫秒时间戳按格式转日期
     */
    public static String getMillon(long time, String format) {
        // Gives the same result as getDay with a format.
        return new SimpleDateFormat(format).format(new Date(time));
    }

    /**
     * 毫秒时间戳转到秒的日期时间，如2018-01-01 12:00:00
     */
    public static String getSMillon(long time) {
        return new SimpleDateFormat(FORMAT_YMDHMS).format(new Date(time));
    }

    /**
     * 日期选择器选中的日期，如2018-01-01
     */
    public static String getTime(Date date) {
        return new SimpleDateFormat(FORMAT_YMD).format(date);
    }

    /**
     * 距截止时间的剩余时间（以当前时间计），如3天5小时20分
     */
    public static String getRemainingTime(long endTime) {
        return getRemainingTime(endTime, getTimeLong());
    }

    /**
     * 距截止时间的剩余时间（以服务器时间计），已过截止时间为0天
     */
    public static String getRemainingTime(long endTime, long nowTime) {
        long remain = endTime - nowTime;
        // A deadline already reached or passed shows 0天 with no hours or minutes.
        if (remain <= 0) {
            return "0天";
        }
        // Integer division drops partial units. Example: a remainder of 90,061,000 ms gives 1 day,
        // 1 hour and 1 minute, and the leftover second is discarded.
        long day = remain / (24 * 60 * 60 * 1000);
        long hour = remain / (60 * 60 * 1000) % 24;
        long minute = remain / (60 * 1000) % 60;
        return day + "天" + hour + "小时" + minute + "分";
    }
}
