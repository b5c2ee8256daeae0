/*
 * Base screen class that the app's activities extend. onCreate records the activity in
 * ActivityManager and may register slide-back. onDestroy undoes both and also cancels toasts, OkGo
 * requests tagged with the activity, and the loading dialog. onResume and onPause report page
 * start and end to TCAgent. The base context is wrapped by MultiLanguageUtil, and resources are
 * forced to the default configuration with the chosen locale.
 */
package com.ixtaro.newtennis.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.parfoismeng.slidebacklib.SlideBack;
import com.parfoismeng.slidebacklib.callback.SlideCallBack;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.uidatebean.PersonnalInfoBean;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.ActivityManager;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StatusBarUtil;
import com.ixtaro.newtennis.utils.language.MultiLanguageUtil;
import com.tendcloud.tenddata.TCAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;
import com.unionpay.UPSEInfoResp;

import java.util.SortedMap;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Same object as this, set in onCreate so anonymous callbacks can use it; it is null before
     * onCreate.
     */
    protected BaseActivity ctx;

    /**
     * Loading dialog, built on the first showLoading call and reused afterwards.
     */
    private KProgressHUD hud;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = this;
        // Each registration here is paired with remove in onDestroy.
        ActivityManager.getInstance().addActivity(this);
        if (isSlideBack()) {
            setSlideBack();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before onCreate, makes every resource lookup of this activity use the
        // language MultiLanguageUtil supplies.
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase));
    }

    public void setSlideBack() {
        // A slide from the edge finishes the activity. onDestroy calls isSlideBack again to decide
        // whether to unregister, so an override should give the same answer for the activity's
        // whole life.
        SlideBack.with(ctx).haveScroll(true).edgeMode(0).callBack(new SlideCallBack() {
            @Override
            public void onSlide(int edgeFrom) {
                finish();
            }
        }).register();
    }

    public void setStatusBarLightMode() {
        StatusBarUtil.setLightMode(ctx);
        // Sets light mode, then a white status bar with alpha 0.
        StatusBarUtil.setColor(ctx, Color.WHITE, 0);
    }

    /**
     * statusBarColor is a color resource id, resolved through ContextCompat. Making the bar
     * transparent comes last, so it applies after the color.
     */
    public void setStatusBarLightMode(boolean isLightFont, int statusBarColor, @IntRange(from = 0, to = 255) int statusBarAlpha, boolean isInvasionBar) {
        if (isLightFont) {
            StatusBarUtil.setLightMode(ctx);
        } else {
            StatusBarUtil.setDarkMode(ctx);
        }
        StatusBarUtil.setColor(ctx, ContextCompat.getColor(ctx, statusBarColor), statusBarAlpha);

        if (isInvasionBar) {
            StatusBarUtil.setTransparent(ctx);
        }
    }

    /**
     * Same as the four-argument version, but also colors the navigation bar from a second color
     * resource id.
     */
    public void setStatusBarLightMode(boolean isLightFont, int statusBarColor, int navigattonColor, @IntRange(from = 0, to = 255) int statusBarAlpha, boolean isInvasionBar) {
        if (isLightFont) {
            StatusBarUtil.setLightMode(ctx);
        } else {
            StatusBarUtil.setDarkMode(ctx);
        }
        StatusBarUtil.setColor(ctx, ContextCompat.getColor(ctx, statusBarColor), ContextCompat.getColor(ctx, navigattonColor), statusBarAlpha);

        if (isInvasionBar) {
            StatusBarUtil.setTransparent(ctx);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the runtime subclass name, matching the onPageEnd call in onPause.
        TCAgent.onPageStart(ctx, ctx.getClass().getSimpleName());
    }

    public void showLoading() {
        // The first call builds an image view running the spin animation and a cancellable dialog
        // with 0.4 dim. Later calls only show it if it is hidden, so repeated calls do not stack
        // dialogs.
        if (hud == null) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.spin_animation);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
            animationDrawable.start();
            hud = KProgressHUD.create(this).setCancellable(true).setCustomView(imageView)
                    .setBackgroundColor(Color.parseColor("#ffffff")).setDimAmount(0.4f);
        }
        if (!hud.isShowing()) {
            hud.show();
        }
    }

    public void hideLoading() {
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
    }

    /**
     * The toolbar helpers look views up by fixed ids, show them and return them. If a layout lacks
     * that id, they return null and change nothing.
     */
    protected TextView setTopTitle(String title) {
        TextView top_title = (TextView) findViewById(R.id.tb_ctv);
        if (top_title != null) {
            top_title.setVisibility(View.VISIBLE);
            top_title.setText(title);
        }

        return top_title;
    }

    protected TextView setTopRightTitle(String text) {
        TextView title = (TextView) findViewById(R.id.tb_rtv);
        if (title != null) {
            title.setVisibility(View.VISIBLE);
            title.setText(text);
        }
        return title;
    }

    protected ImageView setTopRightIV(int resId) {
        ImageView rIV = (ImageView) findViewById(R.id.tb_rightiv);
        if (rIV != null) {
            rIV.setVisibility(View.VISIBLE);
            rIV.setImageResource(resId);
        }
        return rIV;
    }

    protected View setBack() {
        View backImg = findViewById(R.id.tb_backiv_);
        if (backImg != null) {
            backImg.setVisibility(View.VISIBLE);
            backImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        return backImg;
    }


    protected void postDelayFinish(long delayMillis) {
        // The no-argument Handler binds to the calling thread's looper, so call this from the main
        // thread or another thread that has a looper.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, delayMillis);
    }

    protected String getIntentFromBundle(String key) {
        String str = "";
        // A missing key gives "".
        if (!getIntent().hasExtra(key)) {
            return "";
        }
        str = getIntent().getStringExtra(key);

        return str;
    }

    protected int getIntFromBundle(String key, int defaultValue) {
        int mValue = 0;

        // When the key is absent the result is 0, not defaultValue. defaultValue only matters when
        // the key exists and getIntExtra falls back to it, for example when the value has another
        // type.
        if (!getIntent().hasExtra(key)) {
            return 0;
        } else {
            mValue = getIntent().getIntExtra(key, defaultValue);
        }

        return mValue;
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ctx, ctx.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clean-up undoes what onCreate and the helpers set up: the manager entry, toasts, OkGo
        // requests tagged with ctx, the loading dialog and the slide-back hook.
        ActivityManager.getInstance().remove(this);
        SToastUtils.cancelActivityToast(ctx);
        OkGo.getInstance().cancelTag(ctx);
        hideLoading();
        if (isSlideBack()) {
            SlideBack.unregister(this);
        }
    }

    public void setShortcutBadger(int badgeCount) {
        // ShortcutBadger shows badgeCount on the launcher icon.
        ShortcutBadger.applyCount(ctx, badgeCount);
    }

    /**
     * 银联手机支付，tn 为订单流水号
     */
    public void doPhonePay(String tn) {
        // 获取设备环境信息
        UPPayAssistEx.getSEPayInfo(ctx, new UPQuerySEPayInfoCallback() {

            // 环境信息获取成功回调
            @Override
            public void onResult(String SEName, String seType, int cardNumbers, Bundle reserved) {
                System.out.println("--------SEName----" + SEName);
                System.out.println("--------seType----" + seType);
                System.out.println("--------cardNumbers----" + cardNumbers);
                // Payment starts only after the device info query succeeds. It passes the order
                // number tn together with the seType that the query returned.
                UPPayAssistEx.startSEPay(ctx, null, null, tn, "00", seType);
            }

            // 环境信息获取失败回调
            @Override
            public void onError(String SEName, String seType, String errorCode, String errorDesc) {
                // 硬件不支持或TSM 控件版本低
                if (UPSEInfoResp.ERROR_NOT_SUPPORT.equals(errorCode)) {
                    SToastUtils.show(ctx, "硬件不支持或TSM 控件版本低");
                }

                // 支付未开通或可用卡数为 0
                else if (UPSEInfoResp.ERROR_NOT_READY.equals(errorCode)) {
                    SToastUtils.show(ctx, "支付未开通或可用卡数为 0");
                }

                // 检测未安装TSM 控件
                else if (UPSEInfoResp.ERROR_TSM_UNINSTALLED.equals(errorCode)) {
                    SToastUtils.show(ctx, "检测未安装 TSM 控件");
                }

                // 接口超时
                else if (UPSEInfoResp.ERROR_TIMEOUT.equals(errorCode)) {
                    SToastUtils.show(ctx, "接口超时");
                }

                // 其他错误
                else {
                    SToastUtils.show(ctx, "暂不支持该支付");
                }
            }
        });
    }

    /* 是否允许滑动返回。默认true */
    public boolean isSlideBack() {
        // Subclasses return false to skip both slide-back registration in onCreate and
        // unregistering in onDestroy.
        return true;
    }

    /**
     * 获取余额信息
     */
    public void getBaseBlance() {
        // The request body holds the biz name and the current user id. SignUtils turns it into the
        // signed sorted map that is posted.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "getPersonnalInfo");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://app-server.example/api/ydb/account/getPersonnalInfo", dataMap, new StringCallback() {
            @Override
            public void onSuccess(String responseBody, Call call, Response response) {
                try {
                    BaseData<PersonnalInfoBean> baseData = BaseDataUtil.getDataObject(responseBody, PersonnalInfoBean.class);
                    // Only status 0 updates the shared user bean held by App; the response's
                    // nickName goes into nickname. Other statuses and parse errors leave the bean
                    // unchanged, and errors are only printed.
                    if (baseData.status == 0) {
                        App.getInstance().getUserBean().mHeadUrl = baseData.t.headImage;
                        App.getInstance().getUserBean().balance = baseData.t.balance;
                        App.getInstance().getUserBean().payPwdFlag = baseData.t.payPwdFlag;
                        //设置等级中心值
                        App.getInstance().getUserBean().enablelevel = baseData.t.enablelevel;
                        //设置用户积分信息
                        App.getInstance().getUserBean().personal = baseData.t.personal;
                        //设置用户级别信息
                        App.getInstance().getUserBean().ranking = baseData.t.ranking;
                        App.getInstance().getUserBean().nickname = baseData.t.nickName;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 使用默认配置，字体大小不随系统设置变化；语言保持为所选语言
     */
    @Override
    public Resources getResources() {
        // Runs on every call: the configuration is reset to defaults except the current locale and
        // written back, so system font scaling never reaches this activity's layouts.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        config.setLocale(res.getConfiguration().locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
