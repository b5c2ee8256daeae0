/*
 * Lets the user pick a court pickup location. It loads the seller list once, filters it locally as
 * the search text changes, and returns the tapped seller to the caller. getData stores the reply's
 * sellerList in mBeans. filterData shows only the sellers whose name or address contains the
 * trimmed search text. onUpdate wraps each match in a blue font tag that Html.fromHtml renders.
 * Tapping a row returns the SellerBean under "sellerBean" with result code 10 and finishes.
 * Refresh and load-more are turned off.
 */
package com.ixtaro.newtennis.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.SellerBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.ShadowUtil;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class GroundManageActivity extends BaseActivity implements View.OnClickListener {
    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    /**
     * Always holds the full, unfiltered list from the server; filtered results go only to the
     * adapter.
     */
    private ArrayList<SellerBean> mBeans;
    public static final String TAG = GroundManageActivity.class.getSimpleName();
    private LinearLayout searchbgll;
    private EditText searchET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groundmanage);
        setStatusBarLightMode();
        initView();
        getData();
    }

    private void initView() {
        setBack();
        setTopTitle("球场自提");
        searchbgll = (LinearLayout) findViewById(R.id.searchbgll);
        searchET = (EditText) findViewById(R.id.searchET);
        ShadowUtil.attach(ctx, searchbgll, 46, R.color.tv_gray999);
        initSwipeRV();

        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is re-read from searchET and trimmed, so leading and trailing spaces
                // never affect matching.
                String content = searchET.getText().toString().trim();
                filterData(content);
            }
        });
    }

    private void filterData(String content) {
        // Typing before the list has loaded, or when it is empty, changes nothing.
        if (mBeans.size() == 0) {
            return;
        }
        // Clearing the search restores the complete list.
        if (TextUtils.isEmpty(content)) {
            mAdapter.replaceAll(mBeans);
        } else {
            ArrayList<SellerBean> beans = new ArrayList<>();
            for (int i = 0; i < mBeans.size(); i++) {
                // Matching is a case-sensitive substring test on both fields, so sellerName and
                // sellerAddress are expected to be non-null.
                if (mBeans.get(i).sellerName.contains(content) ||
                        mBeans.get(i).sellerAddress.contains(content)) {
                    beans.add(mBeans.get(i));
                }
            }
            mAdapter.replaceAll(beans);
        }

    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null), "暂无地址");
        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<SellerBean>(ctx, R.layout.item_groundmanage, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, SellerBean item, int position) {
                TextView stadiumName = (TextView) helper.getView(R.id.stadiumName);
                TextView addressTV = (TextView) helper.getView(R.id.addressTV);
                // Highlighting reads the current search text on each bind, so the rows re-bound by
                // filterData show the matching part in blue.
                stadiumName.setText(Html.fromHtml(getHtmlStr(searchET.getText().toString().trim(), item.sellerName)));
                addressTV.setText(Html.fromHtml(getHtmlStr(searchET.getText().toString().trim(), item.sellerAddress)));
                helper.setOnClickListener(R.id.itemll, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Passing the bean as an extra requires SellerBean to be Serializable or
                        // Parcelable; the caller reads it back under "sellerBean".
                        intent.putExtra("sellerBean", item);
                        // The caller has to check for result code 10 to tell a selection apart
                        // from pressing back.
                        setResult(10, intent);
                        finish();
                    }
                });
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        // The whole list arrives in one request, so neither pull-to-refresh nor paging is offered.
        mSwipeRecyclerView.setRefreshEnable(false);
        mSwipeRecyclerView.setLoadMoreNoEnable();

    }

    private String getHtmlStr(String keyStr, String itemStr) {
        // String.replace wraps every occurrence of keyStr; for example, key "Park" turns "Park
        // Court" into a font-tagged "Park" followed by " Court".
        String replaceStr = itemStr.replace(keyStr, "<font color=\"#2196f3\">"
                + keyStr + "</font>");
        return replaceStr;
    }

    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetProductSellerList");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/product/apiGetProductSellerList", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<SellerBean>> baseData = BaseDataUtil.getDataList(s, "sellerList", SellerBean.class);
                    if (baseData.status == 0) {
                        // On status 0 the full list replaces both mBeans and the adapter contents.
                        mBeans = baseData.t;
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
                // complete() is called from onAfter, so it runs after both success and failure.
                mSwipeRecyclerView.complete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
