/*
 * Shows the current user's balance records as a paged list with pull-to-refresh and load-more.
 * onCreate builds the list and loads page 1 with a progress dialog. Refresh resets pageNum to 1
 * and load-more raises it, and both then call getData without a dialog. getData posts a signed
 * request for 20 records of the page in pageNum. Page 1 replaces the list and later pages append
 * to it. pageNum is advanced before each request and moved back when a request or its parsing
 * fails, so the next load-more asks for the same page again.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.MoneyListBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class MoneyListActivity extends BaseActivity implements View.OnClickListener {
    private CommonRecyclerAdapter mAdapter;
    private SwipeRecyclerView mSwipeRecyclerView;
    private ArrayList<MoneyListBean> mBeans;
    /**
     * Page to request next, starting at 1; a failed request moves it back but never below 1.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        setStatusBarLightMode();
        initView();
        getData(true);
    }

    private void initView() {
        setBack();
        setTopTitle(getString(R.string.packet_str28));

        initSwipeRV();
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null));
        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<MoneyListBean>(ctx, R.layout.item_moneylist, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, MoneyListBean item, int position) {
                helper.setText(R.id.titleTV, item.typeName);
                helper.setText(R.id.moneyTV, item.expense);
                helper.setText(R.id.timeTV, DateUtil.stamp2Date(item.createTime, "yyyy年MM月dd日  HH:mm"));
                // The expense string is parsed as a float: positive amounts are drawn in red and
                // all others, including zero, in orange.
                if (StringUtils.string2float(item.expense) > 0) {
                    helper.setTextColor(R.id.moneyTV, ContextCompat.getColor(ctx, R.color.tv_red));
                } else {
                    helper.setTextColor(R.id.moneyTV, ContextCompat.getColor(ctx, R.color.tv_orange));
                }
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);

        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Refresh waits 500 ms and load-more waits 100 ms before requesting, each through
                // a new Handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reset before the request so the response handler sees page 1 and
                        // replaces the list instead of appending to it.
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
                        // Raised before the request; getData lowers it again if the page fails to
                        // load.
                        pageNum += 1;
                        getData(false);
                    }
                }, 100);
            }
        });
    }

    private void getData(boolean isShowDialog) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetUserBalanceRecord");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("pageNum", "" + pageNum);
        jsonObject.put("pageSize", "20");
        // The parameters go through SignUtils.sortedMapSign, and the sorted map it returns is what
        // gets posted.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/account/apiGetUserBalanceRecord", dataMap, new StringCallbackDefault(ctx, isShowDialog) {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                try {
                    BaseData<ArrayList<MoneyListBean>> baseData = BaseDataUtil.getDataList(json, "recordList", MoneyListBean.class);
                    if (baseData.status == 0) {
                        if (pageNum == 1) {
                            // mBeans is pointed at the returned list, so later pages append to it;
                            // e.g. page 1 with 20 records then page 2 with 5 gives 25 rows.
                            mBeans = baseData.t;
                        } else {
                            mBeans.addAll(baseData.t);
                        }
                        mAdapter.replaceAll(mBeans);
                        // Passes the page number and the count just received, e.g. 5 of a page
                        // size of 20, so the view can decide whether more pages remain.
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());
                    } else {
                        // A non-zero status undoes the load-more step so the same page is asked
                        // for next time; page 1 stays at 1.
                        if (pageNum > 1) {
                            pageNum -= 1;
                        }
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    if (pageNum > 1) {
                        pageNum -= 1;
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String json, Exception e) {
                super.onAfter(json, e);
                // A request error reported here also undoes the page step, again never going below
                // page 1.
                if (e != null && pageNum > 1) {
                    pageNum -= 1;
                }
                // Runs after every response, success or not, to end the refresh or load-more
                // indicator.
                mSwipeRecyclerView.complete();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }
}
