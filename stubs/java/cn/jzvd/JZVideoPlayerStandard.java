// Stand-in for JiaoZiVideoPlayer's JZVideoPlayerStandard (cn.jzvd): the player's controls, built in
// code over a black video area: a thumbnail, a top bar (back button, title, battery/time row), a
// bottom bar (full-screen button), a thin progress line, a loading spinner, the start button, a
// replay label and a retry panel. getLayoutId() may name a layout of extra views, laid over these.
// Each state shows its set of controls through setAllControlsVisiblity; while playing they hide
// after 2.5 s and come back on a tap. Before playing away from Wi-Fi, showWifiDialog() asks first.
package cn.jzvd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class JZVideoPlayerStandard extends JZVideoPlayer {

    private static final long CONTROLS_SHOW_TIME = 2500;

    // No field here may have an initializer: init() runs from the base constructor, before
    // initializers of this class would run, and they would wipe what init() set.
    public FrameLayout textureViewContainer;
    public ImageView thumbImageView;
    public LinearLayout topContainer;
    public LinearLayout bottomContainer;
    public ImageView backButton;
    public TextView titleTextView;
    public LinearLayout batteryTimeLayout;
    public ImageView fullscreenButton;
    public ImageView startButton;
    public ProgressBar loadingProgressBar;
    public ProgressBar bottomProgressBar;
    public TextView replayTextView;
    public LinearLayout retryLayout;
    private Runnable dismissControlViewTask;

    public JZVideoPlayerStandard(Context context) {
        super(context);
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        int match = ViewGroup.LayoutParams.MATCH_PARENT;
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Unlike the library's standard player, which inflates its own layout and looks these
        // controls up by id, this stub builds them in code; batteryTimeLayout is left empty here,
        // while the library's layout fills it with a battery icon and a clock.
        textureViewContainer = new FrameLayout(context);
        textureViewContainer.setBackgroundColor(Color.BLACK);
        addView(textureViewContainer, new LayoutParams(match, match));

        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(thumbImageView, new LayoutParams(match, match));

        topContainer = new LinearLayout(context);
        topContainer.setOrientation(LinearLayout.HORIZONTAL);
        topContainer.setGravity(Gravity.CENTER_VERTICAL);
        topContainer.setBackgroundColor(0x66000000);
        addView(topContainer, new LayoutParams(match, dp(48), Gravity.TOP));
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        backButton.setPadding(dp(12), dp(12), dp(12), dp(12));
        backButton.setVisibility(GONE);
        topContainer.addView(backButton, new LinearLayout.LayoutParams(dp(48), dp(48)));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleTextView.setSingleLine(true);
        titleTextView.setPadding(dp(12), 0, dp(12), 0);
        topContainer.addView(titleTextView, new LinearLayout.LayoutParams(0, wrap, 1));
        batteryTimeLayout = new LinearLayout(context);
        topContainer.addView(batteryTimeLayout, new LinearLayout.LayoutParams(wrap, wrap));

        bottomContainer = new LinearLayout(context);
        bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        bottomContainer.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        bottomContainer.setBackgroundColor(0x66000000);
        bottomContainer.setVisibility(INVISIBLE);
        addView(bottomContainer, new LayoutParams(match, dp(40), Gravity.BOTTOM));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        fullscreenButton.setPadding(dp(8), dp(8), dp(8), dp(8));
        bottomContainer.addView(fullscreenButton, new LinearLayout.LayoutParams(dp(40), dp(40)));

        bottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bottomProgressBar.setMax(100);
        bottomProgressBar.setVisibility(INVISIBLE);
        addView(bottomProgressBar, new LayoutParams(match, dp(2), Gravity.BOTTOM));

        loadingProgressBar = new ProgressBar(context);
        loadingProgressBar.setVisibility(INVISIBLE);
        addView(loadingProgressBar, new LayoutParams(dp(48), dp(48), Gravity.CENTER));

        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        replayTextView = new TextView(context);
        replayTextView.setText("重播");
        replayTextView.setTextColor(Color.WHITE);
        replayTextView.setVisibility(GONE);
        LayoutParams replayParams = new LayoutParams(wrap, wrap, Gravity.CENTER);
        replayParams.topMargin = dp(48);
        addView(replayTextView, replayParams);

        retryLayout = new LinearLayout(context);
        retryLayout.setOrientation(LinearLayout.VERTICAL);
        retryLayout.setGravity(Gravity.CENTER);
        retryLayout.setVisibility(INVISIBLE);
        TextView failed = new TextView(context);
        failed.setText("视频加载失败");
        failed.setTextColor(Color.WHITE);
        retryLayout.addView(failed);
        TextView retry = new TextView(context);
        retry.setText("点击重试");
        retry.setTextColor(Color.WHITE);
        retry.setPadding(dp(16), dp(8), dp(16), dp(8));
        retryLayout.addView(retry);
        addView(retryLayout, new LayoutParams(wrap, wrap, Gravity.CENTER));

        textureViewContainer.setOnClickListener(this);
        thumbImageView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        retryLayout.setOnClickListener(this);

        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** A layout of extra views laid over the controls, or 0 for none. */
    @Override
    public int getLayoutId() {
        // Gives 0 here, so init() inflates nothing; the library's standard player returns its own
        // layout resource and takes every control from it.
        return 0;
    }

    @Override
    public void setUp(Object[] dataSourceObjects, int defaultUrlMapIndex, int screen, Object... objects) {
        super.setUp(dataSourceObjects, defaultUrlMapIndex, screen, objects);
        titleTextView.setText(objects.length > 0 && objects[0] != null ? objects[0].toString() : "");
        backButton.setVisibility(currentScreen == SCREEN_WINDOW_FULLSCREEN ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            Object url = getCurrentUrl();
            if (url == null) {
                // A missing URL returns silently here; the library shows a short "no URL" toast
                // before returning.
                return;
            }
            if (currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_ERROR
                    || currentState == CURRENT_STATE_AUTO_COMPLETE) {
                if (currentState == CURRENT_STATE_NORMAL && !url.toString().startsWith("file")
                        && !url.toString().startsWith("/") && !JZUtils.isWifiConnected(getContext())
                        && !WIFI_TIP_DIALOG_SHOWED) {
                    showWifiDialog();
                    return;
                }
                startVideo();
            } else if (currentState == CURRENT_STATE_PLAYING) {
                pausePlayback();
            } else if (currentState == CURRENT_STATE_PAUSE) {
                resumePlayback();
            }
        } else if (v == fullscreenButton) {
            if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                return;
            }
            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                backPress();
            } else {
                startWindowFullscreen();
            }
        } else if (v == backButton) {
            backPress();
        } else if (v == thumbImageView) {
            if (currentState == CURRENT_STATE_NORMAL) {
                startButton.performClick();
            } else {
                onClickUiToggle();
            }
        } else if (v == textureViewContainer) {
            onClickUiToggle();
        } else if (v == retryLayout) {
            startVideo();
        }
    }

    @Override
    public void showWifiDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage("您当前正在使用移动网络，继续播放将消耗流量")
                .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startVideo();
                        WIFI_TIP_DIALOG_SHOWED = true;
                    }
                })
                .setNegativeButton("停止播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearFloatScreen();
                    }
                })
                .show();
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        cancelDismissControlViewTimer();
        changeUiToNormal();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        changeUiToPreparing();
    }

    @Override
    public void onStatePreparingChangingUrl(int urlMapIndex, long seekToInAdvance) {
        super.onStatePreparingChangingUrl(urlMapIndex, seekToInAdvance);
        loadingProgressBar.setVisibility(VISIBLE);
        startButton.setVisibility(INVISIBLE);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        changeUiToPlayingShow();
        startDismissControlViewTimer();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        cancelDismissControlViewTimer();
        changeUiToPauseShow();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        cancelDismissControlViewTimer();
        changeUiToError();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        cancelDismissControlViewTimer();
        changeUiToComplete();
        bottomProgressBar.setProgress(100);
    }

    /** A tap on the video: hides the controls when they show, shows them when hidden. */
    public void onClickUiToggle() {
        if (bottomContainer.getVisibility() == VISIBLE) {
            onCLickUiToggleToClear();
            return;
        }
        if (currentState == CURRENT_STATE_PLAYING) {
            changeUiToPlayingShow();
            startDismissControlViewTimer();
        } else if (currentState == CURRENT_STATE_PAUSE) {
            changeUiToPauseShow();
        }
    }

    public void onCLickUiToggleToClear() {
        if (currentState == CURRENT_STATE_PREPARING || currentState == CURRENT_STATE_PREPARING_CHANGING_URL) {
            changeUiToPreparing();
        } else if (currentState == CURRENT_STATE_PLAYING) {
            changeUiToPlayingClear();
        } else if (currentState == CURRENT_STATE_PAUSE) {
            changeUiToPauseClear();
        } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            changeUiToComplete();
        }
    }

    public void changeUiToNormal() {
        setAllControlsVisiblity(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
        updateStartImage();
    }

    public void changeUiToPreparing() {
        setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
        updateStartImage();
    }

    public void changeUiToPlayingShow() {
        setAllControlsVisiblity(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        updateStartImage();
    }

    public void changeUiToPlayingClear() {
        setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
        updateStartImage();
    }

    public void changeUiToPauseShow() {
        setAllControlsVisiblity(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        updateStartImage();
    }

    public void changeUiToPauseClear() {
        setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
        updateStartImage();
    }

    public void changeUiToComplete() {
        setAllControlsVisiblity(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
        updateStartImage();
    }

    public void changeUiToError() {
        setAllControlsVisiblity(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
        updateStartImage();
    }

    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int thumbImg, int bottomPro, int retryLayout) {
        topContainer.setVisibility(topCon);
        bottomContainer.setVisibility(bottomCon);
        startButton.setVisibility(startBtn);
        loadingProgressBar.setVisibility(loadingPro);
        thumbImageView.setVisibility(thumbImg);
        bottomProgressBar.setVisibility(bottomPro);
        this.retryLayout.setVisibility(retryLayout);
    }

    /** The start button's picture for the state: pause while playing, replay when complete, else play. */
    public void updateStartImage() {
        if (currentState == CURRENT_STATE_PLAYING) {
            startButton.setImageResource(android.R.drawable.ic_media_pause);
            replayTextView.setVisibility(GONE);
        } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            startButton.setImageResource(android.R.drawable.ic_menu_rotate);
            replayTextView.setVisibility(VISIBLE);
        } else {
            startButton.setImageResource(android.R.drawable.ic_media_play);
            replayTextView.setVisibility(GONE);
        }
    }

    /** Hides the controls of a playing or paused video, leaving the thin progress line. */
    public void dissmissControlView() {
        if (currentState != CURRENT_STATE_NORMAL && currentState != CURRENT_STATE_ERROR
                && currentState != CURRENT_STATE_AUTO_COMPLETE) {
            bottomContainer.setVisibility(INVISIBLE);
            topContainer.setVisibility(INVISIBLE);
            startButton.setVisibility(INVISIBLE);
            if (currentScreen != SCREEN_WINDOW_TINY) {
                bottomProgressBar.setVisibility(VISIBLE);
            }
        }
    }

    private void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        if (dismissControlViewTask == null) {
            dismissControlViewTask = new Runnable() {
                @Override
                public void run() {
                    dissmissControlView();
                }
            };
        }
        postDelayed(dismissControlViewTask, CONTROLS_SHOW_TIME);
    }

    private void cancelDismissControlViewTimer() {
        if (dismissControlViewTask != null) {
            removeCallbacks(dismissControlViewTask);
        }
    }
}
