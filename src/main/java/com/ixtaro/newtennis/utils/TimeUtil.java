/*
 * Turns a time into relative Chinese text by testing its age against growing thresholds in order,
 * then falling back to calendar comparisons for older dates. LongFormatTime feeds second-based
 * stamps into the same path.
 */
package com.ixtaro.newtennis.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 评论、消息的相对时间："刚刚"、"5分钟前"、"3小时前"、"昨天 18:30"，今年内 "04-06 02:49"，更早 "2017-04-06"。
 */
public class TimeUtil {

    public static String DateformatTime(Date date) {
        long now = System.currentTimeMillis();
        // A date in the future gives a negative diff, so it also reads as 刚刚.
        long diff = now - date.getTime();
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        Calendar today = Calendar.getInstance();
        // The same-day test keeps late-night times out of the hour branch. For example, 23:30 seen
        // at 00:30 is one hour old, but it falls through to 昨天 23:30.
        if (diff < 24 * 60 * 60 * 1000L && sameDay(target, today)) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (sameDay(target, yesterday)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (target.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * 秒时间戳的相对时间；不是时间戳的文字（服务器已排好的日期）原样返回。
     */
    public static String LongFormatTime(String stamp) {
        try {
            // A null stamp makes trim() throw, and the catch turns that into "".
            long seconds = Long.parseLong(stamp.trim());
            return DateformatTime(new Date(seconds * 1000));
        } catch (Exception e) {
            return stamp == null ? "" : stamp;
        }
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
