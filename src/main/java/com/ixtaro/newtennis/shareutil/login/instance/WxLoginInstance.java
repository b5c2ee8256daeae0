package com.ixtaro.newtennis.shareutil.login.instance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.shareutil.LoginUtil;
import com.ixtaro.newtennis.shareutil.ShareManager;
import com.ixtaro.newtennis.shareutil.login.LoginListener;
import com.ixtaro.newtennis.shareutil.login.LoginResult;
import com.ixtaro.newtennis.shareutil.login.result.BaseToken;
import com.ixtaro.newtennis.shareutil.login.result.WxUser;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 微信登录：发 SendAuth 请求拉起微信授权；拿到 token 后取用户信息。
 */
public class WxLoginInstance extends LoginInstance {

    private static final String SCOPE_USER_INFO = "snsapi_userinfo";
    private static final String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s";

    private IWXAPI mIWXAPI;
    private LoginListener mLoginListener;

    public WxLoginInstance(Activity activity, LoginListener listener, boolean fetchUserInfo) {
        super(activity, listener, fetchUserInfo);
        mLoginListener = listener;
        mIWXAPI = WXAPIFactory.createWXAPI(activity, ShareManager.CONFIG.getWxId(), true);
    }

    @Override
    public void doLogin(Activity activity, LoginListener listener, boolean fetchUserInfo) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = SCOPE_USER_INFO;
        req.state = String.valueOf(System.currentTimeMillis());
        if (!mIWXAPI.sendReq(req)) {
            listener.loginFailure(new Exception("微信授权请求发送失败"));
        }
    }

    @Override
    public void recycle() {
        mIWXAPI.detach();
    }

    /**
     * 回调 beforeFetchUserInfo 后请求微信用户信息，结果在主线程回调 loginSuccess/loginFailure。
     */
    @Override
    public void fetchUserInfo(final BaseToken token) {
        mLoginListener.beforeFetchUserInfo(token);
        final Handler handler = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder()
                .url(String.format(USER_INFO_URL, token.getAccessToken(), token.getOpenid()))
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLoginListener.loginFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject object = JSON.parseObject(response.body().string());
                final WxUser user = new WxUser(object.getString("openid"), object.getString("nickname"),
                        object.getString("headimgurl"), object.getString("unionid"));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLoginListener.loginSuccess(new LoginResult(LoginUtil.WX, token, user));
                    }
                });
            }
        });
    }

    @Override
    public boolean isInstall(Context context) {
        return mIWXAPI.isWXAppInstalled();
    }

    /**
     * 微信的授权结果经微信的回调页面返回，不走 onActivityResult，这里没有要处理的。
     */
    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
    }
}
