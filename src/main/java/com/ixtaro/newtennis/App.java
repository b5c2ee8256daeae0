/*
 * Holds app-wide state as a process singleton: instance is set in onCreate, so getInstance returns
 * null until the Application has been created. onCreate also starts JPush with debug logging off
 * and configures ShareManager with the WeChat ids. The user and location beans are loaded lazily
 * from UserLocalData on the first get and then cached. Each setter updates the cache and writes
 * through to storage, so callers must go through these methods to keep memory and storage in step.
 */
package com.ixtaro.newtennis;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ixtaro.newtennis.activity.config.LoginActivity;
import com.ixtaro.newtennis.bean.LocationBean;
import com.ixtaro.newtennis.bean.UserBean;
import com.ixtaro.newtennis.common.UserLocalData;
import com.ixtaro.newtennis.shareutil.ShareConfig;
import com.ixtaro.newtennis.shareutil.ShareManager;
import com.ixtaro.newtennis.utils.IntentUtil;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：保存当前用户、定位和所选城市，供各页面通过 getInstance() 读取。
 * 用户和定位经 UserLocalData 存在本地，重启后仍在。
 */
public class App extends Application {

    /**
     * 微信开放平台的 AppID 与小程序原始 ID（源码中没有给出，按实际填写）。
     */
    private static final String WX_APPID = "";
    private static final String WX_MINIPROGRAM_ID = "";

    /**
     * 极光推送别名/标签的前缀，后接用户 id 或 "systemsms"/"pushsms"。
     */
    private static final String JPUSH_PREFIX = "ydb_";

    private static App instance;

    /**
     * 当前选择的城市 id，默认 "75"（与 Main_Main、CityBean 的默认城市相同）。
     */
    public String cityid = "75";

    /**
     * "我的"页未读消息数。
     */
    public int mineUnReadNum;

    private UserBean userBean;
    private LocationBean locationBean;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        ShareManager.init(ShareConfig.instance().wxId(WX_APPID).wxMiniProgramId(WX_MINIPROGRAM_ID));
    }

    /**
     * 未登录时返回一个空的 UserBean（userid 为 ""），不会返回 null。
     */
    public UserBean getUserBean() {
        // Storage is read only while the cache is null; after the first call, later reads never
        // touch UserLocalData.
        if (userBean == null) {
            userBean = UserLocalData.getUser(this);
        }
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
        UserLocalData.putUser(this, userBean);
    }

    /**
     * 直接改了 getUserBean() 的字段后，调用此方法存到本地。
     */
    public void saveCurrentUserBean() {
        UserLocalData.putUser(this, getUserBean());
    }

    public void clearUser() {
        // Resets to a fresh UserBean rather than null, so the next getUserBean returns this blank
        // bean without reading the cleared record back from storage.
        userBean = new UserBean();
        UserLocalData.clearUser(this);
    }

    public boolean isLoad() {
        // Logged in means only that the cached user's userid is non-empty.
        return !TextUtils.isEmpty(getUserBean().userid);
    }

    /**
     * 已登录返回 true；未登录时打开登录页并返回 false。
     */
    public boolean isLoadGoLogin(Context context) {
        if (isLoad()) {
            return true;
        }
        IntentUtil.startActivity(context, LoginActivity.class);
        return false;
    }

    /**
     * 没有定位结果时返回 LocationBean 的默认值（上海），不会返回 null。
     */
    public LocationBean getLocationBean() {
        if (locationBean == null) {
            locationBean = UserLocalData.getUserLocation(this);
        }
        return locationBean;
    }

    public void setLocationBean(LocationBean locationBean) {
        this.locationBean = locationBean;
        UserLocalData.putUserLocation(this, locationBean);
    }

    /**
     * Returns the bare prefix, not a full alias or tag.
     */
    public String getJpush() {
        return JPUSH_PREFIX;
    }
}
