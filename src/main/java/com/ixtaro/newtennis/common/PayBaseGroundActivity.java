/*
 * Runs payment for ground bookings through a single apiSetPay endpoint. doPay stores the order id
 * and the float amount. It then either opens the password dialog (account payment with a non-zero
 * amount) or calls getPayInfo directly with the card id. getPayInfo posts a signed request and on
 * success dispatches to the Alipay, WeChat or UnionPay helpers, or finishes account and type-6
 * payments at once. Each success path, including the UnionPay result in onActivityResult, calls
 * the subclass's paySuccess with the stored order id and amount, so doPay must run first.
 */
package com.ixtaro.newtennis.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;

import com.alibaba.fastjson.JSONObject;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.userinfo.SetMoneyPacketPwdActivity;
import com.ixtaro.newtennis.bean.uidatebean.PayInfoBean;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.pay.Alipay;
import com.ixtaro.newtennis.pay.WXPay;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.aes.MD5Util;
import com.ixtaro.newtennis.view.PasswordView;
import com.ixtaro.newtennis.view.dialog.PayPwdDialog;
import com.unionpay.UPPayAssistEx;

import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 场地预订支付
 * 支付方法统一这里调用，重写该类的成功回调
 */
public abstract class PayBaseGroundActivity extends BaseActivity {

    /**
     * Set by doPay and handed back to paySuccess on every success path, including the later
     * UnionPay result.
     */
    private String orderid;
    /**
     * Kept as a float; showPwd formats it for display, and paySuccess receives it unchanged.
     */
    private float payMoney;

    /**
     * 调取支付
     * @param payType 支付方式
     * @param orderid 订单号
     * @param payMoney 付款金额
     */
    public void doPay(int payType, String orderid, float payMoney, String cardid) {
        this.orderid = orderid;
        this.payMoney = payMoney;
        // Only account payment with a non-zero amount asks for the password. Example: payType 0
        // with 0f skips the dialog and calls getPayInfo(0, cardid), so the card id is sent both as
        // cardid and, hashed, as pwd.
        if (payType == 0 && payMoney != 0) {
            showPwd();
        } else {
            //不是账户支付方式，直接请求接口
            getPayInfo(payType, cardid);
        }
    }

