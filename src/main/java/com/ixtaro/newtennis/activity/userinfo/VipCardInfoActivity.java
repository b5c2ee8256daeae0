/*
 * Lets a user pick a stadium rights card and a duration, choose WeChat, Alipay or wallet balance,
 * and pay for it. onCreate builds the views and then fires two independent requests. getData loads
 * the card list that feeds the pager and the duration grid. getBlance loads the wallet balance and
 * decides whether the balance option is shown. Paging between cards swaps the grid's items and
 * clears the chosen duration, and a grid click sets cardid and selectExpenseIndex. Submit runs
 * insertOrder, then payOrder (after a password dialog for balance payments), then hands off to the
 * Alipay or WeChat SDK or finishes directly; every success path sets result 200 and closes the
 * screen.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.ixtaro.newtennis.adapter.CardPagerAdapter;
import com.ixtaro.newtennis.adapter.NavigatorAdapter;
import com.ixtaro.newtennis.bean.CardDiscountBean;
import com.ixtaro.newtennis.bean.uidatebean.PayInfoBean;
import com.ixtaro.newtennis.bean.uidatebean.PersonnalInfoBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.pay.Alipay;
import com.ixtaro.newtennis.pay.WXPay;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.aes.MD5Util;
import com.ixtaro.newtennis.view.MyGridView;
import com.ixtaro.newtennis.view.PasswordView;
import com.ixtaro.newtennis.view.dialog.PayPwdDialog;
import com.ixtaro.newtennis.view.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import okhttp3.Call;
import okhttp3.Response;

import org.liushui.textstyleplus.ClickListener;
import org.liushui.textstyleplus.StyleBuilder;

/**
 * 会员权益卡介绍
 */

