/*
 * Shows the about screen with the installed version name and three tappable rows: check for an
 * update, open the user agreement page in WebActivity, and open ContactActivity. initView
 * registers this activity as the click listener for all three rows, and onClick dispatches on the
 * view id.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.utils.AppUpdateUtils;
import com.ixtaro.newtennis.utils.AppUtil;
import com.ixtaro.newtennis.utils.IntentUtil;

/**
 * @discription: 关于我们
 */

public class AboutUsActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = AboutUsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle(getString(R.string.about_str0));
        findViewById(R.id.checkll).setOnClickListener(this);
        findViewById(R.id.itemll1).setOnClickListener(this);
        findViewById(R.id.itemll2).setOnClickListener(this);
        TextView versionTV = (TextView) findViewById(R.id.versionTV);
        // The version text comes from AppUtil.getVersionName for this context, prefixed with
        // "version ".
        versionTV.setText("version "+ AppUtil.getVersionName(ctx));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.checkll://版本更新
                // The update check runs only when the user taps this row, not when the screen
                // opens.
                AppUpdateUtils updateUtils = new AppUpdateUtils(ctx, ctx, true);
                updateUtils.updateVersion(true);
                break;
            case R.id.itemll1://用户协议
                Bundle bundle = new Bundle();
                // The agreement page address and the toolbar title string are passed to
                // WebActivity under the keys url and title.
                bundle.putString("url", "http://api.example/api/ydb/ydbProtocol.html");
                bundle.putString("title", getString(R.string.about_str4));
                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                break;
            case R.id.itemll2://联系我们
                IntentUtil.startActivity(ctx, ContactActivity.class);
                break;
        }
    }
}
