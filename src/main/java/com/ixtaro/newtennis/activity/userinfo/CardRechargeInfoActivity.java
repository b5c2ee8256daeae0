/*
 * Lists the consumption records of one member card at one stadium, identified by stadiumid and
 * memberCardId from the intent, with pull-to-refresh and pages of 15 rows. Refresh and load-more
 * set the shared pageNum and call getData, which records the page it asked for in requestPage. A
 * reply whose requestPage no longer equals pageNum is dropped, so a late reply cannot overwrite
 * newer data. onAfter rolls pageNum back by one only when the current load-more page did not load,
 * then ends the widget's refresh or load state.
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
import com.ixtaro.newtennis.bean.CardRechargeInfoBean;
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
 * @discription: 卡消费列表
 */

public class CardRechargeInfoActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = CardRechargeInfoActivity.class.getSimpleName();
    private SwipeRecyclerView mSwipeRecyclerView  ;
    private CommonRecyclerAdapter mAdapter  ;
    private ArrayList<CardRechargeInfoBean> mBeans  ;
    private int pageNum = 1;
    /**
     * Both ids come from the intent bundle and are sent unchanged with every page request.
     */
    private String stadiumid;
    private String memberCardId ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardrecharge);
        stadiumid = getIntentFromBundle("stadiumid");
        memberCardId = getIntentFromBundle("memberCardId");
        setStatusBarLightMode();
        initView();
        getData(true);
    }

    private void initView() {
        setBack();
        setTopTitle("消费明细");
        initSwipeRV();
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null));
        mBeans = new ArrayList<CardRechargeInfoBean>();
        mAdapter = new CommonRecyclerAdapter<CardRechargeInfoBean>(ctx, R.layout.item_cardcharge, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final CardRechargeInfoBean item, final int position) {
                // Type "0" shows the amount with a minus in gray; types "1" and "2" show it with a
                // plus in orange; any other type leaves the amount's text and color as this call
                // found them.
                helper.setText(R.id.titleTV, item.getTitle());
                helper.setText(R.id.timeTV, DateUtil.stamp2Date(item.createTime, "yyyy年MM月dd日  HH:mm"));
                if("0".equals(item.type)){
                    helper.setText(R.id.moneyTV, "-"+item.expense);
                    helper.setTextColor(R.id.moneyTV, ContextCompat.getColor(ctx, R.color.tv_gray333));
                }else if("1".equals(item.type)){
                    helper.setText(R.id.moneyTV, "+"+item.expense);
                    helper.setTextColor(R.id.moneyTV, ContextCompat.getColor(ctx, R.color.tv_orange));
                }else if("2".equals(item.type)){
                    helper.setText(R.id.moneyTV, "+"+item.expense);
                    helper.setTextColor(R.id.moneyTV, ContextCompat.getColor(ctx, R.color.tv_orange));
                }
                // The actual paid price is always set but is visible only for type "2".
                helper.setText(R.id.expenseTV,"实际支付 "+ item.price);
                helper.setVisible(R.id.expenseTV, "2".equals(item.type));
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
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
        jsonObject.put("biz", "apiGetUserRechargeableCardRecords");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("stadiumid", stadiumid);
        jsonObject.put("membercardid", memberCardId);
        jsonObject.put("pageindex", pageNum+"");
        // Fixed page size of 15; the row count of each returned page goes to loadMoreType.
        jsonObject.put("pagesize", "15");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        // Snapshot of the page this request is for, compared with pageNum when the reply arrives.
        // E.g. load-more asks for page 3, then a refresh sets pageNum to 1; page 3's reply sees 3
        // != 1, is ignored, and its onAfter leaves pageNum alone.
        final int requestPage = pageNum;
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/member/apiGetUserRechargeableCardRecords", dataMap, new StringCallbackDefault(ctx, showdialog) {
            // Set only when a page was applied to the list; each request gets its own callback, so
            // it starts false each time and onAfter reads it to decide on rollback.
            private boolean loaded;

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    if (requestPage != pageNum) {
                        return;
                    }
                    BaseData<ArrayList<CardRechargeInfoBean>> baseData = BaseDataUtil.getDataList(s, "consumptionList", CardRechargeInfoBean.class);
                    if (baseData.status == 0) {
                        // Page 1 replaces the list and later pages append to it. Responses for a
                        // page that is no longer current are ignored above.
                        if (pageNum == 1) {
                            mBeans = baseData.t;
                        } else {
                            mBeans.addAll(baseData.t);
                        }
                        mAdapter.replaceAll(mBeans);
                        // The widget gets the current page and the number of rows just received to
                        // update its load-more state.
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());
                        loaded = true;
                    } else {
                        // A non-zero status shows the server's msg and leaves loaded false, so
                        // onAfter can roll back a load-more page.
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Rollback covers any unloaded page after the first, whether from an error status,
                // a parse exception or a transport failure, but only while this request is still
                // current; e.g. page 2 fails with pageNum still 2, pageNum returns to 1, and the
                // next load-more asks for page 2 again.
                if (!loaded && requestPage > 1 && requestPage == pageNum) {
                    pageNum--;
                }
                mSwipeRecyclerView.complete();
            }
        });
    }

}
