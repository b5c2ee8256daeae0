/*
 * Checks StringUtils' conversions of server-sent strings into numbers and display text: parsing
 * with fallbacks; price, distance and count formatting; time-of-day flags into search hours and
 * labels; phone checks and masking; and weather codes into background indexes. Each test pairs
 * normal input with empty, null or non-numeric input to pin down the fallback values.
 */
package com.ixtaro.newtennis.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Number and text rules the screens lean on; the server sends every number as a string.
 */
public class StringUtilsTest {

    @Test
    public void parsesNumbersAndFallsBackOnBadInput() {
        assertEquals(42, StringUtils.string2Int("42"));
        assertEquals(1500000000L, StringUtils.string2long("1500000000"));
        assertEquals(2.5f, StringUtils.string2float("2.5"), 0f);
        assertEquals(3.25d, StringUtils.string2double("3.25"), 0d);
        // Non-numeric and null input both give 0 instead of throwing.
        assertEquals(0, StringUtils.string2Int("abc"));
        assertEquals(0, StringUtils.string2Int(null));
        // The two-argument form returns the given default on empty input.
        assertEquals(1.5f, StringUtils.string2float("", 1.5f), 0f);
    }

    @Test
    public void formatsPriceDistanceAndCounts() {
        // Trailing zeros are dropped: 12.50 gives 12.5 and 30.00 gives 30.
        assertEquals("12.5", StringUtils.getPriceFormat("12.50"));
        assertEquals("30", StringUtils.getPriceFormat("30.00"));
        // At most two decimals, and a 5 in the third place rounds up: 0.125 gives 0.13.
        assertEquals("0.13", StringUtils.getPriceFormat("0.125"));
        // An empty price shows as 0.
        assertEquals("0", StringUtils.getPriceFormat(""));

        // distance is in km: under 1 km in metres, otherwise one decimal.
        assertEquals("350m", StringUtils.dintanceFormat("0.35"));
        // At 1 km or more, one decimal: 3.46 rounds to 3.5.
        assertEquals("3.5km", StringUtils.dintanceFormat("3.46"));
        // Null distance shows as 0m.
        assertEquals("0m", StringUtils.dintanceFormat(null));

        // Below 10000 the count is shown unchanged.
        assertEquals("9999", StringUtils.numFormat("9999"));
        // 12680 / 10000 = 1.268 shows as 1.2, so the digit is cut off rather than rounded, which
        // would give 1.3.
        assertEquals("1.2万", StringUtils.numFormat("12680"));
        // An exact multiple shows no trailing .0.
        assertEquals("1万", StringUtils.numFormat("10000"));
        // Non-numeric input gives 0.
        assertEquals("0", StringUtils.numFormat("abc"));
    }

    @Test
    public void timeTypeGivesSearchHoursAndLabel() {
        // Flags are morning, afternoon, evening; adjacent periods merge into one range.
        assertEquals("8,13", StringUtils.timeTypeFormat("100"));
        // The output is start,end hour pairs. Morning plus afternoon collapse into one pair, 8 to
        // 19.
        assertEquals("8,19", StringUtils.timeTypeFormat("110"));
        // Morning and evening are not adjacent, so they stay as two pairs: 8–13 and 17–22.
        assertEquals("8,13,17,22", StringUtils.timeTypeFormat("101"));
        assertEquals("8,22", StringUtils.timeTypeFormat("111"));
        // Labels are joined with a full-width comma. All three flags together give the single
        // label on the next line, and no flags give empty text.
        assertEquals("上午，晚上", StringUtils.timeTypeFormat3("101"));
        assertEquals("全天时段", StringUtils.timeTypeFormat3("111"));
        assertEquals("", StringUtils.timeTypeFormat3("000"));
    }

    @Test
    public void phoneRules() {
        assertTrue(StringUtils.isPhone("13812345678"));
        // The second digit rules this out even though the length is 11.
        assertFalse(StringUtils.isPhone("12812345678"));
        // Ten digits fail on length.
        assertFalse(StringUtils.isPhone("1381234567"));
        assertFalse(StringUtils.isPhone(null));
        // The first 3 and last 4 digits are kept, with four stars between them.
        assertEquals("138****5678", StringUtils.hidePhone("13812345678"));
        assertEquals("", StringUtils.hidePhone(null));
    }

    @Test
    public void weatherCodeMapsToOneOfSevenBackgrounds() {
        assertEquals(1, StringUtils.getWeatherIndex("0"));   // 晴天
        assertEquals(4, StringUtils.getWeatherIndex("301")); // 雨
        assertEquals(6, StringUtils.getWeatherIndex("14"));  // 小雪
        // Empty input falls back to the same index as code 0.
        assertEquals(1, StringUtils.getWeatherIndex(""));
    }
}
