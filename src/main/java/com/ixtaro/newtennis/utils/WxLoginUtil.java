/*
 * Runs WeChat login for a screen. wxLogin starts the third-party login through LoginUtil; on
 * success, thirdlogin posts the user's ids, the device id from AppUtil.getDeviceIdMd5 and the last
 * known location to the server. The reply either sends the user to BindPhoneActivity or stores the
 * user and reports success. A failure, a cancel, a non-zero status or a parse error reaches the
 * optional callback as false through loginResult.
 */
package com.ixtaro.newtennis.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.activity.config.BindPhoneActivity;
import com.ixtaro.newtennis.bean.UserBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnLoginCallBack;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.shareutil.LoginUtil;
import com.ixtaro.newtennis.shareutil.login.LoginListener;
import com.ixtaro.newtennis.shareutil.login.LoginResult;
import com.ixtaro.newtennis.shareutil.login.result.BaseToken;
import com.ixtaro.newtennis.shareutil.login.result.WxUser;
import com.tendcloud.tenddata.TCAgent;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class WxLoginUtil {
  public static final String TAG = WxLoginUtil.class.getSimpleName();
  private BaseActivity ctx;
  private OnLoginCallBack callBack;

  public WxLoginUtil(BaseActivity ctx) {
    this.ctx = ctx;
  }

  /**
   * 微信登陆
   */
  public void wxLogin() {
    wxLogin((OnLoginCallBack) null);
  }

  /**
   * 微信登陆，结果通过callback回调
   */
  public void wxLogin(OnLoginCallBack callback) {
    // The callback is kept in a field, so a later wxLogin call replaces the one from an earlier
    // call that is still pending.
    this.callBack = callback;
    LoginUtil.login(ctx, 3, new LoginListener() {
      @Override
      public void loginSuccess(final LoginResult result) {
        thirdlogin(result);
      }

      @Override
      public void beforeFetchUserInfo(BaseToken token) {

      }

      @Override
      public void loginFailure(Exception e) {
        e.printStackTrace();
        SToastUtils.show(ctx, "登录失败");
        loginResult(false);
      }

      @Override
      public void loginCancel() {
        SToastUtils.show(ctx, "登录取消");
        loginResult(false);
      }
    });
  }

  private void thirdlogin(final LoginResult result) {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("deviceId", AppUtil.getDeviceIdMd5(ctx));
    jsonObject.put("biz", "thirdLoginApp");
    jsonObject.put("ttype", "3");
    jsonObject.put("tId", result.getUserInfo().getOpenId());
    // The cast assumes the returned user info is a WxUser, which carries the unionid.
    jsonObject.put("unionid", ((WxUser) result.getUserInfo()).getUnionid());
    jsonObject.put("longitude", App.getInstance().getLocationBean().longitude);
    jsonObject.put("latitude", App.getInstance().getLocationBean().latitude);
    jsonObject.put("accuracy", App.getInstance().getLocationBean().accuracy);
    // The request body is the sorted map that SignUtils builds from these fields, not the JSON
    // object itself.
    SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
    HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/api/ydb/account/thirdLoginApp", dataMap, new StringCallbackDefault(ctx) {
      @Override
      public void onSuccess(String s, Call call, Response response) {
        try {
          BaseData<UserBean> baseData = BaseDataUtil.getDataObject(s, UserBean.class);
          // Status 0 is success. An empty login_name then sends the user to BindPhoneActivity with
          // the server's thirdId and the WeChat nickname and avatar; no callback fires on that
          // branch.
          if (baseData.status == 0) {
            if (TextUtils.isEmpty(baseData.t.login_name)) {
              Bundle bundle = new Bundle();
              bundle.putString("nickName", result.getUserInfo().getNickname());
              bundle.putString("thirdId", baseData.t.thirdId);
              bundle.putString("headImageUrl", result.getUserInfo().getHeadImageUrl());
              IntentUtil.startActivity(ctx, BindPhoneActivity.class, bundle);
            } else {
              // A filled login_name means login is complete: the user is stored app-wide, a login
              // event is recorded, and the callback gets true.
              App.getInstance().setUserBean(baseData.t);
              TCAgent.onEvent(ctx, "登录", "微信登录");
              loginResult(true);
            }
          } else {
            SToastUtils.customShow(ctx, baseData.msg);
            loginResult(false);
          }
        } catch (Exception e) {
          e.printStackTrace();
          // Any exception while parsing or reading the reply counts as failure.
          loginResult(false);
        }
      }
    });
  }

  private void loginResult(boolean b) {
    if (callBack != null) callBack.callback(b);
  }

}
