/*
 * Runs a confirm-order screen for one item bought through an article. It shows the item and lets
 * the buyer choose pickup in person or courier delivery, select an address and a coupon, and see
 * the payable total. onCreate starts requests for the default address and the usable coupons, and
 * calls getBaseBlance from the base class. The callbacks fill the shared fields addressBean,
 * couponBean and couponCount, and countChangeUI re-derives every price from selfflag and
 * couponBean whenever either changes. Submitting needs the convention box ticked and creates the
 * order on the server. If a coupon is chosen it is applied next, and the server's amount then
 * feeds the payment dialog and doPay.
 */
package com.ixtaro.newtennis.activity.articleshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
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
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.activity.course.CouponForExpenseUseableActivity;
import com.ixtaro.newtennis.activity.order.GoodsOrderInfoActivity;
import com.ixtaro.newtennis.activity.shop.AddressManageActivity;
import com.ixtaro.newtennis.bean.AddressBean;
import com.ixtaro.newtennis.bean.ArticleShopInfoBean;
import com.ixtaro.newtennis.bean.CouponBean;
import com.ixtaro.newtennis.common.PayBaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.InputManagerHelper;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SPUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.AbScrollView;
import com.ixtaro.newtennis.view.dialog.PayTypeDialog3;
import com.ixtaro.newtennis.view.dialog.UIDialog;
import com.ixtaro.newtennis.view.drawablewidget.DrawableTextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
* @说明: 软文商品预约单
*/
public class ArtGoodsPreOrderActivity extends PayBaseActivity implements View.OnClickListener {

    public static final String TAG = ArtGoodsPreOrderActivity.class.getSimpleName();
    private ArticleShopInfoBean mArticleInfoBean;
    private LinearLayout selfflagll;
    private LinearLayout item_selectself;          //自提
    private TextView zitiTV, kuaidiTV, selfInfoTV;
    /**
     * Delivery mode: 1 means pickup in person and 0 means courier. initView overwrites it from the
     * item, and it decides the shown postage, the payable amount, and the postfee and addressid
     * sent by sumbit.
     */
    private int selfflag = 1;

    private LinearLayout item_selectaddress;
    private DrawableTextView item_emptyTV;
    private LinearLayout adressll;
    private TextView item_name;
    private TextView item_phone;
    private TextView item_address;

    private LinearLayout bottomll;
    private ImageView xieyiIV;
    private TextView xieyiTV;
    private ImageView imgIV;
    private TextView nameTV, dpriceTV, postfeeTV, sellerNameTV;
    private EditText contentET;
    private TextView priceTV, payPriceTV, sumbitTV;

    private TextView gcoupTV;
    /**
     * Number of valid coupons found by getCouponList. It is shown only while no coupon is
     * selected.
     */
    private int couponCount;

