/*
 * Launches WeChat Pay through the WeChat open SDK. init builds a new IWXAPI registered with the
 * given app id and replaces the shared instance, so getInstance returns null until init has run
 * and reflects the latest app id afterwards. doPay stores the callback, then checks the installed
 * WeChat and the seven payment fields. It reports a problem through onError with one of the three
 * codes; once the request is handed to WeChat, the outcome arrives outside this class.
 */
package com.ixtaro.newtennis.pay;

import android.content.Context;
import android.text.TextUtils;

import com.ixtaro.newtennis.bean.uidatebean.PayInfoBean;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付
 */
public class WXPay {

    public static final int NO_OR_LOW_WX = 1;   //未安装微信或微信版本过低
    public static final int ERROR_PAY_PARAM = 2;  //支付参数错误
    public static final int ERROR_PAY = 3;  //支付失败

    private static WXPay mWXPay;
    private IWXAPI mWXApi;
    /**
     * Held until the next doPay call replaces it.
     */
    private WXPayResultCallBack mCallback;

    private WXPay(Context context, String wx_appid) {
        // The application context keeps the API object from holding on to the calling screen.
        mWXApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), null);
        mWXApi.registerApp(wx_appid);
    }

    /**
     * 每次支付前调用：appId 随支付参数由服务端下发。
     */
    public static void init(Context context, String wx_appid) {
        mWXPay = new WXPay(context, wx_appid);
    }

    public static WXPay getInstance() {
        return mWXPay;
    }

    /**
     * 未安装微信或版本过低、参数不全时回调 onError；否则拉起微信支付，支付结果由微信回到应用。
     */
    public void doPay(PayInfoBean.WechatPayInfoBean payInfo, WXPayResultCallBack callback) {
        mCallback = callback;

        // getWXAppSupportAPI is compared with the SDK's minimum version for payment; an old client
        // gets the same code as a missing one.
        if (!mWXApi.isWXAppInstalled() || mWXApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            mCallback.onError(NO_OR_LOW_WX);
            return;
        }

        // Any empty field stops the request before WeChat is called, because all seven are copied
        // into PayReq unchanged.
        if (TextUtils.isEmpty(payInfo.appId) || TextUtils.isEmpty(payInfo.partnerId)
                || TextUtils.isEmpty(payInfo.prepayId) || TextUtils.isEmpty(payInfo.packageValue)
                || TextUtils.isEmpty(payInfo.nonceStr) || TextUtils.isEmpty(payInfo.timeStamp)
                || TextUtils.isEmpty(payInfo.sign)) {
            mCallback.onError(ERROR_PAY_PARAM);
            return;
        }

        PayReq req = new PayReq();
        req.appId = payInfo.appId;
        req.partnerId = payInfo.partnerId;
        req.prepayId = payInfo.prepayId;
        req.packageValue = payInfo.packageValue;
        req.nonceStr = payInfo.nonceStr;
        req.timeStamp = payInfo.timeStamp;
        req.sign = payInfo.sign;

        // false means the request was not handed to WeChat; true only means WeChat received it.
        if (!mWXApi.sendReq(req)) {
            mCallback.onError(ERROR_PAY);
        }
    }

    //支付回调
    public interface WXPayResultCallBack {
        void onSuccess(); //支付成功

        void onError(int error_code);   //支付失败

        void onCancel();    //支付取消
    }
}
