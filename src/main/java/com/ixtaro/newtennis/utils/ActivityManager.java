/*
 * Tracks open screens in one list, in the order they were added, and finishes them by simple class
 * name. finsihActivity scans backwards from the newest entry, so with all false it closes the most
 * recent matching screen. finsihOtherActivity closes every screen whose name differs. Calling
 * finish() does not change the list here; entries leave only through remove.
 */
package com.ixtaro.newtennis.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开着的页面栈（BaseActivity 在 onCreate 加入、onDestroy 移除），按类的简单名结束页面。
 */
public class ActivityManager {

    private static ActivityManager instance;
    private final List<Activity> activities = new ArrayList<>();

    private ActivityManager() {
    }

    /**
     * synchronized so that two threads calling for the first time still get the same instance.
     */
    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Duplicates are kept, and List.remove drops only the first match, so a screen added twice
        // needs two remove calls.
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 结束所有简单名为 name 的页面。
     */
    public void finsihActivity(String name) {
        finsihActivity(name, true);
    }

    /**
     * all 为 true 时结束所有简单名为 name 的页面，为 false 时只结束最后打开的那一个。
     */
    public void finsihActivity(String name, boolean all) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass().getSimpleName().equals(name)) {
                activity.finish();
                if (!all) {
                    return;
                }
            }
        }
    }

    /**
     * 结束除简单名为 name 以外的所有页面。
     */
    public void finsihOtherActivity(String name) {
        // Looping over a copy means a remove made while screens are finishing cannot break the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.getClass().getSimpleName().equals(name)) {
                activity.finish();
            }
        }
    }
}
