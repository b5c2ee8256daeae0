/*
 * Shows a paged, pull-to-refresh list of the user's refund orders, filtered by the orderType
 * argument, which is sent as orderStatus. newInstance stores the type in the fragment's arguments;
 * initData reads it back, builds the SwipeRecyclerView and adapter, then loads page 1. Each row's
 * layout depends on the order type (course, lighting, goods, or court booking by default), and its
 * label reflects the refund status. Tapping a row opens the detail screen for that type. The
 * empty-state button posts an EventBus event and calls ActivityManager with MainActivity.TAG.
 */
package com.ixtaro.newtennis.fragment.order;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.MainActivity;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.order.CourseOrderInfoActivity;
import com.ixtaro.newtennis.activity.order.GoodsOrderInfoActivity;
import com.ixtaro.newtennis.activity.order.LightOrderInfoActivity;
import com.ixtaro.newtennis.activity.order.OrderInfoActivity;
import com.ixtaro.newtennis.bean.OrderBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.common.LazyBaseFragment;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.ActivityManager;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

/**
 * 订单
 */
public class OrderFg_Refund extends LazyBaseFragment implements View.OnClickListener {
    public static final String TAG = OrderFg_Refund.class.getSimpleName();

    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    private ArrayList<OrderBean> mBeans;

    /**
     * Read from the arguments in initData and sent to the server as the orderStatus filter. It
     * stays 0 until initData runs.
     */
    private int orderType = 0;
    /**
     * 1-based page index shared by the listeners and getData. The callbacks read its current value
     * when they run, not the page that was requested.
     */
    private int pageNum = 1;


    /**
     * Puts orderType into the arguments Bundle, which Android keeps when it recreates the
     * fragment; initData reads it back from there.
     */
    public static OrderFg_Refund newInstance(int orderType) {

        OrderFg_Refund orderFrament = new OrderFg_Refund();
        Bundle bundle = new Bundle();
        bundle.putInt("orderType", orderType);
        orderFrament.setArguments(bundle);
        return orderFrament;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_order, container, false);

