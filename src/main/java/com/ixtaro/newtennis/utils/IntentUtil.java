/*
 * Starts activities by building an explicit Intent for the target class. An optional Bundle is
 * copied into its extras, and a null bundle adds none. Launches can come from a plain context, an
 * activity (with or without transition animation) or a fragment expecting a result.
 */
package com.ixtaro.newtennis.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 打开页面，参数放在 Bundle 里作为 extras。
 */
public class IntentUtil {

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    /**
     * 不是 Activity 的 context（如广播接收器）打开页面时加 FLAG_ACTIVITY_NEW_TASK。
     */
    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, since there is no current task to place it in.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityNoAnim(Activity activity, Class<?> cls) {
        startActivityNoAnim(activity, cls, null);
    }

    /**
     * 打开页面，不要切换动画。
     */
    public static void startActivityNoAnim(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The flag suppresses the new activity's opening animation. The
        // overridePendingTransition(0, 0) call, which must come right after startActivity, clears
        // the pending transition for the current one too.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 结果回到 fragment 的 onActivityResult。
     */
    public static void startActivityForResult(Fragment fragment, Class<?> cls, int requestCode, Bundle bundle) {
        // The host activity supplies the package context for the explicit Intent, but the start
        // call itself goes through the fragment.
        Intent intent = new Intent(fragment.getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        fragment.startActivityForResult(intent, requestCode);
    }
}
