/*
 * Pairs an access token with an openid; WxLoginInstance fills only the openid and leaves the token
 * empty.
 */
package com.ixtaro.newtennis.shareutil.login.result;

/**
 * 授权后得到的 access_token 和 openid。
 */
public class BaseToken {

    private String accessToken;
    private String openid;

    public BaseToken(String accessToken, String openid) {
        this.accessToken = accessToken;
        this.openid = openid;
    }
}
