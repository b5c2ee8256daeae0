/*
 * Saves the user and location beans as JSON strings through SPUtils and reads them back, building
 * a new bean instead of returning null when parsing gives nothing.
 */
package com.ixtaro.newtennis.common;

import android.content.Context;

import com.ixtaro.newtennis.bean.LocationBean;
import com.ixtaro.newtennis.bean.UserBean;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.SPUtils;

/**
 * Holds only static helpers, and each call fetches the SPUtils instance for the context it is
 * given.
 */
public class UserLocalData {

    public static final String USER_JSON = "user_json"; //用户信息
    public static final String USERLOCATION_JSON = "userlocation_json";
    public static final String ALLCITY = "allcity_json";//所有的城市列表

    /**
     * 本地化用户信息
     */
    public static void putUser(Context context, UserBean user) {
        String user_json = JSONUtil.toJSON(user);
        SPUtils.getInstance(context).putString(USER_JSON, user_json);
    }

    /**
     * 获取本地化的当前用户信息
     */
    public static UserBean getUser(Context context) {
        String user_json = SPUtils.getInstance(context).getString(
                USER_JSON, "{}");
        // When the key is absent, the "{}" default is parsed. If parsing yields null, a new
        // UserBean is returned, so callers never get null.
        UserBean userBean = JSONUtil.parseObject(user_json, UserBean.class);
        if (userBean == null) {
            userBean = new UserBean();
        }
        return userBean;
    }

    /**
     * 退出登录，置空数据
     */
    public static void clearUser(Context context) {
        // Writes "{}" instead of removing the key, so a later getUser reads "{}" rather than the
        // old user.
        SPUtils.getInstance(context).putString(USER_JSON, "{}");
    }


    public static void putUserLocation(Context context, LocationBean locationBean) {
        // A null bean is stored as "{}", the same form clearUser writes, and getUserLocation then
        // builds a new LocationBean if parsing gives null.
        String location = "{}";
        if (locationBean != null) {
            location = JSONUtil.toJSON(locationBean);
        }
        SPUtils.getInstance(context).putString(USERLOCATION_JSON, location);
    }

    public static LocationBean getUserLocation(Context context) {
        String location_json = SPUtils.getInstance(context).getString(
                USERLOCATION_JSON, "{}");
        LocationBean locationBean = JSONUtil.parseObject(location_json,LocationBean.class);
        if (locationBean == null) {
            locationBean = new LocationBean();
        }
        return locationBean;
    }

}
