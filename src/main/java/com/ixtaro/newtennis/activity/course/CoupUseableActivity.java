/*
 * Shows the coupons a user may apply to one order and returns the chosen one to the caller. The
 * order id, target id, target type and the currently selected coupon id arrive as Intent extras.
 * They are sent in an apiGetUseableCouponListForOrder request, and the returned couponList
 * replaces the adapter contents. Each row shows the discount split into whole and fraction parts,
 * a limit note, a usage scope and an expiry date, and it marks the row matching the current coupon
 * id. Tapping a valid row or the no-coupon button sets result code 200 and finishes with a
 * slide-down animation.
 */
package com.ixtaro.newtennis.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class CoupUseableActivity extends BaseActivity implements View.OnClickListener {

    public final static String TAG = CoupUseableActivity.class.getSimpleName();

    private SwipeRecyclerView mSwipeRecyclerView;

    private CommonRecyclerAdapter mAdapter;

    private ArrayList<CouponBean> mBeans;

    /**
     * These values are passed unchanged into the list request; this class reads them nowhere else.
     */
    private String orderid, targetid, targettype;//订单id ，扩展类型
    /**
     * This id also drives the check icon in onUpdate: the row whose couponid equals it shows
     * check_select.
     */
    private String couponid;//当前选中的优惠券id


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate and is paired with the exit animation
        // in finish().
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponuseable);
        orderid = getIntentFromBundle("orderid");
        couponid = getIntentFromBundle("couponid");
        targetid = getIntentFromBundle("targetid");
        targettype = getIntentFromBundle("targettype");

        setStatusBarLightMode();
        initView();
        // The first load shows the request dialog; pull-to-refresh calls getData(false), which
        // shows no dialog.
        getData(true);
    }

    private void initView() {
        setBack();
        setTopTitle("可用优惠券");
        findViewById(R.id.nousell).setOnClickListener(this);
        initSwipeRV();
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(
                ctx, LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(ctx, 15),
                ContextCompat.getColor(ctx, R.color.write)));
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_empty_coupon, null));

        // The adapter and the click listener both start from this list; getData keeps them in step
        // by reassigning mBeans.
        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<CouponBean>(ctx, R.layout.item_coupon, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, CouponBean item, int position) {
                // The discount is converted to hundredths and split in two. A couponOff of 12.5
                // gives 1250, shown as "12" here and ".50" below; 12.05 gives 1205, shown as "12"
                // and ".05".
                int money = Math.round(100 * item.couponOff) / 100;
                helper.setText(R.id.money1TV, money + "");
                int money2 = Math.round(100 * item.couponOff) % 100;
                helper.setText(R.id.money2TV, String.format(Locale.CHINA, ".%02d", money2));
                helper.setText(R.id.titleTV, item.name);
                //满100元可用
                helper.setText(R.id.limitTV, "满" + item.limitExpense + "元可用");
                //只有类型为2的优惠券显示满额限制
                boolean visible = "2".equals(item.couponType);
                helper.setVisible(R.id.limitTV, visible);
                //按优惠券适用类型显示限用说明
                String des = "";
                // A targettype outside "0" to "5" leaves des empty, the same as type "0".
                switch (item.targettype) {
                    case "0":
                        des = "";
                        break;
                    case "1":
                        des = "限订场使用";
                        break;
                    case "2":
                        des = "限课程使用";
                        break;
                    case "3":
                        des = "限约球使用";
                        break;
                    case "4":
                        des = "限商品使用";
                        break;
                    case "5":
                        des = "限跳蚤使用";
                        break;
                }
                helper.setText(R.id.desTV, des);
                //有效(0)与无效的优惠券用不同背景区分
                if ("0".equals(item.coponValid)) {
                    // Valid and invalid coupons are both listed; only the background and the click
                    // handling differ between them.
                    helper.setBackgroundRes(R.id.llbg, R.drawable.cou_blueline);
                } else {
                    helper.setBackgroundRes(R.id.llbg, R.drawable.cou_grayline);
                }
                helper.setText(R.id.timeTV, DateUtil.stamp2Date(item.expireTime, "yyyy-MM-dd到期"));
                // The comparison uses the couponid from the Intent. The selected mark follows that
                // id, not the row that was last tapped.
                helper.setImageResource(R.id.selectIV, couponid.equals(item.couponid) ?
                        R.drawable.check_select : R.drawable.check_selector);
            }
        };
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
                // Only a coupon whose coponValid is "0" can be picked. The result carries its id
                // and the whole CouponBean, cast to Serializable for the Intent. Otherwise the
                // coupon's disableRemark is shown and the screen stays open.
                if ("0".equals(mBeans.get(position).coponValid)) {
                    Intent intent = new Intent();
                    intent.putExtra("couponid", mBeans.get(position).couponid);
                    intent.putExtra("couponBean", (Serializable) mBeans.get(position));
                    setResult(200, intent);
                    finish();
                } else {
                    SToastUtils.show(ctx, mBeans.get(position).disableRemark);
                }
            }
        });
        mSwipeRecyclerView.setAdapter(mAdapter);
        // The request has no paging fields and returns the whole list, so load-more is turned off
        // and onLoadMore only reports that there is nothing more.
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A refresh waits 500 ms before requesting the list again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData(false);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRecyclerView.onNoMore();
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nousell:
                Intent intent = new Intent();
                // An empty couponid and no couponBean extra are returned, still with result code
                // 200.
                intent.putExtra("couponid", "");
                setResult(200, intent);
                finish();
                break;
        }
    }

    /**
     * 获取优惠券列表
     */
    private void getData(boolean showdialog) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetUseableCouponListForOrder");
        // The userid is read from the stored UserBean, so this request needs a logged-in user.
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("orderid", orderid);//订单id
        jsonObject.put("couponid", couponid);//当前选中的优惠券id
        jsonObject.put("targettype", targettype);
        jsonObject.put("targetid", targetid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.courtapp.example/api/ydb/copon/apiGetUseableCouponListForOrder",
                dataMap, new StringCallbackDefault(ctx, showdialog) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<ArrayList<CouponBean>> baseData = BaseDataUtil.getDataList(s, "couponList", CouponBean.class);
                            if (baseData.status == 0) {
                                // mBeans is reassigned to the new list before replaceAll, so the
                                // item click indexes the rows that are now shown.
                                mBeans = baseData.t;
                                mAdapter.replaceAll(mBeans);
                            } else {
                                // A non-zero status keeps the previous list and shows the server
                                // message.
                                SToastUtils.show(ctx, baseData.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        // onAfter runs after both success and failure, so the refresh indicator is
                        // stopped here in every case.
                        super.onAfter(s, e);
                        mSwipeRecyclerView.complete();
                    }
                }
        );
    }

    @Override
    public void finish() {
        super.finish();
        // The screen slides out downward, mirroring the push_bottom_in used in onCreate.
        overridePendingTransition(R.anim.push_noanim, R.anim.push_bottom_out);
    }
}
