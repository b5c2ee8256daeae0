/*
 * Shows a paged, pull-to-refresh list of a user's orders for the status number passed in as
 * orderType, and lets the user cancel or pay the open ones. getData posts a signed request and
 * fills mBeans, which the anonymous adapter binds to rows. run() is posted once a second on
 * handler and bumps defSec, so each open row shows countDown minus defSec as a live payment
 * countdown. Paying goes through getPayType or showPawView to showPwd or getPayInfo, whose reply
 * starts Alipay, WeChat Pay or UnionPay or goes straight to payOK; cancelling goes through
 * cancleDialog to calcelOrder. The refresh flag, raised by an event or by payOK, holds a reload
 * back until the fragment is resumed and visible.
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
import com.ixtaro.newtennis.activity.ground.PayOkActivity;
import com.ixtaro.newtennis.activity.order.CourseOrderInfoActivity;
import com.ixtaro.newtennis.activity.order.GoodsOrderInfoActivity;
import com.ixtaro.newtennis.activity.order.LightOrderInfoActivity;
import com.ixtaro.newtennis.activity.order.OrderInfoActivity;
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
 * Runnable is the countdown tick itself: this instance is what gets posted to handler, so
 * removeCallbacks(this) cancels exactly that pending tick.
 */
public class OrderFg_UnPay extends LazyBaseFragment implements Runnable, View.OnClickListener {

    public static final String TAG = OrderFg_UnPay.class.getSimpleName();

    private SwipeRecyclerView mSwipeRecyclerView;
    /**
     * Sent as orderStatus in every list request; initData reads it back from the argument bundle.
     */
    private int orderType = 0;
    /**
     * 1-based page number; reset to 1 on refresh, raised on load more, and stepped back when that
     * page's request fails so the next load more asks for the same page again.
     */
    private int pageNum = 1;
    private ArrayList<OrderBean> mBeans;
    private CommonRecyclerAdapter mAdapter;
    private Handler handler;
    /**
     * Seconds elapsed since the last successful non-empty load; reset to 0 there and subtracted
     * from each countDown when rows are drawn. Example: countDown 90 with defSec 30 shows 付款
     * 01:00.
     */
    int defSec = 0;
    /**
     * Raised by the orderUnPayRefresh event or by payOK, and cleared by the first onResume or
     * setUserVisibleHint that finds the fragment visible, which then reloads page 1 with a
     * progress dialog.
     */
    private boolean refresh = false;