public class VipCardInfoActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public static final String TAG = VipCardInfoActivity.class.getSimpleName();
    private TextView sumbitTV, errorTV, balanceTV, infoTV;
    private ImageView wechatIV, alipayIV, balanceIV, balanceiconIV;
    private LinearLayout balancell;
    /**
     * Card backgrounds indexed by colorIndex from the intent; with three entries, colorIndex must
     * be 0, 1 or 2 or initViewPager throws.
     */
    private int[] cardColors = new int[]{R.drawable.cardbg_blue, R.drawable.cardbg_green, R.drawable.cardbg_red};
    private int colorIndex;
    private MagicIndicator magicIndicator;
    private ViewPager mViewPager = null;
    private MyGridView myGridView;
    private CommonAdapter<CardDiscountBean.ExpenseListBean> mExpenseAdapter;
    /**
     * Grid position of the chosen duration, or -1 after the card list loads or the page changes;
     * it starts at 0 while the grid is still empty.
     */
    public int selectExpenseIndex = 0;
    /**
     * Payment type, also sent as paytype: 2 WeChat, 1 Alipay, 0 wallet balance, -1 no usable
     * method (set when balance was chosen but cannot cover the selected price).
     */
    public int payIndex = 2;//默认微信
    /**
     * orderUID and totalFee come from insertOrder and are reused by payOrder and the password
     * dialog, so a password retry pays the same order. cardid is empty until a duration is picked,
     * which gates submit, and balance is the raw string from getBlance.
     */
    private String orderUID = "", totalFee = "", cardid = "", stadiumid, balance = "";
    private ArrayList<CardDiscountBean> mCardDiscountList;
    /**
     * Both come from getData: validdays is the number of days already held, used to cap purchases
     * at 360, and preferStadiumNames feeds the notice screen.
     */
    private String validdays, preferStadiumNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vipcardinfo);
        setStatusBarLightMode();
        // stadiumid is needed by getData, insertOrder and the share link; colorIndex defaults to 0
        // when the extra is absent.
        stadiumid = getIntentFromBundle("stadiumid");
        colorIndex = getIntent().getIntExtra("colorIndex", 0);
        initView();
        initGrid();
        // Both requests run concurrently, so balance may still be empty when the grid first
        // renders; the affordability check in onUpdate only reruns on the next grid refresh.
        getData();
        getBlance();
    }

    private void initView() {
        setBack();
        setTopTitle("会员权益卡");
        setTopRightTitle("分享").setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        sumbitTV = (TextView) findViewById(R.id.sumbitTV);
        errorTV = (TextView) findViewById(R.id.errorTV);
        balanceTV = (TextView) findViewById(R.id.balanceTV);
        balanceiconIV = (ImageView) findViewById(R.id.balanceiconIV);
        balanceIV = (ImageView) findViewById(R.id.balanceIV);
        wechatIV = (ImageView) findViewById(R.id.wechatIV);
        alipayIV = (ImageView) findViewById(R.id.alipayIV);
        infoTV = (TextView) findViewById(R.id.infoTV);
        mViewPager.addOnPageChangeListener(VipCardInfoActivity.this);
        sumbitTV.setOnClickListener(this);
        findViewById(R.id.xuzhiTV).setOnClickListener(this);
        findViewById(R.id.wechatll).setOnClickListener(this);
        findViewById(R.id.alipayll).setOnClickListener(this);
        balancell = (LinearLayout) findViewById(R.id.balancell);
        balancell.setOnClickListener(this);
        mCardDiscountList = new ArrayList<>();
        // WeChat is preselected to match payIndex's default of 2.
        wechatIV.setSelected(true);
        // Only the quoted agreement title is styled and clickable; tapping it opens WebActivity on
        // the agreement page with that title.
        new StyleBuilder().text("点击立即购买，即表示已同意")
                .addTextStyle("《权益卡购买协议》")
                .backgroundColor(Color.parseColor("#ffffff"))
                .textColor(Color.parseColor("#2196f3"))
                .click(new ClickListener() {
                    @Override
                    public void click(String text) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "http://api.courtclub.example/api/ydb/rightsCardProtocol.html");
                        bundle.putString("title", "权益卡购买协议");
                        IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                    }
                }).commit().show(infoTV);
    }

    /**
     * Builds one inflated page and one indicator title per loaded card, in the same order, so
     * pager index i and tab index i both mean mCardDiscountList.get(i).
     */
    private void initViewPager() {
        ArrayList<View> views = new ArrayList<>();
        ArrayList<String> mTitle = new ArrayList<>();
        for (int i = 0; i < mCardDiscountList.size(); i++) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.item_vipcardnfo, null);
            FrameLayout cardfl = (FrameLayout) view.findViewById(R.id.cardfl);
            TextView itemNameTV = (TextView) view.findViewById(R.id.itemNameTV);
            // Every page uses the same background chosen by colorIndex, not one per card.
            cardfl.setBackgroundResource(cardColors[colorIndex]);
            itemNameTV.setText(mCardDiscountList.get(i).cardName);
            views.add(view);
            mTitle.add(mCardDiscountList.get(i).discountName);
        }
        CardPagerAdapter pAdapter = new CardPagerAdapter(views);
        mViewPager.setAdapter(pAdapter);
        // Setting the offscreen limit to the page count keeps every card page alive, so no page is
        // rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(mTitle.size());
        CommonNavigator commonNavigator = new CommonNavigator(ctx);
        NavigatorAdapter navigatorAdapter = new NavigatorAdapter(mTitle);
        navigatorAdapter.setOnListener(new NavigatorAdapter.OnItemIndicatorListener() {
            @Override
            public void onItemClick(int index) {
                // Changes page only when a different tab is tapped; tapping the current tab does
                // nothing and leaves the grid selection as it is.
                if (mViewPager.getCurrentItem() != index) {
                    VipCardInfoActivity.this.mViewPager.setCurrentItem(index);
                }
            }
        });
        commonNavigator.setAdjustMode(false);
        navigatorAdapter.setTextSize(15);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Binding keeps the indicator in step with swipes; the tab listener above handles the
        // other direction.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * The grid starts empty and is refilled with replaceAll whenever a card is shown; onUpdate
     * re-renders every cell on each notifyDataSetChanged.
     */
    private void initGrid() {
        myGridView = (MyGridView) findViewById(R.id.myGridView);
        myGridView.setFocusable(false);
        ArrayList<CardDiscountBean.ExpenseListBean> mbeans = new ArrayList<>();
        mExpenseAdapter = new CommonAdapter<CardDiscountBean.ExpenseListBean>(ctx, R.layout.item_stadiumcard, mbeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, CardDiscountBean.ExpenseListBean item, int position) {
                TextView payTV = helper.getView(R.id.payTV);
                TextView bbalanceTV = helper.getView(R.id.balanceTV);
                LinearLayout cardll = helper.getView(R.id.cardll);
                // The selected flag is inverted: the chosen cell gets false and all others get
                // true, so the drawables in item_stadiumcard decide which look means chosen.
                cardll.setSelected(selectExpenseIndex != position);
                bbalanceTV.setSelected(selectExpenseIndex != position);
                payTV.setSelected(selectExpenseIndex != position);
                payTV.setText(String.format(Locale.CHINA, "%s元", item.expense));
                bbalanceTV.setText(String.format(Locale.CHINA, "%s天", item.days));
                // Only for the chosen cell, the wallet balance is compared with its price as
                // floats. For example, balance "50" and expense "68" gives 50 < 68, so the balance
                // row dims and its check mark is hidden.
                if (selectExpenseIndex == position) {
                    boolean canPay = StringUtils.string2float(balance) >= StringUtils.string2float(item.expense);
                    if (canPay) {
                        balanceiconIV.setImageResource(R.mipmap.balance_icon);
                        balanceIV.setVisibility(View.VISIBLE);
                        balanceTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray333));
                    } else {
                        // If balance was the current method and can no longer cover the price,
                        // payIndex becomes -1 so submit asks for another method; a WeChat or
                        // Alipay choice is left untouched.
                        if (payIndex == 0) payIndex = -1;
                        balanceiconIV.setImageResource(R.mipmap.balance_icon2);
                        balanceIV.setVisibility(View.GONE);
                        balanceTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999));
                    }
                }
                helper.setOnClickListener(R.id.cardll, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Caps total card time at 360 days. validdays "300" plus item.days "90"
                        // gives 390, so a toast appears and the selection stays; "300" plus "30"
                        // gives 330 and is accepted. A negative held count is treated as 0.
                        int edays = StringUtils.string2Int(validdays);
                        if (edays < 0) edays = 0;
                        int days = StringUtils.string2Int(item.days);
                        if ((edays + days) > 360) {
                            SToastUtils.show(ctx, "累计天数不能超过360天");
                        } else {
                            // Stores the card id for insertOrder and redraws the grid so the
                            // highlight and the balance check follow the new position.
                            cardid = item.cardid;
                            selectExpenseIndex = position;
                            notifyDataSetChanged();
                        }
                    }
                });
            }

        };
        myGridView.setAdapter(mExpenseAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wechatll:
                payIndex = 2;
                wechatIV.setSelected(true);
                alipayIV.setSelected(false);
                balanceIV.setSelected(false);
                break;
            case R.id.alipayll:
                payIndex = 1;
                wechatIV.setSelected(false);
                alipayIV.setSelected(true);
                balanceIV.setSelected(false);
                break;
            case R.id.balancell:
                // The balance row can be chosen only while its check mark is visible, that is,
                // after onUpdate found the balance enough for the selected price.
                if (balanceIV.getVisibility() == View.GONE) return;
                payIndex = 0;
                wechatIV.setSelected(false);
                alipayIV.setSelected(false);
                balanceIV.setSelected(true);
                break;
            case R.id.sumbitTV:
                // Submit checks for a duration first and then for a method; payIndex is -1 only
                // after the balance shortfall case in onUpdate.
                if (TextUtils.isEmpty(cardid)) {
                    SToastUtils.show(ctx, "还没选择购买天数");
                } else if (payIndex == -1) {
                    SToastUtils.show(ctx, "还没有选择支付方式");
                } else {
                    insertOrder();
                }
                break;
            case R.id.xuzhiTV:
                // preferStadiumNames stays null until getData succeeds, so the notice screen can't
                // open before then.
                if (TextUtils.isEmpty(preferStadiumNames)) {
                    SToastUtils.show(ctx, "获取适用场馆失败");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("content", preferStadiumNames);
                    IntentUtil.startActivity(ctx, VipCardIntroduceActivity.class, bundle);
                }
                break;
            case R.id.tb_rtv:
                // clickType 0 is the friends entry and anything else the moments entry, per the
                // inline comments; both go through doShare, with platform 3 or 4.
                ShareDialog mShareDialog = new ShareDialog(ctx, new OnItemClickListener() {
                    @Override
                    public void onItemClick(int clickType, int currentP, Object o) {
                        if (clickType == 0) {//微信好友
                            doShare(3);
                        } else {//微信朋友圈
                            doShare(4);
                        }
                    }
                }, true);
                mShareDialog.show();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Guards against an empty list; position indexes mCardDiscountList directly because the
        // pages were built from it in order.
        if (mCardDiscountList == null || mCardDiscountList.size() == 0) return;
        // Changing card discards the chosen duration, so submit shows the missing-days toast until
        // a new one is picked.
        selectExpenseIndex = -1;
        cardid = "";
        mExpenseAdapter.replaceAll(mCardDiscountList.get(position).expenseList);
        // isBuy "0" means the card can be bought: the error text is hidden and submit is enabled.
        // Any other value shows the error and disables submit. isBuy must be non-null or equals
        // throws.
        errorTV.setVisibility(mCardDiscountList.get(position).isBuy.equals("0") ? View.GONE : View.VISIBLE);
        sumbitTV.setEnabled(mCardDiscountList.get(position).isBuy.equals("0"));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Shares a fixed title and description, a page link carrying stadiumid, and a bundled image as
     * thumbnail; the result callbacks only show toasts.
     */
    private void doShare(int platform) {
        String title = "会员权益卡，订场更划算";
        String detail = "球友汇会员权益卡，购买即享订场折扣优惠。（按场馆购买，限单店使用）";
        String imgUrl = "http://www.courtclub.example/YDBWX/jsp/ydbnew/rightsCardRecharge.jsp?stadiumId=" + stadiumid;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_rights);
        ShareUtil.shareMedia(ctx, platform, title, detail, imgUrl, bitmap, new ShareListener() {
            @Override
            public void shareSuccess() {
                SToastUtils.show(ctx, "分享成功");
            }

            @Override
            public void shareFailure(Exception e) {
                SToastUtils.show(ctx, "分享失败");
            }

            @Override
            public void shareCancel() {
                SToastUtils.show(ctx, "取消分享");
            }
        });
    }

    /**
     * Called once the card list arrives. It builds the pager, shows the first card's durations
     * with nothing selected, then moves to the first card whose isBuy is "0".
     */
    private void updateUI() {
        if (mCardDiscountList == null || mCardDiscountList.size() == 0) return;
        initViewPager();
        selectExpenseIndex = -1;
        cardid = "";
        mExpenseAdapter.replaceAll(mCardDiscountList.get(0).expenseList);
        errorTV.setVisibility(mCardDiscountList.get(0).isBuy.equals("0") ? View.GONE : View.VISIBLE);
        sumbitTV.setEnabled(mCardDiscountList.get(0).isBuy.equals("0"));
        for (int i = 0; i < mCardDiscountList.size(); i++) {
            if (mCardDiscountList.get(i).isBuy.equals("0")) {
                // When this index differs from the current page, onPageSelected reloads that
                // card's durations; for page 0 the state set above already matches. If no card is
                // buyable, page 0 stays shown with submit disabled.
                mViewPager.setCurrentItem(i);
                break;
            }
        }
    }

    /**
     * Requests the card detail for this user and stadium. On status 0 it stores the names, the
     * held days and the card list, then calls updateUI; other statuses toast the server message.
     * Exceptions are printed and the screen stays empty.
     */
    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetStadiumRightsCardDetail");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("stadiumid", stadiumid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx,
                "http://api.courtclub.example/api/ydb/member/apiGetStadiumRightsCardDetail", dataMap, new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<JSONObject> data = BaseDataUtil.getDataObject(s, JSONObject.class);
                            if (data.status == 0) {
                                preferStadiumNames = data.t.getString("preferStadiumNames");
                                validdays = data.t.getString("validdays");
                                mCardDiscountList = JSONUtil.parseArray(data.t.getString("rightsCardDiscountList"), CardDiscountBean.class);
                                updateUI();
                            } else {
                                SToastUtils.show(ctx, data.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Loads the wallet balance and shows it in the balance row; the row is visible only when
     * payPwdFlag is "0". A non-zero status or an exception leaves the row as laid out, with
     * balance still empty.
     */
    private void getBlance() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "getPersonnalInfo");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx,
                "http://api.courtclub.example/api/ydb/account/getPersonnalInfo", dataMap, new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<PersonnalInfoBean> data = BaseDataUtil.getDataObject(s, PersonnalInfoBean.class);
                            if (data.status == 0) {
                                balance = data.t.balance;
                                String payPwdFlag = data.t.payPwdFlag;
                                balanceTV.setText("钱包余额（剩余¥" + balance + "）");
                                balancell.setVisibility("0".equals(payPwdFlag) ? View.VISIBLE : View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Creates an order for the chosen card and keeps orderUID and totalFee on success. It then
     * asks for the payment password when paying by balance, or otherwise pays at once with an
     * empty password.
     */
    private void insertOrder() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiCreateRightsCardOrder");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("stadiumid", stadiumid);
        jsonObject.put("cardid", cardid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx,
                "http://api.courtclub.example/api/ydb/member/apiCreateRightsCardOrder", dataMap, new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<JSONObject> data = BaseDataUtil.getDataObject(s, JSONObject.class);
                            if (data.status == 0) {
                                orderUID = data.t.getString("orderUID");
                                totalFee = data.t.getString("totalFee");
                                if (payIndex == 0) {
                                    showPwd();
                                } else {
                                    payOrder("");
                                }
                            } else {
                                SToastUtils.show(ctx, data.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showPwd() {
        // The dialog shows totalFee from the created order.
        final PayPwdDialog payPwdDialog = new PayPwdDialog(ctx, totalFee, "0");
        payPwdDialog.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void passwordChange(String changeText) {

            }

            @Override
            public void passwordComplete(String password) {
                KeyboardUtils.hideSoftInput(ctx);
                payPwdDialog.dismiss();
                VipCardInfoActivity.this.payOrder(password);
            }

            @Override
            public void keyEnterPress(String password, boolean isComplete) {

            }
        });
        payPwdDialog.show();
    }

    /**
     * Pays orderUID with paytype set from payIndex. The password is MD5-hashed with MD5Util before
     * sending; WeChat and Alipay calls pass an empty one.
     */
    private void payOrder(String pwd) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiSetPayForMemberRecharge");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("orderuid", orderUID);
        jsonObject.put("paytype", "" + payIndex);
        jsonObject.put("pwd", MD5Util.GetMD5Code(pwd));
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx,
                "http://api.courtclub.example/api/ydb/pay/apiSetPayForMemberRecharge", dataMap, new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<PayInfoBean> data = BaseDataUtil.getDataObject(s, PayInfoBean.class);
                            // Status 0 with payIndex 1 or 2 passes the returned payment info to
                            // the matching SDK. With balance, the screen returns result 200 and
                            // closes after 500 ms. Status 2 opens the wrong-password dialog.
                            if (data.status == 0) {
                                if (payIndex == 1) {//支付宝支付
                                    doAlipay(data.t.aliPayInfo);
                                } else if (payIndex == 2) {//微信支付
                                    doWXPay(data.t.wechatPayInfo);
                                } else {
                                    SToastUtils.show(ctx, "支付成功");
                                    Intent intent = new Intent();
                                    VipCardInfoActivity.this.setResult(200, intent);
                                    VipCardInfoActivity.this.postDelayFinish(500);
                                }
                            } else if (data.status == 2) {
                                showPwdErrorDialog();
                            } else {
                                SToastUtils.show(ctx, data.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * A non-cancelable dialog: "retry" reopens the password dialog for the same order, and "forgot
     * password" opens SetMoneyPacketPwdActivity tagged from "preorder".
     */
    private void showPwdErrorDialog() {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog
                .isTitleShow(false)
                .content("交易密码错误，请重试")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("重试", "忘记密码")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_gray333), ContextCompat.getColor(ctx, R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        // Set after show, so the user must pick one of the two buttons to leave the dialog.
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
     * Runs the Alipay payment with the order string from payOrder. Success sets result 200 and
     * closes after 500 ms; the pending, error and cancel callbacks only toast.
     */
    private void doAlipay(PayInfoBean.AliPayInfoBean aliPayInfo) {
        Alipay pay = new Alipay(this, aliPayInfo.content, new Alipay.AlipayResultCallBack() {
            @Override
            public void onSuccess() {
                SToastUtils.show(ctx, "支付成功");
                Intent intent = new Intent();
                VipCardInfoActivity.this.setResult(200, intent);
                VipCardInfoActivity.this.postDelayFinish(500);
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
        pay.doPay();
    }

    private void doWXPay(PayInfoBean.WechatPayInfoBean wxPayInfo) {
        // The WeChat helper is initialised with the app id from this response before each payment.
        WXPay.init(ctx, wxPayInfo.appId);
        WXPay.getInstance().doPay(wxPayInfo, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                SToastUtils.show(ctx, "支付成功");
                Intent intent = new Intent();
                VipCardInfoActivity.this.setResult(200, intent);
                VipCardInfoActivity.this.postDelayFinish(500);
            }

            @Override
            public void onError(int error_code) {
                // Codes 1 to 3 map to the toasts below; any other code shows nothing.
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
}
