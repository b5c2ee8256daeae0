/*
 * Third-party profile holding an openid, a nickname and an avatar URL, all set once in the
 * constructor with no setters. LoginResult carries it, and WxUser extends it.
 */
package com.ixtaro.newtennis.shareutil.login.result;

/**
 * 第三方平台的用户信息。
 */
public class BaseUser {

    private String openId;
    private String nickname;
    private String headImageUrl;

    public BaseUser(String openId, String nickname, String headImageUrl) {
        this.openId = openId;
        this.nickname = nickname;
        this.headImageUrl = headImageUrl;
    }

    public String getOpenId() {
        return openId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }
}
