/*
 * Turns an incoming link into a screen to open. The text after "com.ixtaro.newtennis/" is read as
 * a query string, and its targettype selects one of two ArticleEditActivity modes, or
 * ArticlePreInfoActivity for a targetid, or SplashActivity for any other value. If anything fails,
 * SplashActivity is started instead. This activity always finishes itself.
 */
package com.ixtaro.newtennis.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixtaro.newtennis.activity.article.ArticleEditActivity;
import com.ixtaro.newtennis.activity.article.ArticlePreInfoActivity;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.utils.ActivityManager;
import com.ixtaro.newtennis.utils.IntentUtil;

public class SchemeJumpActivity extends BaseActivity {
    public static final String TAG = SchemeJumpActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化状态栏
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        String data = intent.getDataString();
        System.out.println("---------data---------" + data);
        try {
            //取出包名之后的参数部分，拼成可解析的地址
            String[] split = data.split("com.ixtaro.newtennis/");
            // The prefix gives Uri.parse a URL it can read. For data
            // "…com.ixtaro.newtennis/targettype=3&targetid=42", split[1] is
            // "targettype=3&targetid=42", so targettype is "3" and targetid is "42".
            String url = "http://app.example?" + split[1];
            String targettype = Uri.parse(url).getQueryParameter("targettype");
            String targetid = Uri.parse(url).getQueryParameter("targetid");
            Bundle bundle = new Bundle();
            if ("1".equals(targettype)) {
                bundle.putString("type", "0");
                IntentUtil.startActivity(ctx, ArticleEditActivity.class, bundle);
            } else if ("2".equals(targettype)) {
                bundle.putString("type", "1");
                IntentUtil.startActivity(ctx, ArticleEditActivity.class, bundle);
            } else if ("3".equals(targettype)) {
                bundle.putString("tennisnoteid", targetid);
                IntentUtil.startActivity(ctx, ArticlePreInfoActivity.class, bundle);
            } else {
                IntentUtil.startActivity(ctx, SplashActivity.class);
            }
        } catch (Exception e) {
            // Reached when data is null, or when data lacks the marker so split has no second
            // element. The splash screen is started as a fallback.
            ActivityManager.getInstance().finsihOtherActivity(TAG);
            IntentUtil.startActivity(ctx, SplashActivity.class);
            e.printStackTrace();
        }
        // Runs after every branch, including the catch, so this activity closes whether or not a
        // target was opened.
        finish();
    }

    @Override
    public boolean isSlideBack() {
        return false;
    }
}
