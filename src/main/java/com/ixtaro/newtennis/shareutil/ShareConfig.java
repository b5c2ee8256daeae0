/*
 * Holds the WeChat app id and the mini program id. instance() returns a new object on each call
 * and each setter returns it for chaining, e.g. ShareConfig.instance().wxId(a).wxMiniProgramId(b);
 * an id that is never set stays null.
 */
package com.ixtaro.newtennis.shareutil;

/**
 * 分享/登录所需的第三方平台配置，由 App 启动时交给 ShareManager.init。
 */
public class ShareConfig {

    private String wxId;
    private String wxMiniProgramId;

    public static ShareConfig instance() {
        return new ShareConfig();
    }

    /**
     * 微信开放平台 AppID。
     */
    public ShareConfig wxId(String id) {
        wxId = id;
        return this;
    }

    /**
     * 分享小程序时用的小程序原始 ID。
     */
    public ShareConfig wxMiniProgramId(String id) {
        wxMiniProgramId = id;
        return this;
    }

    public String getWxId() {
        return wxId;
    }

    public String getWxMiniProgramId() {
        return wxMiniProgramId;
    }
}
