/*
 * Confirmation page shown before joining a match. It displays the match passed in the
 * "mPlayInfoBean" extra together with the user's nickname, phone and price. Submitting creates an
 * order on the server. A payMoney of 0 or less completes the order directly through payOrder;
 * otherwise the user picks a payment type in PayTypeDialog3 and doPay is called. paySuccess, an
 * override from PayBaseActivity, logs an analytics event, opens the waiting page with the order
 * details and closes this screen.
 */
package com.ixtaro.newtennis.activity.player;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.PlayInfoBean;
import com.ixtaro.newtennis.common.PayBaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.CheckDoubleClick;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.view.dialog.PayTypeDialog3;
import com.tendcloud.tenddata.TCAgent;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 约球预支付页
 */
public class PlayPreOrderActivity extends PayBaseActivity implements View.OnClickListener {
    public static final String TAG = PlayPreOrderActivity.class.getSimpleName();

    private PlayInfoBean mPlayInfoBean;
    private TextView classNumberTV, courseTV, nameTV, phoneTV, priceTV, moneyTV;
    /**
     * Filled from the create-order response and later read by paySuccess, so paySuccess relies on
     * insertOrder having succeeded first.
     */
    private String orderuid = "", orderid = "", payMoney = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playerpreorder);
        setStatusBarLightMode();
        // initView reads this bean's fields directly, so the screen that starts this one must
        // supply the extra.
        mPlayInfoBean = (PlayInfoBean) getIntent().getSerializableExtra("mPlayInfoBean");
        initView();
        getBaseBlance();
    }

    private void initView() {
        setBack();
        courseTV = (TextView) findViewById(R.id.courseTV);
        classNumberTV = (TextView) findViewById(R.id.classNumberTV);
        nameTV = (TextView) findViewById(R.id.nameTV);
        phoneTV = (TextView) findViewById(R.id.phoneTV);
        moneyTV = (TextView) findViewById(R.id.moneyTV);
        priceTV = (TextView) findViewById(R.id.priceTV);
        findViewById(R.id.sumbitTV).setOnClickListener(this);

        courseTV.setText(mPlayInfoBean.title);
        // Shows the start's month, day and time followed by only the end's time, so the range
        // reads as a single day.
        String stratD = DateUtil.stamp2Date(mPlayInfoBean.validstarttime, "M月d日 HH:mm");
        String endT = DateUtil.stamp2Date(mPlayInfoBean.validendtime, "-HH:mm");
        classNumberTV.setText(stratD + endT);
        nameTV.setText(App.getInstance().getUserBean().nickname);
        phoneTV.setText(App.getInstance().getUserBean().mobile);
        moneyTV.setText("¥" + mPlayInfoBean.expense);
        Spannable span = new SpannableString("实付:¥" + mPlayInfoBean.expense);
        // Characters 0 to 3 are "实付:¥", drawn at 12sp; the amount after them keeps the TextView's
        // own text size.
        span.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        priceTV.setText(span);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sumbitTV:
                // Ignores rapid repeat taps so one tap cannot send two create-order requests.
                if (!CheckDoubleClick.isFastDoubleClick())
                    insertOrder();
                break;
        }
    }

    /**
     * 创建约球订单
     */
    private void insertOrder() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiCreateAppointmentBallOrder");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("activityid", mPlayInfoBean.activityid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/activity/apiCreateAppointmentBallOrder", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String response, Call call, Response response2) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(response, JSONObject.class);
                    if (baseData.status == 0) {
                        orderuid = baseData.t.getString("orderuid");
                        orderid = baseData.t.getString("orderid");
                        payMoney = baseData.t.getString("payMoney");
                        // The amount arrives as a string and is converted with StringUtils; free
                        // sign-ups skip the payment dialog and pass type 0 with an empty amount.
                        if (StringUtils.string2float(payMoney) <= 0) {//预支付免费
                            payOrder(0, orderuid, "");
                        } else {
                            new PayTypeDialog3(ctx, payMoney, new OnItemClickListener<String>() {
                                @Override
                                public void onItemClick(int clickType, int currentP, String s) {
                                    // Only the chosen payment type is used; the position and
                                    // string given by the dialog are ignored.
                                    doPay(clickType, orderuid, payMoney);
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

    @Override
    protected void paySuccess() {
        TCAgent.onEvent(ctx, "约球_报名成功");
        Bundle bud = new Bundle();
        bud.putString("orderid", orderid);
        bud.putString("title", mPlayInfoBean.title);
        bud.putString("activityid", mPlayInfoBean.activityid);
        bud.putString("payMoney", payMoney);
        IntentUtil.startActivity(ctx, PlayWatingPayActivity.class, bud);
        // Closing this page after payment means Back from the waiting page does not return to a
        // page whose order is already paid.
        finish();
    }
}
