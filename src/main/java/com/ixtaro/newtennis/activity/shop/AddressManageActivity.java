/*
 * Shows the user's shipping addresses in a pull-to-refresh list fetched by a signed POST, and also
 * works as a picker: tapping a row returns that AddressBean to the caller with result code 11 and
 * closes the screen. The add button and each row's edit icon open AddressEditActivity and set the
 * refresh flag. onRestart uses that flag to reload the list once on return. mBeans is both the
 * adapter's data and the list used for row lookups, and getData swaps it for each new server list.
 */
package com.ixtaro.newtennis.activity.shop;

import android.content.Intent;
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
import com.ixtaro.newtennis.bean.AddressBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class AddressManageActivity extends BaseActivity implements View.OnClickListener {

    public final static String TAG = AddressManageActivity.class.getSimpleName();

    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    /**
     * Replaced, not mutated, on every successful load. The adapter, the divider logic in onUpdate
     * and the row click all read it.
     */
    private ArrayList<AddressBean> mBeans;

    /**
     * Set just before opening the edit screen and cleared in onRestart, so returning from any
     * other screen does not reload the list.
     */
    private boolean refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        setStatusBarLightMode();
        initView();
        // The first load passes false, and so does pull-to-refresh. Only the reload after editing
        // passes true.
        getData(false);
    }

    private void initView() {
        setBack();
        setTopTitle("收货地址");
        setTopRightTitle("新增地址").setOnClickListener(this);
        initSwipeRV();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (refresh) {
            refresh = false;
            getData(true);
        }
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null), "暂无地址");
        mBeans = new ArrayList<>();
        // 设置数据
        mAdapter = new CommonRecyclerAdapter<AddressBean>(ctx, R.layout.item_addressmanage, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, AddressBean item, int position) {
                helper.setText(R.id.itemNameTV, item.name);
                helper.setText(R.id.itemPhoneTV, item.mobile);
                // The badge appears only when oftenused is "0", matching the toggle encoding in
                // the edit screen.
                helper.setVisible(R.id.itemDefTV, "0".equals(item.oftenused));
                helper.setText(R.id.addressTV, item.province + " " + item.city + " " + item.county + " " + item.address);
                // Exactly one of the two divider views shows on each row. line2 shows only on the
                // first row of a list with two or more items; line1 shows on every other row,
                // including the only row of a one-item list.
                helper.setVisible(R.id.line1, mBeans.size() == 1 || position > 0);
                helper.setVisible(R.id.line2, mBeans.size() > 1 && position == 0);
                helper.setOnClickListener(R.id.editIV, new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        refresh = true;
                        Bundle bundle = new Bundle();
                        // The row's bean is passed whole. Its non-empty addressid is what makes
                        // the edit screen prefill the form and allow delete.
                        bundle.putSerializable("addressBean", item);
                        IntentUtil.startActivity(ctx, AddressEditActivity.class, bundle);
                    }
                });
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        mSwipeRecyclerView.setLoadMoreEnable(false);
        // 刷新、加载更多回调
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override public void onRefresh() {
                // Waits 500 ms before fetching. getData's onAfter then ends the refresh indicator.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        getData(false);
                    }
                }, 500);
            }

            // Load-more is disabled above, so if this is ever triggered it only reports no more
            // data after 500 ms.
            @Override public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        mSwipeRecyclerView.onNoMore();
                    }
                }, 500);
            }
        });
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("addressBean", mBeans.get(position));
                // The caller receives result code 11, with the chosen bean under "addressBean".
                setResult(11, intent);
                finish();
            }
        });
    }

    private void getData(boolean shoeDialog) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "getCustAddressList");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/product/getCustAddressList", dataMap, new StringCallbackDefault(ctx, shoeDialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Addresses are read from the "addressList" field of the response. On status
                    // 0, both the adapter and mBeans take the new list.
                    BaseData<ArrayList<AddressBean>> baseData = BaseDataUtil.getDataList(s, "addressList", AddressBean.class);
                    if (baseData.status == 0) {
                        mAdapter.replaceAll(mBeans = baseData.t);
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
                mSwipeRecyclerView.complete();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tb_rtv:
                // No bean is passed, so the edit screen starts from a new AddressBean.
                refresh = true;
                IntentUtil.startActivity(ctx, AddressEditActivity.class);
                break;
            default:
                break;
        }
    }

}
