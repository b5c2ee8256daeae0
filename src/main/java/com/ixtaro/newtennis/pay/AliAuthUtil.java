/*
 * Runs an Alipay authorization on a worker thread and reports the outcome on the thread that
 * called doAuth. doAuth first builds a Handler on the calling thread. It then runs the blocking
 * authV2 call with the stored params on a new thread. Finally it posts the result map back through
 * that Handler, where it is turned into one AlipayResultCallBack call. The calling thread must
 * have a Looper, because new Handler() binds to it.
 */
package com.ixtaro.newtennis.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;

import java.util.Map;

/**
 * 支付宝授权登录
 */
public class AliAuthUtil {

    public static final int ERROR_RESULT = 1;   //支付宝支付结果错误
    public static final int ERROR_PAY = 2;      //支付错误
    public static final int ERROR_NETWORK = 3;  //网络错误

    private AlipayResultCallBack mCallback;   //授权回调

    private String mParams;
    private AuthTask mAuthTask;

    public AliAuthUtil(Context context, String params, AlipayResultCallBack callback) {
        mParams = params;
        mCallback = callback;
        // The context is cast to Activity, so passing any other kind of Context throws
        // ClassCastException here.
        mAuthTask = new AuthTask((Activity)context);
    }

    public void doAuth() {
        final Handler handler = new Handler();
        Thread pay_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // authV2 blocks until the auth flow returns, which is why it stays on this worker
                // thread and never runs on the caller's.
                final Map<String, String> pay_result = mAuthTask.authV2(mParams,true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no callback, the result is read on the caller's thread and then
                        // dropped without any notice.
                        if (mCallback != null) {
                            if (pay_result == null) {
                                mCallback.onError(ERROR_RESULT,"授权失败:授权结果解析错误");
                                return;
                            }
                            //授权内容解析
                            System.out.println("-----pay_result------" + String.valueOf(pay_result));
                            AuthResult authResult = new AuthResult(pay_result, true);
                            String resultStatus = authResult.getResultStatus();
                            // 判断resultStatus 为“9000”且result_code
                            // 为“200”则代表授权成功
                            if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                                // 授权成功
                                mCallback.onSuccess(authResult);
                            } else {
                                // Any status other than 6001 and 6002 ends in the no-argument
                                // onError, which carries no code or message. That includes a 9000
                                // whose result code is not 200.
                                if (TextUtils.equals(resultStatus, "6001")) {
                                    // 用户中途取消
                                    mCallback.onCancel();
                                } else if (TextUtils.equals(resultStatus, "6002")) {
                                    // 网络连接出错
                                    mCallback.onError(ERROR_NETWORK,"授权失败:网络连接出错");
                                } else {
                                    // 其他授权失败状态
                                    mCallback.onError();
                                }
                            }

                        }
                    }
                });
            }
        });
        pay_thread.start();
    }

    //支付宝授权回调
    public interface AlipayResultCallBack {
        void onSuccess(AuthResult authResult);
        void onCancel();
        /**
         * The coded overload is used for a null result and for 6002; the bare one is used for
         * every other failure.
         */
        void onError();
        void onError(int error_code, String msg);
    }

}
