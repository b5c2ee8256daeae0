/*
 * Waits on a payment result by repeatedly querying the server for the order's status after the
 * screen opens. onCreate reads the order and product extras, then schedules getStatus after 2.5
 * seconds. Each getStatus call posts a signed request and handles the reply in one of three ways.
 * A completed, valid order forwards the same extras to GoodsPayOkActivity and closes this screen.
 * A completed but invalid order shows the failure image and text in place. An unpaid order
 * schedules another query 3 seconds later.
 */
package com.ixtaro.newtennis.activity.articleshop;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.request.PostRequest;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.shop.GoodsPayOkActivity;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class ArtWatingPayActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = ArtWatingPayActivity.class.getSimpleName();
    private ImageView itemIV;
    private TextView itemTV;
    private String orderid;
    /**
     * Read once from the intent and handed on unchanged to the success screen; this activity does
     * not use them otherwise.
     */
    private String tennisnoteid,productid,productName;
    private float payMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playwatingpay);
        setStatusBarLightMode();
        orderid = getIntentFromBundle("orderid");//订单id
        productid = getIntentFromBundle("productid");//商品id
        tennisnoteid = getIntentFromBundle("tennisnoteid");
        productName = getIntentFromBundle("productName");
        // Defaults to 0.0f when the intent has no "payMoney" extra.
        payMoney = getIntent().getFloatExtra("payMoney", 0.0f);
        initView();

        // The first query is delayed 2500 ms; after that, getStatus reschedules itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //查询订单支付状态
                getStatus();
            }
        }, 2500);
    }

    private void initView() {
        setBack();
        itemIV = (ImageView) findViewById(R.id.itemIV);
        itemTV = (TextView) findViewById(R.id.itemTV);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }
    }

    private void getStatus() {
        // The posted Runnables are never removed, so this check is what ends the polling chain
        // once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetOrderStatus");
        jsonObject.put("userid", App.getInstance().getUserBean().getMatchUserid());
        jsonObject.put("orderid", orderid);
        jsonObject.put("ordertype", "1");
        // Converts the request fields into the SortedMap that is sent as the POST parameters.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        PostRequest request = (PostRequest) HttpUtils.postRequest(ctx, "http://api.example/api/ydb/pay/apiGetOrderStatus");
        request.params(dataMap).execute(new StringCallbackDefault(ctx, false) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> result = BaseDataUtil.getDataObject(s, JSONObject.class);
                    // Any non-zero status shows the server message and schedules no further query,
                    // so polling stops there.
                    if (result.status == 0) {
                        String payflag = result.t.getString("payflag");// 支付标记，2 为支付完成
                        String isvalid = result.t.getString("isvalid");// 0 有效
                        String status = result.t.getString("status");// 订单状态
                        // Success requires all three flags: payflag "2", isvalid "0" and status
                        // "0". A paid order with any other isvalid or status value takes the
                        // failure branch.
                        if ("2".equals(payflag)) {
                            if ("0".equals(isvalid) && "0".equals(status)) {
                                //跳转支付成功界面
                                Bundle bundle = new Bundle();
                                bundle.putString("orderid", orderid);
                                bundle.putString("productid", productid);
                                bundle.putString("tennisnoteid", tennisnoteid);
                                bundle.putString("productName", productName);
                                bundle.putFloat("payMoney", payMoney);
                                // The bundle repeats the five values this activity received, so
                                // the success screen gets the same order context.
                                IntentUtil.startActivity(ctx, GoodsPayOkActivity.class, bundle);
                                ArtWatingPayActivity.this.finish();
                            } else {
                                //显示支付失败
                                itemIV.setImageResource(R.mipmap.shibai_play);
                                itemTV.setText("支付失败，已支付金额将在1-3个工作日内原路退回，具体到账时间以实际到账为准。如有疑问请联系客服400-000-0000");
                            }
                        } else {
                            //一直轮询查询状态，直到状态为2
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getStatus();
                                }
                            }, 3000);
                        }
                    } else {
                        SToastUtils.show(ctx, result.msg);
                    }
                } catch (Exception e) {
                    // A parse failure is only logged, and no further query is scheduled after it.
                    e.printStackTrace();
                }
            }
        });
    }
}
