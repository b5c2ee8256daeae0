/*
 * Switches between two splash activity components through PackageManager, enabling the one chosen
 * by the logo type string and disabling the other.
 */
package com.ixtaro.newtennis.utils;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

/**
 * 文件描述：修改组件状态
 */
public class ComponentUtil {

    public static void showLogo(AppCompatActivity ctx, String logoType) {
        if (!TextUtils.isEmpty(logoType)) {
            ComponentName yearComponent = new ComponentName(ctx.getBaseContext(), "com.ixtaro.newtennis.activity.SplashActivity");
            ComponentName defaultComponent = new ComponentName(ctx.getBaseContext(), "com.ixtaro.newtennis.activity.SplashActivityDefault");
            PackageManager packageManager = ctx.getApplicationContext().getPackageManager();
            // "0" selects the default splash; any other non-empty value selects the other one. An
            // empty or null type changes nothing.
            if ("0".equals(logoType)) {
                //显示默认图标
                enableComponent(packageManager, defaultComponent);
                disableComponent(packageManager, yearComponent);
            } else {
                //显示年度图标
                enableComponent(packageManager, yearComponent);
                disableComponent(packageManager, defaultComponent);
            }
        }
    }

    //先判断应用组件状态是否为启用状态。
    private static void enableComponent(PackageManager packageManager, ComponentName componentName) {
        int state = packageManager.getComponentEnabledSetting(componentName);
        // The current setting is read first so an already-enabled component is not written again.
        // A DEFAULT state also counts as not enabled and is set explicitly.
        if (state != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            // DONT_KILL_APP keeps the running process alive while the new setting applies.
            packageManager.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    //先判断应用组件状态是否为禁用状态。
    private static void disableComponent(PackageManager packageManager, ComponentName componentName) {
        int state = packageManager.getComponentEnabledSetting(componentName);
        // This is the same read-before-write check as in enableComponent, here against the
        // DISABLED state.
        if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            packageManager.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }
}
