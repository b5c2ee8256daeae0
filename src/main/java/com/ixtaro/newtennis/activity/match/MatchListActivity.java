/*
 * Shows a list of matches and match sets, either top-level or inside the set whose id arrives in
 * the launching intent. onCreate reads that id and a title, builds the swipe list, then calls
 * getData. getData posts a signed request, swaps the returned rows into the adapter and ends the
 * refresh spinner. Each row is drawn either as a set summary or as a single match with a fill
 * ring, countdown and play type. Tapping a set opens another instance of this activity scoped to
 * that set, so sets can nest. Tapping a match opens its detail screen.
 */
package com.ixtaro.newtennis.activity.match;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.lzy.okgo.request.PostRequest;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.MatchBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.view.CircleProgress;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class MatchListActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = MatchListActivity.class.getSimpleName();


    private SwipeRecyclerView mSwipeRecyclerView;

    private CommonRecyclerAdapter<MatchBean> mAdapter;

    /**
     * Holds the rows the adapter currently renders. onUpdate reads the previous entry from it to
     * decide the month header, so getData reassigns it to the same list it hands to replaceAll.
     */
    private ArrayList<MatchBean> mBeans;

    /**
     * Sent as the setid field of every list request. A set row opens this activity again with its
     * own id here.
     */
    private String setid;

    private String name;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        setStatusBarLightMode();
        setid = getIntentFromBundle("setid");
        name = getIntentFromBundle("name");
        initView();
    }

    private void initView() {

        setBack();

        // With no name in the intent, a generic set-collection title is used.
        if (TextUtils.isEmpty(name))
            setTopTitle("赛事集合");
        else
            setTopTitle(name);

        initSwipeRV();

        getData();
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        View empty = LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null);
        mSwipeRecyclerView.setEmptyView(empty, "暂无比赛数据");
        mBeans = new ArrayList<>();
        // Row binding works in two stages: getLayoutResId picks the layout per item, then onUpdate
        // fills only the views that layout has.
        mAdapter = new CommonRecyclerAdapter<MatchBean>(ctx, R.layout.item_match, mBeans) {
            @Override
            public int getLayoutResId(MatchBean item, int position) {
                // Only classification "1" gets the set layout. Every other value, including
                // unknown ones, is drawn as a single match.
                if ("1".equals(item.classification)) {
                    return R.layout.item_matchgroup;
                } else {
                    return R.layout.item_match;
                }
            }

            @Override
            public void onUpdate(BaseAdapterHelper helper, MatchBean item, int position) {

                // A year-month header is shown only on the first row and wherever the month
                // changes from the row above, so the list must arrive ordered by start time for
                // the grouping to read correctly.
                String nowdate = DateUtil.stamp2Date(item.startexecutetime, "yyyy年M月");
                helper.setText(R.id.dateTV, nowdate);
                if (position > 0) {
                    String predate = DateUtil.stamp2Date(mBeans.get(position - 1).startexecutetime, "yyyy年M月");
                    if (nowdate.equals(predate)) {
                        helper.setVisible(R.id.dateTV, false);
                    } else {
                        helper.setVisible(R.id.dateTV, true);
                    }
                } else {
                    helper.setVisible(R.id.dateTV, true);
                }

                helper.setText(R.id.nameTV, item.name);
                if ("1".equals(item.classification)) {
                    // Set rows show the count of matches in the set and a start-to-end day range
                    // instead of the fill ring.
                    helper.setText(R.id.groupNumTV, item.setMatchCount);
                    String sdate = DateUtil.stamp2Date(item.startexecutetime, "M月d日");
                    String edate = DateUtil.stamp2Date(item.endexecutetime, "M月d日");
                    helper.setText(R.id.groupDateTV, sdate + "-" + edate);
                } else {
                    // Both counts are parsed from strings with StringUtils.string2Int before the
                    // ring fraction is computed.
                    int jointoplimit = StringUtils.string2Int(item.jointoplimit);
                    int applynum = StringUtils.string2Int(item.applynum);
                    CircleProgress circleProgress = helper.getView(R.id.circleprogress);
                    // A zero or unparsed limit would divide by zero, so the ring is left empty in
                    // that case.
                    if (jointoplimit > 0) {
                        circleProgress.setProgress(applynum * 1.0f / jointoplimit);
                    } else {
                        circleProgress.setProgress(0);
                    }
                    helper.setText(R.id.numTV, applynum + "/" + jointoplimit);
                    // The colour uses integer halving. With limit 16 and 9 applied, 9 > 8 gives
                    // orange. With 8 applied it gives blue. At 16 or more it gives red. A limit of
                    // 0 always falls through to red.
                    if (jointoplimit > applynum && applynum > jointoplimit / 2) {
                        //黄
                        circleProgress.setRingProgressColor(ContextCompat.getColor(ctx, R.color.tv_orange));
                        helper.setTextColorRes(R.id.numTV, R.color.tv_orange);
                    } else if (jointoplimit > applynum) {
                        //蓝
                        circleProgress.setRingProgressColor(ContextCompat.getColor(ctx, R.color.tv_blue));
                        helper.setTextColorRes(R.id.numTV, R.color.tv_blue);
                    } else {
                        //红
                        circleProgress.setRingProgressColor(ContextCompat.getColor(ctx, R.color.tv_red));
                        helper.setTextColorRes(R.id.numTV, R.color.tv_red);
                    }

                    helper.setText(R.id.addressTV, item.address);
                    helper.setText(R.id.dayTV, DateUtil.stamp2Date(item.startexecutetime, "dd"));
                    // Status "10" shows a countdown to the sign-up deadline, "20"/"30" shows in
                    // progress, and "40"/"50" shows ended.
                    if ("10".equals(item.matchstatus)) {
                        //未开始
                        long endL = StringUtils.string2long(item.deadlinetime);
                        // The deadline is compared in seconds, so the current time is divided down
                        // from milliseconds.
                        long nowL = System.currentTimeMillis() / 1000;
                        if (endL - nowL > 0) {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("报名截止：");
                            // For 90061 seconds left this gives 1 day, 1 hour and 1 minute.
                            // Leftover seconds are dropped.
                            int day = (int) ((endL - nowL) / 60 / 60 / 24);
                            int hour = (int) ((endL - nowL) / 60 / 60 % 24);
                            int min = (int) ((endL - nowL) / 60 % 60);
                            if (day > 0) {
                                stringBuilder.append(day).append("天");
                            }
                            // Hours are printed whenever days are, even when zero, for example
                            // "2天0小时5分". Under one hour, only minutes appear.
                            if (day > 0 || hour > 0) {
                                stringBuilder.append(hour).append("小时");
                            }
                            stringBuilder.append(min).append("分");
                            helper.setText(R.id.endTV, stringBuilder.toString());
                        } else {
                            // Once the deadline has passed, the row reads "started" even though
                            // the status is still "10".
                            helper.setText(R.id.endTV, "已开始");
                        }
                    } else if ("20".equals(item.matchstatus) || "30".equals(item.matchstatus)) {
                        //进行中
                        helper.setText(R.id.endTV, "进行中");
                    } else if ("40".equals(item.matchstatus) || "50".equals(item.matchstatus)) {
                        //已结束
                        helper.setText(R.id.endTV, "已结束");
                    }

                    // "1" is labelled singles, "2" doubles, and any other value team.
                    if ("1".equals(item.applytype)) {
                        helper.setText(R.id.applytypeTV, "单打");
                    } else if ("2".equals(item.applytype)) {
                        helper.setText(R.id.applytypeTV, "双打");
                    } else {
                        helper.setText(R.id.applytypeTV, "团体");
                    }
                }
            }
        };

        mSwipeRecyclerView.setAdapter(mAdapter);
        // The server returns the whole list in one response, so paging is off and onLoadMore only
        // reports that there is nothing more.
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads the full list after a 500 ms delay. getData's onAfter
                // then stops the spinner.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 500);

            }

            @Override
            public void onLoadMore() {
                mSwipeRecyclerView.onNoMore();
            }
        });
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                Bundle bundle = new Bundle();
                // Only classification "0" opens the match detail screen. Any other value is
                // treated as a set and opens a nested list with its id and name. This differs from
                // the layout rule, which tests for "1".
                if ("0".equals(mAdapter.getItem(position).classification)) {
                    bundle.putString("id", mAdapter.getItem(position).id);
                    IntentUtil.startActivity(ctx, MatchInfoActivity.class, bundle);
                } else {
                    bundle.putString("setid", mAdapter.getItem(position).id);
                    bundle.putString("name", mAdapter.getItem(position).name);
                    IntentUtil.startActivity(ctx, MatchListActivity.class, bundle);
                }

            }
        });
    }


    public void onClick(View v) {
        int i = v.getId();

    }


    /**
     * The request carries the business name, the current match user id and setid. These pass
     * through SignUtils.sortedMapSign before being serialised as the JSON body.
     */
    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "api-get-set-list");
        jsonObject.put("userid", App.getInstance().getUserBean().getMatchUserid());
        jsonObject.put("setid", setid);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        PostRequest request = (PostRequest) HttpUtils.postRequest(ctx, "http://match.matchapp.example/appapi/apply/api-get-set-list").upJson(JSON.toJSONString(dataMap));
        request.execute(new StringCallbackDefault(ctx, false) {
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<MatchBean>> baseData = BaseDataUtil.getDataList(s, "matchList", MatchBean.class);
                    // Status 0 replaces every row with the "matchList" array. Any other status
                    // only shows the server message and keeps the old rows. Parsing errors are
                    // printed and ignored.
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
                // Called after success or failure, so the refresh indicator always stops.
                mSwipeRecyclerView.complete();
            }
        });
    }
}
