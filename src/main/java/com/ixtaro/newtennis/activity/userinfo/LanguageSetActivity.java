/*
 * Lets the user choose one of three app languages and applies the choice at once by restarting the
 * main screen. initView reads the stored language type and marks the matching row, and any other
 * value falls back to row 1. Tapping a row moves the check mark through selectLanguage and stores
 * the type through MultiLanguageUtil. resetApp then finishes the other activities, starts
 * MainActivity and closes this screen.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixtaro.newtennis.MainActivity;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.utils.ActivityManager;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.language.MultiLanguageUtil;

public class LanguageSetActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = LanguageSetActivity.class.getSimpleName();

    private ImageView selectIV1,selectIV2,selectIV3;
    /**
     * This value is read only in initView. Clicks write the new type through MultiLanguageUtil
     * instead of updating this field.
     */
    private int savedLanguageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_languagesetting);
        setStatusBarLightMode();

        initView();
    }

    private void initView() {
        setBack();

        selectIV1 = (ImageView) findViewById(R.id.selectIV1);
        selectIV2 = (ImageView) findViewById(R.id.selectIV2);
        selectIV3 = (ImageView) findViewById(R.id.selectIV3);

        findViewById(R.id.itemll1).setOnClickListener(this);
        findViewById(R.id.itemll2).setOnClickListener(this);
        findViewById(R.id.itemll3).setOnClickListener(this);

        // stored language types 0, 2, 1 belong to rows 1, 2, 3
        savedLanguageType = MultiLanguageUtil.getInstance().getLanguageType(ctx);
        if(savedLanguageType==0){
            selectLanguage(1);
        }else if(savedLanguageType==2){
            selectLanguage(2);
        }else if(savedLanguageType==1){
            selectLanguage(3);
        }else{
            selectLanguage(1);
        }
    }

    /**
     * All three marks are hidden first so that at most one is visible. An index outside 1 to 3
     * leaves none shown.
     */
    private void selectLanguage(int index){
        selectIV1.setVisibility(View.GONE);
        selectIV2.setVisibility(View.GONE);
        selectIV3.setVisibility(View.GONE);
        if(index==1){
            selectIV1.setVisibility(View.VISIBLE);
        }else if(index==2){
            selectIV2.setVisibility(View.VISIBLE);
        }else if(index==3){
            selectIV3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.itemll1) {
            selectLanguage(1);
            // The type is stored before resetApp so the restarted MainActivity picks it up. Rows 2
            // and 3 store 2 and 1, matching the mapping in initView.
            MultiLanguageUtil.getInstance().updateLanguage(ctx, 0);
            resetApp();
        } else if (i == R.id.itemll2) {
            selectLanguage(2);
            MultiLanguageUtil.getInstance().updateLanguage(ctx, 2);
            resetApp();
        } else if (i == R.id.itemll3) {
            selectLanguage(3);
            MultiLanguageUtil.getInstance().updateLanguage(ctx, 1);
            resetApp();
        }
    }

    private void resetApp(){
        // Passes this class's TAG to close the other activities. finish() then closes this one
        // once MainActivity has been launched.
        ActivityManager.getInstance().finsihOtherActivity(TAG);
        IntentUtil.startActivity(ctx, MainActivity.class);
        finish();
    }
}
