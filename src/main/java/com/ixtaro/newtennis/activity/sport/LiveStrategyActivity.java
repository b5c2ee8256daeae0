/*
 * Shows one full-screen usage guide image for live streaming in an HDImageView, after the back
 * button and title are set up.
 */
package com.ixtaro.newtennis.activity.sport;

import android.os.Bundle;
import android.view.View;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;

import xyz.zpayh.hdimage.HDImageView;

/**
 * 直播使用攻略
 */
public class LiveStrategyActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = LiveStrategyActivity.class.getSimpleName();
    //使用攻略
    private  HDImageView  imageIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livestrategy);
        setStatusBarLightMode();
        initView();
    }

    private void initView(){
        setBack();
        setTopTitle("使用攻略");
        imageIV = (HDImageView)findViewById(R.id.imageIV);
        // Builds a resource-style URI from the mipmap id, so the guide image comes from the app
        // package rather than from a file or a network address.
        imageIV.setImageURI("res:///" + R.mipmap.live_strategy);
    }

    @Override
    public void onClick(View view) {

    }

}
