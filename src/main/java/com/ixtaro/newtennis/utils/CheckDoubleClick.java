/*
 * One timestamp is shared by all callers; a click within 500 ms of the last accepted one returns
 * true and leaves the timestamp unchanged.
 */
package com.ixtaro.newtennis.utils;

/**
 * 防重复点击：与上一次点击相隔不到 500 毫秒时为 true。
 */
public class CheckDoubleClick {

    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // Math.abs also treats a clock moved back by less than 500 ms as a fast click.
        if (Math.abs(time - lastClickTime) < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
