/*
 * Displays the card purchase notes passed in the launching intent under the key content, sliding
 * in from the bottom and sliding back out on close.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.os.Bundle;
import android.widget.TextView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;

/**
 * @discription: 购卡须知
 */

public class CardIntroduceActivity extends BaseActivity {
    public static final String TAG = CardIntroduceActivity.class.getSimpleName();
    private TextView preferStadiumNames;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transition is set before super.onCreate so the screen enters from the bottom.
        overridePendingTransition(R.anim.push_bottom_in,R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardintroduce);
        content = getIntentFromBundle("content");
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("购卡须知");
        preferStadiumNames = (TextView) findViewById(R.id.preferStadiumNames);
        preferStadiumNames.setText(content);
    }

    @Override
    public void finish() {
        // The exit transition is applied right after super.finish, so closing plays the bottom-out
        // slide instead of the default.
        super.finish();
        overridePendingTransition(R.anim.push_noanim,R.anim.push_bottom_out);
    }
}
