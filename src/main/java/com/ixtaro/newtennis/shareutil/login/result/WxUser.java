/*
 * Adds WeChat's unionid to the BaseUser fields; WxLoginInstance reads the openid to build the
 * login token.
 */
package com.ixtaro.newtennis.shareutil.login.result;

/**
 * 微信用户信息，多一个 unionid（同一开放平台下各应用共用的用户标识）。
 */
public class WxUser extends BaseUser {

    private String unionid;

    public WxUser(String openId, String nickname, String headImageUrl, String unionid) {
        super(openId, nickname, headImageUrl);
        this.unionid = unionid;
    }

    public String getUnionid() {
        return unionid;
    }
}
