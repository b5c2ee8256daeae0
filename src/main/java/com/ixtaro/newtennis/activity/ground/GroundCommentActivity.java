/*
 * Lists the reviews of one stadium page by page, under a header built from the score and count
 * passed in by the caller. getData sends stadiumid and pageNum; page 1 replaces the list, and
 * later pages are appended to it. Pull-to-refresh resets pageNum to 1, and load-more increments it
 * before fetching. Each request keeps its own copy of pageNum, so a response that arrives after
 * the page has changed is dropped, and a failed later page moves pageNum back. Tapping a
 * reviewer's avatar opens PersonInfoActivity for that user.
 */
package com.ixtaro.newtennis.activity.ground;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.sport.PersonInfoActivity;
import com.ixtaro.newtennis.bean.CommentBean;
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
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyRatingBar;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 场地评价
 */

public class GroundCommentActivity extends BaseActivity {

    public static final String TAG = GroundCommentActivity.class.getSimpleName();
    private String stadiumid, reviewCount;
    private String reviewScore;
    private SwipeRecyclerView mSwipeRecyclerView;
    private ArrayList<CommentBean> mBeans;
    private CommonRecyclerAdapter mAdapter;
    /**
     * 1-based page to fetch next; shared by onRefresh, onLoadMore and the rollback in getData's
     * callbacks.
     */
    private int pageNum = 1;
    private TextView itemCount;
    private TextView itemScore;
    private MyRatingBar ratingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        stadiumid = getIntentFromBundle("stadiumid");
        reviewScore = getIntentFromBundle("reviewScore");
        reviewCount = getIntentFromBundle("reviewCount");

        setStatusBarLightMode();
        initView();
        getData(true);
    }

    private void initView() {
        setBack();
        itemCount = (TextView) findViewById(R.id.itemCount);
        itemScore = (TextView) findViewById(R.id.itemScore);
        ratingBar = (MyRatingBar) findViewById(R.id.ratingBar);

        // The passed score is multiplied by 5 for both the stars and the label: "0.86" gives 4.3
        // stars and "4.3分".
        ratingBar.setRating(StringUtils.string2float(reviewScore) * 5);
        itemCount.setText(reviewCount + "条评价");
        itemScore.setText(String.format(Locale.CHINA, "%.1f分", StringUtils.string2float(reviewScore) * 5));

        initSwipeRV();
    }

    private void initSwipeRV() {
        //下拉刷新
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx,
                LinearLayoutManager.HORIZONTAL,
                DensityUtils.dp2px(ctx, 0.5f),
                ContextCompat.getColor(ctx, R.color.tv_line)));
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null));
        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<CommentBean>(ctx, R.layout.item_comment, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final CommentBean item, int position) {
                ImageView itemImg = (ImageView) helper.getView(R.id.itemImg);
                ImageLoaderFactory.displayCircleImage(ctx, item.userImg, itemImg);
                helper.setText(R.id.itemName, item.userName);
                helper.setText(R.id.itemContent, item.content);
                // Each review's own score is printed as it arrives, with one decimal and no
                // scaling, unlike the header score.
                helper.setText(R.id.itemScore, String.format(Locale.CHINA, "评分 %.1f", item.reviewScore));
                helper.setText(R.id.itemDate, DateUtil.stamp2Date(item.createTime, "MM月dd日"));
                // The reply block is shown only when a reply exists and has a non-empty replyid.
                helper.setVisible(R.id.itemReplyll, item.reply != null && !TextUtils.isEmpty(item.reply.replyid));
                // When reply is null the reply text keeps whatever the recycled row held, but the
                // line above hides that block.
                if (item.reply != null) {
                    helper.setText(R.id.itemReplyContent, item.reply.content);
                }

                helper.setOnClickListener(R.id.itemImg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Avatar taps on reviews without a userid do nothing.
                        if (!TextUtils.isEmpty(item.userid)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("userid", item.userid);
                            IntentUtil.startActivity(ctx, PersonInfoActivity.class, bundle);
                        }
                    }
                });
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page resets inside the delayed task, so a refresh asks for page 1
                        // and the response replaces the whole list.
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
                        // The page is advanced before the request; if the request fails, getData's
                        // callbacks move it back.
                        pageNum++;
                        getData(false);
                    }
                }, 100);
            }
        });
    }

    private void getData(boolean showdialog) {
        // Records which page this request asked for, because pageNum can change while the request
        // is in flight.
        final int requestPage = pageNum;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetCommentList");
        jsonObject.put("stadiumid", stadiumid);
        jsonObject.put("pageNum", pageNum + "");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtapp.example/api/ydb/stadium/apiGetCommentList", dataMap, new StringCallbackDefault(ctx, showdialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Drops responses that no longer match the current page; for example, if a
                    // refresh resets pageNum to 1 while page 3 is loading, page 3's result is
                    // ignored.
                    if (requestPage != pageNum) {
                        return;
                    }
                    BaseData<ArrayList<CommentBean>> baseData = BaseDataUtil.getDataList(s, "reviewList", CommentBean.class);
                    if (baseData.status == 0) {
                        if (pageNum == 1) {
                            // Page 1 replaces the list reference; later pages are appended to that
                            // same list before it is handed back to the adapter.
                            mBeans = baseData.t;
                        } else {
                            mBeans.addAll(baseData.t);
                        }
                        mAdapter.replaceAll(mBeans);
                        // loadMoreType gets the current page and the size of this page's batch
                        // only, not the running total.
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());
                    } else {
                        // A rejected later page is given back: if page 3 fails, pageNum returns to
                        // 2, so the next load-more asks for page 3 again.
                        if (requestPage > 1) {
                            pageNum--;
                        }
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Rolls back on a transport error only when no refresh has moved pageNum since
                // this request began; page 1 is never decremented below 1.
                if (e != null && requestPage > 1 && requestPage == pageNum) {
                    pageNum--;
                }
                // Stops the refresh or load-more indicator after every request, whatever its
                // outcome.
                mSwipeRecyclerView.complete();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Slides the screen out downward, matching the entry animation in onCreate.
        overridePendingTransition(R.anim.push_noanim, R.anim.push_bottom_out);
    }

}
