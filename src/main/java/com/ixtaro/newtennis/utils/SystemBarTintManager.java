/*
 * Places a strip, as tall as DensityUtils.getStatusHeight reports, across the top of the window's
 * decor view to colour the area behind a transparent status bar. The strip starts hidden, so
 * callers must enable it and then set its colour.
 */
package com.ixtaro.newtennis.utils;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 透明状态栏下，在窗口顶部放一块状态栏高的色块充当状态栏背景。
 */
public class SystemBarTintManager {

    private final Activity activity;
    private final View statusBarTintView;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        statusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getStatusHeight(activity));
        params.gravity = Gravity.TOP;
        statusBarTintView.setLayoutParams(params);
        statusBarTintView.setVisibility(View.GONE);
        // Each new manager adds one more strip to the same window.
        decorView.addView(statusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * res 是颜色资源 id。
     */
    public void setStatusBarTintResource(int res) {
        // res must be a colour resource id; a raw colour value would not resolve as a resource.
        statusBarTintView.setBackgroundColor(ContextCompat.getColor(activity, res));
    }
}
