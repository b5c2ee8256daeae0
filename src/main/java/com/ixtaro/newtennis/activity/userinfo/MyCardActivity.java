/*
 * Shows the user's stadium member cards as one unpaged list and opens a card's detail screen on
 * tap. getData posts one request and, on status 0, replaces mBeans and the adapter's contents with
 * the returned card list. Pull-to-refresh calls getData again after 500 ms, and load-more is
 * switched off. Rows cycle through three background drawables by position, and the same index goes
 * to the detail screen. When the detail screen returns result 200, a flag is set, and the next
 * onRestart reloads the list once and clears the flag.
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
import com.ixtaro.newtennis.bean.CardBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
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

/**
 * Class: 卡包 -会员卡列表
 */
public class MyCardActivity extends BaseActivity implements View.OnClickListener {


    public final static String TAG = MyCardActivity.class.getSimpleName();
    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    private ArrayList<CardBean> mBeans;
    /**
     * onActivityResult sets it when the card detail returns 200; onRestart reads and clears it, so
     * each such result causes at most one reload.
     */
    private boolean refresh = false;
    /**
     * Picked by position modulo 3, so rows go blue, green, orange and then repeat.
     */
    private int[] cardColors = new int[]{R.drawable.cardbg_blue, R.drawable.cardbg_green, R.drawable.cardbg_orange};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycard);
        setStatusBarLightMode();
        initView();
        getData(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // This reload passes true to getData, while the first load and pull-to-refresh pass false.
        if (refresh) {
            getData(true);
            refresh = false;
        }
    }

    private void initView() {
        setBack();
        setTopTitle(getString(R.string.card_str4));
        initSwipeRV();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // A click on tb_rtv opens CardRechargeListActivity.
            case R.id.tb_rtv:
                IntentUtil.startActivity(ctx, CardRechargeListActivity.class);
                break;
        }
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        // The 20 dp top padding combined with clipToPadding off lets rows scroll through the
        // padded area instead of being cut at its edge.
        mSwipeRecyclerView.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx,20),0,0);
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        // A RecycleViewDivider 20 dp thick, in the write colour, is set between items.
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(ctx,20), ContextCompat.getColor(ctx, R.color.write)));
        View mEmptyView = LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null);
        TextView errorTV = (TextView) mEmptyView.findViewById(R.id.errorTV);
        // The shared empty layout gets a card-specific message in its errorTV.
        errorTV.setText("您还没有任何场馆卡");
        mSwipeRecyclerView.setEmptyView(mEmptyView);
        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<CardBean>(ctx, R.layout.item_card, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper baseAdapterHelper, CardBean item, int position) {
                // The card at position 4, for example, uses cardColors[1], the green background.
                baseAdapterHelper.setBackgroundRes(R.id.cardfl,cardColors[position%3]);
                baseAdapterHelper.setText(R.id.itemNameTV, item.cardName);
                baseAdapterHelper.setText(R.id.itemBalanceTV, item.expense);
            }
        };
        //Item的点击事件
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("stadiumid", mBeans.get(position).stadiumId);
                // colorIndex uses the same position % 3 as the row background, so the detail
                // screen receives the index the row used; request code 200 is the one
                // onActivityResult checks.
                bundle.putInt("colorIndex", position % 3);
                bundle.putString("rechargeableCardId", mBeans.get(position).cardid);
                IntentUtil.startActivityForResult(ctx, CardInfoActivity.class, 200, bundle);
            }
        });
        mSwipeRecyclerView.setAdapter(mAdapter);
        //设置监听
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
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

    private void getData(boolean showdialog) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "getMemberCardInfo");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.court.example/api/ydb/account/getMemberCardInfo", dataMap, new StringCallbackDefault(ctx, showdialog) {
            @Override
            public void onSuccess(String info, Call call, Response response) {
                try {
                    BaseData<ArrayList<CardBean>> mBaseData = BaseDataUtil.getDataList(info, "cardList", CardBean.class);
                    if (mBaseData.status == 0) {
                        // The whole list is replaced on each success, which keeps mBeans in step
                        // with the adapter rows that item clicks index into.
                        mBeans = mBaseData.t;
                        mAdapter.replaceAll(mBeans);
                    } else {
                        SToastUtils.show(ctx, mBaseData.msg);
                    }
                } catch (Exception e) {
                    // Parse failures are only printed; the list keeps its previous contents.
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Ends the swipe view's refresh state here, outside both the success and the error
                // branches of onSuccess.
                mSwipeRecyclerView.complete();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both the request code and the result code must be 200; the reload itself waits until
        // onRestart.
        if (requestCode == 200 && resultCode == 200) {
            refresh = true;
        }
    }
}
