package com.ixtaro.newtennis.view.customvideo;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

/**
 * Media engine for the live players (set with JZVideoPlayer.setMediaInterface). This build has no
 * native video decoder, so it renders nothing: prepare() reports ready on the main thread, and the
 * engine keeps the play clock (position while playing, paused time kept, seekTo moves it). A live
 * stream has no length, so getDuration() is 0.
 */
public class JZMediaIjkplayer extends JZMediaInterface {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean isPlaying = false;
    private long positionBase = 0;
    private long startedAt = 0;

    @Override
    public void start() {
        if (!isPlaying) {
            startedAt = SystemClock.elapsedRealtime();
            isPlaying = true;
        }
    }

    @Override
    public void prepare() {
        release();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JZVideoPlayer player = JZVideoPlayerManager.getCurrentJzvd();
                if (player != null && currentDataSource != null) {
                    player.onPrepared();
                }
            }
        });
    }

    @Override
    public void pause() {
        if (isPlaying) {
            positionBase = getCurrentPosition();
            isPlaying = false;
        }
    }

    @Override
    public void seekTo(long time) {
        positionBase = Math.max(0, time);
        startedAt = SystemClock.elapsedRealtime();
    }

    @Override
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        isPlaying = false;
        positionBase = 0;
        startedAt = 0;
    }

    @Override
    public long getCurrentPosition() {
        if (isPlaying) {
            return positionBase + SystemClock.elapsedRealtime() - startedAt;
        }
        return positionBase;
    }
}
