/*
 * Shows a booking summary for court time slots and lets the user pay for it. The stadium, date,
 * order id, amount and grouped slots arrive through the launching Intent. The screen shows the
 * slots, asks the server for stadium details and the number of usable coupons, and runs a
 * 15-minute countdown that closes it at zero. A coupon picked in CouponUseableActivity is posted
 * to the server, which returns the new amount to show. Submitting either pays at once when the
 * amount is not positive or asks for payment methods first; paySuccess then posts an EventBus
 * message and opens the success screen.
 */
package com.ixtaro.newtennis.activity.ground;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.bean.CouponBean;
import com.ixtaro.newtennis.bean.uidatebean.GroundAreaBean;
import com.ixtaro.newtennis.bean.uidatebean.PreOrderBean;
import com.ixtaro.newtennis.common.PayBaseGroundActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.dialog.PayTypeDialog2;
import com.ixtaro.newtennis.view.dialog.PriceDetailDialog;
import com.ixtaro.newtennis.view.dialog.RefundRuleNoticeDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.liushui.textstyleplus.ClickListener;
import org.liushui.textstyleplus.StyleBuilder;
import org.simple.eventbus.EventBus;

/**
 * The activity is its own countdown Runnable, posted on handler each second and removed in
 * onDestroy.
 */
