/*
 * Runs a third-party sign-in with no layout of its own and reports the outcome to the caller
 * through setResult. onCreate starts LoginUtil.login at once. When authorization succeeds,
 * thirdlogin posts the third-party ids and the current location as a thirdLoginApp request. A user
 * without a login_name is sent to BindPhoneActivity instead. Every other outcome ends in
 * loginResult, which returns a boolean result extra and finishes. The finish override removes the
 * exit animation on every path.
 */
package com.ixtaro.newtennis.activity.config;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.bean.UserBean;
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
import com.ixtaro.newtennis.utils.AppUtil;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 该类的作用是微信登陆
 */
@Deprecated
public class WxLoginActivity extends BaseActivity {

    public final static String TAG = WxLoginActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxLogin();
    }

    /**
     * 微信授权登陆
     */
    private void wxLogin() {
        // The type value 3 is the same literal sent as ttype in thirdlogin. The callbacks decide
        // whether the screen ends through thirdlogin or directly through loginResult.
        LoginUtil.login(ctx, 3, new LoginListener() {
            // Nothing needs to happen before the user info is fetched, so this hook is left empty.
            @Override
            public void beforeFetchUserInfo(BaseToken baseToken) {
            }

            @Override
            public void loginSuccess(LoginResult loginResult) {
                //授权成功后进行第三方登录
                thirdlogin(loginResult);
            }

            @Override
            public void loginFailure(Exception e) {
                // Failure and cancel both show a toast and then report false, so the caller gets
                // the same result for either.
                e.printStackTrace();
                SToastUtils.show(ctx, "登录失败");
                loginResult(false);
            }

            @Override
            public void loginCancel() {
                SToastUtils.show(ctx, "登录取消");
                loginResult(false);
            }
        });
    }

    /**
     * 第三方登录
     */
    private void thirdlogin(final LoginResult loginResult) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("deviceId", AppUtil.getDeviceIdMd5(ctx));
        jsonObject.put("biz", "thirdLoginApp");
        jsonObject.put("ttype", "3");
        jsonObject.put("tId", loginResult.getUserInfo().getOpenId());
        // This cast requires the user info returned by LoginUtil to be a WxUser.
        jsonObject.put("unionid", ((WxUser) loginResult.getUserInfo()).getUnionid());
        // Longitude, latitude and accuracy are read from the app-wide LocationBean at request time
        // and sent as they are.
        jsonObject.put("longitude", App.getInstance().getLocationBean().longitude);
        jsonObject.put("latitude", App.getInstance().getLocationBean().latitude);
        jsonObject.put("accuracy", App.getInstance().getLocationBean().accuracy);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.courtapp.example/api/ydb/account/thirdLoginApp",
                dataMap, new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<UserBean> baseData = BaseDataUtil.getDataObject(s, UserBean.class);
                            if (baseData.status == 0) {
                                //未绑定手机号时跳转去绑定
                                if (TextUtils.isEmpty(baseData.t.login_name)) {
                                    // The bind screen receives the third-party nickname and avatar
                                    // plus the server's thirdId. This screen then finishes without
                                    // calling setResult, so no result extra is set on this path.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("nickName", loginResult.getUserInfo().getNickname());
                                    bundle.putString("thirdId", baseData.t.thirdId);
                                    bundle.putString("headImageUrl", loginResult.getUserInfo().getHeadImageUrl());
                                    IntentUtil.startActivity(ctx, BindPhoneActivity.class, bundle);
                                    finish();
                                } else {
                                    //保存用户信息
                                    App.getInstance().setUserBean(baseData.t);
                                    //返回登录成功
                                    loginResult(true);
                                }
                            } else {
                                // A non-zero status shows the server message and reports failure;
                                // so does any exception thrown while parsing the response.
                                SToastUtils.customShow(ctx,baseData.msg);
                                loginResult(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loginResult(false);
                        }
                    }
                }
        );
    }

    /**
     * 通过返回结果回传登录是否成功
     */
    private void loginResult(boolean success) {
        // The outcome travels in the boolean extra "result" with result code 200, not RESULT_OK,
        // so callers must check for 200.
        Intent intent = new Intent();
        intent.putExtra("result", success);
        // setResult runs before finish so the result is attached when the activity closes.
        setResult(200, intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation ids suppress the exit transition for every finish, including the
        // bind-phone path.
        overridePendingTransition(0, 0);
    }
}
