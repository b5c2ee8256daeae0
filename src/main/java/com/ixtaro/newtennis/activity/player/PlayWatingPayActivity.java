/*
 * Shows a waiting screen after a payment and repeatedly asks the server for the order's status
 * until the server reports payflag "2" or the request fails. The first check is scheduled 2500 ms
 * after onCreate; each unsettled reply schedules another check 3000 ms later. The order and
 * activity values read from the launching bundle are kept in fields so they can be passed on to
 * PlayPayOKActivity on success. A failed enrolment is shown on this screen by swapping the image
 * and text.
 */
package com.ixtaro.newtennis.activity.player;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.request.PostRequest;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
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

public class PlayWatingPayActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = PlayWatingPayActivity.class.getSimpleName();

    private ImageView itemIV;
    private TextView itemTV;

    /**
     * Read once in onCreate from the launching bundle; orderid goes into every status request, and
     * all four are forwarded unchanged to the success screen.
     */
    private String orderid,activityid,title,payMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playwatingpay);
        setStatusBarLightMode();
        orderid = getIntentFromBundle("orderid");
        activityid = getIntentFromBundle("activityid");
        title = getIntentFromBundle("title");
        payMoney = getIntentFromBundle("payMoney");
        initView();
        // The first status check is delayed 2500 ms and runs on a Handler bound to the main
        // thread, so the callback may touch views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getStatus();
            }
        },2500);
    }

    private void initView() {
        setBack();
        itemIV = (ImageView)findViewById(R.id.itemIV);
        itemTV = (TextView)findViewById(R.id.itemTV);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Polls the order status until payment is settled, then shows success or failure.
     */
    private void getStatus() {
        // Each scheduled run checks this first, so the polling chain ends once the screen is
        // closing instead of sending requests for a dead screen.
        if (isFinishing()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz","apiGetOrderStatus");
        jsonObject.put("userid", App.getInstance().getUserBean().getMatchUserid());
        jsonObject.put("orderid",orderid);
        jsonObject.put("ordertype","1");
        // The request fields are turned into a signed, key-sorted map before posting.
        SortedMap<String,String> map = SignUtils.sortedMapSign(jsonObject);
        PostRequest request = HttpUtils.postRequest(ctx, "http://api.example/api/pay/apiGetOrderStatus");
        request.params(map).execute(new StringCallbackDefault(ctx, false) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    if (baseData.status == 0) {
                        String payflag = baseData.t.getString("payflag");
                        String isvalid = baseData.t.getString("isvalid");
                        String status = baseData.t.getString("status");
                        // Any payflag other than "2", including a missing one, counts as not yet
                        // settled and schedules another check in 3000 ms; the retries have no
                        // count limit.
                        if (!"2".equals(payflag)) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getStatus();
                                }
                            },3000);
                        }else{
                            // Enrolment succeeded only when isvalid and status are both "0"; for
                            // example payflag "2", isvalid "0", status "1" falls to the failure
                            // branch.
                            if ("0".equals(isvalid) && "0".equals(status)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("orderid",orderid);
                                bundle.putString("title",title);
                                bundle.putString("activityid",activityid);
                                bundle.putString("payMoney",payMoney);
                                IntentUtil.startActivity(ctx,PlayPayOKActivity.class,bundle);
                                finish();
                            }else {
                                // On failure the screen stays open and no further checks are
                                // scheduled.
                                itemIV.setImageResource(R.mipmap.shibai_play);
                                itemTV.setText("报名失败，已支付金额将在1-3个工作日内原路退回，具体到账时间以实际到账为准。如有疑问请联系客服400-555-0100");
                            }
                        }
                    }else {
                        // A non-zero response status shows the server message and ends polling,
                        // since no retry is scheduled here.
                        SToastUtils.show(ctx,baseData.msg);
                    }
                }catch (Exception e){
                    // A parse error or missing data object also ends polling silently.
                    e.printStackTrace();
                }
            }
        });
    }
}
