/*
 * Shows the settings menu, where seven rows either open another screen or clear the image cache.
 * The logout entry is visible only when App.isLoad() returns true. Tapping it opens a confirmation
 * dialog that the user can leave only through its two buttons. Confirming clears the stored user,
 * posts a loginChange event, stops push, opens the login screen and finishes this activity.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.config.LoginActivity;
import com.ixtaro.newtennis.activity.userinfo.privacy.NoticeSettingActivity;
import com.ixtaro.newtennis.activity.userinfo.privacy.PrivacySettingActivity;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.imageload.GlideCacheUtil;

import org.simple.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Besides naming the class, this string is the event object posted with the "loginChange" tag.
     */
    public static final String TAG = SettingActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        findViewById(R.id.itemll1).setOnClickListener(this);
        findViewById(R.id.itemll2).setOnClickListener(this);
        findViewById(R.id.itemll3).setOnClickListener(this);
        findViewById(R.id.itemll4).setOnClickListener(this);
        findViewById(R.id.itemll5).setOnClickListener(this);
        findViewById(R.id.itemll6).setOnClickListener(this);
        findViewById(R.id.itemll7).setOnClickListener(this);
        findViewById(R.id.submitTV).setOnClickListener(this);

        // When App.isLoad() is false the logout view is GONE, so its click case cannot be reached.
        findViewById(R.id.submitTV).setVisibility(App.getInstance().isLoad() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemll1:
                IntentUtil.startActivity(ctx, EditUserInfoActivity.class);
                break;
            case R.id.itemll2:
                IntentUtil.startActivity(ctx, EditAccountActivity.class);
                break;
            case R.id.itemll3:
                IntentUtil.startActivity(ctx, NoticeSettingActivity.class);
                break;
            case R.id.itemll4:
                // This is the only row that stays on this screen: it clears Glide's caches and
                // then confirms with a toast.
                GlideCacheUtil.getInstance().clearImageAllCache(ctx);
                SToastUtils.show(ctx, getString(R.string.set_str9));
                break;
            case R.id.itemll5:
                IntentUtil.startActivity(ctx, AboutUsActivity.class);
                break;
            case R.id.itemll6:// 隐私设置
                IntentUtil.startActivity(ctx, PrivacySettingActivity.class);
                break;
            case R.id.itemll7:
                IntentUtil.startActivity(ctx, LanguageSetActivity.class);
                break;
            case R.id.submitTV:
                loginout();
                break;
        }
    }

    private void loginout() {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("您确定要退出登录吗？")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("取消", "确定")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue), ContextCompat.getColor(ctx, R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        // With both flags off, a back press or an outside tap cannot close the dialog; only a
        // button can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The first button is "cancel" and just closes the dialog, leaving the
                        // login state unchanged.
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.superDismiss();
                        // The user is cleared before the event is posted and push is stopped, and
                        // the login screen opens only after both. finish() then removes the
                        // settings screen from the back stack.
                        App.getInstance().clearUser();
                        EventBus.getDefault().post(TAG, "loginChange");
                        JPushInterface.stopPush(getApplicationContext());
                        IntentUtil.startActivity(ctx, LoginActivity.class);
                        finish();
                    }
                }
        );
    }
}
