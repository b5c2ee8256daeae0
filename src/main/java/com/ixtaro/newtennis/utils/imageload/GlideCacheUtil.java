/*
 * Clears Glide's memory and disk caches through one lazily created shared instance.
 */
package com.ixtaro.newtennis.utils.imageload;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * Glide 图片缓存清理。
 */
public class GlideCacheUtil {

    private static GlideCacheUtil instance;

    public static synchronized GlideCacheUtil getInstance() {
        if (instance == null) {
            instance = new GlideCacheUtil();
        }
        return instance;
    }

    /**
     * 清除内存缓存（主线程）和磁盘缓存（后台线程）。
     */
    public void clearImageAllCache(Context context) {
        final Context appContext = context.getApplicationContext();
        // Glide requires the main thread for clearMemory, so from any other thread this step is
        // skipped and only the disk cache is cleared.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(appContext).clearMemory();
        }
        // clearDiskCache must not run on the main thread, so it gets its own thread. The
        // application context keeps that thread from holding an Activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(appContext).clearDiskCache();
            }
        }).start();
    }
}
