/*
 * Shows a list of coupons for sale and starts payment for the one the user taps. onCreate builds
 * the views and calls getData, which posts the user id to the coupon-mall endpoint, swaps the
 * parsed list into the adapter and loads the header image. Pull-to-refresh repeats that request
 * without the loading dialog. Tapping a row calls insertOrder, which creates an order on the
 * server, keeps its ids and amount in fields and opens a payment dialog whose choice is handed to
 * doPay from PayBaseActivity. paySuccess overrides a PayBaseActivity hook and only records an
 * analytics event.
 */
package com.ixtaro.newtennis.activity.userinfo.coupon;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.CouponShopBean;
import com.ixtaro.newtennis.common.PayBaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.dialog.PayTypeDialog3;
import com.ixtaro.newtennis.view.itemdecoration.RecycleViewDivider;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 优惠券商城
 */
public class CouponShopActivity extends PayBaseActivity implements View.OnClickListener {
    public static final String TAG = CouponShopActivity.class.getSimpleName();
    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    /**
     * Starts as the adapter's list; each successful getData points this field at the newly parsed
     * list, and item clicks index into whatever it holds at that moment.
     */
    private ArrayList<CouponShopBean> mBeans;
    private ImageView headIV;
    /**
     * Set by insertOrder from the created order; orderuid and payMoney are read again when the
     * payment dialog reports a choice.
     */
    private String orderuid;
    private String orderid;
    private String payMoney;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponshop);
        setStatusBarLightMode();
        initView();
        // true shows the loading dialog for the first load; refreshes pass false so only the swipe
        // indicator is visible.
        getData(true);
    }

    private void initView() {
        setBack();
        setTopTitle("优惠券商城");

        headIV = (ImageView) findViewById(R.id.headIV);
        initSwipeRV();
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        // Top padding with clipping turned off lets rows scroll up through the 10dp gap instead of
        // being cut at its edge.
        mSwipeRecyclerView.getRecyclerView().setPadding(0,DensityUtils.dp2px(ctx,10),0,0);
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(ctx, 10), ContextCompat.getColor(ctx,R.color.write)));
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null));
        mBeans = new ArrayList<>();
        // Binds each CouponShopBean to item_couponshop: type icon, name, validity, remarks and a
        // price with a larger integer part.
        mAdapter = new CommonRecyclerAdapter<CouponShopBean>(ctx,R.layout.item_couponshop,mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, CouponShopBean item, int position) {
                // Only targettype "1" gets the cou_dingchang icon; any other value, null included,
                // falls to cou_peixun.
                helper.setImageResource(R.id.typeIV,"1".equals(item.targettype)?R.mipmap.cou_dingchang:R.mipmap.cou_peixun);
                helper.setText(R.id.itemNameTV,item.couponName);
                helper.setText(R.id.itemDateTV,item.validdate);
                helper.setText(R.id.remarkTV,item.remarks);
                TextView moneyTV = (TextView) helper.getView(R.id.moneyTV);
                // Works in whole cents to split the price: expense "12.5" gives 1250, m1 "12" and
                // m2 50, so the text is "¥12.50"; %02d keeps single-digit cents two wide.
                int mm = Math.round(StringUtils.string2float(item.expense)*100);
                String m1 = (""+mm/100);
                int m2 = mm%100;
                Spannable spannable= new SpannableString(String.format(Locale.CHINA,"¥%s.%02d",m1,m2));
                // Enlarges only the integer digits: they start after the one-character "¥" and end
                // at m1.length()+1, so for "¥12.50" the span covers indices 1 to 3.
                spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 30)), 1,m1.length()+1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                moneyTV.setText(spannable);
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                // Uses the tapped row's couponProfileid to create an order; nothing changes
                // locally until the server answers.
                insertOrder(mBeans.get(position).couponProfileid);
            }
        });
        // getData sends no page parameter and loads the whole list at once, so paging stays off
        // and onLoadMore is left empty.
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms on the main thread before reloading, with the dialog suppressed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData(false);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }


    private void getData(boolean showdialog) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetCouponMall");
        jsonObject.put("userid",App.getInstance().getUserBean().userid);
        // The request JSON is turned into the sorted map that is posted as the form body.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/copon/apiGetCouponMall", dataMap, new StringCallbackDefault(ctx,showdialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    // Status 0 is success; any other status shows the server's msg as a toast, and
                    // parse errors are printed and otherwise ignored.
                    if (baseData.status == 0) {
                        mBeans = JSONUtil.parseArray(baseData.t.getString("couponProfileList"), CouponShopBean.class);
                        String couponImg = baseData.t.getString("couponImg");
                        ImageLoaderFactory.displayImage(ctx,couponImg,headIV);
                        // replaceAll is given the same list now held in mBeans, so click positions
                        // line up with the rows shown.
                        mAdapter.replaceAll(mBeans);
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // The swipe indicator is stopped in onAfter rather than onSuccess, so it is ended
                // even when onSuccess returns early or throws.
                mSwipeRecyclerView.complete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    private void insertOrder(String couponProfileid){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiCreateCouponOrder");
        jsonObject.put("userid",App.getInstance().getUserBean().userid);
        // Identifies which coupon to buy; the user id comes from the logged-in user held by App.
        jsonObject.put("couponProfileid",couponProfileid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/copon/apiCreateCouponOrder", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    if (baseData.status == 0) {

                        // The three order values are kept in fields because the dialog callback
                        // runs later and reads orderuid and payMoney from them.
                        orderuid = baseData.t.getString("orderuid");
                        orderid = baseData.t.getString("orderid");
                        payMoney = baseData.t.getString("payMoney");
                        // payMoney is passed to the dialog as the amount it displays.
                        new PayTypeDialog3(ctx, payMoney, new com.ixtaro.newtennis.listener.OnItemClickListener<String>() {
                            @Override
                            public void onItemClick(int integer, int currentPosition, String s) {
                                // Passes the int reported by the dialog, along with the stored
                                // order uid and amount, to PayBaseActivity's doPay.
                                doPay(integer, orderuid, payMoney);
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
    protected void paySuccess() {
        // Records a TCAgent analytics event under a fixed event name.
        TCAgent.onEvent(ctx,"约球_报名成功");
    }
}