        return view;
    }


    @Override
    protected void initData() {
        // getArguments() is non-null only if the fragment was created through newInstance or had
        // arguments set; getInt returns 0 when the key is missing.
        orderType = getArguments().getInt("orderType");

        initSwipeRV();
        getData(false);
    }


    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) getView().findViewById(R.id.swipeRefreshLayout);

        // The 15dp top padding, combined with setClipToPadding(false), offsets the first row while
        // letting rows scroll through the padded area.
        mSwipeRecyclerView.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx, 15), 0, 0);
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);

        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, 0,
                DensityUtils.dp2px(ctx, 10), ContextCompat.getColor(ctx, R.color.write)));
        /**
         * 空状态去订场
         */
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_empty_order, null);
        // The empty view's orderTV button is handled by this fragment's onClick.
        view.findViewById(R.id.orderTV).setOnClickListener(this);
        mSwipeRecyclerView.setEmptyView(view);


        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<OrderBean>(ctx, R.layout.item_order, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final OrderBean item, final int position) {
                helper.setText(R.id.itemTime, DateUtil.stamp2Date(item.orderCreateTime, "yyyy/MM/dd  HH:mm:ss"));

                /**
                 * 图片
                 */
                ImageView stadiumImg = (ImageView) helper.getView(R.id.stadiumImg);
                ImageLoaderFactory.displayRoundImage(ctx, item.targetImg, stadiumImg);

                helper.setText(R.id.stadiumName, item.targetName);
                // courseFlag shows only when flag is "0"; dingzhanminIV shows only for orderType
                // "3".
                helper.setVisible(R.id.courseFlag, "0".equals(item.flag));
                helper.setVisible(R.id.dingzhanminIV, "3".equals(item.orderType));

                // 订单类型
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


                // Each bind first resets both info blocks to their defaults, because recycled
                // views keep what a previous order set. Course and goods orders then switch to
                // coursell.
                helper.setVisible(R.id.orderInfo, true);
                helper.setVisible(R.id.coursell, false);
                /**
                 * 时间
                 */
                StringBuilder stringBuilder = new StringBuilder();
                if ("2".equals(item.orderType)) {
                    /**
                     * 课程 coursell
                     */
                    helper.setVisible(R.id.orderInfo, false);
                    helper.setVisible(R.id.coursell, true);
                    // Course rows use only the first sub-order. If isSet is "0", its groupName is
                    // labelled as the venue; any other value labels it as the class group.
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
                    // Each lighting sub-order becomes one line: the start as MM-dd HH:mm, then the
                    // end time formatted "-HH:mm" so it reads as a range, then the duration in
                    // minutes. A newline goes between entries but not after the last, e.g. two
                    // entries give "…30分钟\n…60分钟".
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
                } else if ("4".equals(item.orderType)) {
                    /**
                     * coursell
                     */
                    helper.setVisible(R.id.orderInfo, false);
                    helper.setVisible(R.id.coursell, true);
                    if (item.sonList.size() > 0) {
                        // Goods rows show the first sub-order's specialName, with its quantity
                        // prefixed by "x"; quantity 2 shows "x2".
                        helper.setText(R.id.courseTitleTV, item.sonList.get(0).specialName);
                        helper.setText(R.id.groupNameTV, "x" + item.sonList.get(0).quantity);
                    }
                } else {
                    // Court bookings list each sub-order's start time followed by bookCount in
                    // hours, one per line.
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
                // For course and goods orders the builder is empty, so orderInfo is set to ""
                // while it is hidden.
                helper.setText(R.id.orderInfo, stringBuilder.toString());

                // Locale.CHINA fixes "." as the decimal separator; a realExpense of 12.5 shows as
                // "¥12.50".
                helper.setText(R.id.orderPrice, String.format(Locale.CHINA, "¥%.2f", item.realExpense));


                /**
                 * 退款状态
                 */
                TextView itemStatus = (TextView) helper.getView(R.id.itemStatus);

                // This list offers no order actions, so every bind hides all action buttons and
                // the bottom line.
                helper.setVisible(R.id.cancleTV, false);
                helper.setVisible(R.id.submitTV, false);
                helper.setVisible(R.id.commentTV, false);
                helper.setVisible(R.id.payTV, false);
                helper.setVisible(R.id.bottomline, false);
                helper.setVisible(R.id.shouhuoTV, false);


                // orderStatus "3" shows 已退款 (refunded) in grey, "5" shows 审核中 (under review) in
                // red, and "6" shows 退款关闭 (refund closed) in grey. Any other value, including
                // null, shows 异常 (abnormal).
                if ("3".equals(item.orderStatus)) {
                    itemStatus.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999));
                    itemStatus.setText("已退款");

                } else if ("5".equals(item.orderStatus)) {
                    itemStatus.setTextColor(ContextCompat.getColor(ctx, R.color.tv_red));
                    itemStatus.setText("审核中");

                } else if ("6".equals(item.orderStatus)) {
                    itemStatus.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999));
                    itemStatus.setText("退款关闭");

                } else {
                    itemStatus.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999));
                    itemStatus.setText("异常");
                }
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);

        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Waits 500ms, then resets to page 1 and reloads.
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
                        // The page is advanced before the request; the callbacks in getData step
                        // it back when loading that page fails.
                        pageNum++;
                        getData(false);
                    }
                }, 100);
            }
        });


        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
                // Skips clicks on a position that mBeans no longer holds, for example after a
                // page-1 reload returned fewer rows. Order types outside "1" to "4" open nothing.
                if (mBeans.size() > position) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderid", mBeans.get(position).orderid);

                    if ("2".equals(mBeans.get(position).orderType)) {
                        IntentUtil.startActivity(ctx, CourseOrderInfoActivity.class, bundle);
                    } else if ("3".equals(mBeans.get(position).orderType)) {
                        IntentUtil.startActivity(ctx, LightOrderInfoActivity.class, bundle);
                    } else if ("4".equals(mBeans.get(position).orderType)) {
                        IntentUtil.startActivity(ctx, GoodsOrderInfoActivity.class, bundle);
                    } else if ("1".equals(mBeans.get(position).orderType)) {
                        IntentUtil.startActivity(ctx, OrderInfoActivity.class, bundle);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.orderTV:
                // Posts the string "main" under the tag "jumpMainTab" on the default EventBus,
                // then calls finsihOtherActivity with MainActivity.TAG.
                EventBus.getDefault().post("main", "jumpMainTab");
                ActivityManager.getInstance().finsihOtherActivity(MainActivity.TAG);
                break;
            default:
                break;
        }
    }

    private void getData(boolean showdialog) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetNewOrderList");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        // Requests 15 rows per page. "page" carries the 1-based pageNum and "orderStatus" carries
        // this fragment's orderType.
        jsonObject.put("pageSize", "15");
        jsonObject.put("page", pageNum + "");
        jsonObject.put("orderStatus", orderType + "");

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

        // ctx is cast to BaseActivity, so the host activity must be a BaseActivity subclass or
        // this throws ClassCastException.
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://app.example/api/ydb/order/apiGetNewOrderList_refund", dataMap, new StringCallbackDefault((BaseActivity) ctx, showdialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Reads the "orderList" array as OrderBean objects; status 0 is treated as
                    // success.
                    BaseData<ArrayList<OrderBean>> baseData = BaseDataUtil.getDataList(s, "orderList", OrderBean.class);
                    if (baseData.status == 0) {
                        // Page 1 replaces the list object and later pages append to it, based on
                        // pageNum's value when the response arrives.
                        if (pageNum == 1) {
                            mBeans = baseData.t;
                        } else {
                            mBeans.addAll(baseData.t);
                        }

                        mAdapter.replaceAll(mBeans);
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                        // A failed page beyond the first steps back, so the next load-more asks
                        // for it again. Example: an error on page 4 leaves pageNum at 3.
                        if (pageNum > 1) pageNum--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure on a later page also steps pageNum back.
                    if (pageNum > 1) pageNum--;
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // A non-null exception steps back pages beyond 1 here as well; complete() then
                // ends the refresh or load-more indicator in every case.
                if (e != null && pageNum > 1) pageNum--;

                mSwipeRecyclerView.complete();
            }
        });
    }


}
