/*
 * Shows the current user's paged list of play activities, fetched from the server with the user's
 * id and location, in a swipe-to-refresh list with load-more. initData builds the list and
 * adapter, then requests page 1. getData sends each request and merges the result into mBeans. A
 * refresh resets pageNum to 1, load-more increments it, and rollbackPage undoes that step when a
 * later page fails. Clicking certain buttons or items sets the refresh flag, so onResume reloads
 * page 1 once the user comes back.
 */
package com.ixtaro.newtennis.fragment.play;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.player.PlayCommActivity;
import com.ixtaro.newtennis.activity.player.PlayInfoActivity;
import com.ixtaro.newtennis.activity.player.PlayServiceActivity;
import com.ixtaro.newtennis.activity.playscore.ScoreActivity;
import com.ixtaro.newtennis.activity.playscore.ScoreRecordActivity;
import com.ixtaro.newtennis.bean.PlayBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.common.LazyBaseFragment;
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
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我参与的约球
 */
public class PlayFg_Join extends LazyBaseFragment {
    public static final String TAG = PlayFg_Join.class.getSimpleName();
    /**
     * Backs the adapter and answers item clicks by position; a page-1 response replaces the whole
     * list object, while later pages append to it.
     */
    private ArrayList<PlayBean> mBeans;
    private CommonRecyclerAdapter mAdapter;

    private SwipeRecyclerView mSwipeRecyclerView;

    /**
     * One-based page the next request asks for; shared by refresh, load-more, onResume, notifyData
     * and rollbackPage.
     */
    private int pageNum = 1;
    /**
     * Set just before opening a screen whose result can change this list; onResume consumes it to
     * reload page 1 once.
     */
    private boolean refresh;

