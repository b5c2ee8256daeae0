/*
 * Builds notifications through a context wrapper. On API 26 and up the constructor registers the
 * channel that CHANNEL_ID names, which must exist before a notification using it can be shown. The
 * chained setters store the optional click intent, ticker, sound and priority on the instance.
 * getNotification applies only the values that were set, and each later notification from the same
 * instance reuses them.
 */
package com.ixtaro.newtennis.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 推送通知：先用 set 方法设好点击动作、提示文字、声音、优先级，再 getNotification 生成，交给 getManager() 发出。
 * Android 8.0 及以上放在 "default" 通知渠道里。
 */
public class NotificationUtils extends ContextWrapper {

    public static final String CHANNEL_ID = "default";
    public static final String CHANNEL_NAME = "通知";

    /**
     * Fetched lazily from the system service on first use, then reused.
     */
    private NotificationManager manager;
    private PendingIntent contentIntent;
    private String ticker;
    private Uri sound;
    /**
     * The priority used when setPriority is never called; on API 26 and up the channel's
     * importance governs instead.
     */
    private int priority = NotificationCompat.PRIORITY_DEFAULT;

    public NotificationUtils(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists is allowed and keeps that channel's
            // existing importance, so each construction may make this call; IMPORTANCE_HIGH allows
            // heads-up display.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            getManager().createNotificationChannel(channel);
        }
    }

    public NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * Each setter returns this for chaining and leaves its value in place for every notification
     * built afterwards.
     */
    public NotificationUtils setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    public NotificationUtils setTicker(String ticker) {
        this.ticker = ticker;
        return this;
    }

    public NotificationUtils setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    public NotificationUtils setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * 点击后自动消失的通知。
     */
    public Notification getNotification(String title, String content, int icon) {
        // Below API 26 the channel ID passed to the builder is ignored, since channels do not
        // exist there.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(icon)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setPriority(priority);
        // Unset options are skipped, so they keep the builder's defaults instead of being set to
        // null.
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        if (ticker != null) {
            builder.setTicker(ticker);
        }
        if (sound != null) {
            // On API 26 and up, the channel's sound applies and this per-notification sound has no
            // effect.
            builder.setSound(sound);
        }
        return builder.build();
    }
}
