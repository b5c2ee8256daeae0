/*
 * Displays one court-light order. onCreate reads "orderid", binds the views and calls getData,
 * whose signed POST returns a LightOrderDataBean. updateUI renders that bean as the status, time
 * slot, venue, prices, coupon deduction, payment method and creation time. The stored bean is
 * shared by updateUI and onClick, and every click is ignored until it is set, because the venue id
 * and phone number come from it. onRestart reloads the order when the refresh flag is set, and
 * each reload overwrites the bean and re-renders every field.
 */
package com.ixtaro.newtennis.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.ground.GroundAreaActivity;
import com.ixtaro.newtennis.activity.ground.GroundInfoActivity;
import com.ixtaro.newtennis.bean.uidatebean.LightOrderDataBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.view.dialog.UIDialog;

import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class LightOrderInfoActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = LightOrderInfoActivity.class.getSimpleName();
    /**
     * Order id from the "orderid" bundle extra, used as the request's only business parameter.
     */
    private String orderid;

    private TextView statusTV;
    private TextView courseNameTV;
    private TextView orderNumTV;
    private TextView classNumberTV;
    private TextView couponPriceTV;
    private TextView realPriceTV;
    private TextView payType;
    private TextView createTime;
    private LinearLayout couponll;
    private TextView priceTV;
    private View linecoup;

    /**
     * Null until the first successful response; replaced on each successful reload.
     */
    private LightOrderDataBean mLightOrderDataBean;
    /**
     * Checked and cleared in onRestart, so one raised flag triggers exactly one reload.
     */
    private boolean refresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lightorderinfo);
        orderid = getIntentFromBundle("orderid");
        setStatusBarLightMode();
        initView();
        getData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Because the flag is cleared before getData, a later restart skips the request unless the
        // flag is raised again.
        if (refresh) {
            refresh = false;
            getData();
        }
    }

    private void initView() {
        setBack();
        statusTV = (TextView) findViewById(R.id.statusTV);
        courseNameTV = (TextView) findViewById(R.id.courseNameTV);
        // The venue name also acts as a link to the venue's info screen, handled in onClick.
        courseNameTV.setOnClickListener(this);
        classNumberTV = (TextView) findViewById(R.id.classNumberTV);
        couponll = (LinearLayout) findViewById(R.id.couponll);
        couponPriceTV = (TextView) findViewById(R.id.couponPriceTV);
        linecoup = findViewById(R.id.linecoup);
        findViewById(R.id.orderTV).setOnClickListener(this);
        findViewById(R.id.phonell).setOnClickListener(this);
        realPriceTV = (TextView) findViewById(R.id.realPriceTV);
        orderNumTV = (TextView) findViewById(R.id.orderNumTV);
        payType = (TextView) findViewById(R.id.payType);
        createTime = (TextView) findViewById(R.id.createTime);
        priceTV = (TextView) findViewById(R.id.priceTV);
    }

    private void updateUI() {
        if (mLightOrderDataBean != null) {
            // orderStatus "0" to "3" map to unpaid, paid, completed and refunded; any other value,
            // null included, shows the abnormal-order text.
            if ("0".equals(mLightOrderDataBean.orderStatus)) {
                statusTV.setText("未支付");
            } else if ("1".equals(mLightOrderDataBean.orderStatus)) {
                statusTV.setText("已支付");
            } else if ("2".equals(mLightOrderDataBean.orderStatus)) {
                statusTV.setText("订单已完成");
            } else if ("3".equals(mLightOrderDataBean.orderStatus)) {
                statusTV.setText("订单已退款");
            } else {
                statusTV.setText("订单异常");
            }

            // The start gives month-day and time and the end gives only "-HH:mm", so a slot from
            // 18:00 to 19:30 reads "MM-dd  18:00-19:30", followed by four tabs and the duration
            // with a minutes suffix.
            String startText = DateUtil.stamp2Date(mLightOrderDataBean.starTime, "MM-dd  HH:mm");
            String endText = DateUtil.stamp2Date(mLightOrderDataBean.endTime, "-HH:mm");
            String duration = mLightOrderDataBean.duration;
            classNumberTV.setText(startText + endText + "\t\t\t\t" + duration + "分钟");
            courseNameTV.setText(mLightOrderDataBean.stadiumName);

            // The coupon row and its divider appear only for a positive deduction, so "5" renders
            // as -¥5.00. Zero or negative hides both views, so a reload never leaves a stale
            // coupon line.
            if (StringUtils.string2float(mLightOrderDataBean.deductios) > 0){
                couponll.setVisibility(View.VISIBLE);
                linecoup.setVisibility(View.VISIBLE);
                couponPriceTV.setText(String.format(Locale.CHINA, "-¥%.2f", StringUtils.string2float(mLightOrderDataBean.deductios)));

            }else {
                couponll.setVisibility(View.GONE);
                linecoup.setVisibility(View.GONE);
            }
            // priceTV shows the list price (expense) and realPriceTV the amount actually paid,
            // both with two decimals.
            priceTV.setText(String.format(Locale.CHINA, "¥%.2f", StringUtils.string2float(mLightOrderDataBean.expense)));
            realPriceTV.setText(String.format(Locale.CHINA, "¥%.2f", StringUtils.string2float(mLightOrderDataBean.realExpense)));
            orderNumTV.setText(mLightOrderDataBean.orderUid);

//            0：余额支付 1：支付宝 2：微信 3：微信公众平台 7：银联
            if ("0".equals(mLightOrderDataBean.paytype)) {
                payType.setText("余额");
            } else if ("1".equals(mLightOrderDataBean.paytype)) {
                payType.setText("支付宝");
            } else if ("2".equals(mLightOrderDataBean.paytype)) {
                payType.setText("微信");
            } else if ("3".equals(mLightOrderDataBean.paytype)) {
                payType.setText("微信公众平台");
            } else if ("7".equals(mLightOrderDataBean.paytype)){
                payType.setText("银联支付");
            } else {
                payType.setText("---");
            }

            // The creation time uses a single space between date and time, unlike the slot line's
            // double space.
            createTime.setText(DateUtil.stamp2Date(mLightOrderDataBean.createtime, "yyyy-MM-dd HH:mm"));
        }
    }

    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetLampOrderDetail");
        jsonObject.put("orderid", orderid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.court-booking.example/api/ydb/device/apiGetLampOrderDetail", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                try {
                    BaseData<LightOrderDataBean> baseData = BaseDataUtil.getDataObject(result, LightOrderDataBean.class);
                    if (baseData.status == 0) {
                        mLightOrderDataBean = baseData.t;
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

    @Override
    public void onClick(View v) {
        // No click has any effect before the bean is loaded.
        if (mLightOrderDataBean != null) {
            Bundle bundle = new Bundle();
            switch (v.getId()) {
                case R.id.courseNameTV:
                    // The venue name and the order button both pass the same stadiumid, to
                    // GroundInfoActivity and GroundAreaActivity respectively.
                    bundle.putString("stadiumid", mLightOrderDataBean.stadiumid);
                    IntentUtil.startActivity(ctx, GroundInfoActivity.class, bundle);
                    break;
                case R.id.orderTV:
                    bundle.putString("stadiumid", mLightOrderDataBean.stadiumid);
                    IntentUtil.startActivity(ctx, GroundAreaActivity.class, bundle);
                    break;
                case R.id.phonell:
                    // The same tel value is passed as both arguments of the phone dialog helper.
                    UIDialog.showTelDialogAndRequestPremission(ctx, mLightOrderDataBean.tel, mLightOrderDataBean.tel);
                    break;
            }
        }
    }
}
