/*
 * Checks DateUtil's conversions between server stamps, formatted date text and Date objects, with
 * the default zone pinned to Asia/Shanghai so that fixed stamps give fixed results. setUp saves
 * the JVM default zone and replaces it, and tearDown puts it back. Assertions that depend on today
 * (stamp2Week2, getTodayDateStamp, timeToDate on empty input) compare against the clock at run
 * time rather than against fixed values.
 */
package com.ixtaro.newtennis.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Server stamps are seconds in a string; screens show them in the device's zone.
 */
public class DateUtilTest {

    /** 2019-01-05 00:00 in Asia/Shanghai, a Saturday. */
    private static final String SAT = "1546617600";
    /**
     * Default zone as it was before each test, put back in tearDown.
     */
    private TimeZone saved;

    @Before
    public void setUp() {
        saved = TimeZone.getDefault();
        // Without pinning, SAT reads differently on other machines: in UTC it is 2019-01-04 16:00,
        // so the expected date and weekday would both be wrong.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        // The default zone is JVM-wide, so restoring it keeps later tests in the same run from
        // seeing Shanghai time.
        TimeZone.setDefault(saved);
    }

    @Test
    public void stamp2DateFormatsSecondsWithLiteralText() {
        // M and d give no leading zero, and CJK characters in the pattern pass through as literal
        // text.
        assertEquals("1月5日", DateUtil.stamp2Date(SAT, "M月d日"));
        assertEquals("2019-01-05到期", DateUtil.stamp2Date(SAT, "yyyy-MM-dd到期"));
        // 8 * 3600 + 1800 seconds after local midnight is 08:30; HH gives a zero-padded 24-hour
        // clock.
        assertEquals("08:30", DateUtil.stamp2Date(String.valueOf(1546617600L + 8 * 3600 + 1800), "HH:mm"));
        // An empty stamp gives an empty string rather than an exception.
        assertEquals("", DateUtil.stamp2Date("", "M月d日"));
    }

    @Test
    public void weekNames() {
        assertEquals("周六", DateUtil.stamp2Week(SAT));
        assertEquals("星期六", DateUtil.stamp3Week(SAT));
        // 24 * 3600 seconds after Saturday midnight is Sunday midnight. stamp2Week uses the 周
        // prefix; stamp3Week on the line above uses 星期.
        assertEquals("周日", DateUtil.stamp2Week(String.valueOf(1546617600L + 24 * 3600)));
        // stamp2Week2 names today and tomorrow by date, other days by weekday.
        long today = Long.parseLong(DateUtil.getTodayDateStamp());
        // One hour after today's local midnight is still today; adding 24 * 3600 lands on
        // tomorrow's midnight.
        assertEquals("今天", DateUtil.stamp2Week2(String.valueOf(today + 3600)));
        assertEquals("明天", DateUtil.stamp2Week2(String.valueOf(today + 24 * 3600)));
        // SAT lies far from today, so it takes the weekday path.
        assertEquals("周六", DateUtil.stamp2Week2(SAT));
        // Non-numeric input gives an empty string.
        assertEquals("", DateUtil.stamp2Week("abc"));
    }

    @Test
    public void todayStampIsLocalMidnightInSeconds() {
        String stamp = DateUtil.getTodayDateStamp();
        // Today's stamp formats as exactly midnight and falls on the same date that getNowDate
        // reports.
        assertEquals("00:00:00", DateUtil.stamp2Date(stamp, "HH:mm:ss"));
        assertEquals(DateUtil.getNowDate("yyyy-MM-dd"), DateUtil.stamp2Date(stamp, "yyyy-MM-dd"));
    }

    @Test
    public void reformatsAndParsesDateText() {
        // reformatDate parses with the first pattern and writes with the second.
        assertEquals("2019年01月05日", DateUtil.reformatDate("20190105", "yyyyMMdd", "yyyy年MM月dd日"));
        // Time fields in the input are dropped when the output pattern has none.
        assertEquals("01-05", DateUtil.reformatDate("2019-01-05 08:30:00", "yyyy-MM-dd HH:mm:ss", "MM-dd"));
        assertEquals("", DateUtil.reformatDate("", "yyyyMMdd", "yyyy年MM月dd日"));

        // timeToDate + getTime()/1000 is how birthdays are sent: seconds of local midnight.
        assertEquals(SAT, DateUtil.timeToDate("2019-01-05", "yyyy-MM-dd").getTime() / 1000 + "");
        // Round trip: text parsed by timeToDate and formatted by getStringByFormat comes back as
        // the same day.
        assertEquals("20190105", DateUtil.getStringByFormat(DateUtil.timeToDate("2019-01-05", "yyyy-MM-dd"), "yyyyMMdd"));
        // An empty birthday still gives a date for the picker to start on.
        assertNotNull(DateUtil.timeToDate("", "yyyyMMdd"));
        // The fallback date falls in the current year as Calendar reports it at run time.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "", DateUtil.getStringByFormat(DateUtil.timeToDate("", "yyyyMMdd"), "yyyy"));
    }
}
