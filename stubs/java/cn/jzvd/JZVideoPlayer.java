// Stand-in for JiaoZiVideoPlayer's JZVideoPlayer (cn.jzvd), in the form this app's modified copy
// has it (mFullScreenChangePosition, the screen listener). It keeps the player's state (normal,
// preparing, playing, paused, complete, error) and screen (in the page or full screen), drives the
// JZMediaInterface set with setMediaInterface, and lays a full-screen copy of itself over the
// activity for startWindowFullscreen(). It draws no video: with no media interface set, a started
// video counts as playing at once. Only one video plays at a time.
package cn.jzvd;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class JZVideoPlayer extends FrameLayout implements View.OnClickListener {

    public static final int SCREEN_WINDOW_NORMAL = 0;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;
    public static final int SCREEN_WINDOW_TINY = 3;

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PREPARING_CHANGING_URL = 2;
    public static final int CURRENT_STATE_PLAYING = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    public static final String URL_KEY_DEFAULT = "URL_KEY_DEFAULT";

    /** Orientation the activity takes in full screen, and back in the page. */
    public static int FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    public static int NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /** Remember where each address stopped and start there next time. */
    public static boolean SAVE_PROGRESS = true;
    /** Keep the status bar in full screen. */
    public static boolean ACTION_BAR_EXIST = true;
    /** Keep the activity's action bar in full screen. */
    public static boolean TOOL_BAR_EXIST = true;
    /** The user has agreed to play without Wi-Fi. */
    public static boolean WIFI_TIP_DIALOG_SHOWED = false;

    private static JZMediaInterface mediaInterface;
    private static OnJZScreenListener screenListener;
    private static final Map<String, Long> savedProgress = new HashMap<>();

    public int currentState = -1;
    public int currentScreen = -1;
    public Object[] objects = null;
    public Object[] dataSourceObjects;
    public int currentUrlMapIndex = 0;
    public long seekToInAdvance = 0;
    /** The full-screen copy starts from the position this player has reached. */
    public boolean mFullScreenChangePosition = true;

    /** Told when the video goes full screen and back into the page. */
    public interface OnJZScreenListener {
        void onFullscreen();

        void onPortraitscreen();
    }

    public JZVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** Builds the player's views; runs from the constructor. */
    public void init(Context context) {
    }

    public abstract int getLayoutId();

    public abstract void showWifiDialog();

    public static void setMediaInterface(JZMediaInterface media) {
        mediaInterface = media;
    }

    /** One listener for all players. */
    public void setOnJZScreenListener(OnJZScreenListener listener) {
        screenListener = listener;
    }

    public static void releaseJZScreenListener() {
        screenListener = null;
    }

    public void setUp(String url, int screen, Object... objects) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put(URL_KEY_DEFAULT, url);
        setUp(new Object[]{map}, 0, screen, objects);
    }

    public void setUp(Object[] dataSourceObjects, int defaultUrlMapIndex, int screen, Object... objects) {
        if (isActive() && JZVideoPlayerManager.getCurrentJzvd() == this) {
            releaseMedia();
        }
        this.dataSourceObjects = dataSourceObjects;
        this.currentUrlMapIndex = defaultUrlMapIndex;
        this.currentScreen = screen;
        this.objects = objects;
        onStateNormal();
    }

    public Object getCurrentUrl() {
        return JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex);
    }

    /** Stops any other video and starts this one. */
    public void startVideo() {
        JZVideoPlayerManager.completeAll();
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            JZVideoPlayerManager.setSecondFloor(this);
        } else {
            JZVideoPlayerManager.setFirstFloor(this);
        }
        onStatePreparing();
        prepareMedia();
    }

    private void prepareMedia() {
        if (mediaInterface == null) {
            onPrepared();
            return;
        }
        mediaInterface.currentDataSource = getCurrentUrl();
        mediaInterface.dataSourceObjects = dataSourceObjects;
        mediaInterface.prepare();
    }

    private void releaseMedia() {
        if (mediaInterface != null) {
            mediaInterface.release();
        }
    }

    private boolean isActive() {
        return currentState == CURRENT_STATE_PREPARING || currentState == CURRENT_STATE_PREPARING_CHANGING_URL
                || currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE;
    }

    private String progressKey() {
        return String.valueOf(getCurrentUrl());
    }

    public long getCurrentPositionWhenPlaying() {
        if (mediaInterface != null && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)) {
            return mediaInterface.getCurrentPosition();
        }
        return 0;
    }

    /** The media is ready: start it (at the position asked for or saved) and show it playing. */
    public void onPrepared() {
        if (mediaInterface != null) {
            long position = seekToInAdvance;
            if (position == 0 && SAVE_PROGRESS && savedProgress.containsKey(progressKey())) {
                position = savedProgress.get(progressKey());
            }
            if (position > 0) {
                mediaInterface.seekTo(position);
            }
            mediaInterface.start();
        }
        seekToInAdvance = 0;
        onStatePlaying();
    }

    /** Ends playback here: remembers the position when asked to, releases the media, back to normal. */
    public void onCompletion() {
        if (SAVE_PROGRESS && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)) {
            savedProgress.put(progressKey(), getCurrentPositionWhenPlaying());
        }
        if (isActive() && JZVideoPlayerManager.getCurrentJzvd() == this) {
            releaseMedia();
        }
        onStateNormal();
    }

    public void onStateNormal() {
        currentState = CURRENT_STATE_NORMAL;
    }

    public void onStatePreparing() {
        currentState = CURRENT_STATE_PREPARING;
    }

    /** Switches to another address of the data source, starting at the given position. */
    public void onStatePreparingChangingUrl(int urlMapIndex, long seekToInAdvance) {
        boolean wasActive = isActive() && JZVideoPlayerManager.getCurrentJzvd() == this;
        currentState = CURRENT_STATE_PREPARING_CHANGING_URL;
        this.currentUrlMapIndex = urlMapIndex;
        this.seekToInAdvance = seekToInAdvance;
        if (wasActive) {
            releaseMedia();
            prepareMedia();
        }
    }

    public void onStatePlaying() {
        currentState = CURRENT_STATE_PLAYING;
    }

    public void onStatePause() {
        currentState = CURRENT_STATE_PAUSE;
    }

    public void onStateError() {
        currentState = CURRENT_STATE_ERROR;
    }

    public void onStateAutoComplete() {
        currentState = CURRENT_STATE_AUTO_COMPLETE;
    }

    /** Shows the given state (used when a player takes over another's playback). */
    protected void setState(int state) {
        switch (state) {
            case CURRENT_STATE_PREPARING:
            case CURRENT_STATE_PREPARING_CHANGING_URL:
                onStatePreparing();
                break;
            case CURRENT_STATE_PLAYING:
                onStatePlaying();
                break;
            case CURRENT_STATE_PAUSE:
                onStatePause();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                onStateAutoComplete();
                break;
            case CURRENT_STATE_ERROR:
                onStateError();
                break;
            default:
                onStateNormal();
                break;
        }
    }

    void pausePlayback() {
        if (mediaInterface != null) {
            mediaInterface.pause();
        }
        onStatePause();
    }

    void resumePlayback() {
        if (mediaInterface != null) {
            mediaInterface.start();
        }
        onStatePlaying();
    }

    /** A user action on the player, for an action listener; none is kept by this stand-in. */
    public void onEvent(int type) {
    }

    /** Lays a full-screen copy of this player, in the same state, over the activity's content. */
    public void startWindowFullscreen() {
        Activity activity = JZUtils.scanForActivity(getContext());
        ViewGroup content = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        JZVideoPlayer fullscreen;
        try {
            fullscreen = getClass().getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        content.addView(fullscreen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreen.setUp(dataSourceObjects, currentUrlMapIndex, SCREEN_WINDOW_FULLSCREEN, objects);
        fullscreen.seekToInAdvance = mFullScreenChangePosition ? getCurrentPositionWhenPlaying() : 0;
        fullscreen.setState(currentState);
        JZVideoPlayerManager.setFirstFloor(this);
        JZVideoPlayerManager.setSecondFloor(fullscreen);
        activity.setRequestedOrientation(FULLSCREEN_ORIENTATION);
        if (!ACTION_BAR_EXIST) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (!TOOL_BAR_EXIST) {
            ActionBar actionBar = supportActionBar(activity);
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        if (screenListener != null) {
            screenListener.onFullscreen();
        }
    }

    private static ActionBar supportActionBar(Activity activity) {
        return activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
    }

    private static void leaveFullscreenWindow(Context context) {
        Activity activity = JZUtils.scanForActivity(context);
        if (activity == null) return;
        activity.setRequestedOrientation(NORMAL_ORIENTATION);
        if (!ACTION_BAR_EXIST) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (!TOOL_BAR_EXIST) {
            ActionBar actionBar = supportActionBar(activity);
            if (actionBar != null) {
                actionBar.show();
            }
        }
    }

    private static void removeFromParent(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Takes the full-screen copy away; the page player carries on in the state it had reached. */
    public void quitFullscreenOrTinyWindow() {
        JZVideoPlayer second = JZVideoPlayerManager.getSecondFloor();
        if (second == null) return;
        JZVideoPlayer first = JZVideoPlayerManager.getFirstFloor();
        removeFromParent(second);
        JZVideoPlayerManager.setSecondFloor(null);
        leaveFullscreenWindow(second.getContext());
        if (first != null) {
            first.setState(second.currentState);
        }
        if (screenListener != null) {
            screenListener.onPortraitscreen();
        }
    }

    /** Ends and takes away the full-screen copy, if any, and puts the window back. */
    public void clearFloatScreen() {
        JZVideoPlayer second = JZVideoPlayerManager.getSecondFloor();
        if (second != null) {
            second.onCompletion();
            removeFromParent(second);
            JZVideoPlayerManager.setSecondFloor(null);
            if (screenListener != null) {
                screenListener.onPortraitscreen();
            }
        }
        leaveFullscreenWindow(getContext());
    }

    /** Leaves full screen if it shows; false when there was nothing to go back from. */
    public static boolean backPress() {
        JZVideoPlayer second = JZVideoPlayerManager.getSecondFloor();
        if (second != null) {
            second.quitFullscreenOrTinyWindow();
            return true;
        }
        return false;
    }

    public static void releaseAllVideos() {
        JZVideoPlayer second = JZVideoPlayerManager.getSecondFloor();
        if (second != null) {
            second.clearFloatScreen();
        }
        JZVideoPlayerManager.completeAll();
        JZVideoPlayerManager.setFirstFloor(null);
    }

    public static void goOnPlayOnPause() {
        JZVideoPlayer current = JZVideoPlayerManager.getCurrentJzvd();
        if (current != null && current.currentState == CURRENT_STATE_PLAYING) {
            current.pausePlayback();
        }
    }

    public static void goOnPlayOnResume() {
        JZVideoPlayer current = JZVideoPlayerManager.getCurrentJzvd();
        if (current != null && current.currentState == CURRENT_STATE_PAUSE) {
            current.resumePlayback();
        }
    }
}
