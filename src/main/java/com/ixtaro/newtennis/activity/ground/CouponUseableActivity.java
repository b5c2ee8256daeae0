/*
 * Shows the coupons a user can apply to a pending stadium booking and returns the choice to the
 * screen that opened it. onCreate reads the previous selection, stadium id, date and order list
 * from the launching intent, builds the list, then calls getData. getData sends those values and
 * fills the adapter with the returned couponList. Tapping a usable coupon or the "no coupon" row
 * ends the activity with result code 200 and a selectIndex extra; tapping an unusable coupon only
 * shows its disableRemark. Pull-to-refresh reruns the same request, and load-more is switched off.
 */
package com.ixtaro.newtennis.activity.ground;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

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

/**
 * 可用优惠券
 */

public class CouponUseableActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = CouponUseableActivity.class.getSimpleName();
    private String stadiumid, date, orderList;
    private SwipeRecyclerView mSwipeRecyclerView;
    private ArrayList<CouponBean> mBeans;
    private CommonRecyclerAdapter mAdapter;
    /**
     * Position of the coupon chosen earlier, supplied by the caller; -1 means no coupon, which is
     * also what the "no coupon" row sends back.
     */
    private int selectIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the screen slides up from the bottom while the caller
        // stays still; finish() plays the reverse.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponuseable);
        // Read with getIntExtra rather than getIntentFromBundle because it is an int extra; a
        // missing extra becomes -1, the "no coupon" state.
        selectIndex = getIntent().getIntExtra("selectIndex", -1);
        stadiumid = getIntentFromBundle("stadiumid");
        date = getIntentFromBundle("date");
        orderList = getIntentFromBundle("orderList");
        setStatusBarLightMode();
        initView();
        getData(false);
    }

    private void initView() {
        setBack();
        setTopTitle("可用优惠券");

        findViewById(R.id.nousell).setOnClickListener(this);
        ImageView noselectIV = (ImageView) findViewById(R.id.noselectIV);
        // The "no coupon" check mark starts selected only when the caller had no coupon chosen.
        noselectIV.setSelected(selectIndex == -1);

        initSwipeRV();
    }

    private void initSwipeRV() {
        //下拉刷新
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx,
                LinearLayoutManager.HORIZONTAL,
                DensityUtils.dp2px(ctx, 15),
                ContextCompat.getColor(ctx, R.color.write)));
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_empty_coupon, null));
        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<CouponBean>(ctx, R.layout.item_coupon, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, CouponBean item, int position) {
                // The whole part and the two-digit fraction are shown in separate views: couponOff
                // 12.5 gives "12" here, and Math.round(1250) % 100 = 50 gives ".50" below.
                helper.setText(R.id.money1TV, (int) item.couponOff + "");
                int ff = Math.round(item.couponOff * 100) % 100;
                helper.setText(R.id.money2TV, String.format(Locale.CHINA, ".%02d", ff));
                helper.setText(R.id.titleTV, item.name);
                // Only the string "0" counts as usable, so any other value, null included, draws
                // the gray outline; the click handler below uses the same test.
                if ("0".equals(item.coponValid)) {
                    helper.setBackgroundRes(R.id.llbg, R.drawable.cou_blueline);
                } else {
                    helper.setBackgroundRes(R.id.llbg, R.drawable.cou_grayline);
                }
                helper.setText(R.id.timeTV, DateUtil.stamp2Date(item.expireTime, "yyyy-MM-dd到期"));
            }
        };
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                // The same "0" test as in onUpdate decides whether a tap returns the coupon or
                // only explains why it cannot be used.
                if ("0".equals(mBeans.get(position).coponValid)) {
                    Intent intent = new Intent();
                    intent.putExtra("selectIndex", position);
                    // The whole CouponBean travels in the result intent, so it must stay
                    // Serializable or Parcelable for this putExtra to compile.
                    intent.putExtra("couponBean", mBeans.get(position));
                    // The result code is the literal 200, not RESULT_OK, so the calling activity
                    // has to test for 200.
                    setResult(200, intent);
                    finish();
                } else {
                    //不可用优惠券
                    SToastUtils.show(ctx, mBeans.get(position).disableRemark);
                }

            }
        });
        mSwipeRecyclerView.setAdapter(mAdapter);
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Reloads 500 ms after the pull gesture, without the dialog; the spinner is
                // stopped in getData's onAfter.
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nousell:
                Intent intent = new Intent();
                // Sends -1 with no couponBean extra, so the caller gets the same index that means
                // "no coupon" on entry.
                intent.putExtra("selectIndex", -1);
                setResult(200, intent);
                finish();
                break;
        }
    }


    private void getData(boolean showdialog) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetPromo");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("stadiumid", stadiumid);
        jsonObject.put("date", date);
        jsonObject.put("orderList", orderList);
        // The JSON parameters are turned by SignUtils.sortedMapSign into the SortedMap that
        // requestPostForOkGo sends.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtapp.example/api/ydb/copon/apiGetPromo", dataMap, new StringCallbackDefault(ctx, showdialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<CouponBean>> baseData = BaseDataUtil.getDataList(s, "couponList", CouponBean.class);
                    if (baseData.status == 0) {
                        // mBeans is pointed at the returned list so that onItemClick's
                        // mBeans.get(position) reads the same items that were just handed to the
                        // adapter.
                        mAdapter.replaceAll(mBeans = baseData.t);
                    } else {
                        // A non-zero status leaves the current list as it was and only shows the
                        // server message.
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    // A response that fails to parse is only logged; the list keeps its previous
                    // contents.
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // onAfter also receives the failure exception, so the refresh spinner is stopped
                // here, on failed requests too, rather than only in onSuccess.
                mSwipeRecyclerView.complete();
            }
        });
    }

    @Override
    public void finish() {
        // Every finish() call, including both result paths above, slides the screen out downward.
        super.finish();
        overridePendingTransition(R.anim.push_noanim, R.anim.push_bottom_out);
    }

}
