/*
 * Lists the current user's match registrations and their payment and roster state. onCreate sets
 * the title, builds the swipe list and calls getData. getData posts a signed request for the
 * user's registrations and replaces the adapter rows with the "applyList" array from the reply.
 * Each row shows the match name, sign-up time, up to two player names and a status badge. Tapping
 * a row opens the registration screen for that match and team.
 */
package com.ixtaro.newtennis.activity.match;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.lzy.okgo.request.PostRequest;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.MatchApplyBean;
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
 * 报名管理
 */
public class MatchManageActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = MatchManageActivity.class.getSimpleName();

    private SwipeRecyclerView mSwipeRecyclerView;

    private CommonRecyclerAdapter<MatchApplyBean> mAdapter;

    /**
     * Kept equal to the adapter contents by getData, because the click handler looks rows up here
     * by adapter position.
     */
    private ArrayList<MatchApplyBean> mBeans;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        setStatusBarLightMode();
        initView();
        initSwipeRV();
        getData();
    }

    private void initView() {

        setBack();
        setTopTitle("报名管理");

    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        View empty = LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null);
        mSwipeRecyclerView.setEmptyView(empty, "暂无比赛数据");
        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<MatchApplyBean>(ctx, R.layout.item_matchmanage, mBeans) {

            @Override
            public void onUpdate(BaseAdapterHelper helper, MatchApplyBean item, int position) {
                helper.setText(R.id.nameTV, item.match_name);
                helper.setText(R.id.dateTV, "报名时间：" + DateUtil.stamp2Date(item.createtime, "yyyy-MM-dd HH:mm"));
                // Zero players shows "none", one or two are listed by name, and more than two show
                // the first two plus the total. For example, five players read "A、B等5人".
                if (item.applyPlayerList.size() == 1) {
                    helper.setText(R.id.peoTV, "参赛人：" + item.applyPlayerList.get(0).name);
                } else if (item.applyPlayerList.size() == 2) {
                    helper.setText(R.id.peoTV, "参赛人：" + item.applyPlayerList.get(0).name + "、" + item.applyPlayerList.get(1).name);
                } else if (item.applyPlayerList.size() > 2) {
                    helper.setText(R.id.peoTV, "参赛人：" + item.applyPlayerList.get(0).name + "、" + item.applyPlayerList.get(1).name
                            + "等" + item.applyPlayerList.size() + "人");
                } else {
                    helper.setText(R.id.peoTV, "参赛人：暂无");
                }
                // paystatus: 支付状态 0-未支付 1-已支付
                // validCount: 有效人员数量
                if ("1".equals(item.paystatus)) {
                    // The roster counts as full when the valid count reaches the required player
                    // count. For example, 3 valid of 4 required is short, while 4 or 5 of 4 is
                    // full.
                    if (item.validCount >= item.player) {
                        helper.setText(R.id.statusTV, "报名成功");
                        helper.setBackgroundRes(R.id.statusTV, R.drawable.rectline_blue7);
                        helper.setTextColorRes(R.id.statusTV, R.color.tv_blue);
                    } else {
                        helper.setText(R.id.statusTV, "队员不足");
                        helper.setBackgroundRes(R.id.statusTV, R.drawable.rectline_red2);
                        helper.setTextColorRes(R.id.statusTV, R.color.tv_red);
                    }
                } else {
                    if (item.validCount >= item.player) {
                        helper.setText(R.id.statusTV, "待支付");
                        helper.setBackgroundRes(R.id.statusTV, R.drawable.rectline_red2);
                        helper.setTextColorRes(R.id.statusTV, R.color.tv_red);
                    } else {
                        helper.setText(R.id.statusTV, "人员不足");
                        helper.setBackgroundRes(R.id.statusTV, R.drawable.rectline_red2);
                        helper.setTextColorRes(R.id.statusTV, R.color.tv_red);
                    }
                }
            }
        };

        mSwipeRecyclerView.setAdapter(mAdapter);
        // The full list comes in one response, so paging is off and onLoadMore does nothing.
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads after 500 ms. onAfter in getData ends the spinner.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 500);

            }

            @Override
            public void onLoadMore() {
            }
        });
        // Passes the registration's match id under "id" together with its team id, so the next
        // screen opens that team's entry for that match.
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("id", mBeans.get(position).matchid);
                bundle.putString("teamid", mBeans.get(position).teamid);
                IntentUtil.startActivity(ctx, MatchBaoMingActivity.class, bundle);
            }
        });
    }


    public void onClick(View v) {
        int i = v.getId();


    }


    /**
     * Only the business name and the match user id are sent, so the server decides which
     * registrations belong to the user.
     */
    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "api-get-apply-list");
        jsonObject.put("userid", App.getInstance().getUserBean().getMatchUserid());
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        PostRequest request = (PostRequest) HttpUtils.postRequest(ctx, "http://match.matchapp.example/appapi/apply/api-get-apply-list")
                .upJson(JSON.toJSONString(dataMap));
        request.execute(new StringCallbackDefault(ctx, false) {
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<MatchApplyBean>> baseData = BaseDataUtil.getDataList(s, "applyList", MatchApplyBean.class);
                    // A non-zero status shows the server message and leaves the current rows in
                    // place. Parse failures are only printed.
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
