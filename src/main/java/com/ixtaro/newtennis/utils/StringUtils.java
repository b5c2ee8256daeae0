/*
 * Groups string helpers used across screens. They parse server numbers leniently, format
 * distances, prices, counts, phone numbers and time slots for display, check input, copy to the
 * clipboard and open the image viewer. The parsers catch every exception, so null, blank or
 * malformed text gives 0 or the given default. The distance, count and weather helpers build on
 * those parsers and behave the same way.
 */
package com.ixtaro.newtennis.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.ixtaro.newtennis.activity.CusZoomActivity;
import com.ixtaro.newtennis.bean.ShowImgBean;
import com.ixtaro.newtennis.utils.aes.MD5Util;
import com.previewlibrary.GPreviewBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串与数字的转换、格式化。服务器的数字都以字符串下发，转换失败一律按 0 处理。
 */
public class StringUtils {

    /**
     * Eleven digits: a leading 1, a second digit from 3 to 9, then nine more.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static int string2Int(String str) {
        try {
            // trim allows surrounding spaces. A null string throws inside the try and gives 0, and
            // so does a number out of int range such as "3000000000".
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long string2long(String str) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public static float string2float(String str) {
        return string2float(str, 0f);
    }

    /**
     * 转换失败时返回 defValue。
     */
    public static float string2float(String str, float defValue) {
        try {
            // Float.parseFloat also accepts forms such as "1e3", which parses as 1000.
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static double string2double(String str) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0d;
        }
    }

    /**
     * 距离（单位 km）：不足 1km 显示米，如 "0.35" → "350m"；否则保留一位小数，如 "3.46" → "3.5km"。
     */
    public static String dintanceFormat(String distance) {
        float km = string2float(distance);
        // Anything below 1 lands here, including 0 and negatives, so unparsable input shows "0m";
        // metres are truncated, so 0.3456 km becomes 345m.
        if (km < 1) {
            return (int) (km * 1000) + "m";
        }
        // %.1f rounds half up, and whole values keep one decimal, so 1 becomes "1.0km".
        return String.format(Locale.CHINA, "%.1fkm", km);
    }

