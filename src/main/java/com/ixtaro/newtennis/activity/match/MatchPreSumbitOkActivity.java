/*
 * Waits on a payment-pending screen and polls the server for a team's payment status. The first
 * check runs 2.5 s after onCreate. Each unpaid answer schedules another check 3 s later on the
 * same handler. Any other successful answer opens the submit-success screen with the team id and
 * type "1", then finishes this one. onDestroy sets a flag and clears the handler, so neither a
 * queued check nor a late reply acts on a closed screen.
 */
package com.ixtaro.newtennis.activity.match;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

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
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class MatchPreSumbitOkActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = MatchPreSumbitOkActivity.class.getSimpleName();

    private String teamid;

    /**
     * Carries both the initial check and every retry. onDestroy empties it, so it holds the
     * pending poll that must be cancelled.
     */
    private final Handler handler = new Handler();

    /**
     * Set in onDestroy and read in each reply, because a request already sent can still answer
     * after the screen closes.
     */
    private boolean destroyed;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchpresumbitok);
        setStatusBarLightMode();
        teamid = getIntentFromBundle("teamid");
        initView();
                // The first status check is delayed 2.5 s instead of running immediately.
                handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getStatus();
            }
        },2500);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {

        setBack();
    }

    public void onClick(View v) {
        int i = v.getId();


    }

    private void getStatus() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "api-get-pay-status");
        jsonObject.put("userid", App.getInstance().getUserBean().getMatchUserid());
        jsonObject.put("teamid", teamid);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        PostRequest request = (PostRequest) HttpUtils.postRequest(ctx, "http://match.matchapp.example/appapi/apply/api-get-pay-status")
                .upJson(JSONUtil.toJSON(dataMap));
        request.execute(new StringCallbackDefault(ctx, false) {
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // A reply arriving after onDestroy is dropped before it can touch the UI or
                    // schedule another poll.
                    if (destroyed) {
                        return;
                    }
//                    0未支付 1已支付
                    hideLoading();
                    BaseData baseData = BaseDataUtil.getDataString(s, "payStatus");
                    if (baseData.status == 0) {
                        // Only "0" counts as unpaid and triggers another check 3 s later. Any
                        // other value of payStatus is treated as paid.
                        if ("0".equals(baseData.info)) {
                            //3秒后重试
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getStatus();
                                }
                            },3000);
                        } else {
                            // The team id and type "1" are passed on, and finish removes this
                            // screen so back does not return to the polling page.
                            Bundle bundle = new Bundle();
                            bundle.putString("teamid", teamid);
                            bundle.putString("type","1");
                            IntentUtil.startActivity(ctx, MatchSumbitOkActivity.class,bundle);
                            finish();

                        }
                    } else {
                        // A non-zero server status shows the message and stops polling, since no
                        // retry is scheduled on this path or after an exception.
                        SToastUtils.show(ctx, baseData.msg);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }


}
