/*
 * Lists the questions and answers for one product, identified by the productid in the intent, in a
 * paged SwipeRecyclerView. Pull-to-refresh resets pageNum to 1 and load-more increments it, each
 * after a short Handler delay, and both then call getData. getData requests 20 entries for the
 * current page. Page 1 replaces the list, while later pages are appended to it. When a page fails,
 * pageNum is stepped back, so the next load-more asks for that same page again.
 */
package com.ixtaro.newtennis.activity.shop;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.GoodsComBean;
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

public class GoodsProblemActivity extends BaseActivity implements View.OnClickListener {

    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    private ArrayList<GoodsComBean> mBeans;
    public static final String TAG = GoodsProblemActivity.class.getSimpleName();

    /**
     * Page numbers start at 1; the field is shared by the refresh and load-more callbacks and by
     * getData's response handler.
     */
    private int pageNum = 1;
    private String productid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        setStatusBarLightMode();
        productid = getIntentFromBundle("productid");
        initView();
        getData(false);
    }

    private void initView() {
        setBack();
        setTopTitle("商品问答");
        initSwipeRV();
    }



    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null), "暂无问答");
        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<GoodsComBean>(ctx, R.layout.item_goodsproblem,mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, GoodsComBean item, int position) {
                helper.setText(R.id.nameTV,item.nickName);
                // createtime is formatted as a yyyy-MM-dd date through DateUtil.stamp2Date.
                helper.setText(R.id.dateTV, DateUtil.stamp2Date(item.createtime,"yyyy-MM-dd"));
                helper.setText(R.id.proTitleTV,item.content);
                helper.setText(R.id.proContentTV,item.replyContent);
                // TextUtils.isEmpty treats null and "" alike, so a question without a reply hides
                // the whole reply block.
                helper.setVisible(R.id.replyll,!TextUtils.isEmpty(item.replyContent));
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Refresh waits 500 ms and load-more 100 ms before requesting, each on a new
                // main-thread Handler.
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
                        // The page is advanced before the request; for example, page 2 becomes 3,
                        // and a failure brings it back to 2.
                        pageNum++;
                        getData(false);
                    }
                }, 100);

            }
        });

    }

    private void getData(boolean shoeDialog) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz","apiGetProductProblemList");
        jsonObject.put("productid",productid);
        // pageNum and pageSize are sent as strings, with a fixed page size of 20.
        jsonObject.put("pageNum",""+pageNum);
        jsonObject.put("pageSize","20");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/product/apiGetProductProblemList", dataMap, new StringCallbackDefault(ctx, shoeDialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<GoodsComBean>> baseData = BaseDataUtil.getDataList(s, "problemList", GoodsComBean.class);
                    if (baseData.status == 0) {
                        // Page 1 reassigns mBeans to the freshly parsed list, dropping older
                        // entries; later pages grow the existing list, which is then handed whole
                        // to replaceAll.
                        if(pageNum == 1){
                            mBeans = baseData.t;
                        }else{
                            mBeans.addAll(baseData.t);
                        }
                        mAdapter.replaceAll(mBeans);
                        // Receives the current page number and the size of the page just loaded,
                        // not the total count.
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());
                    } else {
                        // A non-zero status undoes the earlier increment, unless the page is
                        // already 1.
                        if (pageNum > 1) pageNum--;
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // onAfter gets a non-null exception when the request failed; the page is rolled
                // back in that case, and complete() ends the refresh or loading state whichever
                // way the request ended.
                if (e != null && pageNum > 1) pageNum--;
                mSwipeRecyclerView.complete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
}
