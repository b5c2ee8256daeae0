/*
 * Lists the user's card top-up records with pull-to-refresh and load-more paging. Refresh sets the
 * shared pageNum to 1 and load-more increments it, each after a short Handler delay, and both call
 * getData. On a zero status getData replaces mBeans for page 1 or appends to it for later pages,
 * hands the list to the adapter and reports the row count to the swipe widget. An error status or
 * a transport error steps pageNum back by one for pages above 1.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.CardRechargeBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @discription: 充值账单
 */

public class CardRechargeListActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = CardRechargeListActivity.class.getSimpleName();
    private SwipeRecyclerView mSwipeRecyclerView  ;
    private CommonRecyclerAdapter mAdapter  ;
    /**
     * Backing list for the adapter; page 1 replaces it with the server's list, and later pages
     * append to it.
     */
    private ArrayList<CardRechargeBean> mBeans  ;
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardrecharge);
        setStatusBarLightMode();
        initView();
        getData(false);
    }

    private void initView() {
        setBack();
        setTopTitle("充值账单");
        initSwipeRV();
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null));
        mBeans = new ArrayList<CardRechargeBean>();
        mAdapter = new CommonRecyclerAdapter<CardRechargeBean>(ctx, R.layout.item_cardcharge, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final CardRechargeBean item, final int position) {
                // Every row is drawn as a credit: the amount always gets a plus sign and the paid
                // price is always shown.
                helper.setText(R.id.titleTV, item.memberCardName);
                helper.setText(R.id.moneyTV, "+"+item.expense);
                helper.setText(R.id.timeTV, DateUtil.stamp2Date(item.createTime, "yyyy年MM月dd日  HH:mm"));
                helper.setText(R.id.expenseTV,"实际支付 "+ item.price);
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Refresh waits 500 ms and load-more 100 ms before requesting; both go through the
                // same getData.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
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
                        pageNum++;
                        getData(false);
                    }
                }, 100);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    private void getData(boolean showdialog) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetMemberCardRechargeList");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        // Only the user id and page number are sent with no page size, so the server decides how
        // many rows a page holds.
        jsonObject.put("pageNum", pageNum+"");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/member/apiGetMemberCardRechargeList", dataMap, new StringCallbackDefault(ctx, showdialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Parses the cashRechargeList array of the response into CardRechargeBean
                    // objects along with its status and msg.
                    BaseData<ArrayList<CardRechargeBean>> baseData = BaseDataUtil.getDataList(s, "cashRechargeList", CardRechargeBean.class);
                    if (baseData.status == 0) {
                        // Page 1 replaces the list so a refresh drops old rows; later pages
                        // append.
                        if (pageNum == 1) {
                            mBeans = baseData.t;
                        } else {
                            mBeans.addAll(baseData.t);
                        }
                        mAdapter.replaceAll(mBeans);
                        // The widget gets the current page and the number of rows just received to
                        // update its load-more state.
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());
                    } else {
                        // An error status gives a load-more page back so the next attempt asks for
                        // it again; the guard keeps pageNum at 1 or above.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    // A parsing exception is only logged, and pageNum keeps its value unless
                    // onAfter also receives an error.
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // e is non-null for a failed request, so a failed load-more decrements pageNum;
                // complete then ends the refresh or load indicator whatever the outcome.
                if (e != null && pageNum > 1) {
                    pageNum--;
                }
                mSwipeRecyclerView.complete();
            }
        });
    }

}
