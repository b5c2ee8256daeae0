/*
 * Shows the signed-in user's videos in a two-column grid that supports pull-to-refresh and loading
 * more pages. The list, its spacing, adapter and listeners are set up once, then the first page is
 * requested. Refresh and load-more both change the shared page counter and then call the same
 * request method. Its callback either replaces or appends to the shared bean list, depending on
 * whether the page is the first. Tapping a cell opens the detail screen for that video's id.
 */
package com.ixtaro.newtennis.activity.video;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.VideoBean;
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
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的视频
 */
public class MyVideoActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = MyVideoActivity.class.getSimpleName();

    /**
     * Page numbers start at 1 and are sent to the server as a string. A refresh resets the counter
     * to 1, and load-more raises it by one.
     */
    private int pageNum = 1;    //当前的页码数
    private SwipeRecyclerView mSwipeRecyclerView;
    /**
     * Holds the items last passed to the adapter, so a tapped position can be looked up here. A
     * first-page response replaces this reference rather than clearing it.
     */
    private ArrayList<VideoBean> mBeans;
    private CommonRecyclerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the list view can be looked up in initView. The first page
        // is then fetched with no progress dialog.
        setContentView(R.layout.activity_recyclerview);
        setStatusBarLightMode();
        initView();
        getData(false);
    }

    private void initView() {
        setBack();
        setTopTitle("我的视频");
        initSwipeRV();
    }

    /**
     * 初始化话列表
     */
    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);

        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new GridLayoutManager(this, 2));
        // Spacing adds up: 15dp of list padding plus 5dp of item offset gives 20dp at the outer
        // edges, and two 5dp offsets give a 10dp gap between the columns. The 22dp bottom offset
        // separates the rows, and the list has no bottom padding.
        int space = DensityUtils.dp2px(ctx, 15);
        final int leftspace = DensityUtils.dp2px(ctx, 5);
        final int rightspace = DensityUtils.dp2px(ctx, 5);
        final int bottomspace = DensityUtils.dp2px(ctx, 22);
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = leftspace;
                outRect.right = rightspace;
                outRect.bottom = bottomspace;
            }
        });
        mSwipeRecyclerView.getRecyclerView().setPadding(space, space, space, 0);
        //保留padding，使底部划出来的item不会有上部分显示
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null));

        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<VideoBean>(ctx, R.layout.item_myvideo, mBeans) {

            @Override
            public void onUpdate(BaseAdapterHelper helper, VideoBean item, int position) {
                final ImageView itemImg = helper.getView(R.id.itemImg);
                ImageLoaderFactory.displayRoundImageWithPlace(ctx, item.imageurl, itemImg, R.mipmap.vicon_imgbg);
                helper.setText(R.id.item_title, item.stadiumname);
                helper.setText(R.id.item_len, item.getVideoTime());
                // The server timestamp is reparsed, so "2020-03-07 14:05:00" is shown as "03-07".
                helper.setText(R.id.item_date, DateUtil.reformatDate(item.createtime, "yyyy-MM-dd HH:mm:ss", "MM-dd"));
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);

        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // The refresh waits 500ms, then resets to page 1. The response then replaces the
                // whole list instead of appending to it.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        pageNum = 1;
                        getData(false);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        // The page number is advanced before the request is sent, so the response
                        // is handled as a page after the first. It is stepped back if the request fails.
                        pageNum++;
                        getData(false);
                    }
                }, 100);
            }
        });

        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                Bundle bundle = new Bundle();
                // The position indexes mBeans, which matches the adapter contents after each
                // successful replaceAll.
                bundle.putString("videoid", mBeans.get(position).id);
                IntentUtil.startActivity(ctx, VideoInfoActivity.class, bundle);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The switch has no cases, so clicks routed here do nothing.
        switch (v.getId()) {

        }
    }

    /**
     * 请求数据
     */
    private void getData(boolean showdialog) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetMyVideoList");
        // The request fixes the page size at 20 and identifies the user by the login name of the
        // App user bean. Every field is a string.
        jsonObject.put("pageindex", "" + pageNum);
        jsonObject.put("pagesize", "20");
        jsonObject.put("account", App.getInstance().getUserBean().login_name);

        // The parameters are turned into a sorted, signed map before the POST, so the signature
        // covers the same fields that are sent.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://app-server.example/api/ydb/video/apiGetMyVideoList",
                dataMap, new StringCallbackDefault(ctx, showdialog) {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<ArrayList<VideoBean>> baseData = BaseDataUtil.getDataList(s, "videos", VideoBean.class);
                            if (baseData.status == 0) {
                                // For example, page 1 returns 20 videos and replaces the list.
                                // Loading more then requests page 2, which returns 7 videos, and
                                // these are appended to show 27 in total.
                                if (pageNum == 1) {
                                    mBeans = baseData.t;
                                } else {
                                    mBeans.addAll(baseData.t);
                                }
                                mAdapter.replaceAll(mBeans);
                                // This passes the current page and the number of items this
                                // response returned, not the total list size.
                                mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());
                            } else {
                                // A non-zero status counts as a failure. The page counter is
                                // rolled back, but it is never taken below 1.
                                if (pageNum > 1) {
                                    pageNum--;
                                }
                                SToastUtils.show(ctx, baseData.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (pageNum > 1) {
                                pageNum--;
                            }
                            SToastUtils.show(ctx, "数据解析失败");
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // This runs after the request whatever its outcome, and rolls the page
                        // back when a transport error occurred. complete() then ends the refresh
                        // or load-more indicator, including after failures.
                        if (e != null && pageNum > 1) {
                            pageNum--;
                        }
                        mSwipeRecyclerView.complete();
                    }
                });
    }
}
