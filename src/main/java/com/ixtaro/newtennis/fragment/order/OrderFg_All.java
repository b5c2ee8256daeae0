/*
 * Shows a paged list of the user's orders, filtered by a status value, across four kinds of order
 * (court booking, course, lighting, goods), and lets each row be cancelled, paid, confirmed as
 * used or received, commented on, rebooked or opened in detail. initData reads the filter from the
 * arguments and loads page one through getData. Pull-to-refresh and load-more call getData again
 * with pageNum. A one-second Handler loop in run() advances defSec so unpaid booking rows show a
 * live payment countdown. Payment runs from a row's pay button through a method dialog into
 * getPayInfo, then into an Alipay, WeChat, UnionPay or wallet path that ends in payOK. EventBus
 * links this list to sibling lists: an "orderAllRefresh" post only marks it stale, other lists are
 * told to refresh after changes, and the stale flag is consumed when the fragment resumes or
 * becomes visible.
 */
package com.ixtaro.newtennis.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.MainActivity;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.course.CourseInfoActivity;
import com.ixtaro.newtennis.activity.course.CourseInviteActivity;
import com.ixtaro.newtennis.activity.course.CourseLiuYanActivity;
import com.ixtaro.newtennis.activity.ground.GroundInfoActivity;
import com.ixtaro.newtennis.activity.ground.PayOkActivity;
import com.ixtaro.newtennis.activity.order.CourseOrderInfoActivity;
import com.ixtaro.newtennis.activity.order.GoodsOrderInfoActivity;
import com.ixtaro.newtennis.activity.order.LightOrderInfoActivity;
import com.ixtaro.newtennis.activity.order.OrderCommentActivity;
import com.ixtaro.newtennis.activity.order.OrderInfoActivity;
import com.ixtaro.newtennis.activity.shop.PublishCommActivity;
import com.ixtaro.newtennis.activity.userinfo.SetMoneyPacketPwdActivity;
import com.ixtaro.newtennis.bean.OrderBean;
import com.ixtaro.newtennis.bean.uidatebean.PayInfoBean;
import com.ixtaro.newtennis.bean.uidatebean.PreOrderBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.common.LazyBaseFragment;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.pay.Alipay;
import com.ixtaro.newtennis.pay.WXPay;
import com.ixtaro.newtennis.utils.ActivityManager;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.aes.MD5Util;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.PasswordView;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.dialog.PayPwdDialog;
import com.ixtaro.newtennis.view.dialog.PayTypeDialog2;
import com.ixtaro.newtennis.view.dialog.PayTypeDialog3;
import com.ixtaro.newtennis.view.itemdecoration.RecycleViewDivider;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * @Profile: 订单管理---全部
 */
public class OrderFg_All extends LazyBaseFragment implements Runnable, View.OnClickListener{

    /**
     * Posted as the event body on "orderUnUseRefresh" and "orderUnPayRefresh" so the other order
     * lists receive a refresh request from this one.
     */
    public static final String TAG = OrderFg_All.class.getSimpleName();

    /**
     * Pull-to-refresh wrapper around the RecyclerView; getData's callback calls complete() on it
     * after every request.
     */
    private SwipeRecyclerView mSwipeRecyclerView;
    /**
     * Rows shared by the adapter, the countdown loop and the row actions. getData replaces the
     * list on page 1 and appends to it on later pages; row actions change or remove entries in
     * place by position.
     */
    private ArrayList<OrderBean> mBeans;
    /**
     * Raw-typed adapter over mBeans; getData and the row actions push changes with replaceAll, and
     * run() redraws it every second.
     */
    private CommonRecyclerAdapter mAdapter;

    /**
     * Status filter read from the arguments and sent to the server as the orderStatus parameter;
     * it stays 0 until initData reads the argument.
     */
    private int orderType = 0;
    /**
     * Page index starting at 1. onLoadMore increments it before the request, and failures step it
     * back so the next scroll asks for the same page again.
     */
    private int pageNum = 1;
    /**
     * Order waiting for a UnionPay result. doUpPay sets it and onActivityResult reads it; payOK or
     * a fail or cancel result clears it, so an activity result with nothing pending is ignored.
     */
    private OrderBean orderBean;
    /**
     * Created on the first non-empty load and used only to schedule run(); onDestroy removes the
     * pending callback and sets it to null.
     */
    private Handler handler;
    /**
     * Seconds since the list was last loaded. A row's remaining payment time is countDown minus
     * defSec, so the timer ticks without changing the beans.
     */
    int defSec = 0;
    /**
     * Set when the list is known to be stale (refresh event, comment screen, payment) and cleared
     * when onResume or setUserVisibleHint starts the reload.
     */
    private boolean refresh = false;//判断刷新


