/*
 * Fetches a paged list of venues from the server and shows it in a swipe-to-refresh recycler list,
 * opening a venue's detail page when a row is tapped. Pull-to-refresh sets pageNum back to 1 and
 * load-more advances it, and each then calls getData, which sends a signed request for that page.
 * The response callback replaces the list on page 1 and appends to it on later pages. When a later
 * page fails, the callback steps pageNum back so the next load-more asks for the same page again.
 * A response whose page no longer matches pageNum is dropped.
 */
package com.ixtaro.newtennis.activity.ground;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.GroundBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyRatingBar;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.drawablewidget.DrawableTextView;
import com.ixtaro.newtennis.view.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 场馆列表
 */
public class GroundListActivity extends BaseActivity {
    public static final String TAG = GroundListActivity.class.getSimpleName();

    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    private ArrayList<GroundBean> mBeans;
    /**
     * Page the latest request asked for, starting at 1. The refresh and load-more listeners and
     * the request callbacks all share it: the callbacks compare against it and may step it back.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groundlist);
        setStatusBarLightMode();
        initView();
        // The first load uses the starting pageNum of 1 and no progress dialog.
        getData(false);
    }

    private void initView() {
        setBack();
        setTopTitle("场馆列表");

        initSwipeRV();
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx, 10), 0, 0);
        // Turning clipping off lets rows scroll through the 10dp top padding instead of being cut
        // off at it.
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx,
                LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(ctx, 0.5f), ContextCompat.getColor(ctx, R.color.tv_line)));
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null));

        // The adapter starts with this empty list. onSuccess may later point mBeans at a new list,
        // and replaceAll keeps the adapter's contents matching it so item clicks index the right
        // venue.
        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<GroundBean>(ctx, R.layout.item_tjstadium, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, GroundBean item, int position) {
                DrawableTextView itemNameDT = (DrawableTextView) helper.getView(R.id.itemName);
                itemNameDT.setText(item.stadiumName);
                // Starting from null clears any badge left on a recycled row. When both discount
                // flags are "0", the second check wins, so its badge is the one shown.
                Drawable drawable = null;
                if ("0".equals(item.discount_hui)) {
                    drawable = ContextCompat.getDrawable(ctx, R.mipmap.coup_hui);
                }
                if ("0".equals(item.discount_qiang)) {
                    drawable = ContextCompat.getDrawable(ctx, R.mipmap.coup_qiang);
                }
                itemNameDT.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                ImageView itemImg = (ImageView) helper.getView(R.id.itemImg);
                ImageLoaderFactory.displayRoundImage(ctx, item.imgUrl, itemImg);
                MyRatingBar ratingBar = (MyRatingBar) helper.getView(R.id.ratingBar);
                // reviewScore is scaled by 5 for the rating bar, so a score of 0.8 shows as 4.
                ratingBar.setRating(item.reviewScore * 5);
                helper.setText(R.id.itemCount, item.reviewCount + "条");
                // The review count is hidden when it is zero or below.
                helper.setVisible(R.id.itemCount, item.reviewCount > 0);

                // The course row appears only when there is a recommended training with a
                // non-empty trainid. Its text puts the formatted price in brackets before the
                // training name.
                if (item.recommendTrain != null && !TextUtils.isEmpty(item.recommendTrain.trainid)) {
                    helper.setVisible(R.id.coursell, true);
                    helper.setText(R.id.courseTV, "(" + StringUtils.getPriceFormat(item.recommendTrain.expense) + "元)" + item.recommendTrain.trainName);
                } else {
                    helper.setVisible(R.id.coursell, false);
                }

                // Builds the venue type label: indoor alone gives the indoor label and outdoor
                // alone the outdoor label. Both together give the two joined by " · ", and neither
                // leaves the text empty.
                String door = "";
                if ("0".equals(item.indoor)) {
                    door = "室内";
                }
                if ("0".equals(item.outdoor)) {
                    if (door.isEmpty()) {
                        door += "室外";
                    } else {
                        door += " · 室外";
                    }
                }
                helper.setText(R.id.itemIndorTV, door);
                helper.setText(R.id.itemPrice, item.minPrice);
                helper.setText(R.id.itemdistanceTV, "距 " + StringUtils.dintanceFormat(item.distance));
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);

        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms, then restarts from page 1.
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
                        // pageNum is advanced before the request is sent; the callbacks step it
                        // back if this page fails.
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
                // position indexes mBeans, the list last handed to replaceAll.
                bundle.putString("stadiumid", mBeans.get(position).stadiumid);
                IntentUtil.startActivity(ctx, GroundInfoActivity.class, bundle);
            }
        });
    }

    /**
     * showdialog is passed to the callback base class; every call in this class passes false.
     */
    private void getData(boolean showdialog) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetstadiumList");
        jsonObject.put("pageNum", pageNum + "");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("cityid", App.getInstance().cityid);
        jsonObject.put("lat", App.getInstance().getLocationBean().latitude);
        jsonObject.put("lng", App.getInstance().getLocationBean().longitude);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        // Captures the page this request is for, since pageNum can change before the reply
        // arrives. Example: a refresh sets pageNum to 1 while page 3 is still loading, so the page
        // 3 reply sees 3 != 1 and is ignored.
        final int requestPage = pageNum;
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.tennis-app.example/api/ydb/stadium/apiGetstadiumList", dataMap, new StringCallbackDefault(ctx, showdialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (requestPage != pageNum) {
                    return;
                }
                try {
                    BaseData<ArrayList<GroundBean>> baseData = BaseDataUtil.getDataList(s, "stadiumList", GroundBean.class);
                    if (baseData.status == 0) {
                        if (requestPage == 1) {
                            // Page 1 replaces the whole list with the server's list object; later
                            // pages append to it.
                            mBeans = baseData.t;
                        } else {
                            mBeans.addAll(baseData.t);
                        }
                        mAdapter.replaceAll(mBeans);
                        // loadMoreType receives the page number and how many items this page
                        // returned.
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, requestPage, baseData.t.size());
                    } else {
                        // A non-zero status on a later page steps pageNum back so the next
                        // load-more retries that page. For example, a failed page 4 leaves pageNum
                        // at 3, while a failed page 1 stays at 1.
                        if (requestPage > 1) {
                            pageNum--;
                        }
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    // Parse errors are only printed; the list and pageNum are left as they are.
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // When the request ended with an exception, a later page is stepped back the same
                // way. This happens only while pageNum still equals this request's page, so a
                // refresh that has already reset it to 1 is not undone.
                if (e != null && requestPage > 1 && requestPage == pageNum) {
                    pageNum--;
                }
                // Ends the refresh or load-more state whatever the outcome.
                mSwipeRecyclerView.complete();
            }
        });
    }


}
