/*
 * Drives the confirm-and-pay screen for one goods item: it reads the item, spec index and quantity
 * from the launching intent, fetches the user's default address and usable coupons, and keeps the
 * quantity, delivery mode, coupon and shown totals in step. Quantity edits pass through a text
 * watcher that clamps the value and re-requests coupons; the coupon reply picks the largest saving
 * and calls countChangeUI to redraw the prices. Submitting creates the order on the server and may
 * attach the coupon. It then shows a pay-type dialog that either pays through the base activity or
 * leaves the order unpaid and opens its detail page. Pickup, address and coupon choices come back
 * through onActivityResult, and address edits made elsewhere arrive on the event bus registered in
 * onCreate and unregistered in onDestroy.
 */
package com.ixtaro.newtennis.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.course.CouponForExpenseUseableActivity;
import com.ixtaro.newtennis.activity.order.GoodsOrderInfoActivity;
import com.ixtaro.newtennis.bean.AddressBean;
import com.ixtaro.newtennis.bean.CouponBean;
import com.ixtaro.newtennis.bean.GoodsBean;
import com.ixtaro.newtennis.bean.SellerBean;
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
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.AbScrollView;
import com.ixtaro.newtennis.view.dialog.PayTypeDialog3;
import com.ixtaro.newtennis.view.dialog.UIDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 商品订单,确认提交订单支付
 */
public class GoodsPreOrderActivity extends PayBaseActivity implements View.OnClickListener{
    public static final String TAG = GoodsPreOrderActivity.class.getSimpleName();
    private ImageView imgIV, delIV, addIV;
    private TextView nameTV, dpriceTV, dnumTV,  postfeeTV, countTV, priceTV;
    private EditText contentET,numTV;
    private GoodsBean mGoodsBean;
    private TextView sumbitTV;
    private SellerBean sellerBean;
    private AddressBean addressBean;
    private LinearLayout selfflagll;
    private TextView zitiTV;
    private TextView kuaidiTV;
    private TextView gcoupTV;

    /**
     * Delivery mode sent as selfflag. 1 is pickup at a chosen venue: sellerBean is required and no
     * postage is added. 0 is delivery to addressBean, with postfee added to the total. It starts
     * from the goods' own selfflag, and when that is 0 the mode buttons are hidden, so the value
     * stays 0.
     */
    private int selfflag = 1;

    private LinearLayout item_selectground;
    private LinearLayout item_selectaddress;
    private LinearLayout groundll;
    private LinearLayout adressll;
    private TextView item_emptyTV;
    private TextView groundNameTV;
    private TextView groundAddressTV;

