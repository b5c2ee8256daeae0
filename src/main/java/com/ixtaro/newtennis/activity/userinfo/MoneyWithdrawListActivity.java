/*
 * Lists the user's cash withdrawals page by page and opens the detail screen for a tapped row.
 * getData asks for the page held in pageNum, 20 records at a time. Page 1 replaces the list and
 * later pages are appended, after which the adapter is refilled from mBeans. Pull-to-refresh
 * resets pageNum to 1 and load-more increments it, each after a short Handler delay. A failed page
 * request steps pageNum back, so the same page is asked for next time.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.WithDrawInfoBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Class: 提现列表
 */
public class MoneyWithdrawListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Wraps the RecyclerView and supplies the empty view, the refresh and load-more callbacks, and
     * the loading indicator that onAfter ends.
     */
    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    /**
     * Item clicks index into this list, so it has to match the adapter's rows even when getData
     * replaces the reference.
     */
    private ArrayList<WithDrawInfoBean> mBeans;
    /**
     * One-based page number sent with each request; refresh, load-more and the rollback on failure
     * all change it.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        setStatusBarLightMode();
        initView();
        getData(false);
    }

    private void initView() {
        setBack();
        setTopTitle(getString(R.string.packet_str29));
        initSwipeRV();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null));
        mBeans = new ArrayList<>();
        // Each row shows the title, the raw expense string and the creation time, with two spaces
        // between date and time.
        mAdapter = new CommonRecyclerAdapter<WithDrawInfoBean>(ctx, R.layout.item_withdrawlist, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper baseAdapterHelper, WithDrawInfoBean item, int position) {
                baseAdapterHelper.setText(R.id.titleTV, item.title);
                baseAdapterHelper.setText(R.id.moneyTV, item.expense);
                baseAdapterHelper.setText(R.id.timeTV, DateUtil.stamp2Date(item.createtime, "yyyy-MM-dd  HH:mm:ss"));
            }
        };

        mSwipeRecyclerView.setAdapter(mAdapter);
        //设置监听
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Going back to page 1 makes the response replace mBeans instead of
                        // appending to it.
                        pageNum = 1;
                        getData(false);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Incremented before the request; if that request fails, the callback
                        // decrements it again. For example, a failed load of page 3 leaves pageNum
                        // at 2, so the next load-more retries page 3.
                        pageNum++;
                        getData(false);
                    }
                }, 100);
            }
        });

        //Item的点击事件
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                Bundle bundle = new Bundle();
                // Passes the tapped record's id under the key MoneyWithdrawInfoActivity reads in
                // onCreate.
                bundle.putString("cashWithdrawid", mBeans.get(position).cashWithdrawid);
                IntentUtil.startActivity(ctx, MoneyWithdrawInfoActivity.class, bundle);
            }
        });

    }

    private void getData(boolean showdialog) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetUserCashWithdrawRecord");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        // Both paging values are sent as strings, with a fixed page size of 20.
        jsonObject.put("pageNum", "" + pageNum);
        jsonObject.put("pageSize", "20");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.court.example/api/ydb/account/apiGetUserCashWithdrawRecord", dataMap, new StringCallbackDefault(ctx, showdialog) {
            @Override
            public void onSuccess(String info, Call call, Response response) {
                try {
                    BaseData<ArrayList<WithDrawInfoBean>> mBaseData = BaseDataUtil.getDataList(info, "cashWithdrawList", WithDrawInfoBean.class);
                    if (mBaseData.status == 0) {
                        // Page 1 takes the returned list as mBeans itself, while later pages
                        // append to it; two full pages of 20 give 40 rows.
                        if (pageNum == 1) {
                            mBeans = mBaseData.t;
                        } else {
                            mBeans.addAll(mBaseData.t);
                        }
                        mAdapter.replaceAll(mBeans);
                        // The swipe view is handed the page number and the size of this page for
                        // its load-more state.
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, mBaseData.t.size());
                    } else {
                        // Rollback happens only above page 1, so pageNum never drops below 1.
                        if (pageNum > 1) pageNum--;
                        SToastUtils.show(ctx, mBaseData.msg);
                    }
                } catch (Exception e) {
                    if (pageNum > 1) pageNum--;
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // A non-null exception here also steps pageNum back; complete() is called on every
                // pass through onAfter to end the refresh or load-more indicator.
                if (e != null && pageNum > 1) pageNum--;
                mSwipeRecyclerView.complete();
            }
        });
    }
}
