/*
 * Lists the people enrolled in one training camp as a paged, pull-to-refresh list of avatar,
 * nickname and class count. getData requests one page of 15 by trainid and pageNum. Page 1
 * replaces the list and sets the total count header, and later pages are appended. pageNum is
 * shared state: the refresh and load-more listeners set or advance it before fetching, and the
 * response handlers step it back when a later page fails, so the next load-more asks for the same
 * page again.
 */
package com.ixtaro.newtennis.activity.course;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.CourseParticipantBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Describe：训练营参与人员
 */

public class CourseParticipantsActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = CourseParticipantsActivity.class.getSimpleName();
    private TextView playCountTV;//参加人数
    private String trainid;

    private SwipeRecyclerView mSwipeRecyclerView = null;
    private CommonRecyclerAdapter mAdapter = null;
    private ArrayList<CourseParticipantBean> mBeans = null;
    /**
     * 1-based page index of the last requested page; it is only ever reset to 1 by a refresh.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courseparticipants);
        trainid = getIntentFromBundle("trainid");
        setStatusBarLightMode();
        initView();
        getData(false);
    }

    private void initView() {
        setBack();
        playCountTV = (TextView) findViewById(R.id.playCountTV);
        initSwipeRV();
    }
    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        // The adapter is created around this list, but page 1 later assigns a fresh list, and each
        // response pushes the current list to the adapter through replaceAll.
        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<CourseParticipantBean>(ctx, R.layout.item_courseparticipant, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, CourseParticipantBean item, int position) {
                ImageView headImg = (ImageView) helper.getView(R.id.headImg);
                ImageLoaderFactory.displayCircleImage(ctx,item.userImg,headImg);
                helper.setText(R.id.nameTV,item.nickName);
                helper.setText(R.id.groupTV, "共" + item.classnumber + "课次");
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // The refresh resets to page 1 after 500 ms and load-more advances the page after
                // 100 ms, both without a loading dialog.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum=1;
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
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View v, int position) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * 获取数据
     */
    private void getData(boolean showDialog) {
        JSONObject params = new JSONObject();
        params.put("biz", "apiGetTrainEnrollPeopList");
        params.put("trainid", trainid);
        // Paging values are sent as strings; pageSize is fixed at 15.
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "" + 15);
        SortedMap<String, String> signMap = SignUtils.sortedMapSign(params);
        HttpUtils.requestPostForOkGo(ctx,ctx,"http://api.example/api/ydb/train/apiGetTrainEnrollPeopList", signMap, new StringCallbackDefault(ctx,showDialog) {
            @Override
            public void onSuccess(String string, Call call, Response response) {
                try {
                    BaseData<JSONObject> obj = BaseDataUtil.getDataObject(string, JSONObject.class);
                    if (obj.status == 0) {
                        int size=0;
                        // Only page 1 reads enrollPeopleCount for the header and swaps in a new
                        // list. For example, if page 2 returns 15 rows, mBeans grows from 15 to
                        // 30.
                        if(pageNum==1) {
                            String enrollPeopleCount = obj.t.getString("enrollPeopleCount");
                            playCountTV.setText("共"+enrollPeopleCount+"人");
                            mBeans = (ArrayList<CourseParticipantBean>) JSONUtil.parseArray(obj.t.getString("enrollPeopleList"), CourseParticipantBean.class);
                            size=mBeans.size();
                        }else {
                            ArrayList<CourseParticipantBean> date = (ArrayList<CourseParticipantBean>) JSONUtil.parseArray(obj.t.getString("enrollPeopleList"), CourseParticipantBean.class);
                            mBeans.addAll(date);
                            size=date.size();
                        }
                        mAdapter.replaceAll(mBeans);
                        // The list view gets the page number and the count of rows this response
                        // added, so it can set its load-more state.
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum,size);
                    }else {
                        // Stepping back undoes the increment from onLoadMore. If page 3 fails,
                        // pageNum returns to 2 and the next load-more asks for page 3 again. Page
                        // 1 is never stepped below 1.
                        if (pageNum > 1) pageNum--;
                        SToastUtils.show(ctx, obj.msg);
                    }
                } catch (Exception e) {
                    if (pageNum > 1) pageNum--;
                    e.printStackTrace();
                }
            }
            @Override
            public void onAfter(String string, Exception e) {
                super.onAfter(string, e);
                if (e != null && pageNum > 1) pageNum--;
                mSwipeRecyclerView.complete();
            }
        });
    }
}
