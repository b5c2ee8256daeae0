/*
 * Shows one stadium card with its name and balance, lets the user pick a recharge tier from a grid
 * and a payment channel, and then creates and pays a recharge order. onCreate reads stadiumid,
 * rechargeableCardId and colorIndex from the intent, builds the views, then fires two independent
 * requests: getData fills mCardInfoBean and the grid, and getBlance fills the wallet balance.
 * Submitting calls createOrder, whose response stores orderUID and totalFee and then either opens
 * the password dialog (wallet) or calls payOrder directly. payOrder's response dispatches on
 * defPayType to Alipay, WeChat, UnionPay, phone pay or the wallet success path. The fields
 * selectIndex, defPayType and balance are shared between the grid adapter and the click handlers,
 * and every successful payment sets result code 200 and reloads the card.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.bean.uidatebean.CardInfoBean;
import com.ixtaro.newtennis.bean.uidatebean.PayInfoBean;
import com.ixtaro.newtennis.bean.uidatebean.PersonnalInfoBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.pay.Alipay;
import com.ixtaro.newtennis.pay.WXPay;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.aes.MD5Util;
import com.ixtaro.newtennis.view.MyGridView;
import com.ixtaro.newtennis.view.PasswordView;
import com.ixtaro.newtennis.view.dialog.PayPwdDialog;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.liushui.textstyleplus.ClickListener;
import org.liushui.textstyleplus.StyleBuilder;

public class CardInfoActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = CardInfoActivity.class.getSimpleName();

    private TextView itemNameTV;
    private TextView itemBalanceTV;
    private FrameLayout cardfl;
    private TextView infoTV;

    private ImageView wechatIV;//微信
    private ImageView alipayIV;//支付宝
    private ImageView uppayIV;//银联
    private TextView phoneTV;
    private ImageView phoneIV, phoneIconIV;//手机支付

    /**
     * Card backgrounds picked by colorIndex % 3, so colorIndex 4 gives index 1, the green
     * background; the modulo keeps any non-negative index inside the array.
     */
    private int[] cardColors = new int[]{
            R.drawable.cardbg_blue,//蓝色
            R.drawable.cardbg_green,//绿色
            R.drawable.cardbg_orange//橙色
    };
    /**
     * Grid position of the chosen recharge tier; it stays -1 until the user taps an item, and
     * submit refuses to create an order while it is -1. It is not reset when getData replaces the
     * list.
     */
    private int selectIndex = -1;
    private LinearLayout itemll1, itemll2;
    private TextView preferStadiumNames;

    /**
     * 默认支付方式
     * 微信
     */
    private int defPayType = 2;

    private int colorIndex = 0;

    private MyGridView myGridView;
    private CommonAdapter mAdapter;
    /**
     * Sent to the server as cardid; when it is empty, no consumption-detail button is added to the
     * title bar.
     */
    private String rechargeableCardId;
    private CardInfoBean mCardInfoBean;

    private String stadiumid;

    private LinearLayout balancell;
    private TextView balanceTV;
    private ImageView balanceIV, balanceiconIV;
    /**
     * Wallet balance string from getPersonnalInfo; it stays empty until that response arrives, and
     * while it is empty the grid skips the wallet affordability check.
     */
    private String balance = "";

    /**
     * Both orderUID and totalFee are written by the createOrder response; payOrder sends orderUID,
     * and the password dialog displays totalFee.
     */
    private String orderUID = "";
    private String totalFee = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardnfo);

        // The card id and the stadium id come through the bundle, and colorIndex defaults to 0
        // when the caller sends none.
        stadiumid = getIntentFromBundle("stadiumid");
        rechargeableCardId = getIntentFromBundle("rechargeableCardId");
        colorIndex = getIntent().getIntExtra("colorIndex", 0);

        setStatusBarLightMode();

        initView();
        // The two requests are independent and their responses can arrive in either order; the
        // grid re-checks the wallet only when it redraws, for example after a tier tap.
        getData();
        getBlance();
    }

    private void initView() {
        setBack();
        setTopTitle("场馆卡");
        // The detail button only makes sense for an existing card; its click goes to onClick,
        // which opens the recharge details only once mCardInfoBean has loaded.
        if (!rechargeableCardId.isEmpty()) {
            TextView rightTV = setTopRightTitle("消费明细");
            rightTV.setOnClickListener(this);
            rightTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray666));
            rightTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        itemNameTV = (TextView) findViewById(R.id.itemNameTV);
        itemBalanceTV = (TextView) findViewById(R.id.itemBalanceTV);
        cardfl = (FrameLayout) findViewById(R.id.cardfl);
        infoTV = (TextView) findViewById(R.id.infoTV);
        findViewById(R.id.xuzhiTV).setOnClickListener(this);

        wechatIV = (ImageView) findViewById(R.id.wechatIV);
        findViewById(R.id.wechatll).setOnClickListener(this);
        alipayIV = (ImageView) findViewById(R.id.alipayIV);
        findViewById(R.id.alipayll).setOnClickListener(this);

        findViewById(R.id.uppayll).setOnClickListener(this);
        uppayIV = (ImageView) findViewById(R.id.uppayIV);

        phoneIV = (ImageView) findViewById(R.id.phoneIV);
        phoneIconIV = (ImageView) findViewById(R.id.phoneIconIV);
        phoneTV = (TextView) findViewById(R.id.phoneTV);
        phonell = (LinearLayout) findViewById(R.id.phonell);
        phonell.setOnClickListener(this);

        preferStadiumNames = (TextView) findViewById(R.id.preferStadiumNames);

        balancell = (LinearLayout) findViewById(R.id.balancell);
        balanceTV = (TextView) findViewById(R.id.balanceTV);
        balanceIV = (ImageView) findViewById(R.id.balanceIV);
        balanceiconIV = (ImageView) findViewById(R.id.balanceiconIV);

        itemll1 = (LinearLayout) findViewById(R.id.itemll1);
        itemll2 = (LinearLayout) findViewById(R.id.itemll2);

        balancell.setOnClickListener(this);

        // Preselects WeChat so the checkmark matches the default defPayType of 2.
        wechatIV.setSelected(true);

        cardfl.setBackgroundResource(cardColors[colorIndex % 3]);

        findViewById(R.id.sumbitTV).setOnClickListener(this);

        // Builds the agreement sentence with a clickable, coloured title; tapping it opens
        // WebActivity with the protocol url and title in the bundle.
        new StyleBuilder().text("点击立即充值，即表示已阅读并同意").addTextStyle("《充值协议》")
                .backgroundColor(Color.parseColor("#ffffff"))
                .textColor(Color.parseColor("#2196f3"))
                .click(new ClickListener() {
                    @Override
                    public void click(String s) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "http://app-server.example/api/ydb/rechargeProtocol.html");
                        bundle.putString("title", "充值协议");
                        IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                    }
                }).commit().show(infoTV);

        initGrid();


        // Build.BRAND is compared case-insensitively against three brands; each match gets its own
        // label and an icon sized in dp, and any other brand hides the phone-pay row so defPayType
        // 8 cannot be chosen there.
        String manufacturer = Build.BRAND;
        if ("Huawei".equalsIgnoreCase(manufacturer)) {
            phoneTV.setText("Huawei Pay");
            phoneIconIV.setImageResource(R.mipmap.pay_huawei);
            phoneIconIV.setLayoutParams(new LinearLayout.LayoutParams(
                    DensityUtils.dp2px(ctx, 38),
                    DensityUtils.dp2px(ctx, 15)));
        } else if ("Xiaomi".equalsIgnoreCase(manufacturer)) {
            phoneTV.setText("Mi Pay");
            phoneIconIV.setImageResource(R.mipmap.pay_xiaomi);
            phoneIconIV.setLayoutParams(new LinearLayout.LayoutParams(
                    DensityUtils.dp2px(ctx, 20),
                    DensityUtils.dp2px(ctx, 20)));
        } else if ("Samsung".equalsIgnoreCase(manufacturer)) {
            phoneTV.setText("Samsung Pay");
            phoneIconIV.setImageResource(R.mipmap.pay_samsung);
            phoneIconIV.setLayoutParams(new LinearLayout.LayoutParams(
                    DensityUtils.dp2px(ctx, 20),
                    DensityUtils.dp2px(ctx, 20)));
        } else {
            phonell.setVisibility(View.GONE);
        }
    }

    /**
     * Assigned in initView and used as the click target for phone pay.
     */
    private LinearLayout phonell;

    private void initGrid() {
        myGridView = (MyGridView) findViewById(R.id.myGridView);
        myGridView.setFocusable(false);
        List<CardInfoBean.StadiumCardListBean> listBeans = new ArrayList<>();
        // The adapter starts on an empty list; updateUI later swaps in the server's tiers through
        // replaceAll.
        mAdapter = new CommonAdapter<CardInfoBean.StadiumCardListBean>(ctx, R.layout.item_stadiumcard, listBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, CardInfoBean.StadiumCardListBean item, final int position) {
                TextView payTV = helper.getView(R.id.payTV);
                TextView bbalanceTV = helper.getView(R.id.balanceTV);
                LinearLayout cardll = helper.getView(R.id.cardll);
                // Selection state is inverted: every item except the chosen one gets
                // setSelected(true), so the item drawables must treat the selected state as the
                // normal look.
                cardll.setSelected(selectIndex != position);
                bbalanceTV.setSelected(selectIndex != position);
                payTV.setSelected(selectIndex != position);

                // The face value is cast to int, which truncates: 100.9 shows as "100元". The sale
                // price keeps two decimals, such as "售价95.00元".
                payTV.setText(String.format(Locale.CHINA, "%d元", (int) item.stadiumCardExpense));
                bbalanceTV.setText(String.format(Locale.CHINA, "售价%.2f元", item.stadiumCardPrice));

                // Runs only for the chosen tier and only once the balance is known. With balance
                // "50.00" and a price of 80, the tier is not affordable, so the wallet icon is
                // greyed and balanceIV goes GONE. If the wallet was the current method, defPayType
                // becomes -1 and submit then asks for a payment method. An affordable tier
                // restores the icon and the colour.
                if (selectIndex == position && !TextUtils.isEmpty(balance)) {
                    boolean flag = false;
                    if (StringUtils.string2float(balance) >= item.stadiumCardPrice) {
                        flag = true;
                    }
                    if (flag) {
                        balanceiconIV.setImageResource(R.mipmap.balance_icon);
                        balanceIV.setVisibility(View.VISIBLE);
                        balanceTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray333));
                    } else {
                        if (defPayType == 0) {
                            // Picking a cheaper tier later shows the wallet again, but it does not
                            // restore defPayType; the user has to tap a method row again.
                            defPayType = -1;
                        }
                        balanceiconIV.setImageResource(R.mipmap.balance_icon2);
                        balanceIV.setVisibility(View.GONE);
                        balanceTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999));
                    }
                }
                helper.setOnClickListener(R.id.cardll, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Redrawing the whole grid lets every item refresh its inverted selection
                        // state and reruns the wallet check for the new tier.
                        selectIndex = position;
                        notifyDataSetChanged();
                    }
                });
            }
        };
        myGridView.setAdapter(mAdapter);
    }

    /**
     * Fills the header from mCardInfoBean. A non-empty tier list shows the grid block itemll1; an
     * empty one shows itemll2 with the preferred stadium names instead.
     */
    private void updateUI() {
        if (mCardInfoBean != null) {
            itemNameTV.setText(mCardInfoBean.stadiumCardName);
            itemBalanceTV.setText(String.format(Locale.CHINA, "%.2f", mCardInfoBean.memberCardBalance));
            if (mCardInfoBean.stadiumCardList.size() > 0) {
                mAdapter.replaceAll(mCardInfoBean.stadiumCardList);
                itemll1.setVisibility(View.VISIBLE);
                itemll2.setVisibility(View.GONE);
            } else {
                preferStadiumNames.setText(mCardInfoBean.preferStadiumNames);
                itemll1.setVisibility(View.GONE);
                itemll2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取场馆卡详情
     */
    private void getData() {
        // Each request is built as a JSON object with a biz name, signed into a SortedMap by
        // SignUtils and posted. Status 0 means success, any other status toasts the server
        // message, and parse exceptions are only printed.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetStadiumCardDetail");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("stadiumid", stadiumid);
        jsonObject.put("cardid", rechargeableCardId);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://app-server.example/api/ydb/member/apiGetStadiumCardDetail", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<CardInfoBean> baseData = BaseDataUtil.getDataObject(s, CardInfoBean.class);
                    if (baseData.status == 0) {
                        mCardInfoBean = baseData.t;
                        updateUI();
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getBlance() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "getPersonnalInfo");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        // This request uses a plain StringCallback rather than StringCallbackDefault and ignores
        // non-zero statuses without a message. The wallet row is shown only when payPwdFlag is
        // "0".
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://app-server.example/api/ydb/account/getPersonnalInfo", dataMap, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<PersonnalInfoBean> baseData = BaseDataUtil.getDataObject(s, PersonnalInfoBean.class);
                    if (baseData.status == 0) {
                        balance = baseData.t.balance;
                        String payPwdFlag = baseData.t.payPwdFlag;
                        balanceTV.setText("钱包余额（剩余¥" + balance + "）");
                        balancell.setVisibility("0".equals(payPwdFlag) ? View.VISIBLE : View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        Bundle bundle;
        // Payment codes kept in defPayType are 2 for WeChat, 1 for Alipay, 7 for UnionPay, 8 for
        // phone pay and 0 for the wallet. Each method case checks its own row and clears the other
        // four.
        switch (view.getId()) {
            case R.id.tb_rtv:
                if (mCardInfoBean != null) {
                    bundle = new Bundle();
                    bundle.putString("stadiumid", stadiumid);
                    bundle.putString("memberCardId", mCardInfoBean.memberCardId);
                    IntentUtil.startActivity(ctx, CardRechargeInfoActivity.class, bundle);
                }
                break;
            case R.id.xuzhiTV:
                if (mCardInfoBean != null) {
                    bundle = new Bundle();
                    bundle.putString("content", mCardInfoBean.preferStadiumNames);
                    IntentUtil.startActivity(ctx, CardIntroduceActivity.class, bundle);
                }
                break;
            case R.id.wechatll:
                /**
                 * 微信支付
                 */
                defPayType = 2;
                wechatIV.setSelected(true);
                alipayIV.setSelected(false);
                uppayIV.setSelected(false);
                phoneIV.setSelected(false);
                balanceIV.setSelected(false);
                break;
            case R.id.alipayll:
                /**
                 * 支付宝支付
                 */
                defPayType = 1;
                wechatIV.setSelected(false);
                alipayIV.setSelected(true);
                uppayIV.setSelected(false);
                phoneIV.setSelected(false);
                balanceIV.setSelected(false);
                break;
            case R.id.uppayll:
                /**
                 * 银联
                 */
                defPayType = 7;
                wechatIV.setSelected(false);
                alipayIV.setSelected(false);
                uppayIV.setSelected(true);
                phoneIV.setSelected(false);
                balanceIV.setSelected(false);
                break;

            case R.id.phonell:
                /**
                 * 手机
                 */
                defPayType = 8;
                wechatIV.setSelected(false);
                alipayIV.setSelected(false);
                uppayIV.setSelected(false);
                phoneIV.setSelected(true);
                balanceIV.setSelected(false);
                break;
            case R.id.balancell:
                /**
                 * 钱包
                 */
                if (balanceIV.getVisibility() != View.GONE) {
                    defPayType = 0;
                    wechatIV.setSelected(false);
                    alipayIV.setSelected(false);
                    uppayIV.setSelected(false);
                    phoneIV.setSelected(false);
                    balanceIV.setSelected(true);
                }
                break;
            case R.id.sumbitTV:
                /**
                 * 立即充值
                 */
                if (mCardInfoBean != null) {
                    // The checks run in a fixed order: missing method, then missing tier, then an
                    // empty list. Only when all three pass does createOrder run, and it reads
                    // stadiumCardList at selectIndex.
                    if (defPayType == -1) {//defPayType=-1 钱包余额不足
                        SToastUtils.show(ctx, "请选择支付方式");
                    } else if (selectIndex == -1) {
                        SToastUtils.show(ctx, "请选择充值金额");
                    } else if (mCardInfoBean.stadiumCardList.size() == 0) {
                        SToastUtils.show(ctx, "暂无充值金额");
                    } else {
                        createOrder();
                    }
                }
                break;
        }
    }

    /**
     * The dialog shows totalFee. Once a full password is entered, it hides the keyboard, dismisses
     * itself and passes the raw password to payOrder, which hashes it.
     */
    private void showPwd() {
        final PayPwdDialog payPwdDialog = new PayPwdDialog(ctx, totalFee, "0");
        payPwdDialog.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void passwordChange(String passwordFinger) {

            }

            @Override
            public void passwordComplete(String password) {
                KeyboardUtils.hideSoftInput(ctx);
                payPwdDialog.dismiss();
                payOrder(password);
            }

            @Override
            public void keyEnterPress(String passwordFinger, boolean forgetPwd) {

            }
        });
        payPwdDialog.show();
    }

    /**
     * 建立充值订单
     */
    private void createOrder() {
        // Creates the order for the chosen tier only; the payment method is not sent here, and
        // payOrder sends it later with the returned orderUID.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiCreateRechargeOrder");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("stadiumid", stadiumid);
        jsonObject.put("stadiumcardid", mCardInfoBean.stadiumCardList.get(selectIndex).stadiumCardId);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://app-server.example/api/ydb/member/apiCreateRechargeOrder", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    if (baseData.status == 0) {
                        orderUID = baseData.t.getString("orderUID");
                        totalFee = baseData.t.getString("totalFee");

                        // The wallet needs the payment password before paying, while every other
                        // method pays straight away with an empty password.
                        if (defPayType == 0) {
                            showPwd();
                        } else
                            payOrder("");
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
     * 支付充值订单
     *
     * @param pwd 钱包支付密码，其他支付方式为空
     */
    private void payOrder(String pwd) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiSetPayForMemberRecharge");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("orderuid", orderUID);
        // Phone pay is sent as paytype "7" so the server returns UnionPay data, but defPayType
        // stays 8 so the response is still routed to doPhonePay.
        if (defPayType == 8) {//手机支付代表银联
            jsonObject.put("paytype", "7");
        } else {
            jsonObject.put("paytype", "" + defPayType);
        }
        // The MD5 of pwd is always sent, including the hash of an empty string for non-wallet
        // methods.
        jsonObject.put("pwd", MD5Util.GetMD5Code(pwd));

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://app-server.example/api/ydb/pay/apiSetPayForMemberRecharge", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<PayInfoBean> baseData = BaseDataUtil.getDataObject(s, PayInfoBean.class);
                    // The branch is chosen by the method picked before the request; the channels
                    // for methods 7 and 8 both read the UnionPay transaction number from
                    // unionPayInfo.
                    if (baseData.status == 0) {
                        if (defPayType == 1) {//支付宝
                            doAlipay(baseData.t.aliPayInfo);
                        } else if (defPayType == 2) {//微信
                            doWXPay(baseData.t.wechatPayInfo);
                        } else if (defPayType == 7) {//银联
                            doUpPay(baseData.t.unionPayInfo.unionPayTN);
                        } else if (defPayType == 8) {//手机支付代表银联
                            doPhonePay(baseData.t.unionPayInfo.unionPayTN);
                        } else {//余额支付
                            SToastUtils.show(ctx, "支付成功");
                            Intent intent = new Intent();
                            setResult(200, intent);
                            getData();
                            getBlance();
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

    /**
     * The dialog cannot be cancelled by touch or back, so one of its two buttons must be used.
     * Retry reopens showPwd for the same orderUID, and the second button opens
     * SetMoneyPacketPwdActivity with from set to "preorder".
     */
    private void showPwdErrorDialog() {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog
                .isTitleShow(false)
                .content("交易密码错误，请重试")//
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("重试", "忘记密码")//
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_gray333), ContextCompat.getColor(ctx, R.color.tv_blue))//
                .widthScale(0.8f)//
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
                        bundle.putString("from", "preorder");
                        IntentUtil.startActivity(ctx, SetMoneyPacketPwdActivity.class, bundle);

                    }
                });
    }

    /**
     * 调用支付宝
     *
     * @param aliPayInfoBean
     */
    private void doAlipay(PayInfoBean.AliPayInfoBean aliPayInfoBean) {
        // Hands the server-signed content string to Alipay. Success returns 200 and reloads the
        // card but not the wallet balance, because no wallet funds were used.
        new Alipay(CardInfoActivity.this, aliPayInfoBean.content, new Alipay.AlipayResultCallBack() {
            @Override
            public void onSuccess() {
                SToastUtils.show(ctx, "支付成功");
                Intent intent = new Intent();
                setResult(200, intent);
                getData();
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
        }).doPay();
    }

    /**
     * 调用微信
     *
     * @param wxPayBean
     */
    private void doWXPay(PayInfoBean.WechatPayInfoBean wxPayBean) {
        // WXPay must be initialised with the app id from the order before doPay, as its own
        // comment says. Error codes 1 to 3 map to fixed messages, and any other code shows
        // nothing.
        WXPay.init(ctx, wxPayBean.appId);   //要在支付前调用
        WXPay.getInstance().doPay(wxPayBean, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                SToastUtils.show(ctx, "支付成功");
                Intent intent = new Intent();
                setResult(200, intent);
                getData();
            }

            @Override
            public void onError(int error_code) {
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
     * 调用银联
     *
     * @param tn
     */
    private void doUpPay(String tn) {
        // Starts the UnionPay client with the transaction number from the server; its outcome
        // comes back through onActivityResult as the pay_result extra.
        UPPayAssistEx.startPay(ctx, null, null, tn, "00");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored. A pay_result of "success", in any case, returns 200
        // and reloads the card, "fail" and "cancel" only toast, and any other value does nothing.
        if (data == null) {
            return;
        }
        if (data.hasExtra("pay_result")) {
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                SToastUtils.show(ctx, "支付成功");
                Intent intent = new Intent();
                setResult(200, intent);
                getData();
            } else if (str.equalsIgnoreCase("fail")) {
                SToastUtils.show(ctx, "支付失败");
                // 交易失败
            } else if (str.equalsIgnoreCase("cancel")) {
                SToastUtils.show(ctx, "支付取消");
            }
        }
    }
}
