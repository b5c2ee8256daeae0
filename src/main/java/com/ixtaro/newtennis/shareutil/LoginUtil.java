/*
 * Runs WeChat sign-in. Each call releases the previous LoginInstance and creates a WxLoginInstance
 * for the given listener. It then either reports that WeChat is missing or lets the instance
 * perform the login and answer the listener.
 */
package com.ixtaro.newtennis.shareutil;

import android.app.Activity;

import com.ixtaro.newtennis.shareutil.login.LoginListener;
import com.ixtaro.newtennis.shareutil.login.instance.LoginInstance;
import com.ixtaro.newtennis.shareutil.login.instance.WxLoginInstance;

/**
 * 第三方登录。本应用只用微信登录（platform 3）。
 */
public class LoginUtil {

    public static final int WX = 3;

    private static LoginInstance mLoginInstance;

    /**
     * 未安装微信时直接回调 loginFailure；否则由 WxLoginInstance（登录的替身）回答登录结果。
     */
    public static void login(Activity activity, int platform, LoginListener listener) {
        if (mLoginInstance != null) {
            // The shared field holds only the latest instance, so the old one is released before
            // it is dropped.
            mLoginInstance.recycle();
        }
        mLoginInstance = new WxLoginInstance(activity, listener, true);
        if (!mLoginInstance.isInstall(activity)) {
            listener.loginFailure(new Exception("未安装微信"));
            return;
        }
        mLoginInstance.doLogin(activity, listener, true);
    }
}
