/*
 * Shows one shop order loaded by its id and lets the buyer pay, cancel, confirm receipt or comment
 * on it. onCreate reads the "orderid" extra, builds the views and calls getData. getData stores
 * the server's GoodsOrderDataBean, resets the elapsed-second counter, redraws through updateUI and
 * starts a one-second Handler tick (run) that counts down the time left to pay. Paying runs from
 * the pay button through PayTypeDialog3, then an optional password dialog, then payOrder, which
 * sends a signed request and hands the reply to the Alipay, UnionPay, phone-pay, WeChat or balance
 * path. Balance, Alipay and WeChat successes go through paySuccess. The refresh flag, set before
 * the comment screen opens, makes onRestart reload the order once.
 */
package com.ixtaro.newtennis.activity.order;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.articleshop.ArtWatingPayActivity;
import com.ixtaro.newtennis.activity.articleshop.ArticleShopInfoActivity;
import com.ixtaro.newtennis.activity.shop.PublishCommActivity;
import com.ixtaro.newtennis.activity.userinfo.SetMoneyPacketPwdActivity;
import com.ixtaro.newtennis.bean.uidatebean.GoodsOrderDataBean;
import com.ixtaro.newtennis.bean.uidatebean.PayInfoBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.pay.Alipay;
import com.ixtaro.newtennis.pay.WXPay;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SPUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.aes.MD5Util;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.PasswordView;
import com.ixtaro.newtennis.view.dialog.PayPwdDialog;
import com.ixtaro.newtennis.view.dialog.PayTypeDialog3;
import com.ixtaro.newtennis.view.dialog.UIDialog;
import com.unionpay.UPPayAssistEx;

import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

/**
 * Also serves as the Runnable for the countdown tick and as the click listener for the buttons and
 * rows wired in initView.
 */
