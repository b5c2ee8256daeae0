/*
 * Detects two vendor systems: one by reading a system property through reflection on the hidden
 * SystemProperties class, the other by a marker in the build display string.
 */
package com.ixtaro.newtennis.utils;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * 判断定制系统（状态栏深色文字在 MIUI、Flyme 上要用各自的办法）。
 */
public class OSHelper {

    public static boolean isMIUI() {
        String name = getSystemProperty("ro.miui.ui.version.name");
        // SystemProperties returns an empty string for an unset key, so both null and empty mean
        // not detected.
        return name != null && name.length() > 0;
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
