/*
 * Checks an 18-character ID in three steps: the shape by regex, the embedded birth date by a
 * strict parser, then the check character.
 */
package com.ixtaro.newtennis.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 18 位居民身份证号校验：前 17 位数字、出生日期有效、末位校验码正确（末位 x 不区分大小写）。
 */
public class IdCardUtils {

    /**
     * Each of the first 17 digits is multiplied by the weight at its position, and the sum modulo
     * 11 indexes CHECK; a sum of 200 gives 2, so the last character must be X.
     */
    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean checkId(String id) {
        if (id == null || !id.matches("^\\d{17}[0-9xX]$")) {
            return false;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            // Strict parsing rejects values such as month 13 or 30 February instead of rolling
            // them into the next month.
            format.setLenient(false);
            // Characters 6 to 13 hold the birth date as yyyyMMdd.
            Date birth = format.parse(id.substring(6, 14));
            if (birth.after(new Date())) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHT[i];
        }
        return Character.toUpperCase(id.charAt(17)) == CHECK[sum % 11];
    }
}
