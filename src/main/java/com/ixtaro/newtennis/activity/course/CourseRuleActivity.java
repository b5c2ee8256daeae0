/*
 * Shows a static page with the title and body text passed in the intent extras "title" and
 * "content", plus a back button and the light status bar style; it makes no network request.
 */
package com.ixtaro.newtennis.activity.course;

import android.os.Bundle;
import android.widget.TextView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;

/**
 * 课程购买须知：extras title（标题）、content（须知正文）。
 */
public class CourseRuleActivity extends BaseActivity {
    public static final String TAG = CourseRuleActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courserule);
        setStatusBarLightMode();
        setBack();
        setTopTitle(getIntentFromBundle("title"));
        TextView contentTV = (TextView) findViewById(R.id.contentTV);
        contentTV.setText(getIntentFromBundle("content"));
    }
}
