/*
 * Adjusts the status bar and navigation bar of an activity's window. Light and dark mode flip only
 * the light-status-bar flag and keep the other system UI flags. setColor clears the translucent
 * flag and enables drawing of bar backgrounds before setting a color, which can be darkened by a
 * black overlay. setTransparent instead lays content out behind a clear status bar. Each method
 * does nothing below the API level its calls need.
 */
package com.ixtaro.newtennis.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色与文字深浅（Android 5.0 及以上有效）。
 */
public class StatusBarUtil {

    /**
     * 浅色状态栏：深色文字和图标（Android 6.0 及以上）。
     */
    public static void setLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // OR-ing into the current flags keeps the layout flags that setTransparent may have
            // set.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 深色状态栏：白色文字和图标。
     */
    public static void setDarkMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // AND NOT clears only this bit and leaves the other system UI flags as they were.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 状态栏颜色；alpha（0~255）是叠在颜色上的黑色遮罩的不透明度，0 为原色。
     */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // A translucent status bar would override the color, and the window paints
            // setStatusBarColor only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is on.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(calculateColor(color, alpha));
        }
    }

    /**
     * 同时设置状态栏和导航栏颜色。
     */
    public static void setColor(Activity activity, int color, int navigationColor, int alpha) {
        // The status bar goes through setColor, so it gets the same flags and darkening, while the
        // navigation bar color is used as given.
        setColor(activity, color, alpha);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(navigationColor);
        }
    }

    /**
     * 内容延伸到状态栏下面，状态栏透明。
     */
    public static void setTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            View decor = window.getDecorView();
            // LAYOUT_FULLSCREEN lets content start at the very top, under the status bar, and
            // LAYOUT_STABLE keeps the insets fixed when the bars show or hide.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private static int calculateColor(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        // Blending with black at opacity alpha/255 scales each channel by 1 - alpha/255 and
        // rounds; alpha 51 gives a factor of 0.8, so red 200 becomes 160.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        // Whenever alpha is not zero the result is fully opaque, and the input color's own alpha
        // is dropped.
        return Color.argb(255, red, green, blue);
    }
}
