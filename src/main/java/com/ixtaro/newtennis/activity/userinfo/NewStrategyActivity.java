/*
 * Static guide screen that shows two bundled images in HDImageView views. Tapping the second image
 * opens the court list.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.os.Bundle;
import android.view.View;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.ground.GroundListActivity;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.utils.IntentUtil;

import xyz.zpayh.hdimage.HDImageView;

public class NewStrategyActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = NewStrategyActivity.class.getSimpleName();

    private HDImageView imageIV, imageIV2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newstrategy);
        setStatusBarLightMode();
        initView();
    }


    private void initView() {
        setBack();
        setTopTitle(getString(R.string.mine_str10));
        imageIV = findViewById(R.id.imageIV);
        imageIV2 = findViewById(R.id.imageIV2);

        imageIV.setImageURI("res:///" + R.mipmap.new_strategy1);
        imageIV2.setImageURI("res:///" + R.mipmap.new_strategy2);

        // Only the second image gets a listener, and onClick sends its id to GroundListActivity.
        imageIV2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imageIV2:
                IntentUtil.startActivity(ctx,GroundListActivity.class);
                break;
        }
    }
}
