/*
 * Lists matches in a recycler with pull-to-refresh, and picks one of two row layouts from the
 * classification field: "1" rows show a set of matches with its match count and date range, and
 * other rows show sign-up progress, venue, start day and a countdown to the sign-up deadline.
 * initData reads the search text from the parent Main_Match, registers on the EventBus, builds the
 * list and fetches. getData posts a signed request, stores the full result in mBeans and passes it
 * through matchSearch, which fills the adapter with a filtered copy. Because mBeans stays
 * unfiltered, each new keyword is applied to the full set.
 */
package com.ixtaro.newtennis.fragment.match;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.lzy.okgo.request.PostRequest;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.match.MatchInfoActivity;
import com.ixtaro.newtennis.activity.match.MatchListActivity;
import com.ixtaro.newtennis.bean.MatchBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.common.LazyBaseFragment;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.fragment.Main_Match;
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

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class MatchFg_Game extends LazyBaseFragment {
    public static final String TAG = MatchFg_Game.class.getSimpleName();
    private SwipeRecyclerView mSwipeRecyclerView;
    /**
     * Full, unfiltered result of the last successful fetch. It is replaced rather than merged on
     * each success, and matchSearch reads it as the source to filter.
     */
    private ArrayList<MatchBean> mBeans;
    private CommonRecyclerAdapter<MatchBean> mAdapter;

    private int pageNum = 1;
    /**
     * Current search text, taken from the parent's search box and updated by each matchSearch
     * event. It is applied again after every fetch, so a refresh keeps the filter.
     */
    private String keyword = "";

    public static MatchFg_Game newInstance() {
        MatchFg_Game fragment = new MatchFg_Game();
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_order, container, false);
    }

    @Override
    protected void initData() {
        // The parent is cast to Main_Match with no null check, so this fragment must be hosted as
        // a child of Main_Match.
        keyword = ((Main_Match) getParentFragment()).searchET.getText().toString().trim();

        // The registration lasts until onDestroy, so events posted before initData runs are not
        // received.
        EventBus.getDefault().register(this);

        // initSwipeRV must run before getData: the fetch callback calls matchSearch, which does
        // nothing while mAdapter is null, and onAfter uses mSwipeRecyclerView.
        initSwipeRV();
        getData(false);
    }

    /**
     * Reloads after a sign-up succeeds elsewhere. The posted string is ignored, and the stored
     * keyword is applied again once the data arrives.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "matchBaoMingOk")
    private void matchBaoMingOk(String keyword){
        getData(false);
    }

    /**
     * Builds a new list from mBeans and swaps it into the adapter. mBeans itself is never changed,
     * so clearing the keyword restores every row. Before the adapter exists, the whole call is
     * skipped and the keyword is not stored either.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "matchSearch")
    private void matchSearch(String keyword){
        if(mAdapter != null){
            this.keyword = keyword;
            if(TextUtils.isEmpty(keyword)){
                mAdapter.replaceAll(mBeans);
            }else{
                ArrayList<MatchBean> beans = new ArrayList<>();
                for (int i = 0; i < mBeans.size(); i++) {
                    // Names match case-insensitively because both sides are upper-cased: "open"
                    // matches "Spring OPEN". The else-if chain adds each item at most once.
                    if(mBeans.get(i).name.toUpperCase().contains(keyword.toUpperCase())){
                        beans.add(mBeans.get(i));
                    }else if("单打".equals(keyword) && "1".equals(mBeans.get(i).applytype)){
                        beans.add(mBeans.get(i));
                    }else if("双打".equals(keyword) && "2".equals(mBeans.get(i).applytype)){
                        beans.add(mBeans.get(i));
                    }else if("团体".equals(keyword) && "3".equals(mBeans.get(i).applytype)){
                        beans.add(mBeans.get(i));
                    }
                }
                mAdapter.replaceAll(beans);
            }
        }
    }

    private void initSwipeRV(){
        // Looks the view up in the inflated layout, so this can only run after initView has
        // produced getView().
        mSwipeRecyclerView = (SwipeRecyclerView) getView().findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        View empty = LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null);
        mSwipeRecyclerView.setEmptyView(empty, "暂无比赛数据");

        mBeans = new ArrayList<>();
        // The adapter starts on the empty list. Later fetches replace the mBeans field, so data
        // reaches the adapter only through replaceAll in matchSearch.
        mAdapter = new CommonRecyclerAdapter<MatchBean>(ctx, R.layout.item_match, mBeans) {
            @Override
            public int getLayoutResId(MatchBean item, int position) {
                // Classification "1" uses item_matchgroup and every other value uses item_match.
                // onUpdate touches only views of the layout chosen here.
                return "1".equals(item.classification) ? R.layout.item_matchgroup : R.layout.item_match;
            }

            @Override
            public void onUpdate(BaseAdapterHelper helper, final MatchBean item, int position) {
                // The year-month header shows only on the first row of each month: a row hides it
                // when the previous adapter item formats to the same text. For rows in March,
                // March and April, the header appears on positions 0 and 2.
                String nowdate = DateUtil.stamp2Date(item.startexecutetime, "yyyy年M月");
                helper.setText(R.id.dateTV, nowdate);
                if(position > 0){
                    String predate = DateUtil.stamp2Date(getItem(position - 1).startexecutetime, "yyyy年M月");
                    if(nowdate.equals(predate)){
                        helper.setVisible(R.id.dateTV, false);
                    }else{
                        helper.setVisible(R.id.dateTV, true);
                    }
                }else{
                    helper.setVisible(R.id.dateTV, true);
                }
                helper.setText(R.id.nameTV, item.name);

                if("1".equals(item.classification)){
                    //套赛
                    helper.setText(R.id.groupNumTV, item.setMatchCount);
                    String sdate = DateUtil.stamp2Date(item.startexecutetime, "M月d日");
                    String edate = DateUtil.stamp2Date(item.endexecutetime, "M月d日");
                    helper.setText(R.id.groupDateTV, sdate + "-" + edate);
                } else {
                    //单独比赛
                    int jointoplimit = StringUtils.string2Int(item.jointoplimit);
                    int applynum = StringUtils.string2Int(item.applynum);
                    CircleProgress circleProgress = (CircleProgress) helper.getView(R.id.circleprogress);
                    if (jointoplimit > 0) {
                        circleProgress.setProgress(applynum / (jointoplimit * 1.0f));
                    } else {
                        circleProgress.setProgress(0.0f);
                    }
                    helper.setText(R.id.numTV, applynum + "/" + jointoplimit);
                    // Orange means more than half full but not full, blue means half or less with
                    // places left, and red means full or over. For a limit of 5, integer division
                    // makes the half 2, so 3 or 4 sign-ups are orange, 0 to 2 are blue and 5 or
                    // more are red.
                    if (jointoplimit > applynum && applynum > jointoplimit / 2) {
                        circleProgress.setRingProgressColor(ContextCompat.getColor(ctx, R.color.tv_orange));
                        helper.setTextColorRes(R.id.numTV, R.color.tv_orange);
                    } else if (jointoplimit > applynum) {
                        circleProgress.setRingProgressColor(ContextCompat.getColor(ctx, R.color.tv_blue));
                        helper.setTextColorRes(R.id.numTV, R.color.tv_blue);
                    } else {
                        circleProgress.setRingProgressColor(ContextCompat.getColor(ctx, R.color.tv_red));
                        helper.setTextColorRes(R.id.numTV, R.color.tv_red);
                    }
                    helper.setText(R.id.addressTV, item.address);
                    helper.setText(R.id.dayTV, DateUtil.stamp2Date(item.startexecutetime, "dd"));
                    // The deadline is compared with the current time in whole seconds, so
                    // deadlinetime is read as a seconds timestamp.
                    long endL = StringUtils.string2long(item.deadlinetime);//比赛截止报名时间
                    long nowL = System.currentTimeMillis() / 1000;//当前时间
                    if (endL - nowL > 0) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("报名截止：");
                        // Remaining seconds are split into days, hours within the day and minutes
                        // within the hour. 90061 s gives 1天1小时1分, and 86460 s gives 1天0小时1分
                        // because hours print whenever days do. Under an hour only minutes appear,
                        // which reads 0分 in the last minute.
                        int day = (int) ((endL - nowL) / (60 * 60 * 24));
                        int hour = (int) ((endL - nowL) / (60 * 60) % 24);
                        int min = (int) ((endL - nowL) / 60 % 60);
                        if (day > 0) {
                            stringBuilder.append(day).append("天");
                        }
                        if (day > 0 || hour > 0) {
                            stringBuilder.append(hour).append("小时");
                        }
                        stringBuilder.append(min).append("分");
                        helper.setText(R.id.endTV, stringBuilder.toString());
                    } else {
                        // Once the deadline has passed, the text becomes 进行中 in place of a
                        // countdown.
                        helper.setText(R.id.endTV, "进行中");
                    }
                    // Any applytype other than "1" or "2", including null, is labelled 团体.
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
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Reloads the whole list after 500 ms. The spinner is stopped by complete in
                // getData's onAfter.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData(false);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100);
            }
        });
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                Bundle bundle = new Bundle();
                // Only classification "0" opens the single-match detail with its id. Every other
                // value opens the match list, passing the item's id as setid along with its name.
                if ("0".equals(mAdapter.getItem(position).classification)) {
                    //单独
                    bundle.putString("id", mAdapter.getItem(position).id);
                    IntentUtil.startActivity(ctx, MatchInfoActivity.class, bundle);
                }else{
                    bundle.putString("setid", mAdapter.getItem(position).id);
                    bundle.putString("name", mAdapter.getItem(position).name);
                    IntentUtil.startActivity(ctx, MatchListActivity.class, bundle);
                }
            }
        });
    }

    private String getHtmlStr(String key, String str) {
        return str.replaceAll(key, "<font color=\"#2196f3\">" + key + "</font>");
    }

    /**
     * 获取网络数据
     */
    private void getData(boolean showDialog) {
        // The body is the sorted map that SignUtils builds from biz, userid and an empty zoneid.
        // The context is cast to BaseActivity, so the host must be one.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "api-get-match-list");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("zoneid", "");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        ((PostRequest) HttpUtils.postRequest(ctx, "http://api.example/appapi/apply/api-get-match-list")
                .upJson(JSON.toJSONString(dataMap))).execute(new StringCallbackDefault((BaseActivity) ctx, showDialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // With status 0, the matchList array replaces mBeans and the keyword is
                    // applied again. Any other status shows the server message and leaves the rows
                    // unchanged. Parse errors are only printed.
                    BaseData<ArrayList<MatchBean>> baseData = BaseDataUtil.getDataList(s, "matchList", MatchBean.class);
                    if (baseData.status == 0) {
                        mBeans = baseData.t;
                        matchSearch(keyword);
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
                // Stops the refresh indicator once the request has finished.
                mSwipeRecyclerView.complete();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in initData.
        EventBus.getDefault().unregister(this);
    }
}
