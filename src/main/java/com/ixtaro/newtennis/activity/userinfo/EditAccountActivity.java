/*
 * Shows the masked mobile number, opens ChangePwdActivity from the first row, and runs third-party
 * account binding from the second row. The weixinflag field of App's user bean drives both the
 * label and the click: "0" shows the ac_str5 text and ignores taps, while any other value shows
 * ac_str4 and starts wxLogin. wxLogin calls LoginUtil.login, and on success bingWX posts
 * appUserBindThird with the returned openId and unionid. A status of 0 sets the flag to "0",
 * updates the label and saves the user bean through saveCurrentUserBean.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.shareutil.LoginUtil;
import com.ixtaro.newtennis.shareutil.login.LoginListener;
import com.ixtaro.newtennis.shareutil.login.LoginResult;
import com.ixtaro.newtennis.shareutil.login.result.BaseToken;
import com.ixtaro.newtennis.shareutil.login.result.WxUser;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 账号管理
 */
public class EditAccountActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = EditAccountActivity.class.getSimpleName();
    private TextView phoneTV;
    private TextView wechatflag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editaccount);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle(getString(R.string.ac_str0));
        findViewById(R.id.itemll1).setOnClickListener(this);
        findViewById(R.id.itemll2).setOnClickListener(this);
        phoneTV = (TextView) findViewById(R.id.phoneTV);
        wechatflag = (TextView) findViewById(R.id.wechatflag);
        // StringUtils.hidePhone masks the stored mobile number before it is shown.
        phoneTV.setText(StringUtils.hidePhone(App.getInstance().getUserBean().mobile));

        if ("0".equals(App.getInstance().getUserBean().weixinflag)) {
            wechatflag.setText(getString(R.string.ac_str5));
        } else {
            wechatflag.setText(getString(R.string.ac_str4));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.itemll1:
                IntentUtil.startActivity(ctx, ChangePwdActivity.class);
                break;
            case R.id.itemll2:
                // Stops an account whose flag is already "0" from starting another login. Null or
                // any other value falls through to wxLogin.
                if (!"0".equals(App.getInstance().getUserBean().weixinflag)) {
                    wxLogin();
                }
                break;
        }
    }

    private void wxLogin() {
        LoginUtil.login(ctx, 3, new LoginListener() {
            @Override
            public void loginSuccess(final LoginResult result) {
                // The user info is cast to WxUser to read the unionid, while openId comes from the
                // common getter.
                bingWX(result.getUserInfo().getOpenId(), ((WxUser) result.getUserInfo()).getUnionid());
            }

            @Override
            public void beforeFetchUserInfo(BaseToken baseToken) {

            }

            @Override
            public void loginFailure(Exception e) {
                e.printStackTrace();
                SToastUtils.show(ctx, getString(R.string.ac_str6));
            }

            @Override
            public void loginCancel() {
                SToastUtils.show(ctx, getString(R.string.ac_str7));
            }
        });
    }

    /**
     * Sends the "3" type marker with tId, unionid and the bean's login_name. The response is read
     * through getDataNull, so only status and msg are used.
     */
    private void bingWX(String openId, String unionid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "appUserBindThird");
        jsonObject.put("ttype", "3");
        jsonObject.put("tId", openId);
        jsonObject.put("unionid", unionid);
        jsonObject.put("loginName", App.getInstance().getUserBean().login_name);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtbooking.example/api/ydb/account/appUserBindThird", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 0) {
                        SToastUtils.show(ctx, getString(R.string.ac_str8));
                        // The flag, the label and the saved bean are updated together. This keeps
                        // the stored copy in line with the screen and makes the guard in onClick
                        // block a repeat binding.
                        App.getInstance().getUserBean().weixinflag = "0";
                        wechatflag.setText(getString(R.string.ac_str5));
                        App.getInstance().saveCurrentUserBean();
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