    private TextView item_emptyTV2;
    private TextView item_name;
    private TextView item_phone;
    private TextView item_address;
    private TextView sellerNameTV;
    private TextView payPriceTV;
    /**
     * Coupon currently applied. It is kept non-null; an empty couponid means no coupon, and
     * countChangeUI, sumbit and the coupon picker all test that id.
     */
    private CouponBean couponBean;
    /**
     * Number of valid coupons in the last coupon-list reply; shown by updateCouponCount when no
     * coupon is applied.
     */
    private int couponCount;
    /**
     * Filled from the create-order reply and used by the pay dialog, the order-detail page and
     * paySuccess.
     */
    private String orderid;
    private String orderuid;
    /**
     * Amount passed to payment: the create-order reply's payMoney, replaced by realExpense when a
     * coupon is attached.
     */
    private String payMoney;
    /**
     * Spec price times buyCount with two decimals and no postage; sent both to the coupon list
     * request and to the coupon picker.
     */
    private String originPrice;
    /**
     * Quantity from the intent, defaulting to -1 when absent; kept in step with numTV by the text
     * watcher and the plus/minus buttons.
     */
    private int buyCount;
    /**
     * Index into mGoodsBean.specialList; every price, stock, spec id and remark lookup uses it, so
     * the caller must pass a valid index.
     */
    private int attrIndex;
    private TextView attrnameTV;
    private TextView liuyanTitleTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodspreorder);
        setStatusBarLightMode();
        // Subscribes getAddressBean to "addressEdit" events; the unregister in onDestroy must stay
        // paired with this call.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        mGoodsBean = (GoodsBean) intent.getSerializableExtra("mGoodsBean");
        attrIndex = intent.getIntExtra("attrIndex",-1);
        buyCount = intent.getIntExtra("buyCount",-1);
        // Starts with an empty coupon so later couponid checks never meet null before the coupon
        // list returns.
        couponBean = new CouponBean();
        // initView must run before the requests below, because their callbacks write into the
        // views it looks up.
        initView();
        getDefAddress();
        getCouponList();
        InputManagerHelper.attachToActivity(ctx)
                .bind((AbScrollView) findViewById(R.id.scrollView))
                .offset(DensityUtils.dp2px(ctx, 20));
        getBaseBlance();
    }


    private void initView() {
        setBack();
        setTopTitle("确认订单");
        imgIV = (ImageView) findViewById(R.id.imgIV);
        nameTV = (TextView) findViewById(R.id.nameTV);
        attrnameTV = (TextView) findViewById(R.id.attrnameTV);
        dpriceTV = (TextView) findViewById(R.id.dpriceTV);
        dnumTV = (TextView) findViewById(R.id.dnumTV);
        numTV = (EditText) findViewById(R.id.numTV);
        postfeeTV = (TextView) findViewById(R.id.postfeeTV);

        contentET = (EditText) findViewById(R.id.contentET);
        countTV = (TextView) findViewById(R.id.countTV);//合计
        priceTV = (TextView) findViewById(R.id.priceTV);//金额
        payPriceTV = (TextView) findViewById(R.id.payPriceTV);//实付金额

        sumbitTV = (TextView) findViewById(R.id.sumbitTV);
        sumbitTV.setOnClickListener(this);
        liuyanTitleTV = (TextView) findViewById(R.id.liuyanTitleTV);
        zitiTV = (TextView) findViewById(R.id.zitiTV);
        kuaidiTV = (TextView) findViewById(R.id.kuaidiTV);
        zitiTV.setOnClickListener(this);
        kuaidiTV.setOnClickListener(this);
        findViewById(R.id.contactkfll).setOnClickListener(this);

        gcoupTV = (TextView) findViewById(R.id.gcoupTV);
        findViewById(R.id.gcoupll).setOnClickListener(this);

        item_selectground = (LinearLayout) findViewById(R.id.item_selectground);
        groundll = (LinearLayout) findViewById(R.id.groundll);
        item_emptyTV = (TextView) findViewById(R.id.item_emptyTV);
        groundNameTV = (TextView) findViewById(R.id.groundNameTV);
        groundAddressTV = (TextView) findViewById(R.id.groundAddressTV);

        selfflagll = (LinearLayout) findViewById(R.id.selfflagll);

        item_selectaddress = (LinearLayout) findViewById(R.id.item_selectaddress);
        adressll = (LinearLayout) findViewById(R.id.adressll);
        item_emptyTV2 = (TextView) findViewById(R.id.item_emptyTV2);
        item_name = (TextView) findViewById(R.id.item_name);
        item_phone = (TextView) findViewById(R.id.item_phone);
        item_address = (TextView) findViewById(R.id.item_address);

        sellerNameTV = (TextView) findViewById(R.id.sellerNameTV);

        item_selectground.setOnClickListener(this);
        item_selectaddress.setOnClickListener(this);

        delIV = (ImageView) findViewById(R.id.delIV);
        delIV.setOnClickListener(this);
        addIV = (ImageView) findViewById(R.id.addIV);
        addIV.setOnClickListener(this);
        findViewById(R.id.item_selectaddress).setOnClickListener(this);
        // For type "8" the spec can carry its own remarks label, used as the title and hint of the
        // message field; sumbit later requires that field to be filled for this type.
        if("8".equals(mGoodsBean.type)){
            //如果是道具
            if(!StringUtils.isEmpty(mGoodsBean.specialList.get(attrIndex).remarks)){
                liuyanTitleTV.setText(mGoodsBean.specialList.get(attrIndex).remarks);
                contentET.setHint("请输入"+mGoodsBean.specialList.get(attrIndex).remarks);
            }else{
                liuyanTitleTV.setText("买家留言");
                contentET.setHint("对本次交易的说明");
            }
        }else{
            liuyanTitleTV.setText("买家留言");
            contentET.setHint("对本次交易的说明");
        }
        if(mGoodsBean.photoList.size()>0){
            ImageLoaderFactory.displayRoundImage(ctx, mGoodsBean.photoList.get(0).srcpath, imgIV);
        }
        nameTV.setText(mGoodsBean.productName);
        attrnameTV.setText("规格:"+mGoodsBean.specialList.get(attrIndex).speciaName);
        dpriceTV.setText("¥"+mGoodsBean.specialList.get(attrIndex).realPrice);
        // A goods selfflag of 0 allows express only; any other value shows the pickup/express
        // toggle and starts in pickup mode.
        selfflag = StringUtils.string2Int(mGoodsBean.selfflag);
        selfflagll.setVisibility(selfflag==0?View.GONE:View.VISIBLE);
        if(selfflag == 0){
            //只能选择物流
            findViewById(R.id.contactkfll).setVisibility(View.GONE);
            item_selectground.setVisibility(View.GONE);
            item_selectaddress.setVisibility(View.VISIBLE);
            // postflag "-1" shows the pay-on-arrival label; otherwise a positive postfee such as
            // "8" shows as "快递 ¥8.00", and zero shows free shipping.
            if("-1".equals(mGoodsBean.postflag)){
                postfeeTV.setText("快递  到付");
            }else{
                if(StringUtils.string2float(mGoodsBean.postfee)>0){
                    postfeeTV.setText(String.format(Locale.CHINA,"快递 ¥%.2f", StringUtils.string2float(mGoodsBean.postfee)));
                }else{
                    postfeeTV.setText("快递  免邮");
                }

            }
        }else{
            //随便选择
            findViewById(R.id.contactkfll).setVisibility(View.VISIBLE);
            item_selectground.setVisibility(View.VISIBLE);
            item_selectaddress.setVisibility(View.GONE);
            postfeeTV.setText("自提");
        }
        sellerNameTV.setText(mGoodsBean.sellerName);

        // Draws the first totals with the empty coupon, so the coupon row shows the count from
        // couponCount until the coupon reply arrives.
        countChangeUI();
        // Set before the watcher is attached further down, so this first value is not clamped and
        // does not trigger a coupon request.
        numTV.setText("" + buyCount);
        delIV.setEnabled(buyCount>1);
        boolean addEnable;
        // Type "8" allows exactly one unit: plus stays disabled once the count reaches 1.
        if("8".equals(mGoodsBean.type)){
            //如果是道具
            addEnable = buyCount<1;
        }else{
            addEnable = buyCount<StringUtils.string2Int(mGoodsBean.specialList.get(attrIndex).stock);
        }
        addIV.setEnabled(addEnable);

        numTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the count from the text on every edit, including the edits made by the
                // plus and minus buttons.
                buyCount = StringUtils.string2Int(numTV.getText().toString());
                int stock = StringUtils.string2Int(mGoodsBean.specialList.get(attrIndex).stock);
                // With stock 0 or less the count is forced to 1, but the text itself is left
                // unchanged.
                if(stock<=0){
                    buyCount = 1;
                }else{
                    if("8".equals(mGoodsBean.type)){
                        //如果是道具
                        if(buyCount>1){
                            buyCount = 1;
                            numTV.setText("" + buyCount);
                        }
                    }else{
                        // Example: stock 5, typed 9 gives buyCount 5; the setText re-enters this
                        // watcher once, and the second pass finds 5 not above 5 and stops.
                        if(buyCount>stock){
                            buyCount = stock;
                            numTV.setText("" + buyCount);
                        }
                    }
                }
                // Moves the cursor to the end after a rewrite so further typing appends.
                numTV.setSelection(numTV.getText().length());
                delIV.setEnabled(buyCount>1);
                boolean addEnable;
                if("8".equals(mGoodsBean.type)){
                    //如果是道具
                    addEnable = buyCount<1;
                }else{
                    addEnable = buyCount<StringUtils.string2Int(mGoodsBean.specialList.get(attrIndex).stock);
                }
                addIV.setEnabled(addEnable);
                // Every count change re-queries coupons because eligibility depends on the
                // expense; the reply calls countChangeUI, so totals refresh only after it returns,
                // and the best coupon replaces any earlier choice.
                getCouponList();
            }
        });

    }

    /**
     * Recomputes the payable amount: spec realPrice times buyCount, plus postfee only in express
     * mode, minus the coupon. Example: realPrice "25", buyCount 2 and express with postfee "10"
     * give 60; a type "0" or "2" coupon with couponOff 15 gives 45.00, and a type "1" coupon with
     * couponOff 0.8 gives 48.00.
     */
    private void countChangeUI() {
        dnumTV.setText("x" + buyCount);
        float postM = 0;
        if (selfflag == 0) {
            postM = StringUtils.string2float(mGoodsBean.postfee);
        }
        float pricePay = StringUtils.string2float(mGoodsBean.specialList.get(attrIndex).realPrice) * buyCount+ postM;
        // A coupon counts as applied only when its couponid is non-empty; otherwise the row shows
        // how many coupons are usable.
        if (!StringUtils.isEmpty(couponBean.couponid)) {
            float dis = 0;
            float couponPrice = 0;
            if("0".equals(couponBean.couponType)||"2".equals(couponBean.couponType)){
                //2现金 减免
                dis = pricePay - couponBean.couponOff;
                couponPrice = couponBean.couponOff;
            }else if("1".equals(couponBean.couponType)){
                //折扣
                dis = pricePay*couponBean.couponOff;
                // For type "1" the label shows the discount field, while the total above uses
                // couponOff as a multiplier.
                couponPrice =  couponBean.discount;
            }
            //使用了优惠券
            gcoupTV.setText("-¥"+couponPrice);
            gcoupTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_red));
            pricePay = dis;
        } else {
            pricePay = StringUtils.string2float(mGoodsBean.specialList.get(attrIndex).realPrice) * buyCount + postM;
            updateCouponCount();
        }
        String priceText = String.format(Locale.CHINA, "¥%.2f", pricePay);
        Spannable priceSpannable = new SpannableString(priceText);
        // Only the leading "¥" character is drawn at 12sp, so the number keeps the layout's text
        // size.
        priceSpannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        priceTV.setText(priceSpannable);
        String ppay = String.format(Locale.CHINA, "实付:¥%.2f", pricePay);
        Spannable payPriceSpannable = new SpannableString(ppay);
        // The whole "实付:¥" prefix (four characters) is drawn at 12sp, ahead of the number.
        payPriceSpannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), 0, ("实付:¥").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        payPriceTV.setText(payPriceSpannable);
    }

    /**
     * Shows the number of usable coupons in red, or a gray "none usable" label when couponCount is
     * 0.
     */
    private void updateCouponCount(){
        if(couponCount>0){
            gcoupTV.setText(couponCount+"张可用");
            gcoupTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_red));
        }else{
            gcoupTV.setText("无可用优惠券");
            gcoupTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999));
        }
    }

    @Override
    public void onClick(View view) {
        boolean addEnable;
        switch (view.getId()){
            case R.id.addIV:
                // Plus is capped both by the spec stock and by 99; the setText below fires the
                // watcher, which clamps again and requests coupons.
                if(buyCount<StringUtils.string2Int(mGoodsBean.specialList.get(attrIndex).stock)
                        &&buyCount<99){
                    buyCount++;
                    numTV.setText("" + buyCount);
                    numTV.setSelection(numTV.getText().length());
                    delIV.setEnabled(buyCount>1);
                    if("8".equals(mGoodsBean.type)){
                        //如果是道具
                        addEnable = buyCount<1;
                    }else{
                        addEnable = buyCount<StringUtils.string2Int(mGoodsBean.specialList.get(attrIndex).stock);
                    }

                    addIV.setEnabled(addEnable);
                }
                break;
            case R.id.contactkfll:
                // Offers to call the seller's phone, requesting the call permission through the
                // dialog helper.
                UIDialog.showTelDialogAndRequestPremission(ctx,mGoodsBean.sellerTel,mGoodsBean.sellerTel);
                break;
            case R.id.delIV:
                if(buyCount>1){
                    buyCount--;
                    numTV.setText("" + buyCount);
                    numTV.setSelection(numTV.getText().length());
                    delIV.setEnabled(buyCount>1);
                    if("8".equals(mGoodsBean.type)){
                        //如果是道具
                        addEnable = buyCount<1;
                    }else{
                        addEnable = buyCount<StringUtils.string2Int(mGoodsBean.specialList.get(attrIndex).stock);
                    }
                    addIV.setEnabled(addEnable);
                }
                break;
            case R.id.gcoupll:// 礼券
                // Passes the pre-postage expense and the current coupon id to the picker; its
                // answer arrives in onActivityResult with request 12 and result 200.
                Bundle bundle1 = new Bundle();
                bundle1.putString("expense",originPrice);
                bundle1.putString("couponid",couponBean.couponid);
                bundle1.putString("targettype","4");
                bundle1.putString("targetid",mGoodsBean.productid);

                IntentUtil.startActivityForResult(ctx, CouponForExpenseUseableActivity.class, 12, bundle1);
                break;
            case R.id.item_selectground:
                // Request code 10 is matched in onActivityResult, which stores the chosen venue as
                // sellerBean.
                IntentUtil.startActivityForResult(ctx, GroundManageActivity.class, 10, null);
                break;
            case R.id.item_selectaddress:
                // Request code 11 is matched in onActivityResult, which stores the chosen address
                // as addressBean.
                IntentUtil.startActivityForResult(ctx, AddressManageActivity.class, 11, null);
                break;
            case R.id.zitiTV:
                // Switching to pickup swaps the highlight, shows the venue row and redraws totals
                // without postage.
                selfflag = 1;
                zitiTV.setBackgroundResource(R.drawable.rect_bluebg13);
                zitiTV.setTextColor(ContextCompat.getColor(ctx,R.color.write));
                kuaidiTV.setBackgroundResource(0);
                kuaidiTV.setTextColor(ContextCompat.getColor(ctx,R.color.tv_blue));

                item_selectground.setVisibility(View.VISIBLE);
                item_selectaddress.setVisibility(View.GONE);
                findViewById(R.id.contactkfll).setVisibility(View.VISIBLE);

                postfeeTV.setText("自提");
                countChangeUI();
                break;
            case R.id.kuaidiTV:
                // Switching to express shows the address row, sets the postage label by the same
                // rules as initView and redraws totals with postfee added.
                selfflag = 0;
                zitiTV.setBackgroundResource(0);
                zitiTV.setTextColor(ContextCompat.getColor(ctx,R.color.tv_blue));
                kuaidiTV.setBackgroundResource(R.drawable.rect_bluebg13);
                kuaidiTV.setTextColor(ContextCompat.getColor(ctx,R.color.write));

                findViewById(R.id.contactkfll).setVisibility(View.GONE);
                item_selectground.setVisibility(View.GONE);
                item_selectaddress.setVisibility(View.VISIBLE);
                if("-1".equals(mGoodsBean.postflag)){
                    postfeeTV.setText("快递  到付");
                }else{
                    if(StringUtils.string2float(mGoodsBean.postfee)>0){
                        postfeeTV.setText(String.format(Locale.CHINA,"快递 ¥%.2f", StringUtils.string2float(mGoodsBean.postfee)));
                    }else{
                        postfeeTV.setText("快递  免邮");
                    }

                }
                countChangeUI();
                break;
            case R.id.sumbitTV:
                // Hides the keyboard and logs an analytics event before validating and submitting.
                KeyboardUtils.hideSoftInput(ctx);
                TCAgent.onEvent(ctx,"商品-确认支付");
                sumbit();
                break;
        }
    }



    /**
     * Checks run in order: quantity, then the delivery target for the current mode, then the
     * required remark for type "8". The JSON is built before the delivery check, so an early
     * return simply discards it.
     */
    private void sumbit() {
        if (buyCount <=0) {
            SToastUtils.show(ctx, "购买数量必须大于0");
            return;
        }
        // 1 提交订单
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiCreateProductOrder");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("productid", mGoodsBean.productid);
        jsonObject.put("specialid", mGoodsBean.specialList.get(attrIndex).specialid);
        jsonObject.put("quantity", ""+buyCount);
        jsonObject.put("remarks", contentET.getText().toString().trim());
        jsonObject.put("selfflag", ""+selfflag);
        if(selfflag == 1){
            //自提
            if(sellerBean==null){
                SToastUtils.show(ctx, "请选择自提球场");
                return;
            }
            // Pickup sends the venue's targetid in the addressid field, with postage "0".
            jsonObject.put("addressid", sellerBean.targetid);
            jsonObject.put("postfee", "0");
        }else{
            //快递  或  到付
            if(addressBean==null){
                SToastUtils.show(ctx, "请选择收货地址");
                return;
            }
            jsonObject.put("addressid", addressBean.addressid);
            // Express sends the goods' postfee string unchanged; the server's payMoney, not the
            // local total, is what gets paid.
            jsonObject.put("postfee", mGoodsBean.postfee);
        }
        if("8".equals(mGoodsBean.type) && StringUtils.isEmpty(contentET.getText().toString().trim())) {
            //道具不允许没有备注
            SToastUtils.show(ctx, "请输入"+mGoodsBean.specialList.get(attrIndex).remarks);
            return;
        }


        // Parameters become a sorted, signed map, as in every request in this class.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.shop-service.example/api/ydb/product/apiCreateProductOrder", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(data, JSONObject.class);
                    // Status 0 is success. orderid, orderuid and payMoney are kept for the pay
                    // dialog, the detail page and paySuccess.
                    if (baseData.status == 0) {
                        orderid = baseData.t.getString("orderid");
                        orderuid = baseData.t.getString("orderuid");
                        payMoney = baseData.t.getString("payMoney");
                        if(!StringUtils.isEmpty(couponBean.couponid)){
                            // With a coupon applied, it is attached in a second request, and the
                            // pay dialog opens only after that reply supplies the discounted
                            // amount.
                            requestUseCoupon();
                        }else {
                            new PayTypeDialog3(ctx, payMoney, new OnItemClickListener<String>() {
                                @Override
                                public void onItemClick(int clickType, int currentP, String s) {
                                    // Cancelling leaves the order unpaid: it opens the order
                                    // detail page and closes this screen.
                                    if(clickType==PayTypeDialog3.PAY_CANCEL){
                                        //挂单
                                        Bundle bundle = new Bundle();
                                        bundle.putString("orderid", orderid);
                                        IntentUtil.startActivity(ctx, GoodsOrderInfoActivity.class, bundle);
                                        finish();
                                    }else{
                                        TCAgent.onEvent(ctx,"商品-支付方式");
                                        // Hands the selected pay type, the order uid and the
                                        // server amount to the base activity's doPay.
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
     * Overrides paySuccess from PayBaseActivity: it logs an event, opens GoodsPayOkActivity with
     * the order, product and amount, and closes this screen.
     */
    @Override
    protected void paySuccess(){
        TCAgent.onEvent(ctx,"商品-支付成功");
        //支付成功
        Bundle bundle = new Bundle();
        bundle.putString("orderid", orderid);
        bundle.putString("productid", mGoodsBean.productid);
        bundle.putString("productName", mGoodsBean.productName);
        bundle.putFloat("payMoney", StringUtils.string2float(payMoney));
        IntentUtil.startActivity(ctx, GoodsPayOkActivity.class, bundle);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes must both match; other results, such as backing out of a
        // picker, leave the current choice unchanged.
        if (requestCode == 10 && resultCode == 10) {
            sellerBean = (SellerBean) data.getSerializableExtra("sellerBean");
            item_emptyTV.setVisibility(View.GONE);
            groundll.setVisibility(View.VISIBLE);
            groundNameTV.setText(sellerBean.sellerName);
            groundAddressTV.setText(sellerBean.sellerAddress);

        }
        if (requestCode == 11 && resultCode == 11) {
            addressBean = (AddressBean) data.getSerializableExtra("addressBean");
            item_emptyTV2.setVisibility(View.GONE);
            adressll.setVisibility(View.VISIBLE);
            item_name.setText(addressBean.name);
            item_phone.setText(addressBean.mobile);
            // Joins province, city, county and street with spaces, the same format used in
            // getDefAddress and getAddressBean.
            item_address.setText(String.format(Locale.CHINA,"%1$s %2$s %3$s %4$s", addressBean.province, addressBean.city, addressBean.county, addressBean.address));
        }
        if (requestCode == 12 && resultCode == 200) {
            //使用优惠券
            couponBean = (CouponBean) data.getSerializableExtra("couponBean");
            // The picker may return no coupon in order to clear the choice; an empty coupon is put
            // back so couponid checks still work and the coupon count reappears.
            if(couponBean==null){
                couponBean = new CouponBean();
            }
            countChangeUI();
        }
    }

    /**
     * Receives address edits on the main thread and ignores them unless they match the selected
     * address id. A deleted address ("1" in isDel) clears the selection, so sumbit asks for an
     * address again.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "addressEdit")
    private void getAddressBean(AddressBean mbean) {
        if(mbean==null)return;
        if(addressBean==null)return;
        if(addressBean.addressid.equals(mbean.addressid)){
            if("1".equals(mbean.isDel)){
                addressBean = null;
                item_emptyTV2.setVisibility(View.VISIBLE);
                adressll.setVisibility(View.GONE);
                item_name.setText("");
                item_phone.setText("");
                item_address.setText("");
            }else{
                addressBean = mbean;
                item_name.setText(addressBean.name);
                item_phone.setText(addressBean.mobile);
                item_address.setText(String.format(Locale.CHINA,"%1$s %2$s %3$s %4$s", addressBean.province, addressBean.city, addressBean.county, addressBean.address));
            }
        }
    }

    /**
     * Loads the user's addresses and selects the first one whose oftenused is "0" as the default.
     * If none matches, the empty placeholder stays visible and addressBean stays null.
     */
    private void getDefAddress() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "getCustAddressList");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.shop-service.example/api/ydb/product/getCustAddressList", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                try {
                    BaseData<ArrayList<AddressBean>> baseData = BaseDataUtil.getDataList(data, "addressList", AddressBean.class);
                    if (baseData.status == 0) {
                        ArrayList<AddressBean> beans = baseData.t;
                        int size = beans.size();
                        for (int i = 0; i < size; i++) {
                            if ("0".equals(beans.get(i).oftenused)) {
                                //默认地址
                                addressBean = beans.get(i);
                                adressll.setVisibility(View.VISIBLE);
                                item_emptyTV2.setVisibility(View.GONE);
                                item_name.setText(addressBean.name);
                                item_phone.setText(addressBean.mobile);
                                item_address.setText(String.format(Locale.CHINA,"%1$s %2$s %3$s %4$s", addressBean.province, addressBean.city, addressBean.county, addressBean.address));
                                return;
                            }
                        }
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        });

    }

    /**
     * Recomputes originPrice without postage (realPrice "25" times 2 gives "50.00") and asks for
     * coupons usable on that expense.
     */
    private void getCouponList() {
        originPrice = String.format(Locale.CHINA,"%.2f",StringUtils.string2float(mGoodsBean.specialList.get(attrIndex).realPrice)*buyCount);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetUseableCouponListForOrderNew");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("targettype", "4");
        jsonObject.put("targetid", mGoodsBean.productid);
        jsonObject.put("expense", originPrice);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.shop-service.example/api/ydb/coupon/apiGetUseableCouponListForOrderNew", dataMap, new StringCallbackDefault(ctx,false) {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                try {
                    BaseData<ArrayList<CouponBean>> baseData = BaseDataUtil.getDataList(data, "couponList", CouponBean.class);
                    if (baseData.status == 0) {
                        ArrayList<CouponBean> beans = baseData.t;
                        ArrayList<CouponBean> arrayList = new ArrayList<CouponBean>();
                        int len = beans.size();
                        for (int i = 0; i < len; i++) {
                            CouponBean couponBean = beans.get(i);
                            // Only entries whose coponValid is "0" count as usable.
                            if("0".equals(couponBean.coponValid)){
                                arrayList.add(couponBean);
                            }
                        }
                        if (arrayList.size() > 0) {
                            couponCount = arrayList.size();
                            //默认设置成最优惠券，优惠金额最大的券
                            couponBean = arrayList.get(0);
                            float price = StringUtils.string2float(originPrice);
                            // Keeps the coupon with the largest savingOn for the expense; the
                            // strict comparison keeps the earliest coupon when savings tie.
                            for (int i = 0; i < arrayList.size(); i++) {
                                CouponBean bean = arrayList.get(i);
                                if (bean.savingOn(price) > couponBean.savingOn(price)) {
                                    couponBean = bean;
                                }
                            }
                        } else {
                            // With no usable coupon, the count drops to 0 and the coupon resets to
                            // empty, so countChangeUI shows the "none usable" label.
                            couponCount = 0;
                            couponBean = new CouponBean();
                        }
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
     * 使用优惠券接口
     */
    private void requestUseCoupon(){
        // Attaches the chosen coupon to the order just created. The reply's realExpense becomes
        // payMoney, while orderuid stays the value from the create-order reply.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiSetOrderCoupon");
        jsonObject.put("orderid", orderid);
        jsonObject.put("promotion", couponBean.couponid);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.shop-service.example/api/ydb/order/apiSetOrderCoupon", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(data, JSONObject.class);
                    if (baseData.status == 0) {
                        orderid = baseData.t.getString("orderid");
                        payMoney = baseData.t.getString("realExpense");
                        new PayTypeDialog3(ctx, payMoney, new OnItemClickListener<String>() {
                            @Override
                            public void onItemClick(int clickType, int currentP, String s) {
                                if(clickType==PayTypeDialog3.PAY_CANCEL){
                                    //挂单
                                    Bundle bundle = new Bundle();
                                    bundle.putString("orderid", orderid);
                                    IntentUtil.startActivity(ctx, GoodsOrderInfoActivity.class, bundle);
                                    finish();
                                }else{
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so no address events reach this instance after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
