/*
 * Adapts JZVideoPlayerStandard to a banner slot drawn from layout_standard_live2. init binds an
 * extra loading row and a second fullscreen icon, and setAllControlsVisiblity keeps that row in
 * step with the inherited loading indicator. setUp hides the title and the battery/time bar, then
 * picks the fullscreen icon from currentScreen. Several changeUiTo* overrides call the superclass
 * first and then hideTopUI, so its hiding overrides whatever the superclass just showed. A pause
 * ends playback instead of leaving paused controls, fullscreen keeps the screen on, and the Wi-Fi
 * warning goes through the app's ShowWifiDialog.
 */
package com.ixtaro.newtennis.view.customvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.TestBean;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.view.dialog.ShowWifiDialog;

import de.hdodenhof.circleimageview.CircleImageView;

public class LiveBannerStandard extends JZVideoPlayerStandard {

    private LinearLayout loadingll;
    private TextView loadingTV;
    private ImageView fullscreen2;

    public LiveBannerStandard(Context context) {
        super(context);
    }

    public LiveBannerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(final Context context) {
        super.init(context);
        // Assigned after super.init, so the player uses this value rather than whatever the
        // superclass set up.
        this.mFullScreenChangePosition = false;
        loadingll = (LinearLayout) findViewById(R.id.loadingll);
        loadingTV = (TextView) findViewById(R.id.loadingTV);
        fullscreen2 = (ImageView) findViewById(R.id.fullscreen2);
        // A tap on fullscreen2 reaches this class's onClick, where it adds a danmu view instead of
        // changing the screen mode.
        fullscreen2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs for every tapped view before the local switch checks for fullscreen2.
        super.onClick(v);
        int i = v.getId();
        switch (i) {
            case R.id.fullscreen2:
                addDanMu(new TestBean());
                break;
        }
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, bottomPro, retryLayout);
        // loadingPro is the visibility constant the superclass chose for its loading spinner, so
        // the custom loading row and its label show and hide together with it.
        loadingll.setVisibility(loadingPro);
        loadingTV.setVisibility(loadingPro);
    }

    /**
     * Inflates a layout_danmu view with no parent and fills its round head image asynchronously
     * through Glide. The picture goes into a SimpleTarget rather than straight into the ImageView,
     * so both the success path and the failure path can substitute default_cicle.
     */
    public void addDanMu(TestBean testBean) {
        View view2 = LayoutInflater.from(getContext()).inflate(R.layout.layout_danmu, null);
        final CircleImageView headIV = (CircleImageView) view2.findViewById(R.id.headIV);
        TextView contentTV = (TextView) view2.findViewById(R.id.contentTV);
        String str = "https://pic.baike.soso.com/ugc/baikepic2/6150/cut-20181029112521-659563047_jpg_437_349_35847.jpg";

        Glide.with(getContext()).load(str).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                // A null resource is swapped for the default_cicle drawable, so this callback
                // never sets an empty image on headIV.
                if (resource == null)
                    resource = ContextCompat.getDrawable(getContext(), R.mipmap.default_cicle);
                headIV.setImageDrawable(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // On a failed request the errorDrawable is not shown; headIV gets the same
                // default_cicle placeholder instead.
                super.onLoadFailed(errorDrawable);
                Drawable resource = ContextCompat.getDrawable(getContext(), R.mipmap.default_cicle);
                headIV.setImageDrawable(resource);
            }
        });

    }


    @Override
    public void setUp(Object[] dataSourceObjects, int defaultUrlMapIndex, int screen, Object... objects) {
        super.setUp(dataSourceObjects, defaultUrlMapIndex, screen, objects);
        // objects[0] becomes the title text, although the title view is hidden a few lines below;
        // an empty objects array skips this step.
        if (objects.length > 0) {
            titleTextView.setText(objects[0].toString());
        }
        batteryTimeLayout.setVisibility(View.GONE);
        titleTextView.setVisibility(View.GONE);
        // Only fullscreen and normal screens swap the icon; any other screen mode keeps the icon
        // it already had.
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            fullscreenButton.setImageResource(R.mipmap.video_narrow);
        } else if (currentScreen == SCREEN_WINDOW_NORMAL) {
            fullscreenButton.setImageResource(R.mipmap.video_fullscreen);
        }
    }

    @Override
    public void updateStartImage() {
        super.updateStartImage();
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
    }

    /**
     * Runs after the superclass UI change. The top bar is hidden only in the normal window, while
     * the bottom progress bar is hidden in every screen mode.
     */
    private void hideTopUI() {
        if (currentScreen == SCREEN_WINDOW_NORMAL)
            topContainer.setVisibility(GONE);
        bottomProgressBar.setVisibility(GONE);
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        hideTopUI();
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
        hideTopUI();
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
    }

    @Override
    public void changeUiToPauseShow() {
        // 暂停时退出全屏并结束播放
        super.changeUiToPauseShow();
        // currentScreen is read before onCompletion runs, so the check sees the mode the pause
        // happened in.
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            quitFullscreenOrTinyWindow();
        }

        onCompletion();
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        hideTopUI();
    }


    @Override
    public void startWindowFullscreen() {
        super.startWindowFullscreen();
        Activity activity = JZUtils.scanForActivity(getContext());
        // FLAG_KEEP_SCREEN_ON on the hosting activity's window stops the display from sleeping
        // once fullscreen starts; nothing here clears the flag again.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_standard_live2;
    }

    @Override
    public void showWifiDialog() {
        // The dialog reports a choice code. 0 resumes playback, 1 opens the system Wi-Fi settings,
        // and any other value calls clearFloatScreen.
        ShowWifiDialog showWifiDialog = new ShowWifiDialog(getContext(), new OnItemClickListener() {
            @Override
            public void onItemClick(int viewType, int currentP, Object o) {
                if (viewType == 0) {
                    // Event code 103 goes to onEvent before startVideo. WIFI_TIP_DIALOG_SHOWED is
                    // set afterwards to record that the warning was accepted.
                    onEvent(103);
                    startVideo();
                    WIFI_TIP_DIALOG_SHOWED = true;
                } else if (viewType == 1) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    getContext().startActivity(intent);
                } else {
                    clearFloatScreen();
                }
            }
        });
        showWifiDialog.show();
    }

    @Override
    public void dissmissControlView() {
        super.dissmissControlView();
    }
}
