/*
 * Hashes the device's ANDROID_ID with MD5Util and reads this app's versionCode and versionName
 * from PackageManager. Both version getters share getPackageInfo, which turns any lookup failure
 * into null, so they fall back to 0 and "".
 */
package com.ixtaro.newtennis.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.ixtaro.newtennis.utils.aes.MD5Util;

/**
 * 设备与版本信息。
 */
public class AppUtil {

    /**
     * 设备标识：ANDROID_ID 的 MD5。
     */
    public static String getDeviceIdMd5(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID is replaced by an empty string so that MD5Util never receives null.
        return MD5Util.GetMD5Code(androidId == null ? "" : androidId);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
