/*
 * Shows the splash screen, waits one second, then asks the server for opening advertisements. If
 * ads come back, one is picked at random and passed to WindowADActivity along with the guide flag.
 * Otherwise the user goes to GuideActivity while the stored flag is true, or to MainActivity after
 * that. Both routes set "showGuide" to false in SPUtils.
 */
package com.ixtaro.newtennis.activity;

import android.os.Bundle;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.MainActivity;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.AdBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SPUtils;
import com.ixtaro.newtennis.utils.SignUtils;

import java.util.ArrayList;
import java.util.Random;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 闪屏页面
 */
public class SplashActivity extends BaseActivity {
    private boolean showGuide = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        setStatusBarLightMode();
        // Defaults to true, so a launch with nothing stored is treated as the first run.
        showGuide = SPUtils.getInstance(ctx).getBoolean("showGuide", true);
        // The Handler is created on the main thread, so getADData runs there after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getADData();
            }
        }, 1000);
    }

    /**
     * Left empty, so back presses do nothing while the splash decides where to go.
     */
    @Override
    public void onBackPressed() {
    }

    private void goActivity() {
        if (showGuide) {
            IntentUtil.startActivityNoAnim(ctx, GuideActivity.class);
        } else {
            IntentUtil.startActivityNoAnim(ctx, MainActivity.class);
        }
        // Cleared after routing, so later launches that reach this point skip the guide.
        SPUtils.getInstance(ctx).putBoolean("showGuide", false);
        finish();
    }

    private void getADData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetOpenAdvertisement");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/data/apiGetOpenAdvertisement", dataMap, new StringCallbackDefault(ctx, false) {
            @Override
            public void onSuccess(String s, Call call, Response response) {

            }

            // The routing happens here rather than in onSuccess or onError, both of which are
            // empty.
            @Override
            public void onAfter(String s, Exception e) {
                BaseData<ArrayList<AdBean>> baseData = BaseDataUtil.getDataList(s, "findProfileList", AdBean.class);
                if (baseData.status == 0 && baseData.t.size() > 0) {
                    //随机展示其中一张图
                    int ran = new Random().nextInt(baseData.t.size());
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("showGuide", showGuide);
                    bundle.putSerializable("adBean", baseData.t.get(ran % baseData.t.size()));
                    IntentUtil.startActivityNoAnim(ctx, WindowADActivity.class, bundle);
                    // This branch skips goActivity, so the flag is cleared here too. Its earlier
                    // value was already put in the bundle for WindowADActivity.
                    SPUtils.getInstance(ctx).putBoolean("showGuide", false);
                    finish();
                } else {
                    goActivity();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }
        });

    }

    @Override
    public boolean isSlideBack() {
        return false;
    }
}
