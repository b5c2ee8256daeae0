/*
 * Shows a paged, pull-to-refresh list of the current user's past bookings and arranged matches,
 * with a date header over the first entry of each day. onCreate builds the list in initSwipeRV and
 * then loads page 1. The refresh and load-more callbacks reset or advance the shared pageNum and
 * call getData again. getData posts a signed request for that page; on success it replaces mBeans
 * for page 1, or appends to it for later pages, and hands the list to the adapter. On failure it
 * steps pageNum back, so the next load-more asks for the same page, and onAfter ends the swipe
 * widget's refresh or load state.
 */
package com.ixtaro.newtennis.activity.sport;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.player.PlayServiceActivity;
import com.ixtaro.newtennis.bean.SportBean;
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
 * @discription: 历史行程
 */

public class SportHistoryActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = SportHistoryActivity.class.getSimpleName();
    private SwipeRecyclerView mSwipeRecyclerView = null;
    private CommonRecyclerAdapter mAdapter = null;
    /**
     * Backing list for the adapter; getData reassigns it to the server's list on page 1, and
     * getFirstIndex scans this field, so it must hold the same entries the adapter is showing.
     */
    private ArrayList<SportBean> mBeans = null;
    /**
     * 1-based page to request next; load-more increments it before the request, and the failure
     * paths in getData decrement it again for pages above 1.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sporthistory);
        setStatusBarLightMode(false, R.color.tv_blue, 0, false);
        initView();
        getData(false);
    }

    private void initView() {
        setBack();
        setTopTitle("历史行程");
        initSwipeRV();
    }

    /**
     * 获取每天的第一个item下标
     */
    private int getFirstIndex(SportBean item){
        // Linear scan for the first entry whose date string equals the item's; e.g. dates [A, A,
        // B] give 0 for either A row and 2 for the B row. It returns 0 when nothing matches, needs
        // a non-null date on every entry, and only yields correct headers when entries of one day
        // are contiguous.
        int index = 0;
        for(int i = 0;i<mBeans.size();i++){
            if(mBeans.get(i).date.equals(item.date)){
                index = i;break;
            }
        }
        return index;
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        View empty = LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null);
        // The inflated empty layout is what the widget shows when the list has no rows.
        mSwipeRecyclerView.setEmptyView(empty);
        mBeans = new ArrayList<SportBean>();
        mAdapter = new CommonRecyclerAdapter<SportBean>(ctx, R.layout.item_sporthistory, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final SportBean item , int position) {
                LinearLayout itemll = helper.getView(R.id.itemll);
                // Elevation and translationZ exist only from API 21, so older devices get a
                // bordered gray background instead of a shadow.
                if (Build.VERSION.SDK_INT >= 21) {
                    itemll.setElevation(5);
                    itemll.setTranslationZ(2);
                    itemll.setBackgroundResource(R.drawable.rect_writebg);
                }else{
                    itemll.setBackgroundResource(R.drawable.rectline_gray);
                }

                helper.setText(R.id.itemName, item.stadiumName);
                helper.setText(R.id.itemTimeInfo, item.fieldName+"    "+item.time);
                helper.setText(R.id.itemTime, item.bookCount+"小时");
                // The hour count is shown only for targettype "0"; the same field picks the type
                // label below and, on click, which detail screen opens.
                helper.setVisible(R.id.itemTime, "0".equals(item.targettype));
                helper.setText(R.id.itemOrderName, "预订人    "+item.bookName);
                helper.setText(R.id.itemTypeTV, "0".equals(item.targettype)?"订场":"约球");
                // The date header is shown only on the row that getFirstIndex reports as the first
                // of its day; e.g. rows 0 and 1 sharing a date show it on row 0 and hide it on row
                // 1.
                if(position == getFirstIndex(item)){
                    // The date is formatted with the given pattern and followed by its weekday
                    // from DateUtil.stamp2Week.
                    helper.setText(R.id.itemDate, DateUtil.stamp2Date(item.date, "yyyy年MM月dd日")+"   "+ DateUtil.stamp2Week(item.date));
                    helper.setVisible(R.id.itemDate, true);
                }else{
                    helper.setVisible(R.id.itemDate, false);
                }
                helper.setOnClickListener(R.id.itemll, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // The detail screen receives the arrange id, the field id and a fixed type
                        // of "1".
                        bundle.putString("travelid", item.arrangeid);
                        bundle.putString("fieldid", item.fieldid);
                        bundle.putString("type", "1");
                        // targettype "1" opens PlayServiceActivity; any other value, including "0"
                        // or null, opens GroundServiceActivity.
                        if("1".equals(item.targettype)){
                            IntentUtil.startActivity(ctx, PlayServiceActivity.class, bundle);
                        }else {
                            IntentUtil.startActivity(ctx, GroundServiceActivity.class, bundle);
                        }
                    }
                });

            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // After a 500 ms delay the refresh resets to page 1, so the success branch
                // replaces the list rather than appending to it.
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
                        // The page is advanced before the request; getData sends this value and
                        // rolls it back if the load fails.
                        pageNum++;
                        getData(false);
                    }
                }, 100);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    private void getData(boolean showdialog) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetHistortArrange");
        // The page number is sent as a string, like every other field in the signed map.
        jsonObject.put("pageNum", pageNum+"");
        // Reads the logged-in user's id from App, so a user bean must be present before this
        // screen loads.
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("type", "1");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/stadium/apiGetHistortArrange", dataMap, new StringCallbackDefault(ctx, showdialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Parses the arrangeList array of the response into SportBean objects along
                    // with its status and msg.
                    BaseData<ArrayList<SportBean>> baseData = BaseDataUtil.getDataList(s, "arrangeList", SportBean.class);
                    if (baseData.status == 0) {

                        if (pageNum == 1) {
                            mBeans = baseData.t;
                        } else {
                            mBeans.addAll(baseData.t);
                        }
                        mAdapter.replaceAll(mBeans);
                        // The widget gets the current page and the number of rows just received to
                        // update its load-more state.
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());
                    } else {
                        // A non-zero status gives a load-more page back and shows the server's
                        // message; page 1 is never decremented.
                        if (pageNum > 1) pageNum--;
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    if (pageNum > 1) pageNum--;
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // e is non-null for a failed request, so a failed load-more also gives its page
                // back before the refresh or load indicator is ended.
                if (e != null && pageNum > 1) pageNum--;
                mSwipeRecyclerView.complete();
            }
        });
    }

}
