/*
 * Formats and parses dates for display. Server timestamps are whole seconds held in strings;
 * toCalendar turns them into a local Calendar, or into null, and every stamp method then returns
 * "". Weekday names come from two Sunday-first arrays indexed by DAY_OF_WEEK minus 1.
 * Pattern-based methods build a new SimpleDateFormat with Locale.CHINA on each call, so weekday or
 * month names in a pattern come out in Chinese and no formatter is shared between threads.
 */
package com.ixtaro.newtennis.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。服务器的时间戳是秒（字符串），按本机时区显示。
 */
public class DateUtil {

    /**
     * Sunday comes first to match Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7
     * (Saturday).
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] WEEK3 = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 秒时间戳按 pattern 格式化（pattern 里的中文等非字母原样输出）；不是数字时返回 ""。
     */
    public static String stamp2Date(String stamp, String pattern) {
        Calendar calendar = toCalendar(stamp);
        if (calendar == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * 今天 0 点的秒时间戳。
     */
    public static String getTodayDateStamp() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Integer division drops the zeroed milliseconds, e.g. 86400000 ms becomes "86400".
        return String.valueOf(calendar.getTimeInMillis() / 1000);
    }

    /**
     * 星期，如 "周三"；不是数字时返回 ""。
     */
    public static String stamp2Week(String stamp) {
        Calendar calendar = toCalendar(stamp);
        if (calendar == null) {
            return "";
        }
        // A Wednesday has DAY_OF_WEEK 4, which gives index 3 and "周三".
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 今天、明天按日期显示 "今天"、"明天"，其它日子显示星期，如 "周三"；不是数字时返回 ""。
     */
    public static String stamp2Week2(String stamp) {
        Calendar calendar = toCalendar(stamp);
        if (calendar == null) {
            return "";
        }
        Calendar today = Calendar.getInstance();
        if (sameDay(calendar, today)) {
            return "今天";
        }
        // Moving today forward one day and comparing again finds tomorrow; because sameDay
        // compares the year and the day of year, a step across a year end still matches.
        today.add(Calendar.DAY_OF_MONTH, 1);
        if (sameDay(calendar, today)) {
            return "明天";
        }
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 星期的完整写法，如 "星期三"；不是数字时返回 ""。
     */
    public static String stamp3Week(String stamp) {
        Calendar calendar = toCalendar(stamp);
        if (calendar == null) {
            return "";
        }
        return WEEK3[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 当前时间按 pattern 格式化。
     */
    public static String getNowDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    public static String getStringByFormat(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 按 pattern 解析日期文字；解析不了时返回当前时间（调用方拿它做选择器的初始日期）。
     */
    public static Date timeToDate(String time, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            // Non-lenient parsing rejects values such as month 13 instead of rolling them over; a
            // failed parse falls through to the current time.
            return format.parse(time);
        } catch (Exception e) {
            return new Date();
        }
    }

    /**
     * 日期文字换格式：按 inPattern 解析，再按 outPattern 输出，如 ("20190105", "yyyyMMdd", "yyyy年MM月dd日") → "2019年01月05日"；
     * 解析不了时返回 ""。
     */
    public static String reformatDate(String time, String inPattern, String outPattern) {
        try {
            SimpleDateFormat in = new SimpleDateFormat(inPattern, Locale.CHINA);
            in.setLenient(false);
            Date date = in.parse(time);
            return new SimpleDateFormat(outPattern, Locale.CHINA).format(date);
        } catch (Exception e) {
            return "";
        }
    }

    private static Calendar toCalendar(String stamp) {
        if (stamp == null) {
            return null;
        }
        long seconds;
        try {
            // trim lets stamps with surrounding spaces parse; a decimal such as "1.5" or empty
            // text gives null.
            seconds = Long.parseLong(stamp.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        // Converts seconds to milliseconds, e.g. "90" becomes 90000 ms after the epoch.
        calendar.setTimeInMillis(seconds * 1000);
        return calendar;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // Both calendars use the default time zone, so the comparison follows the local day.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
