/*
 * Extends the library's standard video player with its own layout, a loading panel that follows
 * the loading spinner, a share panel that opens only in fullscreen, and a custom Wi-Fi prompt.
 * init wires the share controls to onClick and installs a screen listener that tints the status
 * bar. setUp uses objects[0] as the title text and reshapes the top bar. onClick lets the
 * superclass handle the click first, then passes it to an OnPlayClickListener given as objects[1],
 * then opens or closes the share panel. The hosting context must be a
 * BaseActivityWithTranslucentStatus, because the screen listener casts it.
 */
package com.ixtaro.newtennis.view.customvideo;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayerStandard;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivityWithTranslucentStatus;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.listener.OnPlayClickListener;
import com.ixtaro.newtennis.view.dialog.ShowWifiDialog;

public class MyJZVideoPlayerStandard extends JZVideoPlayerStandard {

    private LinearLayout loadingll;
    /**
     * Share panel. shareIV shows it in fullscreen, and shareEmpty or any share target hides it. It
     * is public, so code outside the class can also change its visibility.
     */
    public LinearLayout sharell;
    private TextView loadingTV;

    public MyJZVideoPlayerStandard(Context context) {
        super(context);
    }

    public MyJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // These views come from the layout returned by getLayoutId, so they are looked up only
        // after super.init.
        findViewById(R.id.shareIV).setOnClickListener(this);

        loadingll = (LinearLayout) findViewById(R.id.loadingll);
        loadingTV = (TextView) findViewById(R.id.loadingTV);
        // The label text is set once here; its visibility later follows the loading spinner.
        loadingTV.setText("视频加载中");
        sharell = (LinearLayout) findViewById(R.id.sharell);
        findViewById(R.id.shareEmpty).setOnClickListener(this);
        findViewById(R.id.share_friendll).setOnClickListener(this);
        findViewById(R.id.share_groupll).setOnClickListener(this);
        findViewById(R.id.share_linkll).setOnClickListener(this);

        // The init context is cast to BaseActivityWithTranslucentStatus, so a player in any other
        // context throws ClassCastException on a screen change. Fullscreen makes the tint
        // transparent and portrait restores the gray tint.
        setOnJZScreenListener(new OnJZScreenListener() {

            /**
             * 全屏
             */
            @Override
            public void onFullscreen() {
                ((BaseActivityWithTranslucentStatus) context).tintManager.setStatusBarTintResource(R.color.transparent);
            }

            /**
             * 半屏
             */
            @Override
            public void onPortraitscreen() {
                ((BaseActivityWithTranslucentStatus) context).tintManager.setStatusBarTintResource(R.color.tv_gray666);
            }
        });
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon,
                                        int startBtn, int loadingPro, int thumbImg, int bottomPro,
                                        int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro,
                thumbImg, bottomPro, retryLayout);
        // The loading panel and its label take the visibility the superclass chose for the spinner
        // in each state, so they appear and hide with it.
        loadingll.setVisibility(loadingPro);
        loadingTV.setVisibility(loadingPro);
    }

    @Override
    public void onStatePreparingChangingUrl(int cp, long pos) {
        super.onStatePreparingChangingUrl(cp, pos);
        // While a changed URL is being prepared, the loading panel is shown whatever the spinner
        // setting is.
        loadingll.setVisibility(View.VISIBLE);
        loadingTV.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUp(Object[] dataSourceObjects, int defaultUrlMapIndex, int screen, Object... objects) {
        super.setUp(dataSourceObjects, defaultUrlMapIndex, screen, objects);
        // With no extra objects the superclass layout is left as it is; otherwise objects[0] must
        // be non-null because toString is called on it.
        if (objects.length != 0) {
            titleTextView.setText(objects[0].toString());
            // The title text is set, but the title and the battery and time bar are hidden and the
            // back button is shown.
            batteryTimeLayout.setVisibility(View.GONE);
            titleTextView.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            // The fullscreen button icon matches the mode: narrow in fullscreen, expand in a
            // normal window. Other screen modes keep the superclass icon.
            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                fullscreenButton.setImageResource(R.mipmap.video_narrow);
            } else if (currentScreen == SCREEN_WINDOW_NORMAL) {
                fullscreenButton.setImageResource(R.mipmap.video_fullscreen);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // objects[1], when present, must implement OnPlayClickListener or the cast throws. It
        // receives every click after the superclass and before the share handling below.
        if (objects != null && objects.length > 1 && objects[1] != null) {
            ((OnPlayClickListener) objects[1]).onPlayClick(v);
        }
        switch (v.getId()) {
            case R.id.shareEmpty:
                //全屏
                sharell.setVisibility(View.GONE);
                break;
            case R.id.shareIV:
                //全屏
                if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                    sharell.setVisibility(View.VISIBLE);
                    topContainer.setVisibility(View.GONE);
                    bottomContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.share_friendll:
                //全屏-分享三方
                if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                    sharell.setVisibility(View.GONE);
                }
                break;
            case R.id.share_groupll:
                //全屏-分享三方
                if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                    sharell.setVisibility(View.GONE);
                }
                break;
            case R.id.share_linkll:
                //全屏-分享三方
                if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                    sharell.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void updateStartImage() {
        super.updateStartImage();
    }

    @Override
    public void startWindowFullscreen() {
        super.startWindowFullscreen();
        // Keeps the screen on in fullscreen by setting a flag on the window of the Activity found
        // from the context.
        JZUtils.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_standard_custom;
    }


    @Override
    public void showWifiDialog() {
        new ShowWifiDialog(getContext(), new OnItemClickListener() {
            @Override
            public void onItemClick(int clickType, int currentIndex, Object object) {
                // clickType 0 reports event code 103, starts the video and sets the shared
                // WIFI_TIP_DIALOG_SHOWED flag. 1 opens the system Wi-Fi settings. Any other value
                // calls clearFloatScreen.
                if (clickType == 0) {
                    onEvent(103);
                    startVideo();
                    WIFI_TIP_DIALOG_SHOWED = true;
                } else if (clickType == 1) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    getContext().startActivity(intent);
                } else {
                    clearFloatScreen();
                }
            }
        }).show();
    }


    @Override
    public void dissmissControlView() {
        super.dissmissControlView();
    }

}
