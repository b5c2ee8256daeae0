/*
 * Shows a paged, pull-to-refresh list of the user's orders for the status passed in at creation,
 * and lets the user confirm consumption or receipt from a row. initData registers with the event
 * bus, reads the argument, builds the list and loads page one. After that, the refresh and
 * load-more callbacks set pageNum and then call getData. pageNum and mBeans are shared by the list
 * callbacks and the network replies, and a failed later page steps pageNum back. An
 * "orderUnUseRefresh" event only sets a flag; the reload waits until the fragment is resumed or
 * made visible.
 */
package com.ixtaro.newtennis.fragment.order;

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
import com.ixtaro.newtennis.activity.order.CourseOrderInfoActivity;
import com.ixtaro.newtennis.activity.order.GoodsOrderInfoActivity;
import com.ixtaro.newtennis.activity.order.LightOrderInfoActivity;
import com.ixtaro.newtennis.activity.order.OrderInfoActivity;
import com.ixtaro.newtennis.bean.OrderBean;
import com.ixtaro.newtennis.bean.uidatebean.PreOrderBean;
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
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class OrderFg_UnUse extends LazyBaseFragment implements View.OnClickListener {
    /**
     * Built from OrderFg_All's simple name; it is also the payload posted with every
     * "orderAllRefresh" event below.
     */
    public static final String TAG = OrderFg_All.class.getSimpleName();
    /**
     * Replaced in initData by the "orderType" argument, then sent to the server under the
     * orderStatus key on every list request.
     */
    private int orderType = 0;

    /**
     * Putting the value in the arguments bundle, not a field, lets the framework restore it when
     * it recreates the fragment.
     */
    public static OrderFg_UnUse newInstance(int orderType) {
        OrderFg_UnUse orderFrament = new OrderFg_UnUse();
        Bundle bundle = new Bundle();
        bundle.putInt("orderType", orderType);
        orderFrament.setArguments(bundle);
        return orderFrament;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_order, container, false);

    }

    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    private ArrayList<OrderBean> mBeans;
    /**
     * One-based page index: refresh resets it to 1, load-more increments it, and a failed load
     * past page 1 decrements it so the next load-more asks for the same page.
     */
    private int pageNum = 1;

    /**
     * Set by the event subscriber and cleared by whichever of onResume or setUserVisibleHint first
     * sees it while visible, so one event causes at most one reload.
     */
    private boolean refresh = false;
    @Override
    public void onResume(){
        super.onResume();
        // A resumed but hidden pager page keeps the flag; setUserVisibleHint performs the reload
        // when the page is shown.
        if (refresh&&getUserVisibleHint()){
            pageNum=1;
            // Passes true so the callback shows its loading dialog, unlike the silent pull and
            // scroll reloads.
            getData(true);
            refresh=false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (refresh&&isVisibleToUser){
            pageNum=1;
            getData(true);
            refresh=false;
        }
    }
    /**
     * Delivered on the main thread; the string payload is ignored and only marks the list stale.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "orderUnUseRefresh")
    private void onRefresh(String mas) {
        refresh=true;
    }
    @Override
    protected void initData() {
        // Paired with unregister in onDestroy; without registration the refresh subscriber never
        // fires.
        EventBus.getDefault().register(this);
        orderType = getArguments().getInt("orderType");
        initSwipeRV();
        // initSwipeRV has to run first, because the reply handler in getData uses mAdapter and
        // mSwipeRecyclerView.
        getData(false);
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = getView().findViewById(R.id.swipeRefreshLayout);
        // The 15dp top padding, together with clipToPadding false, keeps a gap above the first row
        // while still letting rows scroll through it.
        mSwipeRecyclerView.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx, 15), 0, 0);
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);

        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(
                new RecycleViewDivider(ctx, 0, DensityUtils.dp2px(ctx, 10), ContextCompat.getColor(ctx, R.color.write)));
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_empty_order, null);
        // The empty view's button is handled by this fragment's onClick.
        view.findViewById(R.id.orderTV).setOnClickListener(this);
        mSwipeRecyclerView.setEmptyView(view);
        mBeans = new ArrayList<>();
        // Rows are recycled, so onUpdate first resets each optional view to hidden and then shows
        // only what this order needs.
        mAdapter = new CommonRecyclerAdapter<OrderBean>(ctx, R.layout.item_order, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, OrderBean item, int position) {
                helper.setText(R.id.itemTime, DateUtil.stamp2Date(item.orderCreateTime, "yyyy/MM/dd  HH:mm:ss"));
                ImageView stadiumImg = helper.getView(R.id.stadiumImg);
                ImageLoaderFactory.displayRoundImage(ctx, item.targetImg, stadiumImg);
                helper.setText(R.id.stadiumName, item.targetName);
                helper.setVisible(R.id.courseFlag, false);
                // Sets the type label: "2" course, "3" lighting, "4" goods, and any other value,
                // including null, court booking.
                if ("2".equals(item.orderType)){
                    helper.setText(R.id.orderTypeTV,"课程");
                    helper.setVisible(R.id.courseFlag,"0".equals(item.flag));
                }else if ("3".equals(item.orderType)){
                    helper.setText(R.id.orderTypeTV,"照明");
                }else if ("4".equals(item.orderType)){
                    helper.setText(R.id.orderTypeTV,"商品");
                }else {
                    helper.setText(R.id.orderTypeTV,"订场");
                }
                helper.setVisible(R.id.orderInfo, true);
                helper.setVisible(R.id.coursell, false);
                StringBuilder stringBuilder = new StringBuilder();
                // Types 2 and 4 hide the orderInfo text and show the coursell block built from the
                // first sub-item. With an empty sonList, the title and group texts are not set in
                // this pass.
                if ("2".equals(item.orderType)){
                    helper.setVisible(R.id.orderInfo, false);
                    helper.setVisible(R.id.coursell, true);
                    if (item.sonList.size() > 0) {
                        // When isSet is "0" the title reads venue, otherwise class grouping; the
                        // group name is shown the same way in both cases.
                        if ("0".equals(item.sonList.get(0).isSet)) {
                            helper.setText(R.id.courseTitleTV, "场馆");
                            helper.setText(R.id.groupNameTV, item.sonList.get(0).groupName);
                        } else {
                            helper.setText(R.id.courseTitleTV, "班级分组");
                            helper.setText(R.id.groupNameTV, item.sonList.get(0).groupName);
                        }
                    }
                }else if ("4".equals(item.orderType)){
                    helper.setVisible(R.id.orderInfo, false);
                    helper.setVisible(R.id.coursell, true);
                    if (item.sonList.size() > 0) {
                        helper.setText(R.id.courseTitleTV, item.sonList.get(0).specialName);
                        // The quantity is prefixed with "x", so a quantity of 2 shows "x2".
                        helper.setText(R.id.groupNameTV, "x" + item.sonList.get(0).quantity);
                    }
                }else{
                    //region 预定时间
                    for (int i = 0; i < item.sonList.size(); i++) {
                        OrderBean.SonListBean bean = item.sonList.get(i);
                        stringBuilder.append("预订开始：");
                        stringBuilder.append(DateUtil.stamp2Date(bean.starTime,"MM-dd  HH:mm"));
                        stringBuilder.append("\t\t\t\t");
                        stringBuilder.append(bean.bookCount);
                        stringBuilder.append("小时");
                        if (i != item.sonList.size() - 1)
                            stringBuilder.append("\n");
                    }
                }
                // For types 2 and 4 the builder is still empty, so the hidden orderInfo view
                // receives empty text.
                helper.setText(R.id.orderInfo, stringBuilder.toString());
                helper.setVisible(R.id.courseFlag,"0".equals(item.flag));
                // realExpense is a string parsed as a float and shown with two decimals, so "30"
                // becomes "¥30.00".
                helper.setText(R.id.orderPrice, String.format(Locale.CHINA, "¥%.2f", Float.valueOf(item.realExpense)));
                TextView itemStatus = (TextView) helper.getView(R.id.itemStatus);
                helper.setVisible(R.id.cancleTV, false);
                helper.setVisible(R.id.submitTV, false);
                helper.setVisible(R.id.commentTV, false);
                helper.setVisible(R.id.payTV, false);
                helper.setVisible(R.id.xiaofeiTV, false);
                helper.setVisible(R.id.bottomline, false);
                helper.setVisible(R.id.shouhuoTV, false);
                // Only status "1" shows the paid label in blue, and only type "1" orders then get
                // the consume button. Any other status shows the abnormal label in gray.
                if ("1".equals(item.orderStatus)) {
                    itemStatus.setTextColor(ContextCompat.getColor(ctx, R.color.tv_blue));
                    itemStatus.setText("已支付");
                    if ("1".equals(item.orderType)) {
                        helper.setVisible(R.id.bottomline, true);
                        helper.setVisible(R.id.xiaofeiTV, true);
                    }
                } else {
                    itemStatus.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999));
                    itemStatus.setText("异常");
                }

                // Goods orders whose expressStatus is "0" get the receipt button. Once
                // getConfirmShouHuo sets the status to "1", the button stays hidden on the next
                // bind.
                if ("4".equals(item.orderType) && "0".equals(item.expressStatus)) {
                    helper.setVisible(R.id.bottomline, true);
                    helper.setVisible(R.id.shouhuoTV, true);
                }
                // Both listeners capture the position from bind time, and the later request
                // indexes mBeans with it.
                helper.setOnClickListener(R.id.xiaofeiTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmOrderDialog(position, item.orderid);
                    }
                });
                helper.setOnClickListener(R.id.shouhuoTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confurmShouHuo(position, item.orderid);
                    }
                });
            }
        };

        mSwipeRecyclerView.setAdapter(mAdapter);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // The Handler is created on the main thread, so the reload runs there after 500
                // ms; load-more below waits 100 ms.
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
                },100);
            }
        });

        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View itemView, int position) {
                // Opens the detail screen that matches orderType, passing only the orderid. Types
                // outside "1"–"4" do nothing.
                if (mBeans.size()>=position) {
                    Bundle bundle=new Bundle();
                    bundle.putString("orderid",mBeans.get(position).orderid);
                    if ("1".equals(mBeans.get(position).orderType)){
                        IntentUtil.startActivity(ctx, OrderInfoActivity.class,bundle);
                    }else if ("2".equals(mBeans.get(position).orderType)){
                        IntentUtil.startActivity(ctx, CourseOrderInfoActivity.class,bundle);
                    }else if("3".equals(mBeans.get(position).orderType)){
                        IntentUtil.startActivity(ctx, LightOrderInfoActivity.class,bundle);
                    }else if ("4".equals(mBeans.get(position).orderType)){
                        IntentUtil.startActivity(ctx, GoodsOrderInfoActivity.class,bundle);
                    }
                }
            }
        });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.orderTV:
                // Posts "main" on the "jumpMainTab" tag for subscribers, then hands
                // MainActivity.TAG to ActivityManager's finsihOtherActivity.
                EventBus.getDefault().post("main", "jumpMainTab");
                ActivityManager.getInstance().finsihOtherActivity(MainActivity.TAG);
                break;
        }
    }

    /**
     * Builds the request fields, signs them with SignUtils.sortedMapSign into a sorted map, and
     * posts them. Page size is fixed at 15, and numbers are sent as strings.
     */
    private void getData(boolean showdialog) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetNewOrderList");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("pageSize","15");
        jsonObject.put("page", ""+pageNum);
        jsonObject.put("orderStatus", ""+orderType);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        // The cast needs the hosting activity to be a BaseActivity; otherwise it throws
        // ClassCastException.
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/order/apiGetNewOrderList_refund", dataMap, new StringCallbackDefault((BaseActivity) ctx, showdialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<OrderBean>> baseData = BaseDataUtil.getDataList(s, "orderList", OrderBean.class);
                    if (baseData.status == 0) {
                        // Page 1 replaces the list reference with the server's list and later
                        // pages append to it, so replaceAll always receives the whole accumulated
                        // list.
                        if (pageNum == 1) {
                            mBeans = baseData.t;
                        } else {
                            mBeans.addAll(baseData.t);
                        }
                        mAdapter.replaceAll(mBeans);
                        // Gets the page just loaded and how many items it returned.
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());
                    } else {
                        // A non-zero status on a later page rolls pageNum back. onAfter does not
                        // roll back again, because no exception is passed in that case.
                        if (pageNum > 1) pageNum--;
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // onAfter runs after both success and failure. A non-null exception marks a failed
                // request, and complete() runs in every case.
                if (e != null && pageNum > 1) pageNum--;
                mSwipeRecyclerView.complete();
            }
        });
    }

    /**
     * Back presses and outside taps are disabled, so the dialog closes only through a button. Only
     * the confirm button sends the request.
     */
    private void confirmOrderDialog(final int position, final String orderid) {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("是否确认消费")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("确定","取消")
                .btnTextColor(ContextCompat.getColor(ctx,R.color.tv_blue),ContextCompat.getColor(ctx,R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        getConfirmOrder(position,orderid);
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * On success the row is removed from the local list instead of reloading. Other lists are told
     * through "orderAllRefresh".
     */
    private void getConfirmOrder(final int position, String orderid) {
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
                        // Removes by the position captured when the row was bound.
                        mBeans.remove(position);
                        mAdapter.replaceAll(mBeans);
                        EventBus.getDefault().post(TAG,"orderAllRefresh");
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
     * The same non-cancelable dialog as for consumption, but confirming it sends the goods receipt
     * request.
     */
    private void confurmShouHuo(final int position, final String orderid) {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("是否确认收货")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("确定","取消")
                .btnTextColor(ContextCompat.getColor(ctx,R.color.tv_blue),ContextCompat.getColor(ctx,R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        getConfirmShouHuo(position,orderid);
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * On success the row stays, and marking expressStatus "1" locally hides its receipt button at
     * rebind.
     */
    private void getConfirmShouHuo(final int position, String orderid) {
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
                        mBeans.get(position).expressStatus = "1";
                        mAdapter.replaceAll(mBeans);
                        EventBus.getDefault().post(TAG,"orderAllRefresh");
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Matches the register call in initData, so the bus drops this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
