/*
 * Extends JZVideoPlayerStandard for live streams drawn from layout_standard_live, adding a share
 * panel (sharell) and a device picker (changeDevicell) over the video. setUp reads its extra
 * objects as follows: a title at index 0, an OnPlayClickListener at index 1 and, when exactly
 * three are passed, a LiveDataBean at index 2 that fills the picker through updateDeviceTV.
 * onClick passes each click to that listener before toggling the panels locally, so both react to
 * the same tap. The construction context must be a BaseActivityWithTranslucentStatus, because
 * screen-mode callbacks retint its status bar.
 */
package com.ixtaro.newtennis.view.customvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayerStandard;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.uidatebean.LiveDataBean;
import com.ixtaro.newtennis.common.BaseActivityWithTranslucentStatus;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.listener.OnPlayClickListener;
import com.ixtaro.newtennis.view.dialog.ShowWifiDialog;

public class LiveJZPlayerStandard extends JZVideoPlayerStandard {

    private LinearLayout loadingll;
    private TextView loadingTV;
    public LinearLayout changeDevicell;
    public LinearLayout sharell;
    private TextView deviceName;
    public TextView deviceIndex1, deviceIndex2, deviceIndex3;
    public TextView[] deviceIndexs;

    public LiveJZPlayerStandard(Context context) {
        super(context);
    }