    public static PlayFg_Join newInstance() {
        PlayFg_Join fragment = new PlayFg_Join();
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_recyclerview, container, false);
    }

    @Override
    protected void initData() {
        initSwipeRV();
        getData(false);
    }

    /**
     * Does nothing until initSwipeRV has built the adapter, so calls made before initData are
     * dropped rather than queued.
     */
    public void notifyData(boolean showDialog) {
        if (null != mAdapter) {
            pageNum = 1;
            getData(showDialog);
        }
    }

    @Override public void onResume() {
        super.onResume();
        // The flag is cleared before the request, so one return triggers exactly one reload even
        // if the request fails.
        if(refresh){
            pageNum = 1;
            refresh = false;
            getData(true);
        }
    }

    private void initSwipeRV() {
        // Relies on the fragment's view already being inflated; a null getView() would throw here.
        mSwipeRecyclerView = (SwipeRecyclerView) getView().findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx, 15), 0, 0);
        // With clipping off, the 15dp top padding scrolls away with the items instead of leaving a
        // fixed blank strip.
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, 0, DensityUtils.dp2px(ctx, 10), ContextCompat.getColor(ctx, R.color.write)));

        View empty = LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty2, null);
        mSwipeRecyclerView.setEmptyViewNoClick(empty);
        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<PlayBean>(ctx, R.layout.item_myplay, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final PlayBean item, final int position) {
                helper.setText(R.id.itemTime, DateUtil.stamp2Date(item.createTime,"yyyy/MM/dd HH:mm:ss"));

                // Recycled rows keep the visibility left by their previous item, so every optional
                // control is hidden first and re-shown only by the checks below.
                helper.setVisible(R.id.bottomline,false);
                helper.setVisible(R.id.cancleTV,false);
                helper.setVisible(R.id.commTV,false);
                helper.setVisible(R.id.scoreTV,false);
                helper.setVisible(R.id.recordTV,false);

                // Each optional button turns the bottom line on, so the line shows when at least
                // one is visible; fightRecord "0" picks the record button and "1" the score
                // button, never both.
                if("0".equals(item.isComment)){
                    helper.setVisible(R.id.commTV,true);
                    helper.setVisible(R.id.bottomline,true);
                }
                if("0".equals(item.fightRecord)){
                    helper.setVisible(R.id.bottomline,true);
                    helper.setVisible(R.id.recordTV,true);
                }else if("1".equals(item.fightRecord)){
                    helper.setVisible(R.id.bottomline,true);
                    helper.setVisible(R.id.scoreTV,true);
                }

                //4已支付，5已完成，6已取消
                if("4".equals(item.status)){
                    helper.setText(R.id.itemStatus, "已支付");
                    helper.setTextColorRes(R.id.itemStatus, R.color.tv_blue);
                }else if("5".equals(item.status)){
                    helper.setText(R.id.itemStatus, "已完成");
                    helper.setTextColorRes(R.id.itemStatus, R.color.tv_gray999);
                }else if("6".equals(item.status)){
                    helper.setText(R.id.itemStatus, "已取消");
                    helper.setTextColorRes(R.id.itemStatus, R.color.tv_gray999);
                }else{
                    helper.setText(R.id.itemStatus, "异常");
                    helper.setTextColorRes(R.id.itemStatus, R.color.tv_gray999);
                }

                //是否私密  0私密 1公开
                helper.setVisible(R.id.qiaoqiaoIV,"0".equals(item.privateflag));


                ImageView stadiumImg = helper.getView(R.id.stadiumImg);
                ImageLoaderFactory.displayCircleImage(ctx, item.userImg, stadiumImg);
                helper.setText(R.id.stadiumName,item.title);
                helper.setText(R.id.userNickTV, item.userNickName);

                // The start and end timestamps use different patterns and are joined directly, so
                // the end pattern's leading dash separates the two times in one label.
                String stratT = DateUtil.stamp2Date(item.startdateTime, "M月d日 HH:mm");
                String endT = DateUtil.stamp2Date(item.enddateTime, "-HH:mm");
                helper.setText(R.id.dateTV, stratT+ endT);
                helper.setText(R.id.addressTV, item.stadiumName+ "   距" + StringUtils.dintanceFormat(item.distance));
                helper.setText(R.id.numTV, "报名人数："+item.enrollCount+"/"+item.upperlimit+"人");
                TextView moneyTV = helper.getView(R.id.orderPrice);

                // Any expense that converts to a value above zero is shown as a price; anything
                // else shows "免费".
                if (StringUtils.string2float(item.expense) > 0) {
                    String money = "¥" + item.expense;
                    Spannable spannable = new SpannableString(money);
                    // The span covers index 0 to 1, which is only the "¥" sign, so just the sign
                    // is drawn at 14sp.
                    spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 14)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    moneyTV.setText(spannable);
                } else {
                    moneyTV.setText("免费");
                }

                helper.setOnClickListener(R.id.commTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Set before launching, so returning from the comment screen reloads the
                        // list; the record and score buttons below do the same.
                        refresh = true;
                        Bundle bundle = new Bundle();
                        bundle.putString("activityid", item.activityid);
                        IntentUtil.startActivity(ctx, PlayCommActivity.class, bundle);
                    }
                });
                helper.setOnClickListener(R.id.recordTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refresh = true;
                        Bundle bundle = new Bundle();
                        bundle.putString("activityid", item.activityid);
                        IntentUtil.startActivity(ctx, ScoreRecordActivity.class, bundle);
                    }
                });
                helper.setOnClickListener(R.id.scoreTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refresh = true;
                        Bundle bundle = new Bundle();
                        bundle.putString("activityid", item.activityid);
                        IntentUtil.startActivity(ctx, ScoreActivity.class, bundle);
                    }
                });
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);

        //下拉刷新数据
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // The page-1 reload runs 500 ms after the pull gesture, on a Handler made on the
                // current thread.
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
                        // Incremented before the request is sent; if that page fails, rollbackPage
                        // steps it back so the next load-more retries the same page.
                        pageNum++;
                        getData(false);
                    }
                }, 100);
            }
        });

        //设置点击事件
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                Bundle bundle = new Bundle();
                // Items without a travelid open the info screen and leave refresh unset; items
                // with one open the service screen and mark the list for reload on return.
                if(TextUtils.isEmpty(mBeans.get(position).travelid)){
                    bundle.putString("activityid", mBeans.get(position).activityid);
                    IntentUtil.startActivity(ctx, PlayInfoActivity.class, bundle);
                }else{
                    refresh = true;
                    bundle.putString("travelid", mBeans.get(position).travelid);
                    IntentUtil.startActivity(ctx, PlayServiceActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Builds the request fields, signs them into a sorted map, and posts them; pageSize is fixed
     * at 15, and showdialog is passed to the callback.
     */
    private void getData(boolean showdialog) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetUserAppointmentBallList");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("lat", App.getInstance().getLocationBean().latitude);
        jsonObject.put("lng", App.getInstance().getLocationBean().longitude);
        jsonObject.put("pageNum", "" + pageNum);
        jsonObject.put("pageSize", "15");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        // Captured so the callback works on the page it asked for, even if pageNum is changed
        // meanwhile by a refresh or another load-more.
        final int requestPage = pageNum;

        HttpUtils.requestPostForOkGo(ctx,ctx,
                "https://api.courtapp.example/api/ydb/activity/apiGetUserAppointmentBallList", dataMap, new StringCallbackDefault((BaseActivity)ctx,showdialog) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<ArrayList<PlayBean>> baseData = BaseDataUtil.getDataList(s, "activityList", PlayBean.class);
                            if (baseData.status == 0) {
                                // A page-1 response replaces the list object, so a refresh drops
                                // every row loaded before it.
                                if (requestPage == 1) {
                                    mBeans = baseData.t;
                                } else {
                                    mBeans.addAll(baseData.t);
                                }
                                mAdapter.replaceAll(mBeans);
                                // Hands the requested page and the count of returned items to the
                                // view.
                                mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, requestPage, baseData.t.size());
                            } else {
                                // A non-zero status shows the server message and undoes the page
                                // step, so a failed load-more can be retried.
                                SToastUtils.show(ctx, baseData.msg);
                                rollbackPage(requestPage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parse failures, including a missing list, are treated like a failed
                            // page.
                            rollbackPage(requestPage);
                        }
                    }
                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // Stops the refresh or load-more indicator after any outcome. If
                        // rollbackPage was already called in onSuccess, the second call here finds
                        // pageNum no longer equal to requestPage and leaves it alone.
                        mSwipeRecyclerView.complete();
                        if (e != null) {
                            rollbackPage(requestPage);
                        }
                    }
                });
    }

    /**
     * Only pages above 1 are rolled back, and only if pageNum still equals the failed page.
     * Example: page 3 fails while pageNum is 3, so pageNum becomes 2; a repeat call sees 2 and
     * does nothing. If a refresh has already reset pageNum to 1, it is left at 1.
     */
    private void rollbackPage(int requestPage) {
        if (requestPage > 1 && pageNum == requestPage) {
            pageNum = requestPage - 1;
        }
    }
}