public class GoodsOrderInfoActivity extends BaseActivity implements Runnable, View.OnClickListener {
    public static final String TAG = GoodsOrderInfoActivity.class.getSimpleName();
    /**
     * updateUI hides all four action buttons (shouhuoTV, commTV, cancelTV, payTV) and then shows
     * only those that fit the order's state.
     */
    private TextView goodsNameTV, attrNameTV, countTV, shouhuoTV, commTV, cancelTV, payTV, statusTV;
    private ImageView imgIV;
    private LinearLayout adressll;
    private LinearLayout couponll;
    private View linecoup;
    private TextView couponPriceTV;
    private TextView realPriceTV;
    private TextView wuliuTypeTV, wuliuNameTV, wuliuNumTV, orderNumTV, payType, createTime;
    private TextView item_name;
    private TextView item_phone;
    private TextView item_address;
    private TextView liuyanTitleTV;
    private TextView remarkTV;
    /**
     * Holds the last successfully loaded order. It stays null until the first detail request
     * succeeds, and onClick ignores every click until then.
     */
    private GoodsOrderDataBean mGoodsOrderDataBean;
    /**
     * Taken from the launching intent. getData, confirm receipt and the comment screen use it,
     * while cancelling uses the bean's own orderid.
     */
    private String orderid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsorderinfo);
        // Read before getData runs, because the detail request sends this id.
        orderid = getIntentFromBundle("orderid");
        setStatusBarLightMode();
        initView();
        getData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // refresh is set only by the comment button, so coming back from the comment screen
        // reloads the order once and then clears the flag.
        if (refresh) {
            refresh = false;
            getData();
        }
    }

    private void initView() {
        setBack();
        statusTV = (TextView) findViewById(R.id.statusTV);
        goodsNameTV = (TextView) findViewById(R.id.goodsNameTV);
        attrNameTV = (TextView) findViewById(R.id.attrNameTV);
        countTV = (TextView) findViewById(R.id.countTV);
        shouhuoTV = (TextView) findViewById(R.id.shouhuoTV);
        commTV = (TextView) findViewById(R.id.commTV);
        cancelTV = (TextView) findViewById(R.id.cancelTV);
        payTV = (TextView) findViewById(R.id.payTV);
        shouhuoTV.setOnClickListener(this);
        commTV.setOnClickListener(this);
        cancelTV.setOnClickListener(this);
        payTV.setOnClickListener(this);
        imgIV = (ImageView) findViewById(R.id.imgIV);
        adressll = (LinearLayout) findViewById(R.id.adressll);
        couponll = (LinearLayout) findViewById(R.id.couponll);
        couponPriceTV = (TextView) findViewById(R.id.couponPriceTV);
        linecoup = findViewById(R.id.linecoup);
        findViewById(R.id.phonell).setOnClickListener(this);
        findViewById(R.id.goodsll).setOnClickListener(this);
        realPriceTV = (TextView) findViewById(R.id.realPriceTV);
        wuliuTypeTV = (TextView) findViewById(R.id.wuliuTypeTV);
        wuliuNameTV = (TextView) findViewById(R.id.wuliuNameTV);
        wuliuNumTV = (TextView) findViewById(R.id.wuliuNumTV);
        orderNumTV = (TextView) findViewById(R.id.orderNumTV);
        payType = (TextView) findViewById(R.id.payType);
        createTime = (TextView) findViewById(R.id.createTime);

        liuyanTitleTV = (TextView) findViewById(R.id.liuyanTitleTV);
        item_name = (TextView) findViewById(R.id.item_name);
        item_phone = (TextView) findViewById(R.id.item_phone);
        item_address = (TextView) findViewById(R.id.item_address);
        remarkTV = (TextView) findViewById(R.id.remarkTV);
        // The handler is created here, before getData's reply can arrive, because that reply posts
        // the countdown tick on it.
        handler = new Handler();
    }

    /**
     * An empty paytype means the order is unpaid. Cancel is shown, and pay is shown only while
     * countDown minus defSec is above zero. For example, countDown 125 with defSec 0 gives "付款
     * 02:05". A paid order is labelled by expressStatus: "0" shows confirm receipt, "1" shows
     * comment only when isComment is "1", and any value outside "-1" to "2" leaves the status text
     * as it was.
     */
    private void updateUI() {
        if (mGoodsOrderDataBean != null) {
            shouhuoTV.setVisibility(View.GONE);
            commTV.setVisibility(View.GONE);
            cancelTV.setVisibility(View.GONE);
            payTV.setVisibility(View.GONE);
            cancelTV.setVisibility(View.GONE);
            if (StringUtils.isEmpty(mGoodsOrderDataBean.paytype)) {
                statusTV.setText("待支付");
                cancelTV.setVisibility(View.VISIBLE);
                // After a reload defSec is 0, so the full server countDown is shown. Later calls
                // subtract the seconds already ticked.
                if (mGoodsOrderDataBean.countDown - defSec > 0) {//待支付时间大于0秒 显示付款按钮
                    payTV.setVisibility(View.VISIBLE);
                    payTV.setText("付款 " + int2time(mGoodsOrderDataBean.countDown - defSec));
                } else {
                    //等于0秒或小于0秒，一律当做超时，隐藏付款按钮
                    payTV.setVisibility(View.GONE);
                }
            } else {
                if ("0".equals(mGoodsOrderDataBean.expressStatus)) {
                    statusTV.setText("已发货");
                    shouhuoTV.setVisibility(View.VISIBLE);
                } else if ("-1".equals(mGoodsOrderDataBean.expressStatus)) {
                    statusTV.setText("待发货");
                } else if ("1".equals(mGoodsOrderDataBean.expressStatus)) {
                    statusTV.setText("已完成");
                    commTV.setVisibility("1".equals(mGoodsOrderDataBean.isComment) ? View.VISIBLE : View.GONE);
                } else if ("2".equals(mGoodsOrderDataBean.expressStatus)) {
                    statusTV.setText("退货中");
                }
            }

            ImageLoaderFactory.displayRoundImage(ctx, mGoodsOrderDataBean.productImg, imgIV);

            goodsNameTV.setText(mGoodsOrderDataBean.productName);
            attrNameTV.setText("规格:" + mGoodsOrderDataBean.specialName);
            countTV.setText("x" + mGoodsOrderDataBean.quantity);
            // deductios is parsed as a float. The coupon row and its divider appear only when it
            // is above zero, so "5" shows "-¥5.00" and "0" or an empty value hides both.
            if (StringUtils.string2float(mGoodsOrderDataBean.deductios) > 0) {
                couponll.setVisibility(View.VISIBLE);
                linecoup.setVisibility(View.VISIBLE);
                couponPriceTV.setText(String.format(Locale.CHINA, "-¥%.2f", StringUtils.string2float(mGoodsOrderDataBean.deductios)));
            } else {
                couponll.setVisibility(View.GONE);
                linecoup.setVisibility(View.GONE);
            }
            realPriceTV.setText(String.format(Locale.CHINA, "¥%.2f", StringUtils.string2float(mGoodsOrderDataBean.realPrice)));

            orderNumTV.setText(mGoodsOrderDataBean.orderuid);
            // Turns the paytype code into a channel label. An empty or unlisted code shows "---".
            if ("0".equals(mGoodsOrderDataBean.paytype)) {
                payType.setText("余额");
            } else if ("1".equals(mGoodsOrderDataBean.paytype)) {
                payType.setText("支付宝");
            } else if ("2".equals(mGoodsOrderDataBean.paytype)) {
                payType.setText("微信");
            } else if ("3".equals(mGoodsOrderDataBean.paytype)) {
                payType.setText("微信公众平台");
            } else if ("7".equals(mGoodsOrderDataBean.paytype)) {
                payType.setText("银联支付");
            } else {
                payType.setText("---");
            }
            createTime.setText(DateUtil.stamp2Date(mGoodsOrderDataBean.createtime, "yyyy-MM-dd HH:mm"));

            // selfflag "0" is courier delivery with the shipping address shown. Any other value is
            // a handover with no courier, and isC2C then picks face-to-face or pickup at a venue.
            if ("0".equals(mGoodsOrderDataBean.selfflag)) {//快递
                wuliuTypeTV.setText("");
                wuliuNameTV.setText("物流单号");
                //待发货状态下，运单号为“--”；已发货、已完成或退款中状态下显示物流公司和运单号
                if (StringUtils.string2Int(mGoodsOrderDataBean.expressStatus) > -1) {
                    if (StringUtils.string2float(mGoodsOrderDataBean.postfee) > 0) {
                        wuliuTypeTV.setText(String.format(Locale.CHINA, "%s(运费：¥%.2f)", mGoodsOrderDataBean.logisticsCompany, StringUtils.string2float(mGoodsOrderDataBean.postfee)));
                    } else {
                        wuliuTypeTV.setText(mGoodsOrderDataBean.logisticsCompany);
                    }
                    wuliuNumTV.setText(mGoodsOrderDataBean.logisticsCode);
                } else {
                    wuliuTypeTV.setText("待发货");
                    wuliuNumTV.setText("--");
                }
                adressll.setVisibility(View.VISIBLE);
                item_name.setText(mGoodsOrderDataBean.name);
                item_phone.setText(mGoodsOrderDataBean.mobile);
                item_address.setText(mGoodsOrderDataBean.address);
            } else {//自提
                // For face-to-face orders the address block is hidden. For venue pickup the name
                // field is the venue, shown both as the pickup place and in the address block,
                // with the phone cleared.
                if ("0".equals(mGoodsOrderDataBean.isC2C)) {
                    wuliuTypeTV.setText("面交");
                    wuliuNameTV.setText("物流单号");
                    wuliuNumTV.setText("--");
                    adressll.setVisibility(View.GONE);
                } else {
                    wuliuTypeTV.setText("自提");
                    wuliuNameTV.setText("自提场馆");
                    wuliuNumTV.setText(mGoodsOrderDataBean.name);
                    adressll.setVisibility(View.VISIBLE);
                    item_name.setText(mGoodsOrderDataBean.name);
                    item_phone.setText("");
                    item_address.setText(mGoodsOrderDataBean.address);
                }
            }
            remarkTV.setText(mGoodsOrderDataBean.remarks);
            // Only productType "8" can replace the buyer-message title with specialRemarks, and
            // only when that text is non-empty. Every other case uses the default title.
            if ("8".equals(mGoodsOrderDataBean.productType)) {
                if (!StringUtils.isEmpty(mGoodsOrderDataBean.specialRemarks)) {
                    liuyanTitleTV.setText(mGoodsOrderDataBean.specialRemarks);
                } else {
                    liuyanTitleTV.setText("买家留言");
                }

            } else {
                liuyanTitleTV.setText("买家留言");
            }

        }
    }

    //获取订单详情
    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetProductOrderDetail");
        jsonObject.put("orderid", orderid);
        // The biz name and order id are signed into a sorted map by SignUtils, the same way every
        // request in this class is built.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        String url = "http://api.example/api/ydb/product/apiGetProductOrderDetail";
        HttpUtils.requestPostForOkGo(ctx, ctx, url, dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<GoodsOrderDataBean> baseData = BaseDataUtil.getDataObject(s, GoodsOrderDataBean.class);
                    // Status 0 is success. defSec goes back to 0 so the countdown restarts from
                    // the fresh countDown, and removing pending ticks before posting a new one
                    // stops repeated reloads from stacking tick chains that would count down
                    // faster than once a second.
                    if (baseData.status == 0) {
                        mGoodsOrderDataBean = baseData.t;
                        defSec = 0;
                        updateUI();
                        handler.removeCallbacks(GoodsOrderInfoActivity.this);
                        handler.postDelayed(GoodsOrderInfoActivity.this, 1000);
                    } else {
                        // A non-zero status only shows the server message. A parse exception is
                        // printed and leaves the screen as it was.
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //间隔时间1秒
    private Handler handler;
    /**
     * Seconds ticked since the last successful load. It is subtracted from countDown, which
     * int2time formats as seconds.
     */
    int defSec = 0;

    @Override
    public void run() {
        // Each tick adds one second, then reposts itself only while orderStatus is "0" and time
        // remains. With countDown 3, the ticks show 00:02 and 00:01, and the third hides the pay
        // button and ends the chain. The state test here uses orderStatus, while updateUI uses
        // paytype.
        defSec++;
        if ("0".equals(mGoodsOrderDataBean.orderStatus)) {//待支付状态才有 支付剩余时间
            if (mGoodsOrderDataBean.countDown - defSec > 0) {
                payTV.setText("付款 " + int2time(mGoodsOrderDataBean.countDown - defSec));
                payTV.setVisibility(View.VISIBLE);
                //继续倒计时
                handler.postDelayed(this, 1000);
            } else {
                //等于0秒或小于0秒，一律当做超时，隐藏付款按钮
                payTV.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (mGoodsOrderDataBean != null) {
            Bundle bundle = new Bundle();
            switch (view.getId()) {
                case R.id.phonell:
                    // The same tel value is passed as both arguments of the dialog helper.
                    UIDialog.showTelDialogAndRequestPremission(ctx, mGoodsOrderDataBean.tel, mGoodsOrderDataBean.tel);
                    break;
                case R.id.goodsll:
                    //跳转到文章
                    if (!TextUtils.isEmpty(mGoodsOrderDataBean.tennisnoteid)) {
                        bundle.putString("tennisnoteid", mGoodsOrderDataBean.tennisnoteid);
                        IntentUtil.startActivity(ctx, ArticleShopInfoActivity.class, bundle);
                    }

                    break;
                case R.id.cancelTV:
                    // Passes the bean's orderid, not the one from the intent.
                    cancleDialog(mGoodsOrderDataBean.orderid);
                    break;
                case R.id.commTV:
                    // Set before the comment screen starts, so onRestart reloads this order on
                    // return.
                    refresh = true;
                    bundle.putString("orderid", orderid);
                    bundle.putString("productid", mGoodsOrderDataBean.productid);
                    bundle.putString("productName", mGoodsOrderDataBean.productName);
                    bundle.putString("productImg", mGoodsOrderDataBean.productImg);
                    IntentUtil.startActivity(ctx, PublishCommActivity.class, bundle);
                    break;
                case R.id.shouhuoTV:
                    confurmShouHuo();
                    break;
                case R.id.payTV:
                    new PayTypeDialog3(ctx, mGoodsOrderDataBean.realPrice, new OnItemClickListener<String>() {

                        @Override
                        public void onItemClick(int clickType, int currentP, String s) {
                            // When realPrice is above zero and the chosen type is 0 (balance), the
                            // password is asked first. For any other type, or for a free order of
                            // any type, payOrder runs at once with an empty password.
                            if (StringUtils.string2float(mGoodsOrderDataBean.realPrice) > 0) {
                                if (clickType == 0) {
                                    showPwd();//余额支付，输入密码
                                } else {
                                    payOrder(clickType, "");
                                }
                            } else {
                                payOrder(clickType, "");
                            }
                        }
                    }).show();
                    break;
            }
        }
    }

    private void showPwd() {
        // When all digits are entered, the keyboard and dialog close and a balance payment (type
        // 0) is sent with the typed password.
        PayPwdDialog payPwdDialog = new PayPwdDialog(ctx, mGoodsOrderDataBean.realPrice, "0");
        payPwdDialog.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void passwordChange(String password) {

            }

            @Override
            public void passwordComplete(String password) {
                KeyboardUtils.hideSoftInput(ctx);
                payPwdDialog.dismiss();
                payOrder(0, password);
            }

            @Override
            public void keyEnterPress(String password, boolean isCompleted) {

            }
        });
        payPwdDialog.show();
    }

    protected void payOrder(int paytype, String pwd) {
        // Type 99 sends nothing at all.
        if (paytype != 99) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("biz", "apiSetPayForTrain");
            jsonObject.put("userid", App.getInstance().getUserBean().userid);
            jsonObject.put("orderuid", mGoodsOrderDataBean.orderuid);
            // The password is always sent as an MD5 hash, even when it is the empty string used by
            // the non-balance channels.
            jsonObject.put("pwd", MD5Util.GetMD5Code(pwd));
            // Choice 8 goes to the server as paytype "7", but the local value stays 8, so the
            // reply below is routed to doPhonePay instead of doUpPay. Both read the same
            // unionPayTN.
            if (paytype == 8) {
                jsonObject.put("paytype", "7");
            } else {
                jsonObject.put("paytype", paytype + "");
            }
            SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
            String url = "http://api.example/api/ydb/pay/apiSetPayForTrain";
            HttpUtils.requestPostForOkGo(ctx, ctx, url, dataMap, new StringCallbackDefault(ctx) {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        BaseData<PayInfoBean> baseData = BaseDataUtil.getDataObject(s, PayInfoBean.class);
                        // On status 0, the local paytype picks the follow-up, and any type not
                        // listed gets no follow-up. Status 2 means a wrong trade password. Any
                        // other status shows the server message.
                        if (baseData.status == 0) {
                            if (paytype == 1) {
                                doAlipay(baseData.t.aliPayInfo);
                            } else if (paytype == 7) {
                                doUpPay(baseData.t.unionPayInfo.unionPayTN);
                            } else if (paytype == 8) {
                                ctx.doPhonePay(baseData.t.unionPayInfo.unionPayTN);
                            } else if (paytype == 0) {
                                SToastUtils.show(ctx, "支付成功");
                                paySuccess();
                            } else if (paytype == 2) {
                                doWXPay(baseData.t.wechatPayInfo);
                            }
                        } else if (baseData.status == 2) {
                            showPwdErrorDialog();
                        } else {
                            SToastUtils.show(ctx, baseData.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Asks the user to retry after a wrong password. "重试" reopens the password dialog, and "忘记密码"
     * opens the password-setting screen with from=preorder.
     */
    private void showPwdErrorDialog() {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)//
                .content("交易密码错误，请重试")//
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14f)
                .btnText("重试", "忘记密码")//
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_gray333), ContextCompat.getColor(ctx, R.color.tv_blue))//
                .widthScale(0.8f)
                .show();
        // Tapping outside or pressing back cannot close it, so the user must pick one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                showPwd();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                //跳转到设置支付密码界面
                Bundle bundle = new Bundle();
                bundle.putString("from", "preorder");
                IntentUtil.startActivity(ctx, SetMoneyPacketPwdActivity.class, bundle);
            }
        });
    }


    /**
     * 启动微信支付
     */
    private void doWXPay(PayInfoBean.WechatPayInfoBean wxPayBean) {
        // WXPay is initialised with the appId from the server reply before its shared instance is
        // used.
        WXPay.init(ctx, wxPayBean.appId);
        WXPay.getInstance().doPay(wxPayBean, new WXPay.WXPayResultCallBack() {

            @Override
            public void onSuccess() {
                SToastUtils.show(ctx, "支付成功");
                paySuccess();
            }

            @Override
            public void onError(int error_code) {
                // Error codes 1, 2 and 3 each get their own message. Any other code shows nothing.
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

                    default:
                        break;
                }
            }

            @Override
            public void onCancel() {
                SToastUtils.show(ctx, "支付取消");
            }
        });
    }

    private void doAlipay(PayInfoBean.AliPayInfoBean aliPayBean) {
        // Starts Alipay with the content string from the server reply. Only onSuccess goes on to
        // paySuccess. Pending, error and cancel results only show a message.
        new Alipay(ctx, aliPayBean.content, new Alipay.AlipayResultCallBack() {

            @Override
            public void onSuccess() {
                SToastUtils.show(ctx, "支付成功");
                paySuccess();
            }

            @Override
            public void onDealing() {
                SToastUtils.show(ctx, "支付处理中...");
            }

            @Override
            public void onError(int error_code, String error_info) {
                SToastUtils.show(ctx, error_info);
            }

            @Override
            public void onCancel() {
                SToastUtils.show(ctx, "支付取消");
            }
        }).doPay();
    }

    private void doUpPay(String tn) {
        // Starts UnionPay with the server's transaction number. No result callback is registered
        // here, so this path never calls paySuccess.
        UPPayAssistEx.startPay(ctx, null, null, tn, "00");

    }


    protected void paySuccess() {
        // getData runs asynchronously, so the extras below come from the bean as it stood before
        // the reload.
        getData();
        // Records in shared preferences that a purchase went through, under the key "isBuyCTC".
        SPUtils.getInstance(ctx).putString("isBuyCTC", "1");
        Bundle bundle = new Bundle();
        bundle.putString("orderid", mGoodsOrderDataBean.orderid);
        bundle.putString("productid", mGoodsOrderDataBean.productid);
        bundle.putString("tennisnoteid", mGoodsOrderDataBean.tennisnoteid);
        bundle.putString("productName", mGoodsOrderDataBean.productName);
        // realPrice is parsed to a float before being passed as the paid amount.
        bundle.putFloat("payMoney", StringUtils.string2float(mGoodsOrderDataBean.realPrice));
        IntentUtil.startActivity(ctx, ArtWatingPayActivity.class, bundle);
    }

    private void confurmShouHuo() {

        // Confirm-receipt prompt. The first button confirms and calls getConfirmShouHuo, and the
        // second only closes the dialog.
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)//
                .content("是否确定收货")//
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14f)
                .btnText("确定", "取消")//
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue), ContextCompat.getColor(ctx, R.color.tv_blue))//
                .widthScale(0.8f)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                getConfirmShouHuo();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Formats a count of seconds as minutes:seconds, so 125 gives "02:05". Minutes are not capped
     * at 59, so 3725 gives "62:05".
     */
    private String int2time(int t) {
        return String.format(Locale.CHINA, "%02d:%02d", t / 60, t % 60);
    }

    private void getConfirmShouHuo() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiConfirmOrderForProduct");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("orderid", orderid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        String url = "http://api.example/api/ydb/product/apiConfirmOrderForProduct";
        HttpUtils.requestPostForOkGo(ctx, ctx, url, dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // The reply carries no payload, so only the status and message are read.
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 0) {
                        SToastUtils.show(ctx, "确认收货成功");
                        // On success the order is reloaded, and the class name is posted on
                        // EventBus under two tags so that screens listening for them can refresh
                        // their lists.
                        getData();
                        EventBus.getDefault().post(TAG, "orderUnPayRefresh");
                        EventBus.getDefault().post(TAG, "orderAllRefresh");
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }




    /**
     * The buttons are ordered the other way from the receipt dialog. The first, "取消", only closes,
     * and the second, "确定", cancels the order.
     */
    private void cancleDialog(String orderid) {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)//
                .content("是否取消该订单")//
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14f)
                .btnText("取消", "确定")//
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue), ContextCompat.getColor(ctx, R.color.tv_blue))//
                .widthScale(0.8f)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                calcelOrder(orderid);
            }
        });
    }

    private void calcelOrder(String orderid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiCancelSimpleOrder");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("orderid", orderid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        String url = "http://api.example/api/ydb/order/apiCancelSimpleOrder";
        HttpUtils.requestPostForOkGo(ctx, ctx, url, dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    // On success the detail is not reloaded. postDelayFinish(500) is called
                    // instead.
                    if (baseData.status == 0) {
                        SToastUtils.show(ctx, "取消成功");
                        postDelayFinish(500);
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Set by the comment button and read and cleared in onRestart.
     */
    private boolean refresh;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending tick and drops the handler, so run does not fire after the activity
        // is destroyed.
        if (handler != null) {
            handler.removeCallbacks(this);
            handler = null;
        }
    }
}
