/*
 * Shows the user's play activities as a paged list and lets them pick one, which the "完成" button
 * hands back to the caller through setResult(10). The list is fetched with a signed POST in
 * getData. Pull-to-refresh resets pageNum to 1, and load-more increments it. A failed request
 * rolls pageNum back. The pick is kept in two fields: activityid holds the selected id and
 * selectIndex holds its position in mBeans. The intent, row taps, row binding and every completed
 * load all update these fields, and onClick reads them to build the result.
 */
package com.ixtaro.newtennis.activity.article;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.ArticlePlayBean;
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
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class SelectPlayActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = SelectPlayActivity.class.getSimpleName();
    /**
     * Page to request next, counted from 1. onRefresh resets it to 1 and onLoadMore bumps it
     * before fetching; the callbacks step it back on failure so the same page is retried.
     */
    private int pageNum = 1;
    private CommonRecyclerAdapter mAdapter;
    private ArrayList<ArticlePlayBean> mBeans;
    private SwipeRecyclerView mSwipeRecyclerView;
    /**
     * Id of the selected activity, first taken from the "activityid" extra. It becomes an empty
     * string when the user deselects, which matches no row.
     */
    private String activityid;
    /**
     * Position of the selected row in mBeans, or -1 when none is selected. onClick builds the
     * result from this index, not from activityid.
     */
    private int selectIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        setStatusBarLightMode();
        // Preselects the activity passed in by the caller, so its row shows as selected once
        // loaded.
        activityid = getIntentFromBundle("activityid");
        initView();
        getData(false);
    }

    private void initView() {
        setBack();
        setTopTitle("我的约球");
        TextView rightTV = (TextView) findViewById(R.id.tb_rtv);
        rightTV.setText("完成");
        rightTV.setVisibility(View.VISIBLE);
        rightTV.setOnClickListener(this);
        rightTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_blue));
        initSwipeRV();
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null), "暂无约球");
        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<ArticlePlayBean>(ctx, R.layout.item_selectplay, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final ArticlePlayBean item, final int position) {
                String year = DateUtil.stamp2Date(item.createtime, "yyyy年");
                helper.setText(R.id.yearTV, year);
                // The year header is shown only on the first row of each creation year. For
                // example, if rows 0 and 1 share a year and row 2 has another, getFirstYear gives
                // 0, 0 and 2, so headers appear at rows 0 and 2.
                helper.setVisible(R.id.yearTV, getFirstYear(year) == position);
                helper.setText(R.id.dateDayIV, DateUtil.stamp2Date(item.startdateTime, "dd"));
                helper.setText(R.id.dateMonthIV, DateUtil.stamp2Date(item.startdateTime, "M月"));
                helper.setText(R.id.dateTimeIV, String.format(Locale.CHINA, "%s-%s", DateUtil.stamp2Date(item.startdateTime, "HH:mm"), DateUtil.stamp2Date(item.enddateTime, "HH:mm")));
                helper.setText(R.id.addressIV, item.stadiumName);
                ImageView artMoveIV = helper.getView(R.id.artMoveIV);
                // Binding also records selectIndex for the row whose id matches activityid, so the
                // index follows the row as it is rebound.
                artMoveIV.setSelected(item.activityid.equals(activityid));
                if (item.activityid.equals(activityid)) {
                    selectIndex = position;
                }
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // The refresh runs 500 ms later and restarts from page 1; page 1 replaces mBeans
                // instead of appending to it.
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
                        pageNum++;
                        getData(false);
                    }
                }, 100);
            }
        });
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View v, int position) {
                // Tapping the selected row clears the pick, and tapping any other row moves it
                // there, so at most one row is selected. notifyDataSetChanged rebinds the rows so
                // the selected icons update.
                if (selectIndex == position) {
                    activityid = "";
                    selectIndex = -1;
                } else {
                    activityid = mBeans.get(position).activityid;
                    selectIndex = position;
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Index of the first item whose creation year matches the given year label, or 0.
     */
    private int getFirstYear(String year) {
        // Scans from the top, so the earliest row with a matching year wins.
        for (int i = 0; i < mBeans.size(); i++) {
            if (year.equals(DateUtil.stamp2Date(mBeans.get(i).createtime, "yyyy年"))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * showDialog is passed to StringCallbackDefault; every call in this class passes false.
     */
    private void getData(final boolean showDialog) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetNoteActivityList");
        // Page number and size are sent as strings; each page holds up to 20 items.
        jsonObject.put("pageNum", "" + pageNum);
        jsonObject.put("pageSize", "20");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        // Builds the sorted, signed parameter map from the JSON fields before posting.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/activity/apiGetNoteActivityList", dataMap,
                new StringCallbackDefault(ctx, showDialog) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<ArrayList<ArticlePlayBean>> baseData = BaseDataUtil.getDataList(s, "activityList", ArticlePlayBean.class);
                            if (baseData.status == 0) {
                                // Page 1 replaces the list and later pages append to it, then the
                                // adapter is given the whole list.
                                if (pageNum == 1) {
                                    mBeans = baseData.t;
                                } else {
                                    mBeans.addAll(baseData.t);
                                }
                                mAdapter.replaceAll(mBeans);
                                // Positions change after a reload, so selectIndex is recomputed by
                                // scanning for activityid. If the id is not in the loaded pages,
                                // it stays -1 and "完成" returns empty extras.
                                selectIndex = -1;
                                for (int i = 0; i < mBeans.size(); i++) {
                                    if (mBeans.get(i).activityid.equals(activityid)) selectIndex = i;
                                }
                                // Reports this page's number and the count just received to the
                                // list view's load-more handling.
                                mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());
                            } else {
                                // A non-zero status undoes the page bump so the next load-more
                                // asks for the same page again, then shows the server message.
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
                        // onAfter runs after success or failure. A non-null exception also rolls
                        // the page back, and complete() is called on the list view after every
                        // request.
                        if (e != null && pageNum > 1) pageNum--;
                        mSwipeRecyclerView.complete();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_rtv:
                Intent intent = new Intent();
                // With no selection, all three extras are empty strings, not absent.
                if (selectIndex == -1) {
                    intent.putExtra("activityid", "");
                    intent.putExtra("fightRecord", "");
                    intent.putExtra("activityTitle", "");
                } else {
                    intent.putExtra("activityid", mBeans.get(selectIndex).activityid);
                    intent.putExtra("fightRecord", mBeans.get(selectIndex).fightRecord);
                    // Title is the start as "MM/dd HH:mm", a dash and the end "HH:mm", followed by
                    // a space and the stadium name.
                    String str = DateUtil.stamp2Date(mBeans.get(selectIndex).startdateTime, "MM/dd HH:mm") + "-" + DateUtil.stamp2Date(mBeans.get(selectIndex).enddateTime, "HH:mm");
                    intent.putExtra("activityTitle", str + " " + mBeans.get(selectIndex).stadiumName);
                }
                setResult(10, intent);
                finish();
                break;
        }
    }
}
