/*
 * Runs the payment flow for an order in one of two flavours chosen by appType: appType 1 posts to
 * the match payment endpoint, and any other value posts to the training endpoint. doPay stores the
 * order id, amount and appType in fields. It then either opens the password dialog (account
 * payment with a positive amount) or goes straight to payOrder. payOrder posts a signed request
 * and routes the response to the Alipay, WeChat, UnionPay or account branch, and each of those
 * reaches the subclass's paySuccess on success, including the UnionPay result that arrives through
 * onActivityResult. showPwd and the retry button read the stored fields, so doPay must run before
 * them.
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
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.aes.MD5Util;
import com.ixtaro.newtennis.view.PasswordView;
import com.ixtaro.newtennis.view.dialog.PayPwdDialog;
import com.unionpay.UPPayAssistEx;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 各种支付方式的调取
 */

public abstract class PayBaseActivity extends BaseActivity {
    /**
     * Order id from the last doPay call; showPwd and the retry button pass it on to payOrder.
     */
    private String orderuid;
    /**
     * Amount kept as the caller's string; showPwd displays it as given, and doPay parses it only
     * to test whether it is above zero.
     */
    private String payMoney;
    /**
     * Written on each doPay call, and the three-argument overload sets it to 0. payOrder reads it
     * for both the biz name and the URL, so the two always match.
     */
    private int appType;//1 为比赛支付

    /**
     * 支付方法调用
     * 支付成功后调用paySuccess方法
     *
     * @param payType   支付方式
     * @param orderuid  订单号
     * @param payMoney  支付金额
     */
    public void doPay(int payType, String orderuid, String payMoney) {
        // Overload without appType, so it always pays through the training endpoint.
        doPay(0, payType, orderuid, payMoney);
    }
    public void doPay(int appType, int payType, String orderuid, String payMoney) {
        // payType 99 returns before any field is written, so the fields keep the previous
        // payment's values and no request is sent.
        if (payType == 99) {
            return;
        }
        this.appType = appType;
        this.orderuid = orderuid;
        this.payMoney = payMoney;
        // Parsed only to choose the route; showPwd still shows the original string.
        float money = StringUtils.string2float(payMoney);
        // A positive amount with payType 0 needs the transaction password, and any other payType
        // is sent with an empty password. Example: "30" with payType 2 calls payOrder(2, orderuid,
        // ""). An amount not above zero always goes as account payment (type 0) without a
        // password.
        if (money > 0) {
            if (payType == 0) {
                showPwd();
            } else {
                payOrder(payType, orderuid, "");
            }
        } else {
            //只要是支付金额为0，就可以直接免密支付了
            payOrder(0, orderuid, "");
        }
    }

