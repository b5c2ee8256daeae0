/*
 * Lists the matches returned by api-get-watch-list, using the same two row layouts as the game
 * list but showing a fixed deadline date instead of a countdown, with neither refresh nor
 * load-more. initData reads the parent's search text when a parent exists, registers on the
 * EventBus, builds the list and loads once. The fetch callback stores the full result in mBeans
 * and passes it through matchSearch, which shows a copy filtered by name. The bus registration is
 * released in onDestroy.
 */
package com.ixtaro.newtennis.fragment.match;

import android.os.Bundle;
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

public class MatchFg_Look extends LazyBaseFragment {
    public static final String TAG = MatchFg_Look.class.getSimpleName();
    private SwipeRecyclerView mSwipeRecyclerView;
    /**
     * Full, unfiltered result of the last fetch, which matchSearch filters from. The adapter holds
     * only the filtered copy.
     */
    private ArrayList<MatchBean> mBeans;
    private CommonRecyclerAdapter<MatchBean> mAdapter;

    /**
     * Search text applied after the fetch. It stays empty when there is no parent fragment.
     */
    private String keyword = "";

    public static MatchFg_Look newInstance() {
        MatchFg_Look fragment = new MatchFg_Look();
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_order, container, false);
    }

    @Override
    protected void initData() {
        // A missing parent is tolerated and leaves the keyword empty. A parent that is not a
        // Main_Match would still fail the cast.
        if(getParentFragment() != null){
            keyword = ((Main_Match) getParentFragment()).searchET.getText().toString().trim();
        }

        EventBus.getDefault().register(this);

        // initSwipeRV must come first, because matchSearch is skipped while mAdapter is null and
        // onAfter uses mSwipeRecyclerView.
        initSwipeRV();
        getData();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "matchSearch")
    private void matchSearch(String keyword){
        if(mAdapter != null){
            this.keyword = keyword;
            if(TextUtils.isEmpty(keyword)){
                mAdapter.replaceAll(mBeans);
            }else{
                ArrayList<MatchBean> beans = new ArrayList<>();
                for (int i = 0; i < mBeans.size(); i++) {
                    // Upper-casing both sides makes the match case-insensitive, so "cup" finds
                    // "City CUP".
                    if(mBeans.get(i).name.toUpperCase().contains(keyword.toUpperCase())){
                        beans.add(mBeans.get(i));
                    }
                }
                mAdapter.replaceAll(beans);
            }
        }
    }

    private void initSwipeRV(){
        mSwipeRecyclerView = (SwipeRecyclerView) getView().findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        View empty = LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null);
        mSwipeRecyclerView.setEmptyView(empty, "暂无比赛数据");

        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<MatchBean>(ctx, R.layout.item_match, mBeans) {
            @Override
            public int getLayoutResId(MatchBean item, int position) {
                // Classification "1" rows use the set-of-matches layout, and all others use the
                // single-match layout.
                return "1".equals(item.classification) ? R.layout.item_matchgroup : R.layout.item_match;
            }

            @Override
            public void onUpdate(BaseAdapterHelper helper, final MatchBean item, int position) {
                // The header is shown for the first row of each month and hidden when the row
                // above formats to the same year and month.
                String nowdate = DateUtil.stamp2Date(item.startexecutetime, "yyyy年M月");
                helper.setText(R.id.dateTV, nowdate);
                if(position > 0){
                    // compare with the previous row actually shown, which may be a filtered list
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
                    // Fraction of places taken, such as 3 of 4 giving 0.75. A non-positive limit
                    // shows an empty ring so there is no division by zero.
                    if (jointoplimit > 0) {
                        circleProgress.setProgress(applynum / (jointoplimit * 1.0f));
                    } else {
                        circleProgress.setProgress(0.0f);
                    }
                    helper.setText(R.id.numTV, applynum + "/" + jointoplimit);
                    // Only two colours: blue while places remain and red when full or over. There
                    // is no orange half-full state here, and the count text keeps its layout
                    // colour.
                    if (jointoplimit > applynum) {
                        circleProgress.setRingProgressColor(ContextCompat.getColor(ctx, R.color.tv_blue));
                    } else {
                        circleProgress.setRingProgressColor(ContextCompat.getColor(ctx, R.color.tv_red));
                    }
                    helper.setText(R.id.addressTV, item.address);
                    helper.setText(R.id.dayTV, DateUtil.stamp2Date(item.startexecutetime, "dd"));
                    // Shows the deadline as an absolute date and time rather than a countdown, so
                    // the text does not depend on the current time.
                    helper.setText(R.id.endTV, DateUtil.stamp2Date(item.deadlinetime, "截止日期：yyyy年M月d日 HH:mm"));
                    // Any applytype other than "1" or "2" is shown as 团体.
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
        // With refresh and load-more both off and no load listener set, the data loads only from
        // initData.
        mSwipeRecyclerView.setRefreshEnable(false);
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                Bundle bundle = new Bundle();
                // Classification "0" opens the single-match detail. Any other value opens the
                // match list with the item id as setid and its name.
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
    private void getData() {
        // Same signed request shape as the game list but with biz api-get-watch-list. The callback
        // is built without a dialog flag, and the context must be a BaseActivity.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "api-get-watch-list");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("zoneid", "");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        ((PostRequest) HttpUtils.postRequest(ctx, "http://api.example/appapi/apply/api-get-watch-list")
                .upJson(JSON.toJSONString(dataMap))).execute(new StringCallbackDefault((BaseActivity) ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<MatchBean>> baseData = BaseDataUtil.getDataList(s, "matchList", MatchBean.class);
                    // On status 0, the new list replaces mBeans and the current keyword is applied
                    // to it. Otherwise the server message is shown and the rows stay as they were.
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
                // Ends any loading state on the swipe view once the request is done.
                mSwipeRecyclerView.complete();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the registration made in initData.
        EventBus.getDefault().unregister(this);
    }
}
