/*
 * Answers sign-in requests from a user held in a static field. signInAs sets that user for every
 * later login. doLogin reports loginCancel when the user is null; otherwise it builds a token from
 * the user's openid and hands it to fetchUserInfo, which calls beforeFetchUserInfo and then
 * loginSuccess.
 */
package com.ixtaro.newtennis.shareutil.login.instance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixtaro.newtennis.shareutil.LoginUtil;
import com.ixtaro.newtennis.shareutil.login.LoginListener;
import com.ixtaro.newtennis.shareutil.login.LoginResult;
import com.ixtaro.newtennis.shareutil.login.result.BaseToken;
import com.ixtaro.newtennis.shareutil.login.result.WxUser;

/**
 * 微信登录的简单替身（stand-in for WeChat sign-in）：这里没有微信可拉起授权，也没有接收授权结果的页面，
 * 所以 doLogin 直接以 signInAs 给定的微信用户回调 loginSuccess；没有给定用户时回调 loginCancel，如同用户取消了授权。
 */
public class WxLoginInstance extends LoginInstance {

    /**
     * Static, so one signInAs call affects every instance and every later login until it is
     * changed.
     */
    private static WxUser sUser;

    private LoginListener mLoginListener;

    public WxLoginInstance(Activity activity, LoginListener listener, boolean fetchUserInfo) {
        super(activity, listener, fetchUserInfo);
        mLoginListener = listener;
    }

    /**
     * 之后的登录以这个用户回答；null 表示用户取消授权。
     */
    public static void signInAs(WxUser user) {
        sUser = user;
    }

    @Override
    public void doLogin(Activity activity, LoginListener listener, boolean fetchUserInfo) {
        if (sUser == null) {
            listener.loginCancel();
            return;
        }
        // The access token is left empty; only the set user's openid goes into the token.
        fetchUserInfo(new BaseToken("", sUser.getOpenId()));
    }

    @Override
    public void recycle() {
    }

    /**
     * 回调 beforeFetchUserInfo 后，以给定的用户回调 loginSuccess。
     */
    @Override
    public void fetchUserInfo(BaseToken token) {
        mLoginListener.beforeFetchUserInfo(token);
        mLoginListener.loginSuccess(new LoginResult(LoginUtil.WX, token, sUser));
    }

    @Override
    public boolean isInstall(Context context) {
        // Returns true, so LoginUtil never reports a missing WeChat for this instance.
        return true;
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
    }
}
