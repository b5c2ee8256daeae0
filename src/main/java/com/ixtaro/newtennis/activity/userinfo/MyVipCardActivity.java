/*
 * Lists the user's rights cards in a pull-to-refresh list and opens a detail screen when a card is
 * tapped. getData posts a signed request. Its callback either replaces the adapter contents with
 * the returned rightsCardList or shows the server message as a toast. A pull schedules a reload
 * half a second later, and onAfter stops the refresh indicator. The detail screen is opened for a
 * result with request code 200. A matching result sets refresh, which a later onRestart turns into
 * a reload with the progress dialog shown.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.RightCardBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class MyVipCardActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = MyVipCardActivity.class.getSimpleName();

    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    /**
     * Backing list of the adapter. getData replaces this reference with each successful response,
     * so item clicks index the list that is currently displayed.
     */
    private ArrayList<RightCardBean> mBeans;

    /**
     * Set by onActivityResult. onRestart reads it and then resets it.
     */
    private boolean refresh = false;
    /**
     * Card backgrounds cycle by position modulo 3: positions 0 and 3 are blue, 1 and 4 green, 2
     * and 5 red. The same index is passed to the detail screen as colorIndex.
     */
    private int[] cardColors = new int[]{R.drawable.cardbg_blue, R.drawable.cardbg_green, R.drawable.cardbg_red};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        setStatusBarLightMode();
        initView();
        getData(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (refresh) {
            getData(true);
            refresh = false;
        }
    }

    private void initView() {
        setBack();
        setTopTitle(getString(R.string.card_str5));

        initSwipeRV();
    }


    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        // Top padding with clipToPadding turned off makes the 20dp gap scroll away with the list
        // instead of clipping the items.
        mSwipeRecyclerView.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx, 20f), 0, 0);
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, LinearLayoutManager.HORIZONTAL,
                DensityUtils.dp2px(ctx, 20f), ContextCompat.getColor(ctx, R.color.write)));

        // Empty-state view with a fixed no-cards message, handed to SwipeRecyclerView for when the
        // list has no items.
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null);
        ((TextView) view.findViewById(R.id.errorTV)).setText("您还没有任何权益卡");
        mSwipeRecyclerView.setEmptyView(view);


        mBeans = new ArrayList<>();

        mAdapter = new CommonRecyclerAdapter<RightCardBean>(ctx, R.layout.item_vipcard, mBeans) {

            @Override
            public void onUpdate(BaseAdapterHelper helper, final RightCardBean item, int position) {
                helper.setBackgroundRes(R.id.cardfl, cardColors[position % 3]);
                helper.setText(R.id.itemNameTV, item.cardName);
                // An isExpire value of "0" marks an expired card. Any other value, including null,
                // shows the validity date, reformatted from yyyyMMdd into the display pattern.
                if ("0".equals(item.isExpire)) {
                    helper.setText(R.id.itemBalanceTV, "已过期");
                } else {
                    helper.setText(R.id.itemBalanceTV, DateUtil.reformatDate(item.validatedate, "yyyyMMdd", "有效期至yyyy年M月d日"));
                }

            }
        };
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View v, int position) {
                Bundle bundle = new Bundle();
                // Passes the card's stadium id and its colour index. Request code 200 is the code
                // onActivityResult checks for.
                bundle.putString("stadiumid", mBeans.get(position).stadiumId);
                bundle.putInt("colorIndex", position % 3);
                IntentUtil.startActivityForResult(ctx, VipCardInfoActivity.class, 200, bundle);
            }
        });
        mSwipeRecyclerView.setAdapter(mAdapter);
        // Paging is turned off, so onLoadMore stays empty.
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // The reload waits 500 ms and runs without the progress dialog, because the swipe
                // indicator already shows progress.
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
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * showdialog is passed on to StringCallbackDefault. In the calls shown, it is true only for
     * the reload in onRestart.
     */
    private void getData(boolean showdialog) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetRightsCarList");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.tennisapp.example/api/ydb/member/apiGetRightsCarList", dataMap, new StringCallbackDefault(ctx, showdialog) {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<RightCardBean>> baseData = BaseDataUtil.getDataList(s, "rightsCardList", RightCardBean.class);
                    if (baseData.status == 0) {
                        // mBeans is reassigned inside the replaceAll call, so the click listener
                        // and the adapter use the same new list.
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
                // Stops the swipe indicator once the request has been handled, so it does not keep
                // spinning when parsing fails or the status is non-zero.
                super.onAfter(s, e);
                mSwipeRecyclerView.complete();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 200. Any other result leaves the list
        // unchanged until the next pull.
        if (requestCode == 200 && resultCode == 200)
            refresh = true;
    }

}
