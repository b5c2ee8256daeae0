/*
 * Sends a phone-and-password login request and starts the login flow of WxLoginUtil, passing each
 * outcome to the attached LoginView. toLogin assembles the request fields into a JSON object,
 * turns them into a sorted map with SignUtils and posts it through HttpUtils. The response is
 * parsed into a BaseData wrapper and routed to loginSuccess or loginFail. Results only reach the
 * screen through getView(), so a view has to be attached to the presenter when a callback fires.
 */
package com.ixtaro.newtennis.activity_presenter;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.activity_view.LoginView;
import com.ixtaro.newtennis.bean.UserBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.common.BasePresenter;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnLoginCallBack;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.AppUtil;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.WxLoginUtil;
import com.ixtaro.newtennis.utils.aes.MD5Util;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class LoginPresenter extends BasePresenter<LoginView> {
    public LoginPresenter() {
    }


    public void toLogin(final BaseActivity ctx, String mobile, String password) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobile", mobile);
        // The password goes into the request only as the output of MD5Util.GetMD5Code, never as
        // typed.
        jsonObject.put("password", MD5Util.GetMD5Code(password));
        jsonObject.put("deviceId", AppUtil.getDeviceIdMd5(ctx));
        // The fixed biz value names the operation and is part of the data handed to sortedMapSign.
        jsonObject.put("biz", "userLogin");
        // Converts the finished JSON into the SortedMap that the post call takes, so it has to run
        // after all four puts or a field would be left out.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/api/ydb/account/userLogin", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                try {
                    BaseData< UserBean> baseData = BaseDataUtil.getDataObject(json, UserBean.class);
                    // Status 0 is the only value treated as success; any other status hands the
                    // server's msg text to loginFail.
                    if (baseData.status == 0) {
                        getView().loginSuccess(baseData.t);
                    } else {
                        getView().loginFail(baseData.msg);
                    }
                } catch (Exception e) {
                    // A parse failure, or an exception thrown from the view callbacks, is only
                    // printed, so the view gets neither loginSuccess nor loginFail for that
                    // response.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each call builds a new WxLoginUtil bound to the given activity and relays its boolean result
     * unchanged to the view's wxLogin.
     */
    public void wxLogin(final BaseActivity ctx) {
        WxLoginUtil wxLoginUtil = new WxLoginUtil(ctx);
        wxLoginUtil.wxLogin(new OnLoginCallBack() {
            @Override
            public void callback(boolean isSuccess) {
                getView().wxLogin(isSuccess);
            }
        });
    }
}