    /**
     * 密码输入框的弹窗显示
     */
    private void showPwd() {
        // Locale.CHINA fixes the decimal point, and the format keeps two places, so 12.5f shows as
        // "12.50".
        String money = String.format(Locale.CHINA, "%.2f", payMoney);
        final PayPwdDialog payPwdDialog = new PayPwdDialog(ctx,money,"0");
        payPwdDialog.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void passwordChange(String changeText) {

            }

            @Override
            public void passwordComplete(String password) {
                // The keyboard is hidden and the dialog dismissed first. The password then goes
                // into getPayInfo's cardid slot, so it is sent both as cardid and, hashed, as pwd.
                KeyboardUtils.hideSoftInput(ctx);
                payPwdDialog.dismiss();
                getPayInfo(0, password);
            }

            @Override
            public void keyEnterPress(String password, boolean isComplete) {
            }
        });
        payPwdDialog.show();
    }

    /**
     * 获取支付数据
     *
     * @param payType 支付方式
     * @param cardid  同时用作交易密码
     */
    private void getPayInfo(final int payType, String cardid) {
        // The one string argument fills cardid and, after MD5, pwd.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiSetPay");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("orderid", orderid);
        jsonObject.put("cardid", cardid);
        jsonObject.put("pwd", MD5Util.GetMD5Code(cardid));
        // Type 8 is sent as "7" under the key payType. The local payType stays 8, so the response
        // branch still picks doPhonePay. Example: payType 8 sends "7", then hands unionPayTN to
        // doPhonePay.
        if (payType == 8) {
            jsonObject.put("payType", "7");
        } else {
            jsonObject.put("payType", "" + payType);
        }
        // The signed, sorted map built from the JSON is what the POST body carries.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

        HttpUtils.requestPostForOkGo(ctx, ctx, "https://pay.example/api/ydb/pay/apiSetPay", dataMap,
                new StringCallbackDefault(ctx) {

                    @Override
                    public void onSuccess(String result, Call call, Response response) {

                        // A parse error or a missing nested pay-info object is caught below and
                        // shown as a generic toast.
                        try {
                            BaseData<PayInfoBean> baseData = BaseDataUtil
                                    .getDataObject(result, PayInfoBean.class);
                            if (baseData.status == 0) { //请求成功，按支付方式处理
                                if (payType == 1) {
                                    //阿里支付
                                    doAlipay(baseData.t.aliPayInfo);
                                } else if (payType == 2) {
                                    //微信支付
                                    doWXPay(baseData.t.wechatPayInfo);
                                } else if (payType == 7) {
                                    //银联支付
                                    doUpPay(baseData.t.unionPayInfo.unionPayTN);
                                } else if (payType == 8) {
                                    //银联手机支付
                                    doPhonePay(baseData.t.unionPayInfo.unionPayTN);
                                } else if (payType == 6) {
                                    // Type 6 completes from the server reply alone, like account
                                    // payment: it shows a toast and calls paySuccess.
                                    SToastUtils.show(ctx, "支付成功");
                                    paySuccess(orderid, payMoney);
                                } else if (payType == 0) {
                                    //账户支付
                                    SToastUtils.show(ctx, "支付成功");
                                    paySuccess(orderid, payMoney);
                                } else {
                                    // Any other payType with status 0 is reported with an error
                                    // toast.
                                    SToastUtils.show(ctx, "支付异常");
                                }
                            } else if(baseData.status == 2) {
                                // Status 2 means a wrong transaction password. Any other non-zero
                                // status shows the server message in a one-button dialog.
                                showPwdErrorDialog();
                            } else {
                                showErrorDialog(baseData.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            SToastUtils.show(ctx, "支付异常");
                        }
                    }

                });
    }


    /**
     * 阿里支付
     * @param aliPayInfoBean
     */
    private void doAlipay(final PayInfoBean.AliPayInfoBean aliPayInfoBean) {
        // Success shows a toast, then calls paySuccess with the stored order and amount. Pending,
        // error and cancel only show a toast.
        Alipay alipay = new Alipay(ctx, aliPayInfoBean.content, new Alipay.AlipayResultCallBack() {
            @Override
            public void onSuccess() {
                SToastUtils.show(ctx, "支付成功");
                paySuccess(orderid, payMoney);
            }

            @Override
            public void onDealing() {
                SToastUtils.show(ctx, "支付处理中...");
            }

            @Override
            public void onError(int error_code, String errmsg) {
                SToastUtils.show(ctx, errmsg);
            }

            @Override
            public void onCancel() {
                SToastUtils.show(ctx, "支付取消");
            }
        });
        alipay.doPay();
    }


    /**
     * 微信支付调用
     *
     * @param wxPayBean
     */
    private void doWXPay(final PayInfoBean.WechatPayInfoBean wxPayBean) {
        // init runs with this response's appId each time, before the singleton's doPay is called.
        WXPay.init(ctx, wxPayBean.appId);
        WXPay.getInstance().doPay(wxPayBean, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                SToastUtils.show(ctx, "支付成功");
                paySuccess(orderid, payMoney);
            }

            @Override
            public void onError(int error_code) {
                // Codes 1 to 3 each get their own toast; any other code shows nothing.
                switch (error_code) {
                    case 1:
                        SToastUtils.show(ctx, "未安装微信或微信版本过低");
                        break;
                    case 2:
                        SToastUtils.show(ctx, "参数错误");
                        break;
                    case 3:
                        SToastUtils.show(ctx, "支付失败");
                        break;
                }
            }

            @Override
            public void onCancel() {
                SToastUtils.show(ctx, "支付取消");
            }
        });
    }


    /**
     * 银联支付
     *
     * @param tn
     */
    private void doUpPay(String tn) {
        //"00" 为生产环境
        UPPayAssistEx.startPay(ctx, null, null, tn, "00");
    }


    /**
     * Shows the server message in a dialog that cannot be cancelled, and whose single button only
     * dismisses it.
     */
    private void showErrorDialog(String content) {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content(content)
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14f)
                .btnNum(1)
                .btnText("我知道了")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue))
                .widthScale(0.80f)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * The dialog cannot be cancelled. The first button reopens the password dialog with the stored
     * orderid and payMoney, and the second opens SetMoneyPacketPwdActivity with from=orderinfo.
     */
    private void showPwdErrorDialog() {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("交易密码错误，请重试")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14f)
                .btnText("重试", "忘记密码")
                .btnTextColor(ContextCompat.getColor(ctx,R.color.tv_gray333),ContextCompat.getColor(ctx,R.color.tv_blue))
                .widthScale(0.80f)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        showPwd();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putString("from","orderinfo");
                        IntentUtil.startActivity(ctx, SetMoneyPacketPwdActivity.class,bundle);
                    }
                }
        );
    }

    /**
     * 支付成功，在此可做刷新订单状态操作
     * 在各自activity
     * @param orderId   订单号
     * @param payMoney  支付金额
     */
    protected abstract void paySuccess(String orderId, float payMoney);

    // 银联支付回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early when no Intent came back. Only a pay_result extra is handled, and
        // requestCode and resultCode are not checked.
        if (data == null) {
            return;
        }
        if (data.hasExtra("pay_result")) {
            String payResult = data.getExtras().getString("pay_result");
            // The result is compared ignoring case: success calls paySuccess with the stored
            // values, fail and cancel show toasts, and anything else is ignored.
            if (payResult.equalsIgnoreCase("success")) {
                paySuccess(orderid, payMoney);
            } else if (payResult.equalsIgnoreCase("fail")) {
                SToastUtils.show(ctx, "支付失败");
            } else if (payResult.equalsIgnoreCase("cancel")) {
                SToastUtils.show(ctx, "支付取消");
            }
        }
    }
}