    /**
     * Puts orderType into the argument bundle so that it is restored along with the fragment;
     * initData reads it back.
     */
    public static OrderFg_UnPay newInstance(int orderType) {
        OrderFg_UnPay orderFrament = new OrderFg_UnPay();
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
    public void onResume() {
        super.onResume();

        // Both checks are needed because a fragment in a pager can be resumed while off screen; in
        // that case the reload waits for setUserVisibleHint(true).
        if (refresh && getUserVisibleHint()) {
            pageNum = 1;
            getData(true);
            refresh = false;
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Counterpart of onResume: a refresh raised while the page was hidden runs as soon as the
        // user swipes to it.
        if (refresh && isVisibleToUser) {
            pageNum = 1;
            getData(true);
            refresh = false;
        }

    }

    /**
     * Runs on the main thread for events posted with the tag orderUnPayRefresh. It only marks the
     * list stale and ignores the payload; the reload happens on the next visible resume.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "orderUnPayRefresh")
    private void onRefresh(String mas) {
        refresh = true;
    }

    @Override
    protected void initData() {
        // Pairs with unregister in onDestroy; without it neither onRefresh nor any other tagged
        // event reaches this fragment.
        EventBus.getDefault().register(this);
        orderType = getArguments().getInt("orderType");
        initSwipeRV();
        // The first load shows no progress dialog. initSwipeRV must run before it because
        // getData's callback uses mAdapter and mSwipeRecyclerView.
        getData(false);
    }

    /**
     * Top padding with clipToPadding false leaves 15dp above the first card that scrolls away with
     * it, the divider adds 10dp gaps, and the empty view's orderTV button routes to onClick.
     */
    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) getView().findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx, 15f), 0, 0);
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(ctx, 10f), ContextCompat.getColor(ctx, R.color.write)));
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_empty_order, null);
        view.findViewById(R.id.orderTV).setOnClickListener(this);
        mSwipeRecyclerView.setEmptyView(view);
        mBeans = new ArrayList<>();

        // The adapter starts on the mBeans list created just above; later loads hand it new
        // content through replaceAll.
        mAdapter = new CommonRecyclerAdapter<OrderBean>(ctx, R.layout.item_order, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, OrderBean item, int position) {

                helper.setText(R.id.itemTime, DateUtil.stamp2Date(item.orderCreateTime, "yyyy/MM/dd  HH:mm:ss"));
                ImageView stadiumImg = helper.getView(R.id.stadiumImg);
                // The image URL last loaded into this recycled ImageView is kept as a view tag, so
                // a rebind reloads the image only when the URL changed; a missing tag turns into
                // the string "null".
                String tag = stadiumImg.getTag(R.id.stadiumImg) + "";
                if(!tag.equals(item.targetImg)){
                    stadiumImg.setTag(R.id.stadiumImg,item.targetImg);
                    ImageLoaderFactory.displayRoundImage(ctx, item.targetImg, stadiumImg);
                }
                helper.setText(R.id.stadiumName, item.targetName);
                // Only orderType "2" is labelled 课程; every other type is labelled 订场.
                helper.setText(R.id.orderTypeTV, "2".equals(item.orderType) ? "课程" : "订场");

                // One line per sub-booking: start time, four tabs, then bookCount followed by 小时.
                // The newline is left off the last entry so no blank line trails the text.
                StringBuilder stringBuilder = new StringBuilder();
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
                helper.setText(R.id.orderInfo, stringBuilder.toString());

                // Locale.CHINA fixes the decimal separator, so a realExpense of 12.5 renders as
                // ¥12.50.
                helper.setText(R.id.orderPrice, String.format(Locale.CHINA, "¥%.2f", item.realExpense));
                TextView itemStatus = helper.getView(R.id.itemStatus);
                // Every action button is hidden first because rows are recycled; the branches
                // below switch on only what this order needs.
                helper.setVisible(R.id.cancleTV, false);
                helper.setVisible(R.id.submitTV, false);
                helper.setVisible(R.id.commentTV, false);
                helper.setVisible(R.id.payTV, false);
                helper.setVisible(R.id.bottomline, false);
                // Only orderStatus "0" counts as open; any other status shows 异常 with no buttons.
                if ("0".equals(item.orderStatus)) {

                    // Only orderType "1" gets a cancel button and a timed pay button; other open
                    // orders show 未支付 with no buttons.
                    if ("1".equals(item.orderType)) {
                        itemStatus.setTextColor(ContextCompat.getColor(ctx, R.color.tv_red));
                        itemStatus.setText("待支付");
                        helper.setVisible(R.id.bottomline, true);
                        helper.setVisible(R.id.cancleTV, true);
                        // Remaining time is countDown minus defSec. Once it reaches zero the row
                        // is drawn as 已取消 with no buttons, without asking the server. Example:
                        // countDown 65 with defSec 5 shows 付款 01:00.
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


                } else {
                    itemStatus.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999));
                    itemStatus.setText("异常");
                }
                // The listeners are rebuilt on every bind so they carry this row's current
                // position and item, including for buttons that are hidden.
                helper.setOnClickListener(R.id.cancleTV, new MyOnClickListener(R.id.cancleTV, position, item));
                helper.setOnClickListener(R.id.payTV, new MyOnClickListener(R.id.payTV, position, item));

            }
        };

        mSwipeRecyclerView.setAdapter(mAdapter);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 after 500 ms and shows no progress dialog,
                // because the swipe indicator already shows progress.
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
                // Load more raises pageNum before fetching; getData steps it back if that page
                // fails.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum++;
                        getData(false);
                    }
                }, 100);
            }
        });
        // Opens the detail screen that matches orderType "1" to "4", passing the orderid; any
        // other type does nothing.
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder itemHolder, View view, int position) {

                if (mBeans.size() >= position) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderid", mBeans.get(position).orderid);
                    if ("1".equals(mBeans.get(position).orderType)) {
                        IntentUtil.startActivity(ctx, OrderInfoActivity.class, bundle);
                    } else if ("2".equals(mBeans.get(position).orderType)) {
                        IntentUtil.startActivity(ctx, CourseOrderInfoActivity.class, bundle);
                    } else if ("3".equals(mBeans.get(position).orderType)) {
                        IntentUtil.startActivity(ctx, LightOrderInfoActivity.class, bundle);
                    } else if ("4".equals(mBeans.get(position).orderType)) {
                        IntentUtil.startActivity(ctx, GoodsOrderInfoActivity.class, bundle);
                    }

                }

            }
        });
    }

    /**
     * Formats seconds as minutes:seconds, e.g. 125 gives 02:05. Minutes do not roll over at 60, so
     * 3700 gives 61:40.
     */
    private String int2time(int t) {
        return String.format(Locale.CHINA, "%02d:%02d", t / 60, t % 60);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.orderTV:
                // Posts "main" with the tag jumpMainTab, then asks ActivityManager to finish the
                // other activities, keyed by MainActivity's tag.
                EventBus.getDefault().post("main", "jumpMainTab");
                ActivityManager.getInstance().finsihOtherActivity(MainActivity.TAG);
                break;
            default:
                break;
        }
    }

    /**
     * One countdown tick: it advances defSec and redraws every row, then reschedules itself only
     * if one of the first five rows is open and countDown - defSec is still zero or more. When no
     * row qualifies, ticking stops until the next successful load restarts it.
     */
    @Override
    public void run() {
        defSec++;
        mAdapter.notifyDataSetChanged();
        // Only the first five entries are checked, so an open order further down cannot keep the
        // timer running on its own.
        for (int i = 0; i < 5; i++) {
            if (i >= mBeans.size()) {
                break;
            }
            if ("0".equals(mBeans.get(i).orderStatus)) {
                if (mBeans.get(i).countDown - defSec >= 0) {
                    handler.postDelayed(this, 1000);
                    break;
                }
            }
        }
    }

    /**
     * Fetches page pageNum. On success page 1 replaces mBeans and later pages are appended to it;
     * showdialog controls the callback's progress dialog.
     */
    private void getData(boolean showdialog) {
        JSONObject obj = new JSONObject();
        obj.put("biz", "apiGetNewOrderList");
        obj.put("userid", App.getInstance().getUserBean().userid);
        // The page size is fixed at 15; loadMoreType later receives pageNum and the number of rows
        // returned.
        obj.put("pageSize", "15");
        obj.put("page", pageNum + "");
        obj.put("orderStatus", orderType + "");
        // SignUtils turns the JSON fields into a sorted, signed parameter map; every request in
        // this class is built this way.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(obj);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/order/apiGetNewOrderList_refund",
                dataMap, new StringCallbackDefault((BaseActivity) ctx, showdialog) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<ArrayList<OrderBean>> baseData = BaseDataUtil.getDataList(s, "orderList", OrderBean.class);


                            if (baseData.status == 0) {

                                if (pageNum == 1) {
                                    // The field now points at the list parsed from the response,
                                    // so the adapter update, the item click listener and run() all
                                    // read the new data.
                                    mBeans = baseData.t;
                                } else {
                                    // Before appending, the rows already shown are rebased by
                                    // subtracting the elapsed defSec from their countDown, because
                                    // defSec is reset to 0 below. Example: countDown 300 after 40
                                    // ticks becomes 260 and still shows 04:20.
                                    for (OrderBean bean : mBeans) {
                                        bean.countDown -= defSec;
                                    }
                                    mBeans.addAll(baseData.t);
                                }
                                mAdapter.replaceAll(mBeans);
                                mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());

                                // The timer restarts from defSec 0 after each non-empty load.
                                // Removing the pending tick first stops two ticks from running per
                                // second; the Handler is created here on first use.
                                if (mBeans.size() != 0) {
                                    defSec = 0;
                                    if (handler != null) {
                                        handler.removeCallbacks(OrderFg_UnPay.this);
                                    } else {
                                        handler = new Handler();
                                    }
                                    handler.postDelayed(OrderFg_UnPay.this, 1000);
                                }

                            } else {

                                SToastUtils.show(ctx, baseData.msg);
                                // A non-zero status undoes the page increment and shows the
                                // server's message.
                                if (pageNum > 1) pageNum--;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure also undoes the page increment.
                            if (pageNum > 1) pageNum--;
                        }

                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // onAfter runs after both success and failure. A transport error also
                        // steps the page back, and complete() ends the refresh or load-more
                        // indicator in either case.
                        if (e != null && pageNum > 1) pageNum--;
                        mSwipeRecyclerView.complete();
                    }

                });
    }

    /**
     * Per-row click handler that remembers which button it was bound to, plus the row position and
     * the order.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private OrderBean item;
        private int position;
        private int viewId;

        public MyOnClickListener(int viewId, int position, OrderBean item) {
            this.item = item;
            this.position = position;
            this.viewId = viewId;
        }

        @Override
        public void onClick(View v) {
            // Cancel asks for confirmation first. Pay uses the server's payment list for orderType
            // "1" and the fixed payment dialog for any other type.
            switch (viewId) {
                case R.id.cancleTV:
                    cancleDialog(position, item.orderid);
                    break;
                case R.id.payTV:
                    if ("1".equals(item.orderType)) {
                        getPayType(item);
                    } else {
                        showPawView(item);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Payment dialog for orders other than type "1". With a positive amount, clickType 0 asks for
     * the wallet password; any other choice, or any choice when the amount is zero or less, goes
     * straight to getPayInfo with the dialog's data.
     */
    private void showPawView(final OrderBean item) {

        new PayTypeDialog3(ctx, String.format(Locale.CHINA, "%.2f", item.realExpense),
                new OnItemClickListener<String>() {
                    @Override
                    public void onItemClick(int clickType, int currentP, String data) {
                        if (item.realExpense > 0) {
                            if (clickType == 0) {
                                showPwd(item, String.format(Locale.CHINA, "%.2f", item.realExpense));
                            } else {
                                getPayInfo(clickType, item, data);
                            }
                        } else {
                            getPayInfo(clickType, item, data);
                        }
                    }
                }).show();
    }

    /**
     * Confirmation before cancelling. Back and outside taps are disabled, so the user must press
     * 取消, which only closes the dialog, or 确定, which also calls calcelOrder.
     */
    private void cancleDialog(final int position, final String orderid) {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("是否取消该订单")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14f)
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
     * Cancels the order on the server. On success the row is removed locally and an
     * orderAllRefresh event tells the other order lists to reload.
     */
    private void calcelOrder(final int position, final String orderid) {

        JSONObject obj = new JSONObject();
        obj.put("biz", "apiCancelOrder");
        obj.put("userid", App.getInstance().getUserBean().userid);
        obj.put("orderid", orderid);
        SortedMap<String, String> map = SignUtils.sortedMapSign(obj);

        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/order/apiCancelOrder", map,
                new StringCallbackDefault((BaseActivity) ctx) {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        try {
                            BaseData baseData = BaseDataUtil.getDataNull(s);
                            if (baseData.status == 0) {
                                SToastUtils.show(ctx, "取消成功");

                                // Removes the entry at the position captured when the row was
                                // bound, then pushes the shortened list into the adapter.
                                mBeans.remove(position);
                                mAdapter.replaceAll(mBeans);

                                EventBus.getDefault().post(TAG, "orderAllRefresh");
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
     * Used for orderType "1". Orders costing zero or less skip the picker and pay with type 0 and
     * an empty cardid; otherwise the server's payment list for the stadium fills PayTypeDialog2.
     */
    private void getPayType(final OrderBean item) {

        if (item.realExpense <= 0) {
            getPayInfo(0, item, "");
        } else {

            JSONObject obj = new JSONObject();
            obj.put("biz", "apiGetPayList");
            obj.put("userid", App.getInstance().getUserBean().userid);
            obj.put("stadiumid", item.targetid);
            obj.put("versionCode", "2.5");

            SortedMap<String, String> dataMap = SignUtils.sortedMapSign(obj);
            HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/order/apiGetPayList",
                    dataMap, new StringCallbackDefault((BaseActivity) ctx) {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            try {
                                BaseData<PreOrderBean> baseData =
                                        BaseDataUtil.getDataObject(s, PreOrderBean.class);
                                if (baseData.status == 0) {
                                    new PayTypeDialog2(ctx, item.realExpense, baseData.t,
                                            new OnItemClickListener<String>() {
                                                @Override
                                                public void onItemClick(int clickType, int currentP, String data) {
                                                    // clickType 0 asks for the wallet password; every
                                                    // other type goes to getPayInfo with the dialog's
                                                    // data.
                                                    if (clickType == 0) {
                                                        showPwd(item, String.format(Locale.CHINA, "%.2f", item.realExpense));
                                                    } else {
                                                        getPayInfo(clickType, item, data);
                                                    }

                                                }
                                            }).show();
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
     * Wallet password entry. passwordChange and keyEnterPress do nothing, so only a completed
     * password starts the payment.
     */
    private void showPwd(final OrderBean item, final String dmoney) {
        final PayPwdDialog payPwdDialog = new PayPwdDialog(ctx, dmoney, "0");
        payPwdDialog.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void passwordChange(String changeText) {

            }

            @Override
            public void passwordComplete(String password) {
                KeyboardUtils.hideSoftInput(ctx);
                payPwdDialog.dismiss();
                // The typed password is passed as cardid, and getPayInfo sends its MD5 digest as
                // pwd.
                getPayInfo(0, item, password);
            }

            @Override
            public void keyEnterPress(String password, boolean isComplete) {

            }
        });
        payPwdDialog.show();
    }


    /**
     * Asks the server to set up payment, using apiSetPay for orderType "1" and apiSetPayForTrain
     * otherwise. Then payType 1 starts Alipay, 2 WeChat Pay, 7 the UnionPay control and 8 the
     * activity's doPhonePay, while 0, 6 and any other type go to payOK. Status 2 opens the
     * wrong-password dialog; other statuses show the server message.
     */
    private void getPayInfo(final int payType, final OrderBean item, final String cardid) {

        String url;

        JSONObject obj = new JSONObject();

        if ("1".equals(item.orderType)) {
            obj.put("biz", "apiSetPay");
            url = "http://api.example/api/ydb/pay/apiSetPay";
        } else {
            obj.put("biz", "apiSetPayForTrain");
            url = "http://api.example/api/ydb/pay/apiSetPayForTrain";
        }

        obj.put("userid", App.getInstance().getUserBean().userid);
        obj.put("orderid", item.orderid);
        obj.put("cardid", cardid);
        obj.put("pwd", MD5Util.GetMD5Code(cardid));
        // payType 8 is sent to the server as "7", and both read unionPayInfo.unionPayTN from the
        // reply; locally the two still take different branches.
        if (payType == 8) {
            obj.put("payType", "7");
        } else {
            obj.put("payType", payType + "");
        }
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(obj);
        HttpUtils.requestPostForOkGo(ctx, ctx, url,
                dataMap, new StringCallbackDefault((BaseActivity) ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<PayInfoBean> baseData = BaseDataUtil.getDataObject(s, PayInfoBean.class);
                            if (baseData.status == 0) {

                                if (payType == 1) {
                                    doAlipay(item, baseData.t.aliPayInfo);
                                } else if (payType == 2) {
                                    doWXPay(item, baseData.t.wechatPayInfo);
                                } else if (payType == 7) {
                                    doUpPay(item, baseData.t.unionPayInfo.unionPayTN);
                                } else if (payType == 8) {
                                    ((BaseActivity) ctx).doPhonePay(baseData.t.unionPayInfo.unionPayTN);
                                } else if (payType == 6) {
                                    SToastUtils.show(ctx, "支付成功");
                                    payOK(item);
                                } else if (payType == 0) {
                                    payOK(item);
                                } else {
                                    SToastUtils.show(ctx, "支付成功");
                                    payOK(item);
                                }
                            } else if (baseData.status == 2) {
                                // Offers a retry of the password entry or a route to reset it.
                                showPwdErrorDialog(item, cardid);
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
     * 重试 reopens the password entry for the same amount; 忘记密码 opens SetMoneyPacketPwdActivity with
     * from set to orderlist. The pwd parameter is not read.
     */
    private void showPwdErrorDialog(final OrderBean item, final String pwd) {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("交易密码错误，请重试")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14f)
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
                showPwd(item, String.format(Locale.CHINA, "%.2f", item.realExpense));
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
     * Single-button dialog showing the server's message; back and outside taps are disabled, so
     * only 我知道了 closes it.
     */
    private void showErrorDialog(String content) {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content(content)
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14f)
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
     * Shared success path: it marks this list for reload, tells the all-orders list to refresh,
     * opens PayOkActivity with the order id, amount and stadium id, and clears the pending
     * UnionPay order.
     */
    private void payOK(OrderBean item) {
        refresh = true;
        EventBus.getDefault().post(TAG, "orderAllRefresh");
        Bundle bundle = new Bundle();
        bundle.putString("orderid", item.orderid);
        bundle.putFloat("payMoney", item.realExpense);
        bundle.putString("stadiumid", item.targetid);
        IntentUtil.startActivity(ctx, PayOkActivity.class, bundle);
        orderBean = null;
    }


    /**
     * Order being paid through UnionPay; doUpPay sets it and onActivityResult reads it. It is
     * cleared on success, fail or cancel so that a later result is not taken as this payment.
     */
    private OrderBean orderBean;

    private void doUpPay(final OrderBean item, final String tn) {
        orderBean = item;
        // Starts the UnionPay control with the trade number from the server; its result comes back
        // through onActivityResult.
        UPPayAssistEx.startPay(ctx, null, null, tn, "00");
    }

    /**
     * Only onSuccess reaches payOK; processing, error and cancel just show a toast and leave the
     * order in the list.
     */
    private void doAlipay(final OrderBean item, final PayInfoBean.AliPayInfoBean aliPayInfoBean) {
        new Alipay(ctx, aliPayInfoBean.content, new Alipay.AlipayResultCallBack() {
            @Override
            public void onSuccess() {
                SToastUtils.show(ctx, "支付成功");
                payOK(item);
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
        }).doPay();

    }


    private void doWXPay(final OrderBean item, final PayInfoBean.WechatPayInfoBean wxPayBean) {
        // WXPay is set up with the app id from each server reply before the payment starts.
        WXPay.init(ctx, wxPayBean.appId);
        WXPay.getInstance().doPay(wxPayBean, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                SToastUtils.show(ctx, "支付成功");
                payOK(item);
            }

            @Override
            public void onError(int error_code) {
                // Error codes 1 to 3 each show their own message; any other code shows nothing.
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
                    default:
                        break;
                }
            }

            @Override
            public void onCancel() {
                SToastUtils.show(ctx, "支付取消");
            }
        });
    }

    /**
     * Handles the UnionPay control's result. It acts only when a UnionPay payment is pending and
     * the returned intent carries pay_result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (orderBean != null && data != null && data.hasExtra("pay_result")) {

            // 处理银联手机支付控件返回的支付结果
            String str = data.getExtras().getString("pay_result");
            // success goes to payOK, which also clears orderBean. A value other than success, fail
            // or cancel leaves orderBean set.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending tick and drops handler so the countdown stops, then unregisters from
        // EventBus to match the registration in initData.
        if (handler != null) {
            handler.removeCallbacks(this);
            handler = null;
        }
        EventBus.getDefault().unregister(this);
    }
}
