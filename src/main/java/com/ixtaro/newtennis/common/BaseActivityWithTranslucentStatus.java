/*
 * Base activity that gives its screens a colored translucent status bar. onCreate sets the
 * translucent flag on KitKat and later, then creates a SystemBarTintManager tinted with
 * colorPrimaryDark. The light and dark mode methods set the tint and pass 1 for MIUI, 2 for Flyme
 * or 3 for Android M and later to CusStatusBarUtil. Other devices get no change.
 */
package com.ixtaro.newtennis.common;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.utils.CusStatusBarUtil;
import com.ixtaro.newtennis.utils.OSHelper;
import com.ixtaro.newtennis.utils.SystemBarTintManager;

public abstract class BaseActivityWithTranslucentStatus extends BaseActivity {

    /**
     * Null until onCreate runs; both mode methods use it.
     */
    public SystemBarTintManager tintManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        //设置状态栏颜色
        tintManager.setStatusBarTintResource(R.color.colorPrimaryDark);
    }

    /**
     * 设置Android顶部通知栏透明状态栏
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit and leaves the other window flags as they
        // were; setAttributes then applies the change.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 沉浸式状态栏
     */
    private void setStatusBarLightMode(int resColor) {
        // MIUI and Flyme are checked before the generic M branch, so those systems use their own
        // mode code even on M and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && OSHelper.isMIUI()) {
            tintManager.setStatusBarTintResource(resColor);
            CusStatusBarUtil.StatusBarLightMode(ctx, 1);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && OSHelper.isFlyme()) {
            tintManager.setStatusBarTintResource(resColor);
            CusStatusBarUtil.StatusBarLightMode(ctx, 2);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tintManager.setStatusBarTintResource(resColor);
            CusStatusBarUtil.StatusBarLightMode(ctx, 3);
        }
    }

    /**
     * 沉浸式状态栏
     */
    public void setStatusBarDarkMode(int resColor) {
        // Uses the same branch order as the light version but calls the dark-mode variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && OSHelper.isMIUI()) {
            tintManager.setStatusBarTintResource(resColor);
            CusStatusBarUtil.StatusBarDarkMode(ctx, 1);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && OSHelper.isFlyme()) {
            tintManager.setStatusBarTintResource(resColor);
            CusStatusBarUtil.StatusBarDarkMode(ctx, 2);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tintManager.setStatusBarTintResource(resColor);
            CusStatusBarUtil.StatusBarDarkMode(ctx, 3);
        }
    }

}
