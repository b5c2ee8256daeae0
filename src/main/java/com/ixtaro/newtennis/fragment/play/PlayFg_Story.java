/*
 * Shows the signed-in user's own articles as a paged list grouped by year, with pull-to-refresh,
 * load-more, a delete confirmation and an edit entry point on the first row. initData registers
 * for EventBus, builds the list through initSwipeRV and loads page 1. getData posts a signed
 * request and either replaces or extends mBeans before rebinding the adapter. mBeans and pageNum
 * are shared by the adapter callbacks, the three event subscribers and the network callback.
 * Registration in initData is undone in onDestroy.
 */
package com.ixtaro.newtennis.fragment.play;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.article.ArticleEditActivity;
import com.ixtaro.newtennis.activity.article.ArticlePreInfoActivity;
import com.ixtaro.newtennis.bean.ArticleInfoBean;
import com.ixtaro.newtennis.bean.ArticleListBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.common.LazyBaseFragment;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpService;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.itemdecoration.RecycleViewDivider;
import com.ixtaro.newtennis.view.tagtextview.TagTextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class PlayFg_Story extends LazyBaseFragment {
    public static final String TAG = PlayFg_Story.class.getSimpleName();
    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    private ArrayList<ArticleListBean> mBeans;
    /**
     * One-based page index: reset to 1 for a refresh, incremented before a load-more, and stepped
     * back in onAfter when a later page fails.
     */
    private int pageNum = 1;
    private boolean refresh;               //onResume刷新数据标记

    public PlayFg_Story() {
    }

    public static PlayFg_Story newInstance() {
        PlayFg_Story fragment = new PlayFg_Story();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is only set by the articlePublish event, so a newly published article is
        // fetched once, when this fragment is next resumed, starting again from page 1.
        if (refresh) {
            pageNum = 1;
            refresh = false;
            getData(false);
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_recyclerview, container, false);
    }

    @Override
    protected void initData() {
        // The subscribers below read mBeans and mAdapter, which initSwipeRV creates right after
        // this call.
        EventBus.getDefault().register(this);

        initSwipeRV();

        getData(false);
    }

    /**
     * 文章列表页操作后
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "storyHander")
    private void storyHanderBack(JSONObject baseBean) {
        // Matching rows with a "praise" event get their praise count and status updated in place,
        // and a "delete" event records the matching index.
        if (baseBean != null && mAdapter != null) {
            String tennisnoteid = baseBean.getString("tennisnoteid");
            String storyType = baseBean.getString("storyType");
            int position = -1;
            for (int i = 0; i < mBeans.size(); i++) {
                if (tennisnoteid.equals(mBeans.get(i).tennisnoteid)) {
                    if ("praise".equals(storyType)) {
                        String praiseCount = baseBean.getString("praiseCount");
                        String storyStatus = baseBean.getString("storyStatus");
                        mBeans.get(i).praiseCount = praiseCount;
                        mBeans.get(i).isPraise = storyStatus;
                    } else if ("delete".equals(storyType)) {
                        position = i;
                    }
                }
            }
            // Removing after the scan keeps indices stable during the loop; if several rows share
            // the id, only the last match is removed.
            if (position != -1)
                mBeans.remove(position);
            // The whole list is rebound because each row's year header and bottom line depend on
            // its neighbours, which change when a row is removed.
            mAdapter.replaceAll(mBeans);
        }
    }

    /**
     * 文章发表成功后
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "articlePublish")
    private void articlePublish(String s) {
        // Only raises the flag; the reload itself is deferred to onResume.
        refresh = true;
    }

    /**
     * 文章列表页、文章预览页刷新返回前刷新
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "storyRefresh")
    private void storyRefreshBack(ArticleInfoBean v) {
        // Copies the praise status and the praise, comment and read counts onto every row with the
        // same id; row order is unchanged, so a plain notifyDataSetChanged is enough.
        if (v != null) {
            for (int i = 0; i < mBeans.size(); i++) {
                if (v.tennisnoteid.equals(mBeans.get(i).tennisnoteid)) {
                    mBeans.get(i).isPraise = v.isPraise;
                    mBeans.get(i).praiseCount = v.praiseCount;
                    mBeans.get(i).commentCount = v.commentCount;
                    mBeans.get(i).readCount = v.readCount;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initSwipeRV() {
        // Looks views up through getView(), so the fragment's layout must already be inflated.
        mSwipeRecyclerView = getView().findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(ctx, 10), ContextCompat.getColor(ctx, R.color.write)));
        View emptyView = LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty2, null);
        mSwipeRecyclerView.setEmptyView(emptyView, "暂无数据");

        // getData later reassigns this field on page 1 and passes it to replaceAll, so the code
        // reads mBeans rather than keeping its own reference.
        mBeans = new ArrayList<>();

        DensityUtils.sp2px(ctx, 12);
        mAdapter = new CommonRecyclerAdapter<ArticleListBean>(ctx, R.layout.item_playstory, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, ArticleListBean item, int position) {
                // The same "yyyy年" format is used for the label and for the year comparisons in
                // getFirstYear and showBottomLine, so rows group correctly only while all three
                // use the same pattern.
                String year = DateUtil.stamp2Date(item.createtime, "yyyy年");
                helper.setText(R.id.yearTV, year);
                // Example: rows dated in years A, A, B give getFirstYear results 0, 0, 2, so
                // headers appear at positions 0 and 2.
                helper.setVisible(R.id.yearll, getFirstYear(year) == position);           //是否显示年份
                helper.setVisible(R.id.bottomline, showBottomLine(position, year)); //是否显示年份下方线条
                // The edit icon appears only on the top row.
                helper.setVisible(R.id.bianjiIV, position == 0);

                helper.setText(R.id.dateDayIV, DateUtil.stamp2Date(item.createtime, "dd"));
                helper.setText(R.id.dateMonthIV, DateUtil.stamp2Date(item.createtime, "M月"));
                TagTextView tagTVtitle = helper.getView(R.id.tagtitleTV);
                tagTVtitle.setTagTextSize(12);
                tagTVtitle.setTagTextColor("#2196f3");
                tagTVtitle.setTagsBackgroundStyle(R.drawable.rect_bluebg14);
                if ("1".equals(item.targettype)) {//标签类型(1 约球、 2 赛事)
                    tagTVtitle.setSingleTagAndContent("约球", item.title);
                } else if ("2".equals(item.targettype)) {
                    tagTVtitle.setSingleTagAndContent("赛事", item.title);
                } else {
                    tagTVtitle.setText(item.title);
                }
                ImageView imgIV = helper.getView(R.id.imgIV);
                // Rows without a cover image hide the view and skip the image load.
                imgIV.setVisibility(TextUtils.isEmpty(item.indexImg) ? View.GONE : View.VISIBLE);
                if (!TextUtils.isEmpty(item.indexImg))
                    ImageLoaderFactory.displayRoundImage(ctx, item.indexImg, imgIV);
                // Praise and read counts go through numFormat; the comment count is shown as
                // received.
                helper.setText(R.id.infoTV, String.format(Locale.CHINA, "%s点赞·%s次浏览· %s评论 ", StringUtils.numFormat(item.praiseCount), StringUtils.numFormat(item.readCount), item.commentCount));
                helper.setOnClickListener(R.id.delTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is passed along, but cancleDialog deletes by tennisnoteid
                        // only.
                        cancleDialog(position, item.tennisnoteid);
                    }
                });
                helper.setOnClickListener(R.id.bianjiIV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.startActivity(ctx, ArticleEditActivity.class);
                    }
                });
            }
        };

        mSwipeRecyclerView.setAdapter(mAdapter);

        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // The refresh waits 500 ms before resetting the page and fetching.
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
                        // The page is advanced before the request; onAfter undoes this if the page
                        // did not load.
                        pageNum++;
                        getData(false);
                    }
                }, 100);
            }
        });

        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
                Bundle bundle = new Bundle();
                // The position indexes mBeans, which matches what replaceAll last handed to the
                // adapter.
                bundle.putString("tennisnoteid", mBeans.get(position).tennisnoteid);
                IntentUtil.startActivity(ctx, ArticlePreInfoActivity.class, bundle);
            }
        });

    }

    /**
     * Returns the index of the first row whose formatted year equals the given one, or 0 if no row
     * matches.
     */
    private int getFirstYear(String year) {
        int position = 0;
        for (int i = 0; i < mBeans.size(); i++) {
            if (year.equals(DateUtil.stamp2Date(mBeans.get(i).createtime, "yyyy年"))) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * The line is shown when the next row belongs to a different year, and always under the last
     * row.
     */
    private boolean showBottomLine(int position, String year) {
        if (position < mBeans.size() - 1) {
            String twoyear = DateUtil.stamp2Date(mBeans.get(position + 1).createtime, "yyyy年");
            return !year.equals(twoyear);
        }
        return true;
    }

    /**
     * Every caller here passes false for showdialog, which is handed on to the callback.
     */
    private void getData(boolean showdialog) {
        JSONObject params = new JSONObject();
        params.put("biz", "getMyNoteList");
        params.put("userid", App.getInstance().getUserBean().userid);
        params.put("pageNum", pageNum + "");
        // Pages hold 15 rows; loadMoreType receives the page number and the number of rows
        // returned.
        params.put("pageSize", "15");

        // The parameters are signed into a sorted map, which is what gets posted.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(params);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://tennis-api.example/api/ydb/tennisNote/getMyNoteList", dataMap, new StringCallbackDefault((BaseActivity) ctx, showdialog) {
            // Set only after a page is parsed and applied, so onAfter can tell success from an
            // error status or a parse failure.
            private boolean loaded;

            @Override
            public void onSuccess(String content, Call call, Response response) {
                try {
                    BaseData<ArrayList<ArticleListBean>> baseData = BaseDataUtil.getDataList(content, "tennisNoteList", ArticleListBean.class);
                    if (baseData.status == 0) {
                        if (pageNum == 1) {
                            // Page 1 replaces the list and re-enables load-more; later pages are
                            // appended to the current list.
                            mBeans = baseData.t;
                            mSwipeRecyclerView.setHasLoadMoreAble(true);
                        } else {
                            mBeans.addAll(baseData.t);
                        }
                        mAdapter.replaceAll(mBeans);
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());
                        loaded = true;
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
                // Example: if a request for page 3 fails, pageNum returns to 2, so the next
                // load-more asks for page 3 again; page 1 is never decremented.
                if (!loaded && pageNum > 1)
                    pageNum--;
                // Stops the refresh or load-more indicator whatever the outcome.
                mSwipeRecyclerView.complete();
            }

        });
    }

    /**
     * 确认删除
     */
    private void cancleDialog(int position, String tennisnoteid) {
        // The dialog cannot be dismissed by back or by an outside touch, so only its two buttons
        // close it. The left button only closes it; the right button closes it and requests
        // deletion through HttpService.
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false).content("是否删除该文章").contentGravity(Gravity.CENTER).showAnim(new ZoomInEnter()).dismissAnim(new ZoomOutExit()).contentTextSize(14).btnText("取消", "确定").btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue), ContextCompat.getColor(ctx, R.color.tv_blue)).widthScale(0.8f).show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                HttpService.getInstance().storyDelete((BaseActivity) ctx, tennisnoteid);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData so the subscribers stop receiving events once
        // the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
