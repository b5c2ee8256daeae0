/*
 * Lists the user's coupons from a signed getUserCouponList request, each row stamped as used or
 * expired, in a pull-to-refresh list. onCreate builds the list and its adapter in initSwipeRV,
 * then calls getData. A successful reply replaces every row in the adapter. onAfter then ends the
 * refresh indicator. Pulling down re-runs getData after a short delay. Paging is switched off, so
 * the list only ever holds the rows of the latest reply.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.CouponBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class MyHistoryCouponActivity extends BaseActivity {
    public static final String TAG= MyHistoryCouponActivity.class.getSimpleName();

    private SwipeRecyclerView mSwipeRecyclerView;
    /**
     * Backs the adapter; getData reassigns it to each successful reply's list, the same list
     * handed to replaceAll.
     */
    private ArrayList<CouponBean> mBeans;

    private CommonRecyclerAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myhistorycoupon);
        setStatusBarLightMode();
        initView();
        // The first load passes false, which goes to StringCallbackDefault as its showdialog flag.
        getData(false);
    }

    private void initView() {
        setBack();
        setTopTitle("历史优惠券");

        initSwipeRV();
    }


    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        // Top padding with clipToPadding off makes the first card start 20dp down, yet lets rows
        // scroll up through that gap instead of being cut at it.
        mSwipeRecyclerView.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx, 20), 0, 0);
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        mSwipeRecyclerView.getRecyclerView().addItemDecoration( new RecycleViewDivider(
                ctx, LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(ctx, 20), ContextCompat.getColor(ctx,R.color.write)));


        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_empty_coupon, null));

        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<CouponBean>(ctx, R.layout.item_myhiscoupon, mBeans) {
            @Override
            public int getLayoutResId(CouponBean item, int position) {
                return "3".equals(item.couponType)?R.layout.item_myhistorycoupon:R.layout.item_myhiscoupon;
            }

            @Override
            public void onUpdate(BaseAdapterHelper helper, CouponBean item, int position) {
                if ("3".equals(item.couponType)) {
                    helper.setText(R.id.titleTV, item.name);
                    helper.setText(R.id.timeTV, DateUtil.stamp2Date(item.expireTime,"yyyy-MM-dd到期"));
                    // Status "2" selects the used stamp; every other status falls back to the
                    // expired stamp.
                    helper.setImageResource(R.id.itemIV,"2".equals(item.status)?R.mipmap.cou_used:R.mipmap.cou_expired);

                } else {
                    // The amount is split across two views: the cast truncates to whole units, and
                    // the next lines build the two-digit fraction. For couponOff 12.5, money1TV
                    // gets "12", round(1250) % 100 is 50, and money2TV gets ".50".
                    helper.setText(R.id.money1TV, (int) item.couponOff + "");
                    int dd = Math.round(item.couponOff * 100) % 100;
                    String float2 = String.format(Locale.CHINA, ".%02d", dd);
                    helper.setText(R.id.money2TV, float2);
                    helper.setText(R.id.titleTV, item.name);
                    helper.setText(R.id.timeTV, DateUtil.stamp2Date(item.expireTime,"yyyy-MM-dd到期"));

                    helper.setImageResource(R.id.itemIV,"2".equals(item.status)?R.mipmap.cou_used:R.mipmap.cou_expired);


                    // The text is always set, but the next step makes it visible only for type "2"
                    // coupons.
                    helper.setText(R.id.limitTV, "满"+item.limitExpense+"元可用");


                    boolean isLimit = "2".equals(item.couponType);
                    helper.setVisible(R.id.limitTV, isLimit);
                    String targettype="";

                    // Maps targettype codes to a usage-restriction label; "0" and any code not
                    // listed leave desTV empty.
                    switch (item.targettype){
                        case "0":targettype = "";
                            break;
                        case "1":targettype = "限订场使用";
                            break;
                        case "2":targettype = "限课程使用";
                            break;
                        case "3":targettype = "限约球使用";
                            break;
                        case "4":targettype = "限商品使用";
                            break;
                        case "5":targettype = "限跳枣使用";
                            break;
                    }

                    helper.setText(R.id.desTV, targettype);
                }
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        // Load-more is off, which is why onLoadMore below is left empty.
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // The reload waits 500 ms before requesting; the refresh spinner stays until
                // onAfter calls complete.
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




    private void getData(boolean showdialog){
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("biz", "getUserCouponList");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("type", "1");
        jsonObject.put("targettype", "1");  //券使用的范围 0 全部  1 限订场使用  2 限课程使用 3限约球使用
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.tennis-app.example/api/ydb/account/getUserCouponList", dataMap, new StringCallbackDefault(ctx,showdialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Reads the list under the "couponList" key of the reply. Any parse failure is
                    // caught below and only printed, leaving the current rows unchanged.
                    BaseData<ArrayList<CouponBean>> baseData= BaseDataUtil.getDataList(s, "couponList",CouponBean.class);
                    if (baseData.status == 0) {
                        mAdapter.replaceAll( mBeans = baseData.t);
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
                // Runs after the reply is handled, ending the refresh state a pull started.
                mSwipeRecyclerView.complete();
            }
        });
    }

}
