/*
 * Shows the user's saved venues in a pull-to-refresh list and opens a venue's detail screen when a
 * row is tapped. getData posts a getUserCollection request that carries the user id and the
 * current latitude and longitude from App. It then puts the returned stadiumList into both the
 * adapter and the mBeans field, which click handling reads. It runs on creation with showdialog
 * false, on every onRestart with showdialog true, and 500 ms after a pull-to-refresh. Load-more is
 * turned off, so each successful response replaces the whole list.
 */
package com.ixtaro.newtennis.activity.userinfo;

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
import com.ixtaro.newtennis.activity.ground.GroundInfoActivity;
import com.ixtaro.newtennis.bean.CollectGroundBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.itemdecoration.RecycleViewDivider;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 场馆收藏
 */
public class CollectGroundActivity extends BaseActivity implements View.OnClickListener {


    public static final String TAG = CollectGroundActivity.class.getSimpleName();

    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;

    /**
     * Starts as the list handed to the adapter and is replaced by each successful response, so a
     * clicked position is looked up in the most recently loaded data.
     */
    private ArrayList<CollectGroundBean> mBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collectground);
        setStatusBarLightMode();
        initView();
        getData(false);

    }

    private void initView() {
        setBack();
        setTopTitle("收藏场馆");

        initSwipeRV();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads each time the activity restarts from the stopped state, passing true to the
        // callback's showdialog parameter, unlike the first load and the pull-to-refresh load.
        getData(true);
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        // The divider is 0.5 dp converted to pixels for the device density and is drawn in the
        // tv_line colour.
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, 0, DensityUtils.dp2px(ctx, 0.5f), ContextCompat.getColor(ctx, R.color.tv_line)));
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null));
        mBeans = new ArrayList<>();

        mAdapter = new CommonRecyclerAdapter<CollectGroundBean>(ctx, R.layout.item_collectground, mBeans) {

            @Override
            public void onUpdate(BaseAdapterHelper helper, CollectGroundBean iitem, int position) {
                ImageView itemImg = helper.getView(R.id.itemImg);
                ImageLoaderFactory.displayRoundImage(ctx, iitem.stadiumImg, itemImg);
                helper.setText(R.id.itemName, iitem.stadiumName);
                helper.setText(R.id.itemaddressTV, iitem.address);
                // Distance is formatted by StringUtils.dintanceFormat and prefixed with "距 ".
                helper.setText(R.id.itemdistanceTV, "距 " + StringUtils.dintanceFormat(iitem.distance));

                // Each badge is visible only when its flag string equals "0". Any other value,
                // including null, hides it.
                helper.setVisible(R.id.yhtv1, "0".equals(iitem.cheap));
                helper.setVisible(R.id.yhtv2, "0".equals(iitem.isMember));
                helper.setVisible(R.id.yhtv3, "0".equals(iitem.device));
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // The Handler is created on the thread that calls onRefresh and runs
                // getData(false) 500 ms later. onAfter in that request then ends the refresh
                // state.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        getData(false);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
            }
        });

        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
                Bundle bundle = new Bundle();
                // Reads the venue id from mBeans by adapter position and passes it to
                // GroundInfoActivity under the key "stadiumid", then records an analytics event
                // through TCAgent.
                bundle.putString("stadiumid", mBeans.get(position).stadiumId);
                IntentUtil.startActivity(ctx, GroundInfoActivity.class, bundle);

                TCAgent.onEvent(ctx, "收藏场馆");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    private void getData(final boolean showdialog) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "getUserCollection");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("lat", App.getInstance().getLocationBean().latitude);
        jsonObject.put("lng", App.getInstance().getLocationBean().longitude);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtbooking.example/api/ydb/account/getUserCollection", dataMap, new StringCallbackDefault(ctx, showdialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // BaseDataUtil.getDataList reads the array under "stadiumList" into
                    // CollectGroundBean items. With status 0 that list becomes mBeans and goes to
                    // the adapter through replaceAll. Otherwise the server message is shown and
                    // the old rows stay.
                    BaseData<ArrayList<CollectGroundBean>> baseData = BaseDataUtil.getDataList(s, "stadiumList", CollectGroundBean.class);
                    if (baseData.status == 0) {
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
                mSwipeRecyclerView.complete();
            }
        });
    }


}