public class PreOrderActivity extends PayBaseGroundActivity implements View.OnClickListener, Runnable {
    public static final String TAG = PreOrderActivity.class.getSimpleName();//用于event bus
    /**
     * promotion holds the chosen coupon id, with the empty string meaning no coupon; orderid is
     * replaced by the Intent extra in onCreate.
     */
    private String stadiumid,date,orderid = "",promotion = "";
    /**
     * payMoney starts from the Intent and is replaced by the server's realExpense after each
     * coupon change; discountPrice is the chosen coupon's amount off, 0 when none, and only feeds
     * the price detail dialog.
     */
    private float payMoney,discountPrice;
    private ImageView gImgIV,gruleIV;
    private TextView gNameTV,gAddressTV,gDateTV,gTimeTV,gcoupTV,ggzmoreTV,gpriceTV,sumbitTV;
    /**
     * Each inner list is one block of consecutive hourly slots on one field: element 0 gives field
     * id, name and start hour, and the list size is the number of hours.
     */
    private ArrayList<ArrayList<GroundAreaBean.FieldListBean.SheduleBean>> newOrderLists;
    private TextView timeCountTV;
    private Handler handler;
    /**
     * 900 seconds, i.e. 15 minutes before the screen closes itself.
     */
    private int times = 60*15;
    private int couponSelectIndex = -1;// (-1为不选)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preorder);
        Intent intent = getIntent();
        stadiumid = intent.getStringExtra("stadiumid");
        date = intent.getStringExtra("date");
        orderid = intent.getStringExtra("orderid");
        payMoney = intent.getFloatExtra("payMoney",0);
        // The extra may be absent, giving null; initView replaces null with an empty list.
        newOrderLists = (ArrayList<ArrayList<GroundAreaBean.FieldListBean.SheduleBean>>) intent.getSerializableExtra("newOrderLists");
        setStatusBarLightMode();
        initView();
        // Must run after initView, which guarantees newOrderLists is non-null before the request
        // loops over it.
        getPreOrder();
    }

    private void initView(){
        setBack();
        findViewById(R.id.timeCountll).setVisibility(View.VISIBLE);
        timeCountTV = findViewById(R.id.timeCountTV);
        gImgIV = findViewById(R.id.gImgIV);
        gNameTV = findViewById(R.id.gNameTV);
        gAddressTV = findViewById(R.id.gAddressTV);
        gDateTV = findViewById(R.id.gDateTV);
        gTimeTV = findViewById(R.id.gTimeTV);
        gcoupTV = findViewById(R.id.gcoupTV);
        findViewById(R.id.gcoupll).setOnClickListener(this);
        gruleIV = findViewById(R.id.gruleIV);
        gruleIV.setOnClickListener(this);
        findViewById(R.id.gruleMoreTV).setOnClickListener(this);
        ggzmoreTV = findViewById(R.id.ggzmoreTV);
        gpriceTV = findViewById(R.id.gpriceTV);
        findViewById(R.id.gpricell).setOnClickListener(this);
        sumbitTV = findViewById(R.id.sumbitTV);
        sumbitTV.setOnClickListener(this);
        // Without this guard the loops here, in onClick and in getPreOrder would fail on a missing
        // extra.
        if(newOrderLists == null){
            newOrderLists = new ArrayList<>();
        }
        StringBuilder stringBuilder = new StringBuilder();
        for(int i = 0; i < newOrderLists.size(); i++){
            // Every inner list is expected to hold at least one slot, since element 0 is read
            // unconditionally.
            GroundAreaBean.FieldListBean.SheduleBean sheduleBean = newOrderLists.get(i).get(0);
            // End hour is start plus block length, e.g. timePoint 18 with 2 slots gives
            // "18:00-20:00".
            stringBuilder.append(sheduleBean.name).append("  ").append(String.format(Locale.CHINA,"%02d:00-%02d:00",sheduleBean.timePoint,sheduleBean.timePoint + newOrderLists.get(i).size()));
            // Newlines go only between blocks, so the text has no trailing line break.
            if(i < newOrderLists.size() - 1){
                stringBuilder.append("\n");
            }
        }
        gTimeTV.setText(stringBuilder.toString());
        gDateTV.setText(DateUtil.stamp2Date(date,"yyyy年MM月dd日"));
        // The agreement check starts selected, which matches the submit button being usable from
        // the start.
        gruleIV.setSelected(true);
        gpriceTV.setText(String.format(Locale.CHINA,"¥%.2f",payMoney));
        // Plain notice text followed by a blue clickable "查看全部" that opens the refund rule page in
        // WebActivity.
        new StyleBuilder().text("预订开始前24小时取消预订可获得全额退款，在此之后24小时内参考退款规则。")
                .addTextStyle("查看全部").backgroundColor(Color.parseColor("#ffffff")).textColor(Color.parseColor("#2196f3")).click(new ClickListener() {
            @Override
            public void click(String text) {
                Bundle bundle = new Bundle();
                bundle.putString("url","http://api.courtbooking.example/api/ydb/rule.html");
                bundle.putString("title","退款规则");
                IntentUtil.startActivity(ctx,WebActivity.class,bundle);
            }
        }).commit().show(ggzmoreTV);

        // The first tick is scheduled one second out, so the label first changes from 15:00 to
        // 14:59.
        handler = new Handler();
        // 每秒倒计时一次
        handler.postDelayed(this,1000);
    }

    @Override
    public void run() {
        // Decrements before displaying; since times drops by exactly one per tick from 900, it
        // reaches 0 and stops rescheduling.
        times--;
        timeCountTV.setText(int2time(times));
        if(times == 0){
            finish();
        }else {
            handler.postDelayed(this,1000);
        }
    }

    /**
     * Turns seconds into mm:ss, e.g. 899 gives 14 minutes and 59 seconds, "14:59"; negative input
     * yields "00:00".
     */
    private String int2time(int time){
        String t = "00:00";
        if(time >= 0){
            int min = time / 60;
            int sec = time % 60;
            t = String.format(Locale.CHINA,"%02d:%02d",min,sec);
        }
        return t;
    }

    @Override
    public void onClick(View view) {
        // One bundle is shared by the cases, each filling only the keys its target screen reads.
        Bundle bundle = new Bundle();
        switch (view.getId()){
            case R.id.gcoupll:
                bundle.putString("stadiumid",stadiumid);
                bundle.putString("date",date);
                // Builds the same slot description sent in getPreOrder: field id, start hour and
                // end hour per block.
                JSONArray jsonArray = new JSONArray();
                for(int i = 0; i < newOrderLists.size(); i++){
                    JSONObject object = new JSONObject();
                    object.put("fieldid",newOrderLists.get(i).get(0).fieldid);
                    object.put("startTime",newOrderLists.get(i).get(0).timePoint);
                    object.put("endTime",newOrderLists.get(i).get(0).timePoint + newOrderLists.get(i).size());
                    jsonArray.add(object);
                }
                bundle.putString("orderList",jsonArray.toJSONString());
                // Passes the current choice so the coupon screen can show it; -1 means none.
                bundle.putInt("selectIndex",couponSelectIndex);
                // Request code 200 is what onActivityResult checks.
                IntentUtil.startActivityForResult(ctx,CouponUseableActivity.class,200,bundle);
                TCAgent.onEvent(ctx,"预定详情_优惠券");
                break;
            case R.id.gruleIV:
                // Toggles the agreement; submit is enabled only while it is selected.
                gruleIV.setSelected(!gruleIV.isSelected());
                sumbitTV.setEnabled(gruleIV.isSelected());
                break;
            case R.id.gruleMoreTV:
                bundle.putString("url","http://api.courtbooking.example/api/ydb/notice.html");
                bundle.putString("title","场馆守则");
                bundle.putBoolean("showTitle",false);
                IntentUtil.startActivity(ctx,WebActivity.class,bundle);
                break;
            case R.id.sumbitTV:
                getPayType();
                TCAgent.onEvent(ctx,"预定详情_确定预订");

                break;
            case R.id.gpricell:
                // The dialog gets the current amount and coupon discount, so it reflects the
                // latest server-recalculated price.
                new PriceDetailDialog(ctx,newOrderLists,payMoney,discountPrice).show();
                break;
        }
    }

    /**
     * Fetches stadium image, name, address and coupon count for the chosen slots.
     */
    private void getPreOrder(){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz","apiGetPreOrder");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("date",date);
        jsonObject.put("stadiumid",stadiumid);
        JSONArray jsonArray = new JSONArray();
        for(int i = 0; i < newOrderLists.size(); i++){
            JSONObject object = new JSONObject();
            object.put("fieldid",newOrderLists.get(i).get(0).fieldid);
            object.put("startTime",newOrderLists.get(i).get(0).timePoint);
            object.put("endTime",newOrderLists.get(i).get(0).timePoint + newOrderLists.get(i).size());
            jsonArray.add(object);
        }
        // orderList is sent as a JSON string, not as a nested array.
        jsonObject.put("orderList",jsonArray.toJSONString());
        // The map returned by SignUtils.sortedMapSign is what gets posted.
        SortedMap<String,String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx,ctx, "http://api.courtbooking.example/api/ydb/order/apiGetPreOrder", dataMap, new StringCallbackDefault(ctx){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<PreOrderBean> baseData = BaseDataUtil.getDataObject(s,PreOrderBean.class);
                    // Status 0 means success; any other status shows the server message, and parse
                    // errors are only printed.
                    if(baseData.status == 0){
                        updateUI(baseData.t);
                    }else {
                        SToastUtils.show(ctx,baseData.msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void updateUI(PreOrderBean mPreOrderBean) {
        // A null payload leaves the placeholders as they are.
        if(mPreOrderBean != null){
            ImageLoaderFactory.displayRoundImage(ctx, mPreOrderBean.imgUrl, gImgIV);
            gNameTV.setText(mPreOrderBean.stadiumName);
            gAddressTV.setText(mPreOrderBean.address);
            // Any positive count shows "N张可用" in red; zero or less shows the gray no-coupon text.
            if(mPreOrderBean.count > 0){
                gcoupTV.setText(mPreOrderBean.count+"张可用");
                gcoupTV.setTextColor(ContextCompat.getColor(ctx,R.color.tv_red));
            }else {
                gcoupTV.setText("无可用优惠券");
                gcoupTV.setTextColor(ContextCompat.getColor(ctx,R.color.tv_gray999));
            }
        }
    }

    /**
     * Single-button notice that cannot be dismissed by back or outside touch, only by its button.
     */
    private void showErrorDialog(String content){
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog
                .isTitleShow(false)
                .content(content)
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnNum(1)
                .btnText("我知道了")
                .btnTextColor(ContextCompat.getColor(ctx,R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        // Set after show, making the dialog modal until the button is pressed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }

    private void getPayType(){
        // A zero or negative amount skips the payment-method request and calls doPay with type 0
        // and an empty string.
        if(payMoney <= 0){
            doPay(0,orderid,payMoney,"");
        }else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("biz", "apiGetPayList");
            jsonObject.put("userid", App.getInstance().getUserBean().userid);
            jsonObject.put("stadiumid", stadiumid);
            // A fixed version string is sent with the payment-list request.
            jsonObject.put("versionCode","2.5");
            SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
            HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtbooking.example/api/ydb/order/apiGetPayList", dataMap, new StringCallbackDefault(ctx) {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        BaseData<PreOrderBean> baseData = BaseDataUtil.getDataObject(s, PreOrderBean.class);
                        if (baseData.status == 0) {
                            // The choice made in the dialog (clickType and its string) goes to
                            // doPay with the current orderid and payMoney.
                            PayTypeDialog2 payTypeDialog = new PayTypeDialog2(ctx, payMoney, baseData.t, new OnItemClickListener<String>() {
                                @Override
                                public void onItemClick(int clickType, int currentP, String s) {
                                    doPay(clickType, orderid, payMoney, s);
                                }
                            });
                            payTypeDialog.show();

                        } else {
                            // Failures here are shown in a blocking dialog rather than a toast.
                            showErrorDialog(baseData.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Tells the server which coupon applies to the order; an empty promotion clears it. The
     * reply's realExpense becomes the new payMoney.
     */
    private void updateOrderid(){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz","apiSetCoupon");
        jsonObject.put("orderid", orderid);
        jsonObject.put("stadiumid", stadiumid);
        jsonObject.put("promotion",promotion);
        SortedMap<String,String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx,ctx, "http://api.courtbooking.example/api/ydb/order/apiSetCoupon", dataMap, new StringCallbackDefault(ctx){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s,JSONObject.class);
                    if(baseData.status == 0){
                        // fastjson's getFloatValue yields 0 when realExpense is missing, which
                        // would route a later submit to the direct-pay branch.
                        payMoney = baseData.t.getFloatValue("realExpense");
                        gpriceTV.setText(String.format(Locale.CHINA,"¥%.2f",payMoney));
                    }else {
                        SToastUtils.show(ctx,baseData.msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void showRefundNoticeDialog() {
        // The callback ignores every click, so the dialog is informational only.
        RefundRuleNoticeDialog dialog = new RefundRuleNoticeDialog(ctx, new OnItemClickListener<String>() {
            @Override
            public void onItemClick(int clickType, int currentP, String o) {}
        });
        dialog.show();
    }

    @Override
    protected void paySuccess(String orderid, float payMoney) {
        // simple-eventbus delivers TAG as the event to subscribers registered for the
        // "groundPayOK" tag.
        EventBus.getDefault().post(TAG,"groundPayOK");
        Bundle bundle = new Bundle();
        bundle.putString("orderid",orderid);
        bundle.putFloat("payMoney",payMoney);
        bundle.putString("stadiumid",stadiumid);
        IntentUtil.startActivity(ctx,PayOkActivity.class,bundle);
        // Closing here keeps back navigation from returning to an already-paid order.
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request and result code must be 200; the coupon screen has to return result code
        // 200 for a choice to count.
        if(requestCode == 200 && resultCode == 200){
            // data is assumed non-null whenever the result code is 200.
            couponSelectIndex = data.getIntExtra("selectIndex",-1);
            if(couponSelectIndex == -1){
                gcoupTV.setText("不使用优惠券");
                promotion = "";
                discountPrice = 0;
            }else {
                // A selection other than -1 must come with a couponBean extra.
                CouponBean couponBean = (CouponBean) data.getSerializableExtra("couponBean");
                gcoupTV.setText("-¥"+couponBean.couponOff);
                promotion = couponBean.couponid;
                discountPrice = couponBean.couponOff;
            }
            // Called in both branches so the server recalculates the amount with or without a
            // coupon.
            updateOrderid();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing callbacks stops run from firing after the activity is gone and calling finish
        // or touching views.
        handler.removeCallbacks(this);
        handler = null;
    }
}