    /**
     * 显示输入密码的对话框
     */
    private void showPwd() {
        // A new dialog is built on each call, so the retry button in showPwdErrorDialog opens a
        // fresh one.
        final PayPwdDialog payPwdDialog = new PayPwdDialog(ctx,payMoney,"0");
        payPwdDialog.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void passwordChange(String changeText) {

            }

            @Override
            public void passwordComplete(String password) {
                // The keyboard is hidden and the dialog dismissed before the request. The entered
                // password then goes to payOrder as an account payment (type 0) for the stored
                // order.
                KeyboardUtils.hideSoftInput(ctx);
                payPwdDialog.dismiss();
                payOrder(0, orderuid, password);
            }

            @Override
            public void keyEnterPress(String password, boolean isComplete) {
            }
        });
        payPwdDialog.show();
    }


    /**
     * 支付订单
     * @param paytype
     */
    protected void payOrder(final int paytype, String orderuid, String pwd) {
        // biz and URL both follow appType. The password is sent only as its MD5 digest, which is
        // the digest of "" when no password was asked.
        JSONObject jsonObject = new JSONObject();
        if (appType == 1) {
            jsonObject.put("biz","apiSetPayForMatch");  //比赛
        } else {
            jsonObject.put("biz","apiSetPayForTrain");
        }
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("orderuid", orderuid);
        jsonObject.put("pwd", MD5Util.GetMD5Code(pwd));
        // Phone payment (8) is sent to the server as type 7, but the local paytype stays 8, so the
        // response branch below still picks doPhonePay. Example: paytype 8 sends "7", then hands
        // unionPayTN to doPhonePay.
        if (paytype == 8) {
            jsonObject.put("paytype", "7");
        } else {
            jsonObject.put("paytype", "" + paytype);
        }
        // SignUtils turns the JSON into the sorted, signed parameter map that the POST carries.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        String url;
        if (appType == 1) {
            url = "https://pay.example/api/ydb/pay/apiSetPayForMatch";
        } else {
            url = "https://pay.example/api/ydb/pay/apiSetPayForTrain";
        }
        HttpUtils.requestPostForOkGo(ctx, ctx, url, dataMap,
                new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        // The loading indicator is hidden before anything else, so it is cleared
                        // on every outcome below, including the exception path.
                        hideLoading();
                        try {
                            BaseData<PayInfoBean> baseData = BaseDataUtil.getDataObject(result, PayInfoBean.class);
                            // Status 0 means the server returned pay info, status 2 means the
                            // transaction password was wrong, and any other status shows the
                            // server's message as a toast. With status 0, a paytype not listed
                            // below does nothing.
                            if (baseData.status == 0) {
                                if (paytype == 1) {
                                    //阿里支付
                                    doAlipay(baseData.t.aliPayInfo);
                                } else if (paytype == 7) {
                                    //银联支付
                                    doUpPay(baseData.t.unionPayInfo.unionPayTN);
                                } else if (paytype == 8) {
                                    //银联手机支付
                                    doPhonePay(baseData.t.unionPayInfo.unionPayTN);
                                } else if (paytype == 0) {
                                    //账户支付，当支付金额刚好为0时也走这里
                                    SToastUtils.show(ctx, "支付成功");
                                    // Account payment finishes here on the server reply alone; no
                                    // other app is opened.
                                    paySuccess();
                                } else if (paytype == 2) {
                                    //微信支付
                                    doWXPay(baseData.t.wechatPayInfo);
                                }
                            } else if(baseData.status == 2) {
                                showPwdErrorDialog();
                            } else {
                                SToastUtils.show(ctx,baseData.msg);
                            }
                        } catch (Exception e) {
                            // A parse failure or a missing nested pay-info object ends up here and
                            // shows a generic error toast.
                            e.printStackTrace();
                            SToastUtils.show(ctx, "支付异常");
                        }
                    }
                });
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. The first button reopens the
     * password dialog for the same stored order, and the second opens SetMoneyPacketPwdActivity
     * with from=preorder.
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
                .btnTextColor(ContextCompat.getColor(ctx,R.color.tv_gray333), ContextCompat.getColor(ctx,R.color.tv_blue))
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
                        bundle.putString("from","preorder");
                        IntentUtil.startActivity(ctx, SetMoneyPacketPwdActivity.class,bundle);
                    }
                }
        );
    }


    /**
     * 阿里支付
     * @param aliPayInfoBean
     */
    private void doAlipay(final PayInfoBean.AliPayInfoBean aliPayInfoBean) {
        // Gets this activity and the server's content string. Success goes straight to paySuccess
        // with no toast, while pending, error and cancel only show a toast.
        Alipay alipay = new Alipay(this, aliPayInfoBean.content, new Alipay.AlipayResultCallBack() {
            @Override
            public void onSuccess() {
                paySuccess();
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
        // init runs with the appId from this response each time, before the singleton's doPay is
        // called.
        WXPay.init(ctx, wxPayBean.appId);
        WXPay.getInstance().doPay(wxPayBean, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                paySuccess();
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
     * 在支付success回调中调用此方法
     */
    protected abstract void paySuccess();

    // 银联支付回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early when no Intent came back. Only a pay_result extra is acted on, and
        // requestCode and resultCode are not checked.
        if (data == null) {
            return;
        }
        if (data.hasExtra("pay_result")) {
            String payResult = data.getExtras().getString("pay_result");
            // The result is compared ignoring case: success calls paySuccess, fail and cancel show
            // toasts, and any other value is ignored.
            if (payResult.equalsIgnoreCase("success")) {
                paySuccess();
            } else if (payResult.equalsIgnoreCase("fail")) {
                SToastUtils.show(ctx, "支付失败");
            } else if (payResult.equalsIgnoreCase("cancel")) {
                SToastUtils.show(ctx, "支付取消");
            }
        }
    }

}