    /**
     * Selected coupon. An empty CouponBean with no couponid stands for "no coupon", so the resets
     * below assign a new bean rather than null, and countChangeUI and sumbit read couponid
     * directly.
     */
    private CouponBean couponBean;
    /**
     * Stays null until a default address loads or one is picked, and becomes null again if that
     * address is deleted. sumbit refuses courier orders while it is null.
     */
    private AddressBean addressBean;
    /**
     * Payable amount as displayed, recomputed in countChangeUI. It is never sent to the server.
     */
    private double pricePay = 0;
    private boolean isFirstOrder = false;
    /**
     * orderid starts empty and is sent with apiCreateProductOrder. After a successful create it
     * holds the server's order number, so submitting again sends that number. orderuid is the id
     * handed to doPay.
     */
    private String orderid = "", orderuid = "";
    /**
     * Server-side amount string. It feeds the payment dialog and doPay, and paySuccess converts it
     * to a float.
     */
    private String payMoney = "";//应支付金额
    /**
     * Item price without postage, formatted in getCouponList. It is used for the coupon query, for
     * ranking coupons and for the coupon picker.
     */
    private String originPrice;//原价


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artgoodspreorder);
        setStatusBarLightMode();
        // Registers so getAddressBean receives "addressEdit" events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        couponBean = new CouponBean();
        // The intent must carry this bean. initView and every request dereference it with no null
        // check.
        mArticleInfoBean = (ArticleShopInfoBean) getIntent().getSerializableExtra("mArticleInfoBean");
        // Must run before the requests, because their callbacks write into the views looked up
        // here and countChangeUI reads the item bean.
        initView();
        getDefAddress();
        getCouponList();
        getBaseBlance();

        // While the soft keyboard is up, for example while typing the remark, the bottom bar with
        // the total and submit button is hidden. It returns when the keyboard closes, and the
        // scroll view is offset by 20dp.
        InputManagerHelper.attachToActivity(ctx).bind((AbScrollView) findViewById(R.id.scrollView)).OnKeybroadCall(new InputManagerHelper.OnKeybroadCall() {
            @Override
            public void callBack(boolean isShow) {
                bottomll.setVisibility(isShow ? View.GONE:View.VISIBLE);
            }
        }).offset(DensityUtils.dp2px(ctx,20));

    }

    /**
     * Binds views and click handlers, fills in the item, sets the delivery mode from the item and
     * restores the convention checkbox.
     */
    private void initView() {
        setBack();
        setTopTitle("确认订单");

        selfflagll = findViewById(R.id.selfflagll);
        item_selectself = findViewById(R.id.item_selectself);
        zitiTV = (TextView) findViewById(R.id.zitiTV);
        kuaidiTV = (TextView) findViewById(R.id.kuaidiTV);
        selfInfoTV = findViewById(R.id.selfInfoTV);
        zitiTV.setOnClickListener(this);
        kuaidiTV.setOnClickListener(this);

        item_selectaddress = findViewById(R.id.item_selectaddress);
        item_emptyTV = (DrawableTextView) findViewById(R.id.item_emptyTV);
        adressll = (LinearLayout) findViewById(R.id.adressll);

        xieyiIV = (ImageView) findViewById(R.id.xieyiIV);
        xieyiTV = (TextView) findViewById(R.id.xieyiTV);
        bottomll = findViewById(R.id.bottomll);
        xieyiIV.setOnClickListener(this);
        xieyiTV.setOnClickListener(this);

        findViewById(R.id.callTV).setOnClickListener(this);
        imgIV = findViewById(R.id.imgIV);
        nameTV = (TextView) findViewById(R.id.nameTV);
        dpriceTV = (TextView) findViewById(R.id.dpriceTV);
        postfeeTV = (TextView) findViewById(R.id.postfeeTV);
        contentET = (EditText) findViewById(R.id.contentET);
        priceTV = (TextView) findViewById(R.id.priceTV);
        payPriceTV = (TextView) findViewById(R.id.payPriceTV);
        sumbitTV = (TextView) findViewById(R.id.sumbitTV);
        sumbitTV.setOnClickListener(this);

        item_emptyTV = (DrawableTextView) findViewById(R.id.item_emptyTV);
        item_selectaddress = (LinearLayout) findViewById(R.id.item_selectaddress);
        adressll = (LinearLayout) findViewById(R.id.adressll);
        item_name = (TextView) findViewById(R.id.item_name);
        item_phone = (TextView) findViewById(R.id.item_phone);
        item_address = (TextView) findViewById(R.id.item_address);
        sellerNameTV = (TextView) findViewById(R.id.sellerNameTV);
        item_selectaddress.setOnClickListener(this);
        findViewById(R.id.item_selectaddress).setOnClickListener(this);

        gcoupTV = findViewById(R.id.gcoupTV);
        findViewById(R.id.gcoupll).setOnClickListener(this);

        ImageLoaderFactory.displayRoundImage(ctx, mArticleInfoBean.indexImg, imgIV);
        nameTV.setText(mArticleInfoBean.title);
        dpriceTV.setText("¥" + mArticleInfoBean.expense);
        // Only items whose selfflag is "1" show the pickup/courier toggle row, with pickup
        // preselected. Any other value forces courier and hides the row, so the buyer cannot
        // switch.
        if ("1".equals(mArticleInfoBean.selfflag)) {
            //自提
            selfflag = 1;
            selfflagll.setVisibility(View.VISIBLE);
            // Seller name and phone for pickup, with the phone masked by StringUtils.hidePhone.
            selfInfoTV.setText(mArticleInfoBean.nickName + "    " + StringUtils.hidePhone(mArticleInfoBean.mobile));
        } else {
            selfflag = 0;
            selfflagll.setVisibility(View.GONE);
        }
        sellerNameTV.setText(mArticleInfoBean.nickName);
        countChangeUI();
        // The checkbox starts ticked when a past purchase stored isBuyCTC as "1", which paySuccess
        // writes.
        String isBuy = SPUtils.getInstance(ctx).getString("isBuyCTC", "0");
        xieyiIV.setSelected("1".equals(isBuy));
    }

    /**
     * Recomputes the postage label, the item total and the payable amount from selfflag, the item
     * and couponBean. It also switches between the pickup panel and the address panel.
     */
    private void countChangeUI() {
        //邮费默认0元
        float postM = 0;
        if (selfflag == 0) {
            //快递
            postM = StringUtils.string2float(mArticleInfoBean.postageid);
            item_selectself.setVisibility(View.GONE);
            item_selectaddress.setVisibility(View.VISIBLE);
            if (postM > 0) {
                postfeeTV.setText("快递：¥" + postM);
                postfeeTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_red));
            } else {
                postfeeTV.setText("快递：包邮");
                postfeeTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray333));
            }
        } else {
            //自提
            item_selectself.setVisibility(View.VISIBLE);
            item_selectaddress.setVisibility(View.GONE);
            postfeeTV.setText("面交");
            postfeeTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray333));
        }

        // Item total is expense plus postage; the span draws only the first character, the ¥ sign,
        // at 12sp.
        String p = String.format(Locale.CHINA, "¥%.2f", StringUtils.string2float(mArticleInfoBean.expense) + postM);
        Spannable spannable = new SpannableString(p);
        spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), 0,
                1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceTV.setText(spannable);

        pricePay = StringUtils.string2float(mArticleInfoBean.expense) + postM;
        if (!StringUtils.isEmpty(couponBean.couponid)) {
            //选中优惠券，按优惠券类型计算实付金额，其他类型实付为0
            double total = 0;
            float couponPrice = 0;
            // Types "0" and "2" subtract couponOff, so 108 with couponOff 10 gives 98. Type "1"
            // multiplies by couponOff, so 108 with 0.9 gives 97.2, and the label shows discount as
            // the saving.
            if ("0".equals(couponBean.couponType) || "2".equals(couponBean.couponType)) {
                total = pricePay - couponBean.couponOff;
                couponPrice = couponBean.couponOff;
            } else if ("1".equals(couponBean.couponType)) {
                total = pricePay * couponBean.couponOff;
                couponPrice = couponBean.discount;
            }
            //优惠券
            gcoupTV.setText("-¥" + couponPrice);
            gcoupTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_red));
            pricePay = total;
        } else {
            // With no coupon selected, the coupon row shows how many coupons are usable.
            updateCouponCount();
        }
        String ppay = String.format(Locale.CHINA, "实付:¥%.2f", pricePay);
        Spannable spannable2 = new SpannableString(ppay);
        // The span covers the first four characters, "实付:¥", so the label is drawn smaller than
        // the number.
        spannable2.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), 0, 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        payPriceTV.setText(spannable2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.callTV:
                UIDialog.showTelDialogAndRequestPremission(ctx, mArticleInfoBean.mobile, mArticleInfoBean.mobile);
                break;
            case R.id.zitiTV:
                //自提
                selfflag = 1;
                // Each mode switch restyles the two toggle buttons, then calls countChangeUI to
                // refresh the prices and the visible panel.
                zitiTV.setBackgroundResource(R.drawable.rect_bluebg13);
                zitiTV.setTextColor(ContextCompat.getColor(ctx, R.color.write));
                kuaidiTV.setBackgroundResource(0);
                kuaidiTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_blue));
                countChangeUI();
                break;
            case R.id.kuaidiTV:
                //快递
                selfflag = 0;
                zitiTV.setBackgroundResource(0);
                zitiTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_blue));
                kuaidiTV.setBackgroundResource(R.drawable.rect_bluebg13);
                kuaidiTV.setTextColor(ContextCompat.getColor(ctx, R.color.write));
                countChangeUI();
                break;
            case R.id.xieyiIV:
                // The selected state of this image is the only thing the submit guard checks.
                xieyiIV.setSelected(!xieyiIV.isSelected());
                break;
            case R.id.xieyiTV:
                // Opens the convention page in WebActivity with its title bar hidden.
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://api.courtshop.example/api/ydb/C2CProtocol.html");
                bundle.putString("title", "跳枣公约");
                bundle.putBoolean("showTitle", false);
                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                break;
            case R.id.sumbitTV:
                //提交订单
                KeyboardUtils.hideSoftInput(ctx);
                // The keyboard is hidden first, and no order request is made unless the convention
                // is ticked.
                if (!xieyiIV.isSelected()) {
                    SToastUtils.show(ctx, "请勾选跳枣公约");
                    return;
                }
                sumbit();
                break;
            case R.id.gcoupll:
                // The picker gets the price without postage, the current couponid, target type "5"
                // and the item id, the same inputs getCouponList uses. Its result returns on
                // request code 12.
                Bundle bundle33 = new Bundle();
                bundle33.putString("expense", originPrice);
                bundle33.putString("couponid", couponBean.couponid);
                bundle33.putString("targettype", "5");
                bundle33.putString("targetid", mArticleInfoBean.targetid);
                IntentUtil.startActivityForResult(ctx, CouponForExpenseUseableActivity.class, 12, bundle33);
                break;
            case R.id.item_selectaddress:
                // The chosen address returns on request code 11.
                IntentUtil.startActivityForResult(ctx, AddressManageActivity.class, 11, null);
                break;
        }
    }

    /**
     * 生成预订单
     */
    private void sumbit() {
        // Builds the create-order request for a quantity of exactly one.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiCreateProductOrder");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("remarks", contentET.getText().toString().trim());
        jsonObject.put("selfflag", "" + selfflag);//自提标志:1自提,0快递
        jsonObject.put("quantity", "1");
        jsonObject.put("specialid", mArticleInfoBean.specialid);//专区id
        jsonObject.put("productid", mArticleInfoBean.targetid);
        jsonObject.put("orderid", orderid);//商品订单id
        // Courier orders need an address and return before any request when none is set. Pickup
        // orders send postfee "0" and no addressid.
        if (selfflag == 0) {
            if (addressBean == null) {
                SToastUtils.show(ctx, "请选择收货地址");
                return;
            }
            jsonObject.put("addressid", addressBean.addressid);
            jsonObject.put("postfee", mArticleInfoBean.postageid);//邮费
        } else {
            jsonObject.put("postfee", "0");//邮费
        }
        // SignUtils.sortedMapSign turns the JSON into the sorted parameter map that the request
        // posts.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtshop.example/api/ydb/product/apiCreateProductOrder", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    // Status 0 means success in every callback here; any other status shows the
                    // server's msg.
                    if (baseData.status == 0) {
                        orderid = baseData.t.getString("orderid");//订单编号
                        orderuid = baseData.t.getString("orderuid");//订单id
                        payMoney = baseData.t.getString("payMoney");//应支付金额
                        // With a coupon, payment waits for requestUseCoupon, whose response
                        // replaces payMoney. Without one, the create response's payMoney goes
                        // straight to the dialog.
                        if (!StringUtils.isEmpty(couponBean.couponid)) {
                            //选了优惠券，就调改价（选的后台自己算出应支付金额）
                            requestUseCoupon();
                        } else {
                            new PayTypeDialog3(ctx, payMoney, new OnItemClickListener<String>() {
                                @Override
                                public void onItemClick(int clickType, int currentP, String cardid) {
                                    // Cancelling leaves the created order unpaid, opens its detail
                                    // page by orderid and closes this screen. Any other choice
                                    // goes to doPay with orderuid and payMoney.
                                    if (clickType == PayTypeDialog3.PAY_CANCEL) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("orderid", orderid);
                                        IntentUtil.startActivity(ctx, GoodsOrderInfoActivity.class, bundle);
                                        finish();
                                    } else {
                                        doPay(clickType, orderuid, payMoney);
                                    }
                                }
                            }).show();
                        }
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
     * Override of the PayBaseActivity hook. It stores isBuyCTC as "1" so later visits pre-tick the
     * convention, then passes the order and item details to ArtWatingPayActivity and closes.
     */
    @Override
    protected void paySuccess() {
        SPUtils.getInstance(ctx).putString("isBuyCTC", "1");
        Bundle bundle = new Bundle();
        bundle.putString("orderid", orderid);
        bundle.putString("productid", mArticleInfoBean.targetid);
        bundle.putString("tennisnoteid", mArticleInfoBean.tennisnoteid);
        bundle.putString("productName", mArticleInfoBean.title);
        bundle.putFloat("payMoney", StringUtils.string2float(payMoney));
        IntentUtil.startActivity(ctx, ArtWatingPayActivity.class, bundle);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address screen must answer with result code 11 and an addressBean extra. That
        // address replaces the current one and is shown.
        if (requestCode == 11 && resultCode == 11) {
            //请求刷新地址页面
            addressBean = (AddressBean) data.getSerializableExtra("addressBean");
            adressll.setVisibility(View.VISIBLE);
            item_emptyTV.setVisibility(View.GONE);
            item_name.setText(addressBean.name);
            item_phone.setText(addressBean.mobile);
            item_address.setText(String.format(Locale.CHINA, "%1$s %2$s %3$s %4$s", addressBean.province,
                    addressBean.city, addressBean.county, addressBean.address));
        } else if (requestCode == 12 && resultCode == 200) {
            //返回了优惠券页面，使用了优惠券返回优惠券实体，没使用则为空
            couponBean = (CouponBean) data.getSerializableExtra("couponBean");
            if (couponBean == null) {
                couponBean = new CouponBean();
            }
            countChangeUI();
        }
    }

    //地址编辑之后回调
    @Subscriber(mode = ThreadMode.MAIN, tag = "addressEdit")
    private void getAddressBean(AddressBean mbean) {
        // Acts only when the edited address is the one currently selected. An isDel of "1" clears
        // the selection, so a courier submit asks for an address again; otherwise the shown fields
        // are refreshed from the event.
        if (mbean != null && addressBean != null) {
            if (addressBean.addressid.equals(mbean.addressid)) {
                if ("1".equals(mbean.isDel)) {
                    addressBean = null;
                    adressll.setVisibility(View.GONE);
                    item_name.setText("");
                    item_phone.setText("");
                    item_address.setText("");
                } else {
                    addressBean = mbean;
                    item_name.setText(addressBean.name);
                    item_phone.setText(addressBean.mobile);
                    item_address.setText(String.format(Locale.CHINA, "%1$s %2$s %3$s %4$s", addressBean.province,
                            addressBean.city, addressBean.county, addressBean.address));
                }
            }
        }
    }

    /**
     * 获取默认收货地址
     */
    private void getDefAddress() {
        // The first entry whose oftenused equals "0" becomes the selected address, and the loop
        // stops there. If none matches, the address panel is left unchanged.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "getCustAddressList");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtshop.example/api/ydb/product/getCustAddressList", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<AddressBean>> baseData =
                            BaseDataUtil.getDataList(s, "addressList", AddressBean.class);
                    if (baseData.status == 0) {
                        ArrayList<AddressBean> addressBeans = baseData.t;
                        for (int i = 0; i < addressBeans.size(); i++) {
                            if ("0".equals(addressBeans.get(i).oftenused)) {
                                addressBean = addressBeans.get(i);
                                adressll.setVisibility(View.VISIBLE);
                                item_emptyTV.setVisibility(View.GONE);
                                item_name.setText(addressBean.name);
                                item_phone.setText(addressBean.mobile);
                                item_address.setText(String.format(Locale.CHINA, "%1$s %2$s %3$s %4$s",
                                        addressBean.province, addressBean.city, addressBean.county, addressBean.address));
                                return;
                            }
                        }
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
     * 查询可用优惠券，选择优惠最多的一张可用着
     */
    private void getCouponList() {
        // Two-decimal price without postage: expense "99.5" becomes "99.50".
        originPrice = String.format(Locale.CHINA, "%.2f",
                StringUtils.string2float(mArticleInfoBean.expense));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetUseableCouponListForOrderNew");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("targettype", "5");
        jsonObject.put("targetid", mArticleInfoBean.targetid);
        jsonObject.put("expense", originPrice);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtshop.example/api/ydb/coupon/apiGetUseableCouponListForOrderNew", dataMap,
                new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<ArrayList<CouponBean>> baseData = BaseDataUtil.getDataList(s, "couponList",
                                    CouponBean.class);
                            if (baseData.status == 0) {
                                ArrayList<CouponBean> couponBeans = baseData.t;
                                ArrayList<CouponBean> coupons = new ArrayList<>();
                                for (int i = 0; i < couponBeans.size(); i++) {
                                    CouponBean couponBean1 = couponBeans.get(i);
                                    // Only coupons whose coponValid is "0" are counted or
                                    // considered.
                                    if ("0".equals(couponBean1.coponValid)) {
                                        coupons.add(couponBean1);
                                    }
                                }
                                //优惠券最多的那张
                                if (coupons.size() > 0) {
                                    // Starts from the first valid coupon and keeps the one with
                                    // the highest savingOn(price). Ties keep the earlier one, so
                                    // savings of 5, 8 and 8 select the second.
                                    couponCount = coupons.size();
                                    couponBean = coupons.get(0);
                                    for (int i = 0; i < coupons.size(); i++) {
                                        CouponBean couponBean1 = coupons.get(i);
                                        float price = StringUtils.string2float(originPrice);
                                        if (couponBean1.savingOn(price) > couponBean.savingOn(price)) {
                                            couponBean = couponBean1;
                                        }
                                    }
                                } else {
                                    couponCount = 0;
                                    couponBean = new CouponBean();
                                }
                                // Refreshes the prices so the best coupon shows as preselected
                                // without opening the picker.
                                countChangeUI();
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
     * 使用优惠券
     */
    private void requestUseCoupon() {
        // Attaches the selected couponid as promotion to the order just created. The payable
        // amount then comes from the server's realExpense, not from the local pricePay.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiSetOrderCoupon");
        jsonObject.put("orderid", orderid);//订单id
        jsonObject.put("promotion", couponBean.couponid);//优惠券id
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtshop.example/api/ydb/order/apiSetOrderCoupon", dataMap,
                new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                            if (baseData.status == 0) {
                                // orderid is refreshed from the response, while orderuid keeps the
                                // value from the create call.
                                orderid = baseData.t.getString("orderid");
                                payMoney = baseData.t.getString("realExpense");//应支付金额
                                new PayTypeDialog3(ctx, payMoney, new OnItemClickListener<String>() {
                                    @Override
                                    public void onItemClick(int clickType, int currentP, String cardid) {
                                        if (clickType == PayTypeDialog3.PAY_CANCEL) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("orderid", orderid);
                                            IntentUtil.startActivity(ctx, GoodsOrderInfoActivity.class, bundle);
                                            finish();
                                        } else {
                                            doPay(clickType, orderuid, payMoney);
                                        }
                                    }
                                }).show();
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
     * Shows the usable-coupon count, or a gray "none" label when couponCount is 0.
     */
    private void updateCouponCount() {
        if (couponCount > 0) {
            gcoupTV.setText(couponCount + "张可用");
            gcoupTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_red));
        } else {
            gcoupTV.setText("无可用优惠券");
            gcoupTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999));
        }
    }

    /**
     * Shows a non-cancelable, single-button dialog saying the item has changed. Its button
     * dismisses the dialog and finishes the screen after 300ms through postDelayFinish.
     */
    private void showDialog() {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("当前商品信息发生了变化，请重新下单")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14f)
                .btnNum(1)
                .btnText("确定")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                //返回上一页，重新加载信息
                postDelayFinish(300);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus no longer delivers events to this
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
