/*
 * Shows a single venue-cooperation image and a phone entry whose tap opens UIDialog's call dialog
 * for a fixed number.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.view.dialog.UIDialog;

/**
 * 场馆合作
 */
public class CooperationActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = CooperationActivity.class.getSimpleName();

    private ImageView imageIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coopeartion);
        // Uses the four-argument status bar call with a transparent colour, instead of the
        // no-argument light mode that the other screens here call.
        setStatusBarLightMode(false, R.color.transparent, 0, true);
        initView();
    }

    private void initView() {
        setBack();
        imageIV = (ImageView) findViewById(R.id.imageIV);
        // Any Exception thrown while setting the image is printed, and the screen carries on
        // without the image.
        try {
            imageIV.setImageResource(R.mipmap.venuecooperation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.phoneTV).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.phoneTV:
                UIDialog.showTelDialogAndRequestPremission(ctx, "400-0000-000", "400-0000-000");
                break;
        }
    }


}
