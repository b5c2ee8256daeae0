/*
 * Shows a full-screen promotional image chosen by the "day" intent extra. A day below 1 shows the
 * last image, and tapping it starts an app version update. Days 1 to 10 show the image at that
 * index, and tapping closes the screen with a scale-out animation.
 */
package com.ixtaro.newtennis.activity.articleshop;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.utils.AppUpdateUtils;

public class ArticleShopADActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = ArticleShopADActivity.class.getSimpleName();

    private ImageView ctcIV;
    private int day;
    /**
     * Twelve images, indexes 0 to 11; index 11 is reserved for the day < 1 case.
     */
    private int[] ctcRes = new int[]{R.mipmap.ctciv0, R.mipmap.ctciv1, R.mipmap.ctciv2, R.mipmap.ctciv3, R.mipmap.ctciv4, R.mipmap.ctciv5, R.mipmap.ctciv6, R.mipmap.ctciv7, R.mipmap.ctciv8, R.mipmap.ctciv9, R.mipmap.ctciv10, R.mipmap.ctciv11};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Enter animation is applied before super.onCreate so it replaces the default transition.
        overridePendingTransition(R.anim.pickerview_dialog_scale_in, R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setStatusBarLightMode();
        day = getIntent().getIntExtra("day", 0);
        setContentView(R.layout.activity_articleshopad);
        initView();

    }

    private void initView() {
        ctcIV = (ImageView) findViewById(R.id.ctcIV);
        ctcIV.setOnClickListener(this);
        if (day < 1) {
            ctcIV.setImageResource(ctcRes[11]);
        } else {
            // A day above 10 is reset to 0, e.g. day 15 shows ctcRes[0]. Because the field itself
            // changes, a later tap then takes the day < 1 update branch instead of closing.
            if (day > 10)  day = 0;
            ctcIV.setImageResource(ctcRes[day % ctcRes.length]);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ctcIV:
                if (day < 1) {
                    AppUpdateUtils appUpdateUtils = new AppUpdateUtils(ctx, ctx, true);
                    appUpdateUtils.updateVersion(true);
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean isSlideBack() {
        // Swipe-to-close is disabled, so the image tap is the way out.
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Pairs with the enter animation in onCreate, so every finish, including the one from
        // onClick, scales the image out.
        overridePendingTransition(R.anim.push_noanim, R.anim.pickerview_dialog_scale_out);
    }
}
