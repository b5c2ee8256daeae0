/*
 * Lists the videos of one stadium in a two-column grid, 20 per page, loads further pages at the
 * end of the list and opens a video's details on tap. initData reads stadiumid from the arguments
 * set by newInstance, builds the list and then requests page 1. pageNum is shared by the load
 * listeners and the request callback: it is advanced before a request and stepped back when that
 * request fails, so a retry asks for the same page again.
 */
package com.ixtaro.newtennis.fragment.live;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.video.VideoInfoActivity;
import com.ixtaro.newtennis.bean.VideoBean;
import com.ixtaro.newtennis.common.LazyBaseFragment;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.net.HttpUtils;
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

public class LiveFg_Videos extends LazyBaseFragment {
    public static final String TAG = LiveFg_Videos.class.getSimpleName();
    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    private ArrayList<VideoBean> mBeans;
    /**
     * 1-based page index, sent as pageindex; only the failure paths in getData step it back, and
     * never below 1.
     */
    private int pageNum = 1;
    //从哪个场找的
    private String stadiumid = "";

    public static LiveFg_Videos newInstance(String stadiumid) {
        LiveFg_Videos mFragment = new LiveFg_Videos();
        Bundle bundle = new Bundle();
        bundle.putString("stadiumid", stadiumid);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_livevideos, container, false);
    }

    @Override
    protected void initData() {
        stadiumid = getArguments().getString("stadiumid");
        initSwipeRV();
        getData();
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) getView().findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Items get 5dp on each side and 22dp below, and the list has 15dp of padding on the left,
        // top and right. The outer columns therefore sit 20dp from the edge, and the gap between
        // the two columns is 10dp.
        int space = DensityUtils.dp2px(ctx, 15);
        //间距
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
        // With clipToPadding off, rows scroll through the padding area instead of being cut at its
        // edge.
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null));
        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<VideoBean>(ctx, R.layout.item_groundvideo, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, VideoBean item, int position) {
                ImageView itemImg = helper.getView(R.id.itemImg);
                ImageLoaderFactory.displayRoundImageWithPlace(ctx, item.imageurl, itemImg, R.mipmap.vicon_imgbg);
                helper.setText(R.id.item_title, item.getVideoTitle());
                helper.setText(R.id.item_len, item.getVideoTime());
                helper.setText(R.id.item_count, item.quantity);
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        // Refresh is disabled here; if onRefresh is invoked anyway, it restarts from page 1 after
        // 500 ms.
        mSwipeRecyclerView.setRefreshEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum = 1;
                        getData();
                    }
                }, 500);

            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced before the request; the failure handlers in getData
                        // undo this.
                        pageNum++;
                        getData();
                    }
                }, 100);
            }
        });
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                Bundle b = new Bundle();
                // The position is resolved against mBeans, which holds the same list last given to
                // replaceAll.
                b.putString("videoid", mBeans.get(position).videoid);
                IntentUtil.startActivity(ctx, VideoInfoActivity.class, b);
            }
        });
    }

    /**
     * 场地视频列表
     */
    private void getData() {
        // Builds the parameters as JSON, turns them into a sorted map with SignUtils.sortedMapSign
        // and posts it. pagesize is fixed at 20, and account is the current user's login name.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetStadiumVideoList");
        jsonObject.put("pageindex", "" + pageNum);
        jsonObject.put("pagesize", "20");
        jsonObject.put("stadiumid", stadiumid);
        jsonObject.put("account", App.getInstance().getUserBean().login_name);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/video/apiGetStadiumVideoList", dataMap, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<VideoBean>> baseData = BaseDataUtil.getDataList(s, "videos", VideoBean.class);
                    // Status 0 means success: page 1 replaces the list with the returned one, and
                    // later pages append to it.
                    if (baseData.status == 0) {
                        if (pageNum == 1) {
                            // mBeans now refers to the returned list, so later pages are appended
                            // to that list.
                            mBeans = baseData.t;
                        } else {
                            mBeans.addAll(baseData.t);
                        }
                        mAdapter.replaceAll(mBeans);
                        // Receives the page number and the size of this page's result.
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());
                    } else {
                        // Rollback example: if page 3 fails, pageNum drops to 2, and the next
                        // load-more raises it to 3 again instead of skipping that page. Page 1 is
                        // never rolled back.
                        if (pageNum > 1) pageNum--;
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    // A parse failure is treated like a server error and rolls the page back.
                    if (pageNum > 1) pageNum--;
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (pageNum > 1) pageNum--;
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // onAfter calls complete() whether the request succeeded or failed.
                mSwipeRecyclerView.complete();
            }
        });
    }
}
