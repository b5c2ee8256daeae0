/*
 * Switches the status bar text and icons between dark and light by one of three routes, chosen by
 * type. Type 1 sets a MIUI window flag by reflection, type 2 sets a Flyme field in the window's
 * layout params by reflection, and type 3 sets the standard light-status-bar flag on Android 6.0
 * and later. Both public methods call setMode with the wanted shade. Any other type, or type 3 on
 * an older system, changes nothing. Reflection failures are printed and swallowed, so a type that
 * does not match the device leaves the bar as it was.
 */
package com.ixtaro.newtennis.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏文字深浅色。type：1 MIUI，2 Flyme，3 Android 6.0 及以上。
 */
public class CusStatusBarUtil {

    /**
     * 深色文字（用于浅色状态栏）。
     */
    public static void StatusBarLightMode(Activity activity, int type) {
        setMode(activity, type, true);
    }

    /**
     * 浅色文字（用于深色状态栏）。
     */
    public static void StatusBarDarkMode(Activity activity, int type) {
        setMode(activity, type, false);
    }

    private static void setMode(Activity activity, int type, boolean darkText) {
        Window window = activity.getWindow();
        if (type == 1) {
            setMIUI(window, darkText);
        } else if (type == 2) {
            setFlyme(window, darkText);
        } else if (type == 3 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // Starting from the current flags keeps the other system UI bits, so only the
            // light-status-bar bit is set or cleared.
            int flags = decor.getSystemUiVisibility();
            if (darkText) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    private static void setMIUI(Window window, boolean darkText) {
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored.
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The second argument is the mask. With the flag as the mask and either the flag or 0
            // as the value, only that bit is set or cleared.
            setExtraFlags.invoke(window, darkText ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setFlyme(Window window, boolean darkText) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag constant is static, hence null; the flags field belongs to this window's
            // LayoutParams.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            value = darkText ? (value | bit) : (value & ~bit);
            meizuFlags.setInt(lp, value);
            // The changed params take effect only after they are set back on the window.
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