    /**
     * Puts the filter into the arguments bundle so it survives fragment recreation; initData reads
     * it back.
     */
    public static OrderFg_All newInstance(int orderType) {
        OrderFg_All orderFrament = new OrderFg_All();
        Bundle bundle = new Bundle();
        bundle.putInt("orderType", orderType);
        orderFrament.setArguments(bundle);
        return orderFrament;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_order, container, false);
    }

    @Override
    protected void initData() {
        // Registers for the "orderAllRefresh" subscriber; onDestroy holds the matching unregister.
        EventBus.getDefault().register(this);
        orderType = getArguments().getInt("orderType");
        // The list view and adapter must exist before getData runs, because the response callback
        // writes into mAdapter and mSwipeRecyclerView.
        initSwipeRV();
        getData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the list is stale and this tab is on screen; a stale hidden tab waits
        // for setUserVisibleHint. getData(true) forwards showdialog as true, unlike the
        // pull-to-refresh path.
        if (refresh && getUserVisibleHint()) {
            pageNum = 1;
            getData(true);
            refresh = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers the user switching to this tab in a pager. Whichever path runs first clears
        // refresh, so the other path does not reload a second time.
        if (refresh && isVisibleToUser) {
            pageNum = 1;
            getData(true);
            refresh = false;
        }
    }

    /**
     * Runs on the main thread for posts tagged "orderAllRefresh". It only marks the list stale and
     * ignores the string payload; the reload waits for onResume or setUserVisibleHint.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "orderAllRefresh")
    private void onRefresh(String mas){
        refresh = true;
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) getView().findViewById(R.id.swipeRefreshLayout);
        // A 15dp top padding with clipToPadding off leaves a gap above the first card that scrolls
        // away with the content.
        mSwipeRecyclerView.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx, 15), 0, 0);
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        // Draws a 10dp divider between rows in R.color.write.
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(ctx, 10), ContextCompat.getColor(ctx, R.color.write)));
        // Empty-state view; its orderTV button is handled in this fragment's onClick, which
        // returns to the main tab.
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_empty_order, null);
        view.findViewById(R.id.orderTV).setOnClickListener(this);
        mSwipeRecyclerView.setEmptyView(view);
        mBeans = new ArrayList<>();
        // mBeans is the adapter's first data set; later updates go through replaceAll.
        mAdapter = new CommonRecyclerAdapter<OrderBean>(ctx, R.layout.item_order, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, OrderBean item, int position) {
                helper.setText(R.id.itemTime, DateUtil.stamp2Date(item.orderCreateTime, "yyyy/MM/dd  HH:mm:ss"));
                ImageView stadiumImg = helper.getView(R.id.stadiumImg);
                // The image URL is kept in the view's tag. A fresh view yields the string "null",
                // so its first bind always loads. Rebinding the same URL skips the reload, which
                // matters because run() rebinds every row each second.
                String tmpTag = "" + stadiumImg.getTag(R.id.stadiumImg);
                if (!tmpTag.equals(item.targetImg)) {
                    stadiumImg.setTag(R.id.stadiumImg, item.targetImg);
                    ImageLoaderFactory.displayRoundImage(ctx, item.targetImg, stadiumImg);
                }
                helper.setText(R.id.stadiumName, item.targetName);
                // The badge shows only on lighting orders (type "3").
                helper.setVisible(R.id.dingzhanminIV, "3".equals(item.orderType));

                // Reset before the type check because row views are recycled; only course rows
                // whose flag is "0" show courseFlag.
                helper.setVisible(R.id.courseFlag, false);
                // Type "2" is a course, "3" lighting and "4" goods; any other value, "1" included,
                // is labelled as a court booking.
                if ("2".equals(item.orderType)) {
                    helper.setText(R.id.orderTypeTV, "课程");
                    helper.setVisible(R.id.courseFlag, "0".equals(item.flag));
                } else if ("3".equals(item.orderType)) {
                    helper.setText(R.id.orderTypeTV, "照明");
                } else if ("4".equals(item.orderType)) {
                    helper.setText(R.id.orderTypeTV, "商品");
                } else {
                    helper.setText(R.id.orderTypeTV, "订场");
                }

                // By default a row shows the multi-line orderInfo text; course and goods rows
                // below swap it for the coursell block.
                helper.setVisible(R.id.orderInfo, true);
                helper.setVisible(R.id.coursell, false);

                StringBuilder stringBuilder = new StringBuilder();
                if ("2".equals(item.orderType)) {
                    helper.setVisible(R.id.orderInfo, false);
                    helper.setVisible(R.id.coursell, true);
                    // Only the first sub-order is shown. When isSet is "0" its groupName is
                    // labelled as the venue, otherwise as the class group.
                    if (item.sonList.size() > 0) {
                        if ("0".equals(item.sonList.get(0).isSet)) {
                            helper.setText(R.id.courseTitleTV, "场馆");
                            helper.setText(R.id.groupNameTV, item.sonList.get(0).groupName);
                        } else {
                            helper.setText(R.id.courseTitleTV, "班级分组");
                            helper.setText(R.id.groupNameTV, item.sonList.get(0).groupName);
                        }
                    }
                } else if ("3".equals(item.orderType)) {
                    // Writes one line per lighting slot (date and start time, end time, then
                    // duration in minutes), joined by newlines with no trailing newline. Two slots
                    // produce two lines.
                    for (int i = 0; i < item.sonList.size(); i++) {
                        OrderBean.SonListBean bean = item.sonList.get(i);
                        stringBuilder.append("照明时间：");
                        stringBuilder.append(DateUtil.stamp2Date(bean.starTime, "MM-dd  HH:mm"));
                        stringBuilder.append(DateUtil.stamp2Date(bean.endTime, "-HH:mm"));
                        stringBuilder.append("\t\t\t\t");
                        stringBuilder.append(bean.duration);
                        stringBuilder.append("分钟");
                        if (i != item.sonList.size() - 1) {
                            stringBuilder.append("\n");
                        }
                    }
                }else if("4".equals(item.orderType)){
                    helper.setVisible(R.id.orderInfo, false);
                    helper.setVisible(R.id.coursell, true);
                    // Goods rows show the first item's specialName and its quantity, for example
                    // "x2".
                    if (item.sonList.size() > 0) {
                        helper.setText(R.id.courseTitleTV, item.sonList.get(0).specialName);
                        helper.setText(R.id.groupNameTV, "x"+item.sonList.get(0).quantity);
                    }
                } else {
                    // Court bookings list each slot's start time and its bookCount in hours, one
                    // slot per line.
                    for (int i = 0; i < item.sonList.size(); i++) {
                        OrderBean.SonListBean bean = item.sonList.get(i);
                        stringBuilder.append("预订开始：");
                        stringBuilder.append(DateUtil.stamp2Date(bean.starTime, "MM-dd  HH:mm"));
                        stringBuilder.append("\t\t\t\t");
                        stringBuilder.append(bean.bookCount);
                        stringBuilder.append("小时");
                        if (i != item.sonList.size() - 1) {
                            stringBuilder.append("\n");
                        }
                    }
                }

                // For course and goods rows the builder is empty, and orderInfo is already hidden.
                helper.setText(R.id.orderInfo, stringBuilder.toString());
                // The amount is printed with two decimals; 58.5 becomes "¥58.50".
                helper.setText(R.id.orderPrice, String.format(Locale.CHINA, "¥%.2f", item.realExpense));

                TextView itemStatus = helper.getView(R.id.itemStatus);

                // Hides every action button and the separator line first, because a recycled view
                // may still carry another row's buttons; each status branch below turns on only
                // what it needs.
                helper.setVisible(R.id.cancleTV, false);
                helper.setVisible(R.id.submitTV, false);
                helper.setVisible(R.id.commentTV, false);
                helper.setVisible(R.id.payTV, false);
                helper.setVisible(R.id.xiaofeiTV, false);
                helper.setVisible(R.id.bottomline, false);
                helper.setVisible(R.id.shouhuoTV,false);
                helper.setVisible(R.id.invateTV,false);
                // Status "0" is unpaid. Only court bookings ("1") get a cancel button and a live
                // pay button. Remaining seconds are countDown - defSec: countDown 125 with defSec
                // 5 leaves 120, shown as "付款 02:00".
                if ("0".equals(item.orderStatus)) {
                    if ("1".equals(item.orderType)) {//订场的待支付
                        itemStatus.setTextColor(ContextCompat.getColor(ctx, R.color.tv_red));
                        itemStatus.setText("待支付");
                        helper.setVisible(R.id.bottomline, true);
                        helper.setVisible(R.id.cancleTV, true);
                        if (item.countDown - defSec > 0) {
                            helper.setVisible(R.id.payTV, true);
                            helper.setText(R.id.payTV, "付款 " + int2time(item.countDown - defSec));
                        } else {
                            helper.setVisible(R.id.payTV, false);
                            helper.setVisible(R.id.bottomline, false);
                            helper.setVisible(R.id.cancleTV, false);
                            itemStatus.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999));
                            itemStatus.setText("已取消");
                        }
                    } else {
                        itemStatus.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999));
                        itemStatus.setText("未支付");
                    }
                } else if ("1".equals(item.orderStatus)) {
                    itemStatus.setTextColor(ContextCompat.getColor(ctx, R.color.tv_blue));
                    itemStatus.setText("已支付");
                    if ("1".equals(item.orderType)) {
                        helper.setVisible(R.id.bottomline, true);
                        helper.setVisible(R.id.xiaofeiTV, true);
                    }
                } else if ("2".equals(item.orderStatus)) {
                    itemStatus.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999));
                    itemStatus.setText("已完成");
                    if ("2".equals(item.orderType)) {
                        helper.setText(R.id.submitTV, "再次报名");
                        helper.setVisible(R.id.bottomline, true);
                        helper.setVisible(R.id.submitTV, true);
                        helper.setVisible(R.id.commentTV, !"0".equals(item.isComment));
                    }else if ("1".equals(item.orderType)) {
                        helper.setText(R.id.submitTV, "再次预订");
                        helper.setVisible(R.id.bottomline, true);
                        helper.setVisible(R.id.submitTV, true);
                        helper.setVisible(R.id.commentTV, !"0".equals(item.isComment));
                    }else if("4".equals(item.orderType)){
                        helper.setVisible(R.id.bottomline,!"0".equals(item.isComment));
                        helper.setVisible(R.id.commentTV,!"0".equals(item.isComment));
                    }
                } else if ("3".equals(item.orderStatus)) {
                    itemStatus.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999));
                    itemStatus.setText("已退款");
                    if ("1".equals(item.refundStatus)) {
                        helper.setVisible(R.id.bottomline, true);
                        helper.setVisible(R.id.xiaofeiTV, true);
                    }
                } else if ("4".equals(item.orderStatus)) {
                    itemStatus.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999));
                    itemStatus.setText("支付处理中");
                }else if("5".equals(item.orderStatus)){
                    itemStatus.setTextColor(ContextCompat.getColor(ctx, R.color.tv_red));
                    itemStatus.setText("审核中");
                }else if("6".equals(item.orderStatus)){
                    itemStatus.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999));
                    itemStatus.setText("退款关闭");
                }else {
                    itemStatus.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999));
                    itemStatus.setText("异常");
                }
                //商品待收货
                if("4".equals(item.orderType)&&"0".equals(item.expressStatus)){
                    helper.setVisible(R.id.bottomline,true);
                    helper.setVisible(R.id.shouhuoTV,true);
                }
                if("2".equals(item.orderType)&&"0".equals(item.trainShare)){
                }

                // New listeners are attached on every bind with the current position and item, so
                // a click acts on what the row shows now. calcelOrder and the confirm calls later
                // use that position to index mBeans.
                helper.setOnClickListener(R.id.cancleTV, new MyOnClickListener(R.id.cancleTV, position, item));
                helper.setOnClickListener(R.id.submitTV, new MyOnClickListener(R.id.submitTV, position, item));
                helper.setOnClickListener(R.id.commentTV, new MyOnClickListener(R.id.commentTV, position, item));
                helper.setOnClickListener(R.id.xiaofeiTV, new MyOnClickListener(R.id.xiaofeiTV, position, item));
                helper.setOnClickListener(R.id.payTV, new MyOnClickListener(R.id.payTV, position, item));
                helper.setOnClickListener(R.id.shouhuoTV, new MyOnClickListener(R.id.shouhuoTV, position, item));
                helper.setOnClickListener(R.id.invateTV,new MyOnClickListener(R.id.invateTV,position,item));
            }
        };

        mSwipeRecyclerView.setAdapter(mAdapter);
        // Pull-to-refresh resets to page 1 and load-more advances one page. Both run after a short
        // delay on a new main-thread Handler, without the loading dialog.
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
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

        // Opens the detail screen for the row's order type and passes orderid; any other type does
        // nothing.
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                if (mBeans.size() >= position) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderid", mBeans.get(position).orderid);
                    if ("1".equals(mBeans.get(position).orderType)) {
                        IntentUtil.startActivity(ctx, OrderInfoActivity.class, bundle);
                    } else if ("2".equals(mBeans.get(position).orderType)) {
                        IntentUtil.startActivity(ctx, CourseOrderInfoActivity.class, bundle);
                    } else if ("3".equals(mBeans.get(position).orderType)) {
                        IntentUtil.startActivity(ctx, LightOrderInfoActivity.class, bundle);
                    }else if("4".equals(mBeans.get(position).orderType)){
                        IntentUtil.startActivity(ctx, GoodsOrderInfoActivity.class, bundle);
                    }
                }
            }
        });
    }

    /**
     * Formats seconds as two-digit minutes and seconds: 125 becomes "02:05" and 3600 becomes
     * "60:00", because the minutes are not capped at 59.
     */
    private String int2time(int t) {
        return String.format(Locale.CHINA, "%02d:%02d", t / 60, t % 60);
    }

    /**
     * Only the empty-state button is routed here. It posts "main" on "jumpMainTab", then finishes
     * every activity except the main one.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.orderTV:
                EventBus.getDefault().post("main", "jumpMainTab");
                ActivityManager.getInstance().finsihOtherActivity(MainActivity.TAG);
                break;
        }
    }

    /**
     * One tick of the payment countdown, scheduled every second by getData and then by itself. It
     * advances defSec and redraws all rows so onUpdate recomputes each remaining time.
     */
    @Override
    public void run() {
        defSec++;
        mAdapter.notifyDataSetChanged();
        // Schedules the next tick only while one of the first five rows is unpaid with time left
        // (countDown - defSec >= 0). Rows after index 4 cannot keep the timer alive, and once no
        // row qualifies the loop stops until the next load.
        for (int i = 0; i < 5 && i < mBeans.size(); i++) {
            if ("0".equals(mBeans.get(i).orderStatus) && (mBeans.get(i).countDown - defSec >= 0)) {
                handler.postDelayed(this, 1000);
                break;
            }
        }
    }


    /**
     * Loads page pageNum of the current user's orders, 15 per page, filtered by orderType.
     * showdialog is passed through to StringCallbackDefault.
     */
    private void getData(boolean showdialog) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetNewOrderList");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("pageSize", "15");
        jsonObject.put("page", pageNum + "");
        jsonObject.put("orderStatus", orderType + "");
        // SignUtils.sortedMapSign turns the parameters into the sorted map that is posted.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/order/apiGetNewOrderList_refund", dataMap, new StringCallbackDefault((BaseActivity) ctx, showdialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Parses the response's "orderList" array into OrderBean rows; status 0 means
                    // the request succeeded.
                    BaseData<ArrayList<OrderBean>> baseData = BaseDataUtil.getDataList(s, "orderList", OrderBean.class);
                    if (baseData.status == 0) {
                        // Page 1 replaces the list outright. Later pages first fold the elapsed
                        // defSec into the existing rows' countDown, because defSec is reset to 0
                        // below. For example, countDown 900 after 30 ticks becomes 870, so the
                        // visible timer does not jump back.
                        if (pageNum == 1) {
                            mBeans = baseData.t;
                        } else {
                            for (OrderBean bean : mBeans) {
                                bean.countDown -= defSec;
                            }
                            mBeans.addAll(baseData.t);
                        }

                        mAdapter.replaceAll(mBeans);
                        // Passes the page number and this page's row count to loadMoreType.
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());

                        // Restarts the countdown from zero after each non-empty load. Any pending
                        // tick is removed first so only one chain of run() calls is scheduled; an
                        // empty result leaves the earlier chain as it was.
                        if (mBeans.size() != 0) {
                            defSec = 0;
                            if (handler != null) {
                                handler.removeCallbacks(OrderFg_All.this);
                            } else {
                                handler = new Handler();
                            }
                            handler.postDelayed(OrderFg_All.this, 1000);
                        }
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                        // On a server error, and on a parse failure below, undoes the load-more
                        // increment so the same page is requested again.
                        if (pageNum > 1) pageNum--;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (pageNum > 1) pageNum--;
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                if (e != null && pageNum > 1) pageNum--;
                mSwipeRecyclerView.complete();
            }
        });
    }


    /**
     * Click handler created in onUpdate for one button. It holds the button id, the row position
     * and the bean at bind time, and calls the matching action.
     */
    private class MyOnClickListener implements View.OnClickListener {

        private int viewId;
        private int position;
        private OrderBean item;

        public MyOnClickListener(int viewId, int position, OrderBean item) {
            this.item = item;
            this.position = position;
            this.viewId = viewId;
        }

        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            switch (viewId) {
                case R.id.cancleTV:
                    cancleDialog(position, item.orderid);
                    break;
                // Books again: court bookings open the venue, passing targetid as stadiumid;
                // courses open the course, passing targetid as trainid; other types do nothing.
                case R.id.submitTV:
                    if ("1".equals(item.orderType)) {
                        bundle.putString("stadiumid", item.targetid);
                        IntentUtil.startActivity(ctx, GroundInfoActivity.class, bundle);
                    } else if ("2".equals(item.orderType)) {
                        bundle.putString("trainid", item.targetid);
                        IntentUtil.startActivity(ctx, CourseInfoActivity.class, bundle);
                    }
                    break;
                case R.id.commentTV:
                    //评价
                    refresh = true;
                    if ("1".equals(item.orderType)) {
                        bundle.putString("orderid", item.orderid);
                        IntentUtil.startActivity(ctx, OrderCommentActivity.class, bundle);
                    } else if ("2".equals(item.orderType)) {
                        bundle.putString("orderid", item.orderid);
                        bundle.putString("trainid", item.targetid);
                        bundle.putString("trainImg", item.targetImg);
                        bundle.putString("trainName", item.targetName);
                        IntentUtil.startActivity(ctx, CourseLiuYanActivity.class, bundle);
                    } else if ("4".equals(item.orderType)) {
                        bundle.putString("orderid", item.orderid);
                        bundle.putString("productid",item.targetid);
                        bundle.putString("productName",item.targetName);
                        bundle.putString("productImg",item.targetImg);
                        IntentUtil.startActivity(ctx, PublishCommActivity.class, bundle);
                    }
                    break;
                case R.id.payTV:
                    // Court bookings first fetch the venue's payment methods from the server;
                    // every other type uses the fixed method dialog in showPawView.
                    if ("1".equals(item.orderType)) {
                        getPayType(item);
                    } else {
                        showPawView(item);
                    }
                    break;
                case R.id.xiaofeiTV:
                    confirmOrderDialog(position, item.orderid);
                    break;
                case R.id.shouhuoTV:
                    confurmShouHuo(position,item.orderid);
                    break;
                // Opens the invite screen for the course in targetid; onUpdate keeps invateTV
                // hidden.
                case R.id.invateTV:
                    bundle.putString("trainid",item.targetid);
                    IntentUtil.startActivity(ctx, CourseInviteActivity.class,bundle);
                    break;
            }
        }
    }

    /**
     * Shows the fixed payment-method dialog with the amount to two decimals. When the order costs
     * money, method 0 asks for the wallet password first. For a zero or negative amount, every
     * choice, 0 included, goes straight to getPayInfo with the dialog's data.
     */
    private void showPawView(final OrderBean orderBean) {
        PayTypeDialog3 payTypeDialog = new PayTypeDialog3(ctx, String.format(Locale.CHINA, "%.2f", orderBean.realExpense), new OnItemClickListener<String>() {
            @Override
            public void onItemClick(int clickType, int currentP, String data) {
                if (orderBean.realExpense > 0) {
                    if (clickType == 0) {
                        showPwd(orderBean, String.format(Locale.CHINA, "%.2f", orderBean.realExpense));
                    } else {
                        getPayInfo(clickType, orderBean, data);
                    }
                } else {
                    getPayInfo(clickType, orderBean, data);
                }
            }
        });
        payTypeDialog.show();
    }

    /**
     * 取消订单
     */
    private void cancleDialog(final int position, final String orderid) {
        // Asks before cancelling: the left button ("取消") only closes the dialog and the right one
        // ("确定") calls calcelOrder. Back and outside taps are disabled, so one of the two buttons
        // must be pressed.
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("是否取消该订单")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("取消", "确定")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue), ContextCompat.getColor(ctx, R.color.tv_blue))
                .widthScale(0.8f)
                .show();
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
                calcelOrder(position, orderid);
            }
        });
    }

    /**
     * 收货
     */
    private void confurmShouHuo(final int position,final String orderid){
        // Asks before confirming receipt. The button order is the reverse of cancleDialog: the
        // left button ("确定") confirms and the right one only closes.
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("是否确认收货")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("确定", "取消")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue), ContextCompat.getColor(ctx, R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                getConfirmShouHuo(position,orderid);
            }

        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirms receipt of a goods order on the server, then updates the row locally instead of
     * reloading the list.
     */
    private void getConfirmShouHuo(final int position, final String orderid){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiConfirmOrderForProduct");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("orderid", orderid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/product/apiConfirmOrderForProduct", dataMap, new StringCallbackDefault((BaseActivity) ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<PreOrderBean> baseData = BaseDataUtil.getDataObject(s, PreOrderBean.class);
                    if (baseData.status == 0) {
                        SToastUtils.show(ctx, "确认收货成功");
                        // expressStatus "1" hides the receipt button and orderStatus "2" draws the
                        // row as completed; the unused-orders list is told through
                        // "orderUnUseRefresh".
                        mBeans.get(position).expressStatus = "1";
                        mBeans.get(position).orderStatus = "2";
                        mAdapter.replaceAll(mBeans);
                        EventBus.getDefault().post(TAG, "orderUnUseRefresh");
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Cancels the order on the server. On success the row at the bound position is removed locally
     * and the unpaid list is asked to refresh.
     */
    private void calcelOrder(final int position, final String orderid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiCancelOrder");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("orderid", orderid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/order/apiCancelOrder", dataMap, new StringCallbackDefault((BaseActivity) ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Cancellation returns no payload, so only status and msg are read.
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 0) {
                        SToastUtils.show(ctx, "取消成功");
                        mBeans.remove(position);
                        mAdapter.replaceAll(mBeans);
                        EventBus.getDefault().post(TAG, "orderUnPayRefresh");
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取支付方式
     */
    private void getPayType(final OrderBean orderBean) {
        // A zero or negative amount skips method selection and calls getPayInfo with method 0 and
        // an empty cardid.
        if (orderBean.realExpense <= 0) {
            getPayInfo(0, orderBean, "");
        } else {
            // Requests the payment methods available for the venue in targetid.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("biz", "apiGetPayList");
            jsonObject.put("userid", App.getInstance().getUserBean().userid);
            jsonObject.put("stadiumid", orderBean.targetid);
            jsonObject.put("versionCode", "2.5");
            SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
            HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/order/apiGetPayList", dataMap, new StringCallbackDefault((BaseActivity) ctx) {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        BaseData<PreOrderBean> baseData = BaseDataUtil.getDataObject(s, PreOrderBean.class);
                        if (baseData.status == 0) {
                            // Hands the server's PreOrderBean to PayTypeDialog2. Method 0 goes
                            // through the password dialog; any other method goes straight to
                            // getPayInfo with the dialog's data as cardid.
                            PayTypeDialog2 dialog = new PayTypeDialog2(ctx, orderBean.realExpense, baseData.t, new OnItemClickListener<String>() {
                                @Override
                                public void onItemClick(int clickType, int currentP, String data) {
                                    if (clickType == 0) {
                                        showPwd(orderBean, String.format(Locale.CHINA, "%.2f", orderBean.realExpense));
                                    } else {
                                        getPayInfo(clickType, orderBean, data);
                                    }
                                }
                            });
                            dialog.show();
                        } else {
                            SToastUtils.show(ctx, baseData.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Shows the password dialog for the amount. Once every digit is entered it hides the keyboard,
     * closes, and calls getPayInfo with method 0 and the entered text as cardid; the change and
     * enter callbacks do nothing.
     */
    private void showPwd(final OrderBean orderBean, final String dmoney) {
        final PayPwdDialog payPwdDialog = new PayPwdDialog(ctx, dmoney, "0");
        payPwdDialog.setPasswordListener(new PasswordView.PasswordListener() {

            @Override
            public void passwordChange(String changeText) {
            }

            @Override
            public void passwordComplete(final String text) {
                KeyboardUtils.hideSoftInput(ctx);
                payPwdDialog.dismiss();
                getPayInfo(0, orderBean, text);
            }

            @Override
            public void keyEnterPress(String changeText, boolean isCompleted) {
            }
        });
        payPwdDialog.show();
    }
    /**
     * 支付
     */
    private void getPayInfo(final int payType, final OrderBean orderBean, final String cardid) {
        JSONObject jsonObject = new JSONObject();
        String url;
        // Court bookings pay through apiSetPay; every other order type uses apiSetPayForTrain.
        if ("1".equals(orderBean.orderType)) {
            jsonObject.put("biz", "apiSetPay");
            url = "http://api.example/api/ydb/pay/apiSetPay";
        } else {
            jsonObject.put("biz", "apiSetPayForTrain");
            url = "http://api.example/api/ydb/pay/apiSetPayForTrain";
        }
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("orderid", orderBean.orderid);
        jsonObject.put("orderuid", orderBean.orderUID);
        // cardid holds the entered password on the wallet path (payType 0) and the dialog's data
        // otherwise. It is sent as typed and also as its MD5 hash in pwd.
        jsonObject.put("cardid", cardid);
        jsonObject.put("pwd", MD5Util.GetMD5Code(cardid));
        // Method 8 is sent to the server as "7", but payType stays 8 locally, so the response
        // below goes to doPhonePay instead of doUpPay. Both use unionPayTN.
        if (payType == 8) {
            jsonObject.put("payType", "7");
        } else {
            jsonObject.put("payType", payType + "");
        }
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, url, dataMap, new StringCallbackDefault((BaseActivity) ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<PayInfoBean> baseData = BaseDataUtil.getDataObject(s, PayInfoBean.class);
                    if (baseData.status == 0) {
                        // Branches on the local method: 1 Alipay, 2 WeChat, 7 UnionPay, 8 the
                        // activity's phone pay, 6 finished at once with a toast, 0 finished at
                        // once without one. Any other method does nothing after the server
                        // succeeds.
                        if (payType == 1) {
                            doAlipay(orderBean, baseData.t.aliPayInfo);
                        } else if (payType == 2) {
                            doWXPay(orderBean, baseData.t.wechatPayInfo);
                        } else if (payType == 7) {
                            doUpPay(orderBean, baseData.t.unionPayInfo.unionPayTN);
                        } else if (payType == 8) {
                            ((BaseActivity) ctx).doPhonePay(baseData.t.unionPayInfo.unionPayTN);
                        } else if (payType == 6) {
                            SToastUtils.show(ctx, "支付成功");
                            payOK(orderBean);
                        } else if (payType == 0) {
                            payOK(orderBean);
                        }
                    } else if (baseData.status == 2) {//密码错误
                        showPwdErrorDialog(orderBean, cardid);
                    } else {
                        showErrorDialog(baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 支付宝支付
     */
    private void doAlipay(final OrderBean orderBean, PayInfoBean.AliPayInfoBean aliPayInfoBean) {
        // Runs the Alipay SDK with the content built by the server. Only onSuccess finishes the
        // order; every other outcome only shows a toast.
        Alipay alipay = new Alipay(ctx, aliPayInfoBean.content, new Alipay.AlipayResultCallBack() {
            @Override
            public void onSuccess() {
                SToastUtils.show(ctx, "支付成功");
                payOK(orderBean);
            }

            @Override
            public void onDealing() {
                SToastUtils.show(ctx, "支付处理中...");
            }

            @Override
            public void onError(int error_code, String errmsg) {
                SToastUtils.show(ctx, errmsg);
            }

            @Override
            public void onCancel() {
                SToastUtils.show(ctx, "支付取消");
            }
        });
        alipay.doPay();
    }


    /**
     * 微信支付
     */
    private void doWXPay(final OrderBean orderBean, PayInfoBean.WechatPayInfoBean wxPayBean) {
        // WXPay is initialised with the app id from the server payload before each payment.
        WXPay.init(ctx, wxPayBean.appId);
        WXPay.getInstance().doPay(wxPayBean, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                SToastUtils.show(ctx, "支付成功");
                payOK(orderBean);
            }

            @Override
            public void onError(int error_code) {
                // Codes 1, 2 and 3 map to WeChat missing or too old, bad parameters, and payment
                // failure; any other code shows nothing.
                switch (error_code) {
                    case 1:
                        SToastUtils.show(ctx, "未安装微信或微信版本过低");
                        break;
                    case 2:
                        SToastUtils.show(ctx, "参数错误");
                        break;
                    case 3:
                        SToastUtils.show(ctx, "支付失败");
                        break;
                }
            }

            @Override
            public void onCancel() {
                SToastUtils.show(ctx, "支付取消");
            }
        });
    }

    private void doUpPay(OrderBean orderBean, String tn) {
        // Keeps the order so onActivityResult can finish it, because the UnionPay result arrives
        // as an activity result, not as a callback.
        this.orderBean = orderBean;
        UPPayAssistEx.startPay(ctx, null, null, tn, "00");
    }

    /**
     * One-button notice showing the server's error message; back and outside taps are disabled.
     */
    private void showErrorDialog(String content) {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content(content)
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnNum(1)
                .btnText("我知道了")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Wrong-password prompt. Retry reopens the password dialog for the same amount; the other
     * button opens the wallet-password screen with from set to "orderlist".
     */
    private void showPwdErrorDialog(final OrderBean orderBean, final String pwd) {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("交易密码错误，请重试")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("重试", "忘记密码")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_gray333), ContextCompat.getColor(ctx, R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                showPwd(orderBean, String.format(Locale.CHINA, "%.2f", orderBean.realExpense));
            }

        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("from", "orderlist");
                IntentUtil.startActivity(ctx, SetMoneyPacketPwdActivity.class, bundle);
            }
        });
    }

    /**
     * 消费
     */
    private void confirmOrderDialog(final int position, final String orderid) {
        // Asks before confirming use; the message warns that a confirmed order can no longer be
        // cancelled or refunded. The left button confirms.
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("是否确定消费，确认消费后，订单不可取消或退款")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("确定", "取消")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue), ContextCompat.getColor(ctx, R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                getConfirmOrder(position, orderid);
            }

        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirms use on the server. On success it marks the row completed, sets isComment to "1" so
     * the comment button appears, and notifies the unused-orders list.
     */
    private void getConfirmOrder(final int position, final String orderid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiConfirmOrder");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("orderid", orderid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/order/apiConfirmOrder", dataMap, new StringCallbackDefault((BaseActivity) ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<PreOrderBean> baseData = BaseDataUtil.getDataObject(s, PreOrderBean.class);
                    if (baseData.status == 0) {
                        SToastUtils.show(ctx, "确认消费成功");
                        mBeans.get(position).orderStatus = "2";
                        mBeans.get(position).isComment = "1";
                        mAdapter.replaceAll(mBeans);
                        EventBus.getDefault().post(TAG, "orderUnUseRefresh");
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Common end of every successful payment. It marks this list stale so it reloads on return,
     * asks the unpaid list to refresh, opens PayOkActivity with orderid, amount and targetid, and
     * clears the pending UnionPay order.
     */
    private void payOK(OrderBean orderBean) {
        refresh = true;
        EventBus.getDefault().post(TAG,"orderUnPayRefresh");
        Bundle bundle = new Bundle();
        bundle.putString("orderid", orderBean.orderid);
        bundle.putFloat("payMoney", orderBean.realExpense);
        bundle.putString("stadiumid", orderBean.targetid);
        IntentUtil.startActivity(ctx, PayOkActivity.class, bundle);
        this.orderBean = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only while a UnionPay payment started by doUpPay is pending. The "pay_result"
        // values success, fail and cancel are matched ignoring case; any other value leaves
        // orderBean set.
        if (orderBean != null) {
            if (null != data) {
                if (data.hasExtra("pay_result")) {
                    String str = data.getExtras().getString("pay_result");
                    if (str.equalsIgnoreCase("success")) {
                        payOK(orderBean);
                    } else if (str.equalsIgnoreCase("fail")) {
                        SToastUtils.show(ctx, "支付失败");
                        orderBean = null;
                    } else if (str.equalsIgnoreCase("cancel")) {
                        SToastUtils.show(ctx, "支付取消");
                        orderBean = null;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown chain so no more run() ticks are scheduled for this fragment, then
        // removes the EventBus registration made in initData.
        if (handler != null) {
            handler.removeCallbacks(this);
            handler = null;
        }
        EventBus.getDefault().unregister(this);
    }

}
