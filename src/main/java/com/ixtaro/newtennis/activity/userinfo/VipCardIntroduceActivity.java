/*
 * Shows the card purchase notice text passed in the "content" extra, sliding the screen in from
 * the bottom on open and out to the bottom on close.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.os.Bundle;
import android.widget.TextView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;

public class VipCardIntroduceActivity extends BaseActivity {

    public static final String TAG = VipCardIntroduceActivity.class.getSimpleName();
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate so that it applies to this launch.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vipcardintroduce);
        content = getIntentFromBundle("content");
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("购卡须知");
        TextView preferStadiumNames = (TextView) findViewById(R.id.preferStadiumNames);
        preferStadiumNames.setText(content);
    }

    @Override
    public void finish() {
        // Overriding finish gives every close through finish the bottom-out exit animation.
        super.finish();
        overridePendingTransition(R.anim.push_noanim, R.anim.push_bottom_out);
    }
}