    /**
     * 价格：最多两位小数，去掉末尾的 0，如 "12.50" → "12.5"，"30.00" → "30"；不是数字时为 "0"。
     */
    public static String getPriceFormat(String price) {
        try {
            // Rounds to two places half up before stripping, so "12.345" becomes 12.35 and "0.004"
            // becomes 0.00.
            BigDecimal decimal = new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
            // Zero returns directly because stripTrailingZeros on a zero value does not reduce it
            // to "0" on older Java runtimes.
            if (decimal.signum() == 0) {
                return "0";
            }
            // toPlainString avoids exponent form: "1200.00" strips to 1.2E+3 but prints as "1200".
            return decimal.stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * 计数：一万以下原样，一万及以上以"万"为单位保留一位小数（舍去），如 "12680" → "1.2万"，"10000" → "1万"。
     */
    public static String numFormat(String num) {
        long n = string2long(num);
        if (n < 10000) {
            return String.valueOf(n);
        }
        // Divides to one decimal place, truncating, so 12680 gives 1.2 and 19999 gives 1.9, never
        // 2.0.
        BigDecimal w = new BigDecimal(n).divide(new BigDecimal(10000), 1, BigDecimal.ROUND_DOWN);
        // Stripping removes a trailing .0, so whole multiples of ten thousand show no decimal.
        return w.stripTrailingZeros().toPlainString() + "万";
    }

    /**
     * 11 位手机号中间四位打码，如 "13812345678" → "138****5678"；其它原样返回。
     */
    public static String hidePhone(String phone) {
        if (phone == null) {
            return "";
        }
        // Length is the only check, so any 11-character string is masked, digits or not.
        if (phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 时段标记（上午/下午/晚上三位 0/1）转成搜索用的小时区间，相邻时段合并，如 "110" → "8,19"，"101" → "8,13,17,22"。
     */
    public static String timeTypeFormat(String timetype) {
        if ("100".equals(timetype)) {
            return "8,13";
        } else if ("010".equals(timetype)) {
            return "11,19";
        } else if ("110".equals(timetype)) {
            return "8,19";
        } else if ("001".equals(timetype)) {
            return "17,22";
        } else if ("101".equals(timetype)) {
            return "8,13,17,22";
        } else if ("011".equals(timetype)) {
            return "11,22";
        }
        // Any other input, including "111", "000", null and malformed text, falls through to the
        // full range 8 to 22.
        return "8,22";
    }

    /**
     * 时段标记转成显示文字，如 "101" → "上午，晚上"，"111" → "全天时段"；未选时段为 ""。
     */
    public static String timeTypeFormat3(String timetype) {
        if ("100".equals(timetype)) {
            return "上午";
        } else if ("010".equals(timetype)) {
            return "下午";
        } else if ("110".equals(timetype)) {
            return "上午，下午";
        } else if ("001".equals(timetype)) {
            return "晚上";
        } else if ("101".equals(timetype)) {
            return "上午，晚上";
        } else if ("011".equals(timetype)) {
            return "下午，晚上";
        } else if ("111".equals(timetype)) {
            return "全天时段";
        }
        // Only the display version has a case for "111"; null, "000" and other input give "".
        return "";
    }

    /**
     * 给文字加颜色的 HTML 片段，交给 Html.fromHtml 显示。
     */
    public static String getTextColors(String text, String color) {
        // text is inserted without escaping, so it must not contain characters such as < that
        // Html.fromHtml would read as markup.
        return "<font color=\"" + color + "\">" + text + "</font>";
    }

    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isEmpty(String str) {
        // Whitespace-only strings also count as empty, unlike TextUtils.isEmpty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 验证码校验串：验证码与手机号拼接后的 MD5（小写），与服务器下发的 checkCode 比较。
     */
    public static String getCodeSign(String code, String phone) {
        // The code comes first and the phone second, so swapping the arguments gives a different
        // hash.
        return MD5Util.GetMD5Code(code + phone);
    }

    /**
     * 复制到剪贴板并提示。
     */
    public static void StringCopy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever was on the clipboard; "text" is only the clip's label.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        SToastUtils.show(context, "复制成功");
    }

    /**
     * 大图浏览（CusZoomActivity，可下载）：从第 position 张开始。context 为页面。
     */
    public static void showImg(Context context, ArrayList<ShowImgBean> imgBeans, int position) {
        if (imgBeans == null || imgBeans.isEmpty()) {
            return;
        }
        // The cast means context must be an Activity; any other Context type throws
        // ClassCastException here.
        GPreviewBuilder.from((Activity) context)
                .to(CusZoomActivity.class)
                .setData(imgBeans)
                .setCurrentIndex(position)
                .start();
    }

    /**
     * 单张大图浏览，缩放动画从 view 的位置开始。
     */
    public static void showImg(Context context, View view, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ShowImgBean bean = new ShowImgBean(url);
        Rect bounds = new Rect();
        // The view's on-screen bounds let the viewer open with an animation from the thumbnail's
        // position.
        view.getGlobalVisibleRect(bounds);
        bean.mBounds = bounds;
        ArrayList<ShowImgBean> list = new ArrayList<>();
        list.add(bean);
        showImg(context, list, 0);
    }

    /**
     * 天气编码（0 晴天 … 20 沙尘暴，301 雨，与 DateBean 一致）→ 天气背景图下标：
     * 0 风，1 晴，2 多云/阴，3 晴转多云，4 雨，5 雷雨，6 雪。其它编码按晴天。
     */
    public static int getWeatherIndex(String weatherCode) {
        // Parsing goes through string2Int, so null or non-numeric codes become 0 and map to the
        // sunny image, the same as unknown codes.
        switch (string2Int(weatherCode)) {
            case 0:
                return 1;
            case 1:
                return 3;
            case 2:
            case 18:
                return 2;
            case 3:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 19:
            case 301:
                return 4;
            case 4:
            case 5:
                return 5;
            case 6:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                return 6;
            case 20:
                return 0;
            default:
                return 1;
        }
    }
}
