/*
 * Carries a sign-in outcome to LoginListener.loginSuccess: the platform number, the token and the
 * user info, of which only the user info is readable through a getter.
 */
package com.ixtaro.newtennis.shareutil.login;

import com.ixtaro.newtennis.shareutil.login.result.BaseToken;
import com.ixtaro.newtennis.shareutil.login.result.BaseUser;

/**
 * 第三方登录结果：平台、授权 token 和用户信息（微信登录时为 WxUser）。
 */
public class LoginResult {

    private int mPlatform;
    private BaseToken mToken;
    private BaseUser mUserInfo;

    public LoginResult(int platform, BaseToken token, BaseUser userInfo) {
        mPlatform = platform;
        mToken = token;
        mUserInfo = userInfo;
    }

    public BaseUser getUserInfo() {
        return mUserInfo;
    }
}
