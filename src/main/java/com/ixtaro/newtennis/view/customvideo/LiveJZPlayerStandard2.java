/*
 * Extends JZVideoPlayerStandard with layout_standard_live3 for a player that carries a text input
 * row, contentET and sendTV, shown only in fullscreen. The soft keyboard is hidden along three
 * paths: onStateNormal and onClickUiToggle hide it outright, and dispatchTouchEvent hides it when
 * a press lands outside the focused EditText. Most other overrides call the superclass and print
 * the state name to standard output, which traces the order in which UI states are entered.
 * Fullscreen keeps the screen on, and the Wi-Fi warning goes through the app's ShowWifiDialog.
 */
package com.ixtaro.newtennis.view.customvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayerStandard;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.view.dialog.ShowWifiDialog;

public class LiveJZPlayerStandard2 extends JZVideoPlayerStandard {

    private LinearLayout loadingll;
    private TextView loadingTV;
    private LinearLayout lz_pausell;
    private LinearLayout lz_startll;
    private EditText contentET;
    private TextView sendTV;
    private ImageView danmuIV;

    public LiveJZPlayerStandard2(Context context) {
        super(context);
    }

    public LiveJZPlayerStandard2(Context context, AttributeSet attrs) {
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
        lz_startll = (LinearLayout) findViewById(R.id.lz_startll);
        lz_pausell = (LinearLayout) findViewById(R.id.lz_pausell);
        contentET = (EditText) findViewById(R.id.contentET);
        sendTV = (TextView) findViewById(R.id.sendTV);
        danmuIV = (ImageView) findViewById(R.id.danmuIV);
        // All four listeners point at onClick below. There only sendTV has its own case, and the
        // other views are handled by super.onClick alone.
        contentET.setOnClickListener(this);
        sendTV.setOnClickListener(this);
        lz_startll.setOnClickListener(this);
        lz_pausell.setOnClickListener(this);
    }


    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, bottomPro, retryLayout);
        // The custom loading row and label follow the visibility the superclass chose for its
        // spinner.
        loadingll.setVisibility(loadingPro);
        loadingTV.setVisibility(loadingPro);
    }


    @Override
    public void setUp(Object[] dataSourceObjects, int defaultUrlMapIndex, int screen, Object... objects) {
        super.setUp(dataSourceObjects, defaultUrlMapIndex, screen, objects);
        // objects[0] becomes the title text even though the title is hidden just below; an empty
        // objects array skips it.
        if (objects.length > 0) {
            titleTextView.setText(objects[0].toString());
        }
        batteryTimeLayout.setVisibility(View.GONE);
        titleTextView.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);        //关闭视频
        // Only fullscreen and normal screens swap to the vicon_* icons; other modes keep their
        // current icon.
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            fullscreenButton.setImageResource(R.mipmap.vicon_narrow);
        } else if (currentScreen == SCREEN_WINDOW_NORMAL) {
            fullscreenButton.setImageResource(R.mipmap.vicon_fullscreen);
        }
    }

    @Override
    public void onClick(View v) {
        // The sendTV toast runs before super.onClick, and nothing here reads the text typed into
        // contentET.
        switch (v.getId()) {

            case R.id.sendTV:
                SToastUtils.show(getContext(), "ddddddddddddd");
                break;
        }
        super.onClick(v);
    }



    @Override
    public void onStateNormal() {
        super.onStateNormal();
        // Returning to the normal state hides the soft keyboard first. The input row is then shown
        // only when the player is fullscreen and hidden in every other mode.
        KeyboardUtils.hideSoftInput(JZUtils.getAppCompActivity(getContext()));
        System.out.println("-------onStateNormal--------");
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            contentET.setVisibility(View.VISIBLE);
            sendTV.setVisibility(View.VISIBLE);
        } else {
            contentET.setVisibility(View.GONE);
            sendTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void changeUiToPlayingClear() {
        System.out.println("-------changeUiToPlayingClear--------");
        super.changeUiToPlayingClear();
    }


    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
        System.out.println("-------changeUiToPauseClear--------");
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        System.out.println("-------changeUiToNormal--------");
    }

    @Override
    public void onClickUiToggle() {
        // The keyboard is hidden before the controls toggle, so one tap on the video both ends
        // typing and shows or hides the bars.
        KeyboardUtils.hideSoftInput(JZUtils.getAppCompActivity(getContext()));
        super.onClickUiToggle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is inspected, and every event still goes on to
        // super.dispatchTouchEvent, so hiding the keyboard never consumes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = JZUtils.getAppCompActivity(getContext()).getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) JZUtils.getAppCompActivity(getContext())
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch falls outside the box built from
     * getLocationInWindow plus its width and height. The bounds are strict: with left 100, top
     * 500, width 400 and height 80, a touch at (300, 540) keeps the keyboard, while (50, 540) or a
     * touch exactly at x 100 hides it. A null v returns false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    @Override
    public void onCLickUiToggleToClear() {
        super.onCLickUiToggleToClear();
        System.out.println("-------onCLickUiToggleToClear--------");
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        System.out.println("------changeUiToPauseShow---------");
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
        System.out.println("-------changeUiToComplete--------");
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        System.out.println("------onStateAutoComplete---------");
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
        return R.layout.layout_standard_live3;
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

    @Override
    public void onCompletion() {
        super.onCompletion();
    }
}
