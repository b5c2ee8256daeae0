/*
 * Shows a fixed level-rights red-packet screen with a back control and the title "权益领取". It sends
 * no requests and loads no data.
 */
package com.ixtaro.newtennis.activity.userinfo.level;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.utils.InputManagerHelper;

/**
 * 作用：级别权益-红包
 */
public class LevelPacketActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = LevelPacketActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_levelpacket);
        setStatusBarLightMode(false, R.color.tv_blue, 0, false);
        initView();
        // The keyboard helper is bound to the layout's scroll view with offset 10, after initView
        // has set up the back control and title.
        InputManagerHelper.attachToActivity(ctx).bind((ScrollView) findViewById(R.id.scrollView)).offset(10);
    }

    private void initView(){
        setBack();
        setTopTitle("权益领取");

    }

    @Override
    public void onClick(View v) {
        // No view ids are handled, so every click falls through to the default branch.
        switch (v.getId()) {
            default:
                break;
        }
    }


}
