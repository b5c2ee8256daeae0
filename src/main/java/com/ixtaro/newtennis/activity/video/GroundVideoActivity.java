/*
 * Shows a paged two-column grid of videos for the stadium whose id arrives in the "stadiumid"
 * intent extra. getData requests page pageNum, 20 items at a time. Pull-to-refresh resets pageNum
 * to 1, and load-more increments it before fetching. Each reply remembers which page it asked for:
 * it is dropped if pageNum has since moved below that page, replaces the list for page 1 and
 * appends for later pages. When a later page fails, pageNum is rolled back so the same page is
 * asked for again. Tapping a video opens VideoInfoActivity with its videoid.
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
 * @描述 场馆视频
 */
public class GroundVideoActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = GroundVideoActivity.class.getSimpleName();
    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    private ArrayList<VideoBean> mBeans;
    /**
     * The page most recently asked for, starting at 1. onLoadMore raises it before a request, and
     * the failure paths in getData lower it again.
     */
    private int pageNum = 1;
    private String stadiumid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        stadiumid =getIntentFromBundle("stadiumid");
        setStatusBarLightMode();
        initView();
        getData(false);
    }

    private void initView() {
        setBack();
        setTopTitle("场馆视频");
        initSwipeRV();
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new GridLayoutManager(this, 2));
        // The recycler's 15dp padding plus each item's 5dp side offsets give 20dp at the outer
        // edges and 10dp (5 + 5) between the two columns. Each item also gets a 22dp bottom gap.
        final int space = DensityUtils.dp2px(ctx, 15);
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
        // There is no bottom padding, and turning off clipping lets items draw into the padded
        // edges while scrolling.
        mSwipeRecyclerView.getRecyclerView().setPadding(space, space, space, 0);
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null));
        mBeans = new ArrayList<>();
        // The adapter starts from the empty mBeans list. getData later hands it each new list
        // through replaceAll.
        mAdapter = new CommonRecyclerAdapter<VideoBean>(ctx, R.layout.item_groundvideo, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, VideoBean item, int position) {
                ImageView itemImg = (ImageView) helper.getView(R.id.itemImg);
                ImageLoaderFactory.displayRoundImageWithPlace(ctx, item.imageurl, itemImg, R.mipmap.vicon_imgbg);
                helper.setText(R.id.item_title, item.getVideoTitle());
                helper.setText(R.id.item_len, item.getVideoTime());
                helper.setText(R.id.item_count, item.quantity);
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // pageNum is reset inside the delayed runnable, so the reset happens 500ms
                        // after the pull, right before the page-1 request.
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
                        // Incremented before getData, because getData reads pageNum to choose
                        // which page to request.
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
                // The position is looked up in mBeans. This works because every successful load
                // passes mBeans to replaceAll, keeping the adapter in the same order.
                bundle.putString("videoid", mBeans.get(position).videoid);
                IntentUtil.startActivity(ctx, VideoInfoActivity.class, bundle);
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
        jsonObject.put("biz", "apiGetStadiumVideoList");
        // The requested page is saved in a local copy so the callback can compare it with pageNum,
        // which a later refresh or load-more may have changed.
        final int page = pageNum;
        jsonObject.put("pageindex", page + "");
        jsonObject.put("pagesize", 20 + "");
        jsonObject.put("stadiumid", stadiumid);
        jsonObject.put("account", App.getInstance().getUserBean().login_name);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.sports.example/api/ydb/video/apiGetStadiumVideoList", dataMap, new StringCallbackDefault(ctx,showdialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Drops replies that have been overtaken. For example, load-more asks for page
                    // 3, a refresh then sets pageNum to 1, and the late page-3 reply is ignored so
                    // it cannot append to the fresh list.
                    if (page > pageNum) {
                        return;
                    }
                    BaseData<ArrayList<VideoBean>> baseData = BaseDataUtil.getDataList(s, "videos", VideoBean.class);
                    if (baseData.status == 0) {
                        if (page == 1) {
                            // Page 1 swaps in the server's list, and later pages append to the
                            // current one.
                            mBeans = baseData.t;
                        } else {
                            mBeans.addAll(baseData.t);
                        }
                        mAdapter.replaceAll(mBeans);
                        // The requested page and the number of videos it returned are passed to
                        // the list view.
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, page, baseData.t.size());
                    } else {
                        // Rolled back only for a page after 1 that is still current. For example,
                        // if page 3 fails, pageNum goes from 3 to 2, so the next load-more asks
                        // for page 3 again. Page 1 stays at 1.
                        if (page > 1 && page == pageNum) {
                            pageNum--;
                        }
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error rolls back the same way as a non-zero status.
                    if (page > 1 && page == pageNum) {
                        pageNum--;
                    }
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Covers request errors reported here. The page == pageNum check stops a second
                // rollback when the success path has already lowered pageNum.
                if (e != null && page > 1 && page == pageNum) {
                    pageNum--;
                }
                // Runs after every request, whether it succeeded or failed, to tell the list view
                // that this load has finished.
                mSwipeRecyclerView.complete();
            }
        });
    }
}