    public LiveJZPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(final Context context) {
        super.init(context);
        // Assigned after super.init, so the player uses this value rather than whatever the
        // superclass set up.
        this.mFullScreenChangePosition = false;
        // The share icon, the picker backdrop and the retry layout all route into onClick below.
        // There deviceEmpty and shareEmpty only close their panels.
        findViewById(R.id.shareIV).setOnClickListener(this);
        findViewById(R.id.deviceEmpty).setOnClickListener(this);
        findViewById(R.id.retry_layout).setOnClickListener(this);

        loadingll = (LinearLayout) findViewById(R.id.loadingll);
        loadingTV = (TextView) findViewById(R.id.loadingTV);
        deviceName = (TextView) findViewById(R.id.deviceName);
        changeDevicell = (LinearLayout) findViewById(R.id.changeDevicell);
        deviceIndex1 = (TextView) findViewById(R.id.deviceIndex1);
        deviceIndex2 = (TextView) findViewById(R.id.deviceIndex2);
        deviceIndex3 = (TextView) findViewById(R.id.deviceIndex3);
        sharell = (LinearLayout) findViewById(R.id.sharell);
        findViewById(R.id.shareEmpty).setOnClickListener(this);
        findViewById(R.id.share_friendll).setOnClickListener(this);
        findViewById(R.id.share_groupll).setOnClickListener(this);
        findViewById(R.id.share_linkll).setOnClickListener(this);
        // The loading label is fixed here once; setAllControlsVisiblity only changes whether it
        // shows.
        loadingTV.setText("直播加载中");
        deviceName.setOnClickListener(this);
        deviceIndex1.setOnClickListener(this);
        deviceIndex2.setOnClickListener(this);
        deviceIndex3.setOnClickListener(this);
        // Slot i shows devices.get(i). Only three slots exist, so updateDeviceTV shows no device
        // past the third.
        deviceIndexs = new TextView[3];
        deviceIndexs[0] = deviceIndex1;
        deviceIndexs[1] = deviceIndex2;
        deviceIndexs[2] = deviceIndex3;
        // Each callback casts the construction context to BaseActivityWithTranslucentStatus, so
        // any other context type throws ClassCastException when a callback runs. Fullscreen gets a
        // transparent status bar and portrait gets the tv_gray666 tint.
        setOnJZScreenListener(new OnJZScreenListener() {
            @Override
            public void onFullscreen() {
                ((BaseActivityWithTranslucentStatus) context).tintManager.setStatusBarTintResource(R.color.transparent);
            }

            @Override
            public void onPortraitscreen() {
                ((BaseActivityWithTranslucentStatus) context).tintManager.setStatusBarTintResource(R.color.tv_gray666);
            }
        });
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, bottomPro, retryLayout);
        // loadingPro is the visibility the superclass chose for its spinner; the custom loading
        // row and label mirror it.
        loadingll.setVisibility(loadingPro);
        loadingTV.setVisibility(loadingPro);
    }

    @Override
    public void setUp(Object[] dataSourceObjects, int defaultUrlMapIndex, int screen, Object... objects) {
        super.setUp(dataSourceObjects, defaultUrlMapIndex, screen, objects);
        // With no extra objects, none of the setup below runs, so the title, back button, device
        // name and icons keep their earlier state.
        if (objects.length != 0) {
            titleTextView.setText(objects[0].toString());
            batteryTimeLayout.setVisibility(View.GONE);
            titleTextView.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);        //关闭视频
            deviceName.setVisibility(View.VISIBLE);

            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                fullscreenButton.setImageResource(R.mipmap.video_narrow);
            } else if (currentScreen == SCREEN_WINDOW_NORMAL) {
                fullscreenButton.setImageResource(R.mipmap.video_fullscreen);
            } else {
                if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                    startButton.setVisibility(View.GONE);
                    replayTextView.setVisibility(View.VISIBLE);
                }
            }
            // Only a call with exactly three objects supplies a LiveDataBean, and objects[2] must
            // be one. With two objects the device slots keep their previous contents.
            if (objects.length == 3) {
                updateDeviceTV((LiveDataBean) objects[2]);
            }
        }
    }

    /**
     * Only replaces the inherited dataSourceObjects field; unlike setUp, it resets no title, icon
     * or device slot.
     */
    public void setDataSource(Object[] dataSourceObjects) {
        this.dataSourceObjects = dataSourceObjects;
    }

    /**
     * A null bean leaves every slot and deviceName as they were.
     */
    public void updateDeviceTV(LiveDataBean liveDataBean) {
        if (liveDataBean != null) {
            // All three slots are hidden first, so a list shorter than the last one leaves no old
            // names showing.
            deviceIndex1.setVisibility(View.GONE);
            deviceIndex2.setVisibility(View.GONE);
            deviceIndex3.setVisibility(View.GONE);
            for (int i = 0; i < liveDataBean.devices.size() && i < deviceIndexs.length; i++) {
                LiveDataBean.DevicesBean devicesBean = liveDataBean.devices.get(i);
                deviceIndexs[i].setVisibility(View.VISIBLE);
                deviceIndexs[i].setSelected(false);
                deviceIndexs[i].setText(devicesBean.name);
                // The selected device is the one whose index equals liveDataBean.index; an empty
                // index selects nothing and leaves deviceName unchanged. Example: for devices A
                // (index "1") and B (index "2") with index "2", slots one and two show A and B,
                // slot two is selected, deviceName becomes B and slot three stays hidden. If two
                // devices share the index, both slots are selected and deviceName ends on the
                // later one.
                if (!TextUtils.isEmpty(liveDataBean.index) && liveDataBean.index.equals(devicesBean.index)) {
                    deviceName.setText(devicesBean.name);
                    deviceIndexs[i].setSelected(true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // objects[1], when present and non-null, must be an OnPlayClickListener. It hears each
        // click after super.onClick and before the local switch, including share clicks the switch
        // ignores outside fullscreen.
        OnPlayClickListener extraObject = null;
        if (objects != null && objects.length > 1 && objects[1] != null) {
            extraObject = (OnPlayClickListener) objects[1];
            extraObject.onPlayClick(v);
        }
        switch (v.getId()) {
            case R.id.shareEmpty:
                sharell.setVisibility(View.GONE);
                break;
            case R.id.shareIV:
                // Share controls act only in fullscreen; in any other mode the click returns
                // without touching the panel.
                if (currentScreen != SCREEN_WINDOW_FULLSCREEN)
                    return;
                // Opening the share panel hides the top and bottom bars, so the panel is not
                // covered by the controls.
                sharell.setVisibility(View.VISIBLE);
                topContainer.setVisibility(View.GONE);
                bottomContainer.setVisibility(View.GONE);
                break;
            case R.id.share_friendll:
                if (currentScreen != SCREEN_WINDOW_FULLSCREEN)
                    return;
                sharell.setVisibility(View.GONE);
                break;
            case R.id.share_groupll:
                if (currentScreen != SCREEN_WINDOW_FULLSCREEN)
                    return;
                sharell.setVisibility(View.GONE);
                break;
            case R.id.share_linkll:
                if (currentScreen != SCREEN_WINDOW_FULLSCREEN)
                    return;
                sharell.setVisibility(View.GONE);
                break;

            case R.id.deviceEmpty:
                changeDevicell.setVisibility(View.GONE);
                break;
            case R.id.deviceName:
                // The device picker opens in any screen mode, unlike the share panel, and it also
                // hides both control bars.
                changeDevicell.setVisibility(View.VISIBLE);
                topContainer.setVisibility(View.GONE);
                bottomContainer.setVisibility(View.GONE);
                break;
            // Picking a slot only closes the picker here. Apart from super.onClick, the objects[1]
            // listener called above is the only code that learns which slot was tapped.
            case R.id.deviceIndex1:
                changeDevicell.setVisibility(View.GONE);
                break;
            case R.id.deviceIndex2:
                changeDevicell.setVisibility(View.GONE);
                break;
            case R.id.deviceIndex3:
                changeDevicell.setVisibility(View.GONE);
                break;
            case R.id.retry_layout:
                topContainer.setVisibility(View.VISIBLE);
                // A retry tap flashes the top bar for 2500 ms. The Handler is bound to the calling
                // thread's looper, and the null check guards the delayed hide.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (topContainer != null)
                            topContainer.setVisibility(GONE);
                    }
                }, 2500);
                break;
        }

    }

    @Override
    public void updateStartImage() {
        super.updateStartImage();
        // After the superclass sets the start icon, an auto-completed stream hides the start
        // button altogether.
        if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            startButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
    }


    @Override
    public void startWindowFullscreen() {
        super.startWindowFullscreen();
        Activity activity = JZUtils.scanForActivity(getContext());
        // FLAG_KEEP_SCREEN_ON on the hosting activity's window keeps the display awake once
        // fullscreen starts; nothing here clears it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_standard_live;
    }

    @Override
    public void showWifiDialog() {
        // Choice code 0 reports event 103, starts the video and sets WIFI_TIP_DIALOG_SHOWED. Code
        // 1 opens the system Wi-Fi settings, and any other code calls clearFloatScreen.
        ShowWifiDialog showWifiDialog = new ShowWifiDialog(getContext(), new OnItemClickListener() {
            @Override
            public void onItemClick(int viewType, int currentP, Object o) {
                if (viewType == 0) {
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
