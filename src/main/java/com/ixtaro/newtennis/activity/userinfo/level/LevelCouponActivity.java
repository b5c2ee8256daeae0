/*
 * Shows one membership right, chosen by the rightsid extra, as a spend figure, a water-level
 * graphic and its coupon list, and lets the user claim it. getData posts the user id and rightsid,
 * stores the parsed CoupRightBean and calls updateUI. updateUI fills the center amount, claimed
 * total, submit button and list, then starts the water animation. sumbit posts a claim and, on
 * success, calls getData again so every view is redrawn from the server's new state. The submit
 * button stays disabled until updateUI sees status "0".
 */
package com.ixtaro.newtennis.activity.userinfo.level;

import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.ground.GroundListActivity;
import com.ixtaro.newtennis.activity.userinfo.MyCouponActivity;
import com.ixtaro.newtennis.bean.CoupRightBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.view.MyListView;
import com.ixtaro.newtennis.view.WaterView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class LevelCouponActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = LevelCouponActivity.class.getSimpleName();

    private String rightsid;//权益ID

    private TextView centerTV,lingquTV,sumbitTV;
    private WaterView waterview;
    private MyListView myListView;
    private CommonAdapter mAdapter;
    private ArrayList<CoupRightBean.CouponListBean> mBeans;
    /**
     * Last response from getData; updateUI does nothing while it is null.
     */
    private CoupRightBean mCoupRightBean;
    /**
     * Full height of the water graphic, 155dp in pixels, scaled by the remaining fraction in
     * updateUI.
     */
    private int depx155;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_levelcoupon);
        setStatusBarLightMode(false, R.color.tv_blue, 0, false);
        rightsid = getIntentFromBundle("rightsid");
        initView();
        getData();
    }

    private void initView() {
        setBack();
        setTopTitle("权益领取");
        setTopRightTitle("我的优惠券").setOnClickListener(this);
        centerTV = (TextView) findViewById(R.id.centerTV);
        lingquTV = (TextView) findViewById(R.id.lingquTV);
        waterview = (WaterView) findViewById(R.id.waterview);
        sumbitTV = (TextView) findViewById(R.id.sumbitTV);
        sumbitTV.setOnClickListener(this);
        // Disabled until the right's status has been loaded, so a claim cannot be sent before the
        // server has said it is available.
        sumbitTV.setEnabled(false);
        inirList();
        depx155 = DensityUtils.dp2px(ctx,155);
    }

    /**
     * Builds "¥money/tmoney" with the ¥ at 36sp, money at 45sp and the "/tmoney" tail at the
     * view's own size; for "300" and "500", "¥300/500" gets 45sp over indices 1 to 4.
     */
    private void setCenterValue(String money,String tmoney) {
        String buyS = "¥"+money+"/"+tmoney;
        Spannable spannable = new SpannableString(buyS);
        spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 36)), 0, 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 45)), 1, money.length()+1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        centerTV.setText(spannable);
    }
    private void inirList() {
        myListView = (MyListView) findViewById(R.id.myListView);
        myListView.setFocusable(false);
        mBeans = new ArrayList<>();
        // Binds each coupon to item_levelcoupon: the amount split into integer and cents views,
        // name, expiry date and a "去使用" button.
        mAdapter = new CommonAdapter<CoupRightBean.CouponListBean>(ctx,R.layout.item_levelcoupon,mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, CoupRightBean.CouponListBean item, int position) {
                // The integer part is truncated and the cents come from rounding to whole cents:
                // couponOff "20.5" shows "20" and ".50".
                helper.setText(R.id.money1TV, String.format(Locale.getDefault(),"%d", (int) StringUtils.string2float(item.couponOff)));
                int dd= Math.round(StringUtils.string2float(item.couponOff)*100)%100;
                helper.setText(R.id.money2TV,String.format(Locale.CHINA,".%02d",dd));
                helper.setText(R.id.titleTV,item.name);
                // Only status "0" shows the button; every other value hides it.
                if ("0".equals(item.status)){
                    helper.setVisible(R.id.useIV,true);
                    helper.setText(R.id.useIV,"去使用");
                }else {
                    helper.setVisible(R.id.useIV,false);
                }
                helper.setText(R.id.timeTV,DateUtil.stamp2Date(item.expireTime,"yyyy-MM-dd到期"));
                helper.setOnClickListener(R.id.useIV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button opens GroundListActivity for every coupon; the item itself is
                        // not passed along.
                        IntentUtil.startActivity(ctx, GroundListActivity.class);
                    }
                });

            }
        };
        myListView.setAdapter(mAdapter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sumbitTV:
                sumbit();
                break;
            // The tb_rtv case handles the top-right "我的优惠券" title that initView registers with
            // this listener.
            case R.id.tb_rtv:
                IntentUtil.startActivity(ctx, MyCouponActivity.class);
                break;

            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Stops the water animation that updateUI starts, before the activity is torn down.
        waterview.stop();
        super.onDestroy();
    }

    private void updateUI(){
        if (mCoupRightBean != null) {
            final float expense = StringUtils.string2float(mCoupRightBean.expense);
            final float expenseable = StringUtils.string2float(mCoupRightBean.expenseable);

            // Both amounts are truncated to whole numbers for display, so 299.9 shows as 299.
            setCenterValue(""+(int)expense,""+(int)expenseable);

            lingquTV.setText("累计已领"+mCoupRightBean.sumExpense+"元");
            // The three branches only set the label; statuses other than 0, 1 and 2 keep the
            // previous text.
            if ("0".equals(mCoupRightBean.status)){//0未领取，1已领取，2达不成
                sumbitTV.setEnabled(true);
                sumbitTV.setText("提交领取");
            }else if ("1".equals(mCoupRightBean.status)){
                sumbitTV.setEnabled(false);
                sumbitTV.setText("已领取");
            }else if ("2".equals(mCoupRightBean.status)){
                sumbitTV.setEnabled(false);
                sumbitTV.setText("等级未达成");
            }

            // Sets the enabled state again from status alone, which also disables the button for
            // any status outside 0, 1 and 2.
            sumbitTV.setEnabled(("0".equals(mCoupRightBean.status)));

            mAdapter.replaceAll(mCoupRightBean.couponList);
            // The water setup runs 100 ms later on the main thread, using the expense values
            // captured above.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    float bf=1.0f;
                    // bf is the unspent share of expenseable: 300 of 500 gives 1 − 0.6 = 0.4, so
                    // setHight gets 0.4 × depx155. A zero expenseable skips the division and
                    // leaves bf at 1.
                    if (expenseable!=0) {
                        bf = 1 - expense / (expenseable * 1.0f);
                        // Spending above expenseable would give a negative share, so it is clamped
                        // to 0.
                        if (bf<0){//当前消费大于最大消费
                            bf=0f;
                        }
                    }
                    waterview.setHight(depx155 * bf);
                    waterview.setSinUpVelocity(0);
                    waterview.keepHeight();
                    waterview.start();
                }
            },100);
        }
    }

    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetRightsCouponList");
        jsonObject.put("userid",App.getInstance().getUserBean().userid);
        jsonObject.put("rightsid",rightsid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/account/apiGetRightsCouponList", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // On status 0 the bean replaces mCoupRightBean and every view is redrawn from
                    // it; otherwise the server message is toasted.
                    BaseData<CoupRightBean> baseData = BaseDataUtil.getDataObject(s, CoupRightBean.class);
                    if (baseData.status == 0) {
                        mCoupRightBean = baseData.t;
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

    private void sumbit() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiReceiveRights");
        jsonObject.put("userid",App.getInstance().getUserBean().userid);
        jsonObject.put("rightsid",rightsid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/account/apiReceiveRights", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // The claim response carries no payload, so only its status and message are
                    // read.
                    BaseData baseData = BaseDataUtil.getDataNull( s);
                    if (baseData.status == 0) {
                        // Reloads the right so the new status, claimed total and button state come
                        // from the server.
                        getData();
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
