/*
 * Splash screen that shows an ad image from the AdBean extra under a three-second skip countdown,
 * then opens the guide screen or the home screen according to the showGuide extra. A Handler
 * message ticks once a second and calls goMain when the count reaches zero. Tapping the skip text
 * goes there early, and tapping the image also opens the ad's target. Each path out removes the
 * pending tick first, so a late tick cannot start the next screen a second time.
 */
package com.ixtaro.newtennis.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.newtennis.MainActivity;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.AdBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.utils.BannerJumpUtil;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;

/**
 * 启动页
 */
public class WindowADActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgIV;
    private TextView testTV;
    /**
     * Seconds shown on the skip label; the label counts 3, 2, 1, and the screen moves on at 0.
     */
    private int sec = 3;
    private AdBean adBean;
    private boolean showGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Zero animations are set before super.onCreate so the splash appears with no transition;
        // finish does the same on the way out.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_windowad);
        setStatusBarLightMode(true, R.color.write, 0, true);

        showGuide = getIntent().getBooleanExtra("showGuide", false);
        adBean = (AdBean) getIntent().getSerializableExtra("adBean");

        imgIV = (ImageView) findViewById(R.id.imgIV);
        testTV = (TextView) findViewById(R.id.testTV);

        // Appending an empty string turns a null imgUrl into the text "null" instead of passing
        // null to the loader.
        ImageLoaderFactory.displayImage(ctx, adBean.imgUrl + "",
                imgIV, R.drawable.app_tranbg);
        testTV.setText("跳过 " + sec);
        testTV.setOnClickListener(this);
        imgIV.setOnClickListener(this);

        // First tick after 1000 ms; each tick posts the next one until sec reaches zero.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Trace: 3 becomes 2 and then 1, with a new tick posted each time; at 0 the label
                // shows 0 and goMain runs without posting another tick.
                sec--;
                if (sec <= 0) {
                    testTV.setText("跳过 " + sec);
                    goMain();
                } else {
                    testTV.setText("跳过 " + sec);
                    handler.sendEmptyMessageDelayed(0, 1000);
                }

            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgIV:
                // The countdown is stopped first so that it cannot also call goMain. The next
                // screen is started before the ad jump, and finish comes last.
                handler.removeMessages(0);

                if (!showGuide) {//无需引导页时直接进入主页
                    IntentUtil.startActivityNoAnim(ctx, MainActivity.class);
                } else {
                    IntentUtil.startActivityNoAnim(ctx, GuideActivity.class);
                }

                BannerJumpUtil.Jump(ctx, "启动页",adBean.optype,adBean.targetid,adBean.url,adBean.name,
                        adBean.remarks,adBean.detail,adBean.isShare);
                finish();
                break;
            case R.id.testTV:
                goMain();
                break;
            default:
                break;
        }
    }

    private void goMain() {
        handler.removeMessages(0);

        if (!showGuide) {//无需引导页时直接进入主页
            IntentUtil.startActivityNoAnim(ctx, MainActivity.class);
        } else {
            IntentUtil.startActivityNoAnim(ctx, GuideActivity.class);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public boolean isSlideBack() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed before the handler is cleared, so none is delivered after the
        // screen is destroyed.
        handler.removeMessages(0);
        handler = null;
    }
}
