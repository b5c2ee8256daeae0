/*
 * Runs an Alipay payment on a worker thread and delivers the result to a callback on the thread
 * that called doPay. The constructor stores the order params and builds a PayTask from the
 * context, which must be an Activity. doPay captures a Handler bound to the caller's Looper, calls
 * the blocking payV2 on a new thread and posts the returned map back. There, the map's
 * resultStatus picks one of the four callback methods.
 */
package com.ixtaro.newtennis.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付
 */
public class Alipay {

    public static final int ERROR_RESULT = 1;   //支付宝支付结果错误
    public static final int ERROR_PAY = 2;      //支付错误
    public static final int ERROR_NETWORK = 3;  //网络错误

    private AlipayResultCallBack mCallback;   //支付回调

    private String mParams;
    private PayTask mPayTask;

    public Alipay(Context context, String params, AlipayResultCallBack callback) {
        mParams = params;
        mCallback = callback;
        // The cast throws ClassCastException if the context is not an Activity.
        mPayTask = new PayTask((Activity)context);
    }

    public void doPay() {
        // The Handler is created before the thread starts, so it binds to the caller's Looper.
        // Calling doPay from a thread without a Looper makes this constructor throw.
        final Handler handler = new Handler();
        Thread pay_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment flow ends, so it stays on this thread. The map is
                // final so the posted Runnable can read it.
                final Map<String, String> pay_result = mPayTask.payV2(mParams,true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null callback the result is read and dropped. 9000, 8000,
                        // 6001, 6002 and 4000 map to their own callbacks; any other status, or a
                        // missing one, is reported through onError with ERROR_RESULT.
                        if (mCallback != null) {
                            // A null map is reported as ERROR_RESULT with its own parse-error
                            // message, before any status lookup is attempted on it.
                            if (pay_result == null) {
                                mCallback.onError(ERROR_RESULT,"支付失败:支付结果解析错误");
                                return;
                            }

                            //支付内容解析
                            String resultStatus = pay_result.get("resultStatus");
                            // 判断resultStatus 为“9000”则代表支付成功
                            if (TextUtils.equals(resultStatus, "9000")) {
                                // 支付成功
                                mCallback.onSuccess();
                            } else {
                                // 判断resultStatus 为非“9000”则代表可能支付失败
                                // “8000”代表支付结果还在等待确认
                                if (TextUtils.equals(resultStatus, "8000")) {
                                    // 支付结果确认中
                                    mCallback.onDealing();
                                } else if (TextUtils.equals(resultStatus, "6001")) {
                                    // 用户中途取消
                                    mCallback.onCancel();
                                } else if (TextUtils.equals(resultStatus, "6002")) {
                                    // 网络连接出错
                                    mCallback.onError(ERROR_NETWORK,"支付失败:网络连接错误");
                                } else if (TextUtils.equals(resultStatus, "4000")) {
                                    // 订单支付失败
                                    mCallback.onError(ERROR_PAY,"支付错误:支付码支付失败");
                                } else {
                                    // 其他未知支付结果
                                    mCallback.onError(ERROR_RESULT,"支付失败:未知支付结果");
                                }
                            }

                        }
                    }
                });
            }
        });
        // Each call starts a new thread that reuses this instance's PayTask, params and callback.
        pay_thread.start();
    }

    //支付宝支付回调
    public interface AlipayResultCallBack {
        void onSuccess();

        /**
         * Called for status 8000, when the payment is neither confirmed nor failed yet.
         */
        void onDealing();

        void onError(int error_code, String msg);

        void onCancel();
    }


}
