/*
 * Wraps one private preferences file opened from the application context. Each getInstance call
 * makes a new wrapper over that same file. Writes go through apply, which returns before the data
 * reaches disk.
 */
package com.ixtaro.newtennis.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的 SharedPreferences（一个文件）。
 */
public class SPUtils {

    private static final String FILE_NAME = "newtennis_sp";
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        // Taking the application context keeps the wrapper from holding on to an activity.
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 系统会缓存同名的 SharedPreferences，这里每次包一层即可。
     */
    public static SPUtils getInstance(Context context) {
        return new SPUtils(context);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory copy at once, so a get right after a put sees the new value
        // even before the disk write finishes.
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
