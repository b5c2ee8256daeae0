/*
 * Shows one stadium's booking grid for a chosen date, lets the user pick hourly slots on its
 * fields, and creates an order for them. getGroundAreaData fetches the schedule into
 * mGroundAreaBean. updateUI then rebuilds the date strip, the hour column and one GFieldsView per
 * field. Each GFieldsView is given this activity as its OnGroundAreaClickListener, and the
 * listener methods onAreaClick and onAreaSelect edit orderShedleList under the discount and
 * bind-sale rules. updateSelectArea sorts that list and recomputes the price shown. On submit, the
 * list is split into runs of adjacent hours per field, and orderField posts them and keeps the
 * returned orderid. canRefresh makes onRestart reload and clear the selection, and a non-empty
 * orderid makes back ask before cancelling that order.
 */
package com.ixtaro.newtennis.activity.ground;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.config.LoginActivity;
import com.ixtaro.newtennis.activity.config.RegisterActivity;
import com.ixtaro.newtennis.activity.order.MyOrderActivity;
import com.ixtaro.newtennis.activity.order.OrderInfoActivity;
import com.ixtaro.newtennis.bean.DateBean;
import com.ixtaro.newtennis.bean.GroundBean;
import com.ixtaro.newtennis.bean.uidatebean.GroundAreaBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnGroundAreaClickListener;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.listener.OnLoginCallBack;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.CheckDoubleClick;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.WxLoginUtil;
import com.ixtaro.newtennis.view.ScrollRecyclerView;
import com.ixtaro.newtennis.view.cellview.GAreaPointView;
import com.ixtaro.newtennis.view.cellview.GFieldsView;
import com.ixtaro.newtennis.view.cellview.GLeftTimeView;
import com.ixtaro.newtennis.view.cellview.GSelectAreaView;
import com.ixtaro.newtennis.view.dialog.RegisterDialog;
import com.ixtaro.newtennis.view.itemdecoration.HSpaceItemDecoration;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 场地时段
 */
public class GroundAreaActivity extends BaseActivity implements View.OnClickListener, OnGroundAreaClickListener {
    public static final String TAG = GroundAreaActivity.class.getSimpleName();
    private ImageView backIV;
    private TextView rightTV;
    private TextView sumbitTV;
    private ScrollRecyclerView dateRV;//日期列表

    /**
     * Latest schedule returned by the server; null until the first successful response, so the
     * order button and submit handlers check it before use. The date adapter reads showhour from
     * it, which works because its rows only ever come from this bean.
     */
    private GroundAreaBean mGroundAreaBean;
    private CommonRecyclerAdapter mDateAdapter = null;

    private LinearLayout leftTimeLayout;
    private LinearLayout groundFiledLayout;
    private HorizontalScrollView selectAreaSV;

    /**
     * Both values are sent with every schedule and order request; date is replaced when the user
     * taps another day or, if it arrives empty, by the first date the server lists.
     */
    private String stadiumid;
    private String date;
    /**
     * Recomputed from scratch by each updateSelectArea call and only shown on screen; the amount
     * passed on to the pre-order screen is realExpense from the server instead.
     */
    private float payMoney = 0f;
    /**
     * Set from the apiSetOrderField response and forwarded to PreOrderActivity as "payMoney".
     */
    private float realExpense;

    //选择的场地时间点
    private ArrayList<GroundAreaBean.FieldListBean.SheduleBean> orderShedleList;

    //判断所有选择的场地时间块，是否相邻,默认一个时间
    private ArrayList<ArrayList<GroundAreaBean.FieldListBean.SheduleBean>> newOrderLists;

    /**
     * Set before leaving for screens that may change orders or login state (payment event, orders
     * list, login, register, unpaid order), so onRestart knows to reload; onRestart clears it
     * again.
     */
    private boolean canRefresh = false;
    /**
     * Written only by onAreaSelect, true when the slot it last added has discountType "0";
     * onAreaSelect then refuses further slots while isQiang is "1".
     */
    private boolean hasQiang = false;

    /**
     * Field passed in by the caller under "fieldBean"; it goes to each GFieldsView on the first
     * build only, and updateUI nulls it afterwards or when an unpaid order exists.
     */
    private GroundBean.FieldListBean fieldListBean;
    private boolean isFirst;//是否首次进入
    private ScrollView scrollView;
    private LinearLayout item_selectArea;
    private TextView pay_money;//支付金额
    private TextView pay_original;//会员支付原价

    private LinearLayout showpricell;
    private LinearLayout statuslayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groundarea);
        EventBus.getDefault().register(this);
        // Both extras are read before initView and the first request, because the request and the
        // date adapter both use them.
        stadiumid = getIntentFromBundle("stadiumid");
        date = getIntentFromBundle("date");
        // The "fieldBean" extra marks a first entry that should open with that field's data
        // applied and the grid scrolled, as handled in updateUI.
        if (getIntent().hasExtra("fieldBean")) {
            isFirst = true;
            fieldListBean = (GroundBean.FieldListBean) getIntent().getSerializableExtra("fieldBean");
        }
        setStatusBarLightMode();
        // initView creates orderShedleList and newOrderLists, so it must run before
        // getGroundAreaData, whose response can reach code that uses them.
        initView();
        getGroundAreaData();
    }

    /**
     * Runs on the main thread for events posted with tag "groundPayOK"; it only raises canRefresh,
     * so the reload waits until the user comes back to this screen.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "groundPayOK")
    private void groundPayOK(String mas) {
        canRefresh = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the schedule, drops the local selection and forgets any pending orderid, so
        // slots that were just booked or released show their new state.
        if (canRefresh) {
            canRefresh = false;
            getGroundAreaData();
            orderShedleList.clear();
            updateSelectArea();
            orderid = "";
        }
    }

    @Override
    public boolean isSlideBack() {
        return false;
    }

    /**
     * Finds the views, turns the top-right title into an orders entry ("订单") and creates the two
     * selection lists before the date strip is set up.
     */
    private void initView() {
        backIV = (ImageView) findViewById(R.id.tb_backiv_);
        backIV.setVisibility(View.VISIBLE);
        backIV.setOnClickListener(this);
        rightTV = setTopRightTitle("订单");
        rightTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray666));
        rightTV.setOnClickListener(this);

        leftTimeLayout = (LinearLayout) findViewById(R.id.leftTimeLayout);
        groundFiledLayout = (LinearLayout) findViewById(R.id.groundFiledLayout);
        selectAreaSV = (HorizontalScrollView) findViewById(R.id.selectAreaSV);
        statuslayout = (LinearLayout) findViewById(R.id.statuslayout);
        item_selectArea = (LinearLayout) findViewById(R.id.item_selectArea);
        pay_money = (TextView) findViewById(R.id.pay_money);
        pay_original = (TextView) findViewById(R.id.pay_original);

        sumbitTV = (TextView) findViewById(R.id.sumbitTV);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        showpricell = (LinearLayout) findViewById(R.id.showpricell);

        sumbitTV.setOnClickListener(this);
        orderShedleList = new ArrayList<>();
        newOrderLists = new ArrayList<>();
        initDateRV();
    }


    /**
     * Horizontal date strip with 5 dp gaps; it starts empty and is filled by updateUI via
     * replaceAll.
     */
    private void initDateRV() {
        dateRV = (ScrollRecyclerView) findViewById(R.id.dateRV);
        dateRV.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        dateRV.addItemDecoration(new HSpaceItemDecoration(DensityUtils.dp2px(ctx, 5)));
        ArrayList<DateBean> dateBeans = new ArrayList<>();
        mDateAdapter = new CommonRecyclerAdapter<DateBean>(ctx, R.layout.item_selectdate3, dateBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, DateBean item, int position) {
                TextView weekTV = (TextView) helper.getView(R.id.weekTV);
                TextView dateTV = (TextView) helper.getView(R.id.dateTV);
                TextView fieldCountTV = (TextView) helper.getView(R.id.fieldCountTV);
                LinearLayout itemdatell = (LinearLayout) helper.getView(R.id.itemdatell);

                weekTV.setText(DateUtil.stamp2Week2(item.date));
                dateTV.setText(DateUtil.stamp2Date(item.date, "M月d日"));
                // A date cell is highlighted when its date equals the current date field;
                // notifyDataSetChanged in the click handler redraws the highlights after date
                // changes.
                weekTV.setSelected(date.equals(item.date));
                dateTV.setSelected(date.equals(item.date));
                helper.setImageResource(R.id.weatherIV, item.getWeatherRes());
                // bookFlag "0" lets the row be selected; any other value shows the hour sales
                // open, taken from mGroundAreaBean.showhour, in grey.
                if ("0".equals(item.bookFlag)) {
                    itemdatell.setSelected(date.equals(item.date));
                    // Shows "剩余场地" (fields left) with the count when both discount_hui and
                    // discount_qiang are not "0" or when the count is zero; otherwise it shows the
                    // "特惠订场" (special-offer booking) badge. For example, discount_hui "0" with 3
                    // fields left shows the badge, while a count of 0 always shows "剩余场地0" in
                    // grey.
                    if ((!"0".equals(item.discount_hui) && !"0".equals(item.discount_qiang)) || StringUtils.string2Int(item.fieldCount) == 0) {
                        fieldCountTV.setText("剩余场地" + StringUtils.string2Int(item.fieldCount));
                        if (StringUtils.string2Int(item.fieldCount) == 0) {
                            fieldCountTV.setBackgroundResource(R.drawable.date_fieldbg);
                            fieldCountTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999));
                        } else {
                            fieldCountTV.setBackgroundResource(R.drawable.date_fieldbg3);
                            fieldCountTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_blue));
                        }
                    } else {
                        fieldCountTV.setText("特惠订场");
                        fieldCountTV.setBackgroundResource(R.drawable.date_fieldbg2);
                        fieldCountTV.setTextColor(ContextCompat.getColor(ctx, R.color.write));
                    }
                } else {
                    fieldCountTV.setText(mGroundAreaBean.showhour + "点开售");
                    fieldCountTV.setBackgroundResource(R.drawable.date_fieldbg);
                    fieldCountTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999));
                }
                helper.setOnClickListener(R.id.rootll, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A different date, or any row at position 8 or later, switches date,
                        // clears the selection and refetches; tapping the current date among the
                        // first eight does nothing.
                        if (!date.equals(item.date) || position >= 8) {
                            date = item.date;
                            mDateAdapter.notifyDataSetChanged();
                            orderShedleList.clear();
                            updateSelectArea();
                            getGroundAreaData();
                        }
                    }
                });
            }
        };
        dateRV.setAdapter(mDateAdapter);
    }


    @Override
    public void onClick(View view) {
        // Drops taps that CheckDoubleClick reports as too close together, so one press cannot, for
        // example, send two orders.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tb_backiv_:
                // A non-empty orderid means orderField succeeded and the order has not been
                // cleared by a reload, so leaving asks first and may cancel it.
                if (!TextUtils.isEmpty(orderid)) {
                    showbackDialog();
                } else {
                    finish();
                }
                break;
            case R.id.tb_rtv:
                // Nothing happens until the schedule has loaded; canRefresh is raised first so
                // that returning from any of the screens opened here reloads.
                if (null != mGroundAreaBean) {
                    this.canRefresh = true;
                    if (!App.getInstance().isLoad()) {
                        // RegisterDialog reports clickType 0 for register, 1 for WeChat login and
                        // 2 for login. WeChat login returns here through a callback, so on success
                        // the reload happens at once instead of waiting for onRestart.
                        new RegisterDialog(ctx, new OnItemClickListener<String>() {
                            @Override
                            public void onItemClick(int clickType, int currentP, String o) {
                                if (clickType == 0) {//注册
                                    IntentUtil.startActivity(ctx, RegisterActivity.class);
                                } else if (clickType == 1) {//微信
                                    new WxLoginUtil(ctx).wxLogin(new OnLoginCallBack() {
                                        @Override
                                        public void callback(boolean success) {
                                            if (success) {
                                                getGroundAreaData();
                                                orderShedleList.clear();
                                                updateSelectArea();
                                                orderid = "";
                                            }
                                        }
                                    });
                                } else if (clickType == 2) {//登录
                                    IntentUtil.startActivity(ctx, LoginActivity.class);
                                }
                            }
                        }).show();
                    } else {
                        IntentUtil.startActivity(ctx, MyOrderActivity.class);
                    }
                }
                break;
            case R.id.sumbitTV:
                if (null != mGroundAreaBean) {
                    // An unpaid order reported by the server blocks a new one; the dialog offers
                    // to open it.
                    if (!TextUtils.isEmpty(mGroundAreaBean.existOrder.orderid)) {
                        showHasOrderDialog();
                    } else {
                        if (orderShedleList.size() == 0) {
                            SToastUtils.show(ctx, "请选择时段");
                        } else {
                            if (!App.getInstance().isLoad()) {
                                new RegisterDialog(ctx, new OnItemClickListener<String>() {
                                    @Override
                                    public void onItemClick(int clickType, int currentP, String o) {
                                        // Register and login leave this screen, so they raise
                                        // canRefresh to reload on return; WeChat login reloads in
                                        // its own success callback.
                                        if (clickType == 0) {//注册
                                            canRefresh = true;
                                            IntentUtil.startActivity(ctx, RegisterActivity.class);
                                        } else if (clickType == 1) {//微信
                                            new WxLoginUtil(ctx).wxLogin(new OnLoginCallBack() {
                                                @Override
                                                public void callback(boolean success) {
                                                    if (success) {
                                                        getGroundAreaData();
                                                        orderShedleList.clear();
                                                        updateSelectArea();
                                                        orderid = "";
                                                    }
                                                }
                                            });
                                        } else if (clickType == 2) {//登录
                                            canRefresh = true;
                                            IntentUtil.startActivity(ctx, LoginActivity.class);
                                        }
                                    }
                                }).show();
                            } else {
                                // Splits the sorted selection into runs of consecutive hours on
                                // one field, with index pointing at the last run. A new run starts
                                // when fieldid changes or the timePoint gap is more than 1. For
                                // example, (A,8),(A,9),(A,11),(B,9) gives [(A,8),(A,9)], [(A,11)],
                                // [(B,9)]. Element 0 is read without a check, which is fine here
                                // because the empty case returned earlier with a toast.
                                newOrderLists.clear();
                                ArrayList<GroundAreaBean.FieldListBean.SheduleBean> mlists = new ArrayList<GroundAreaBean.FieldListBean.SheduleBean>();
                                mlists.add(orderShedleList.get(0));
                                newOrderLists.add(mlists);
                                int index = 0;
                                for (int i = 1; i < orderShedleList.size(); i++) {
                                    if (orderShedleList.get(i).fieldid.equals(orderShedleList.get(i - 1).fieldid)) {
                                        if ((orderShedleList.get(i).timePoint - orderShedleList.get(i - 1).timePoint) > 1) {
                                            ArrayList<GroundAreaBean.FieldListBean.SheduleBean> lists = new ArrayList<>();
                                            lists.add(orderShedleList.get(i));
                                            newOrderLists.add(lists);
                                            index++;
                                        } else {
                                            ArrayList<GroundAreaBean.FieldListBean.SheduleBean> lists = newOrderLists.get(index);
                                            lists.add(orderShedleList.get(i));
                                        }
                                    } else {
                                        ArrayList<GroundAreaBean.FieldListBean.SheduleBean> lists = new ArrayList<>();
                                        lists.add(orderShedleList.get(i));
                                        newOrderLists.add(lists);
                                        index++;
                                    }
                                }
                                // orderField reads newOrderLists, so the grouping must be complete
                                // before this call.
                                orderField();
                                TCAgent.onEvent(ctx,"场馆时段详情_立即预订");
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Clears orderid first, so after a reload, back no longer offers to cancel an earlier order.
     * The request fields are put into a sorted map by SignUtils.sortedMapSign before posting.
     * Status 0 stores the bean and rebuilds the screen; any other status shows the server message,
     * and parse errors are only printed.
     */
    private void getGroundAreaData() {
        orderid = "";
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetStadiumShedule");
        jsonObject.put("stadiumid", stadiumid);
        jsonObject.put("date", date);
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.booking.example/api/ydb/stadium/apiGetStadiumShedule", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<GroundAreaBean> baseData = BaseDataUtil.getDataObject(s, GroundAreaBean.class);
                    if (baseData.status == 0) {
                        mGroundAreaBean = baseData.t;
                        updateUI();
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
     * Position of the current date in dateList, or 0 when it is not found, so the strip scrolls to
     * its start.
     */
    private int getIndexFromBeans() {
        int index = 0;
        for (int i = 0; i < mGroundAreaBean.dateList.size(); i++) {
            if (mGroundAreaBean.dateList.get(i).date.equals(date)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void updateUI() {
        if (null != mGroundAreaBean) {
            // A caller may pass an empty date; the first server date then becomes current, and
            // later requests and highlights use it.
            if (TextUtils.isEmpty(date) && mGroundAreaBean.dateList.size() > 0) {
                date = mGroundAreaBean.dateList.get(0).date;
            }
            mDateAdapter.replaceAll(mGroundAreaBean.dateList);
            dateRV.scrollToPosition(getIndexFromBeans());
            setTopTitle(mGroundAreaBean.stadiumName);
            leftTimeLayout.removeAllViews();
            // One label per hour from starTime to endTime inclusive; for example, 8 to 22 gives 15
            // rows. Each label also gets starTime, so it can place itself relative to the first
            // hour.
            for (int i = mGroundAreaBean.starTime; i <= mGroundAreaBean.endTime; i++) {
                GLeftTimeView gLeftTimeView = new GLeftTimeView(ctx, mGroundAreaBean.starTime, i);
                leftTimeLayout.addView(gLeftTimeView);
            }
            // With an unpaid order, the passed-in field is neither applied nor scrolled to.
            if (!TextUtils.isEmpty(mGroundAreaBean.existOrder.orderid)) {
                isFirst = false;
                fieldListBean = null;
            }
            groundFiledLayout.removeAllViews();
            // Every field column is rebuilt from the new bean; fieldListBean is non-null only on
            // the first build, so later reloads show the grid without it.
            for (int i = 0; i < mGroundAreaBean.fieldList.size(); i++) {
                GFieldsView gFieldsView = new GFieldsView(ctx, mGroundAreaBean, i, fieldListBean, this);
                groundFiledLayout.addView(gFieldsView);
            }
            // Runs once per entry. After one second, the ScrollView moves down 1000 px if the
            // passed field's startPiont is above 14; otherwise it stays at the top. fieldListBean
            // is then cleared so later reloads do not apply it again.
            if (isFirst) {
                isFirst = false;
                final int startPiont = fieldListBean.startPiont;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (startPiont > 14) {
                            scrollView.smoothScrollTo(0, 1000);
                        }
                    }
                }, 1000);
                fieldListBean = null;
            }
        }
    }

    /**
     * Selects a slot without toggling or the four-slot limit. It refuses when isQiang is "1",
     * something is already selected, and either this slot has discountType "0" or the last slot
     * added here had it. Otherwise it marks the slot, appends it and records in hasQiang whether
     * it was a discountType "0" slot.
     */
    @Override
    public void onAreaSelect(GAreaPointView gAreaPointView, int fieldIndex, int timePointIndex, GroundAreaBean groundAreaBean) {
        if (("1".equals(mGroundAreaBean.isQiang)) && (orderShedleList.size() > 0) && (("0".equals(gAreaPointView.getSheduleBean().discountType)) || hasQiang)) {
            return;
        }
        gAreaPointView.setAreaSelect(true);
        orderShedleList.add(gAreaPointView.getSheduleBean());
        hasQiang = "0".equals(gAreaPointView.getSheduleBean().discountType);
        updateSelectArea();
    }


    @Override
    public void onAreaClick(GAreaPointView gAreaPointView, int fieldIndex, int timePointIndex, GroundAreaBean groundAreaBean) {
        // Checks run in order: a disabled slot is ignored, an unpaid order opens its dialog, and a
        // member-flagged slot is refused when isMember is not "0".
        if (gAreaPointView.getStatusAble() == false) {
            return;
        }
        if (!TextUtils.isEmpty(mGroundAreaBean.existOrder.orderid)) {
            showHasOrderDialog();
            return;
        }
        if (gAreaPointView.getMemberFlag() && (!"0".equals(groundAreaBean.isMember))) {
            SToastUtils.show(ctx, "该片次时段为会员专属时段");
            return;
        }

        // With isQiang "1", a discountType "0" slot toggles on its own and can only be picked when
        // nothing else is selected; it returns before the bind-sale and limit logic below. Picking
        // any other slot is refused while a discountType "0" slot is in the list.
        if ("1".equals(mGroundAreaBean.isQiang)) {
            if ("0".equals(gAreaPointView.getSheduleBean().discountType)) {
                if (gAreaPointView.isSelect()) {
                    orderShedleList.remove(gAreaPointView.getSheduleBean());
                    gAreaPointView.setAreaSelect(false);
                } else {
                    if (orderShedleList.size() > 0) {
                        SToastUtils.show(ctx, "特价片场不可与其它片场同时选择，请单独购买！");
                        return;
                    } else {
                        orderShedleList.add(gAreaPointView.getSheduleBean());
                        gAreaPointView.setAreaSelect(true);
                    }
                }
                updateSelectArea();
                return;
            }
            if (!gAreaPointView.isSelect()) {
                boolean hasQiang = false;
                for (int m = 0; m < orderShedleList.size(); m++) {
                    if (orderShedleList.get(m).discountType.equals("0")) {
                        hasQiang = true;
                    }
                }
                if (hasQiang) {
                    SToastUtils.show(ctx, "特价片场不可与其它片场同时选择，请单独购买！");
                    return;
                }
            }

        } else {
            // With isQiang not "1", each new pick shows a notice ("今日已购买过特价场地，此单将保持原价。": a
            // special-price field was already bought today, so this order keeps the original
            // price) and then continues.
            if (!gAreaPointView.isSelect()) {
                SToastUtils.show(ctx, "今日已购买过特价场地，此单将保持原价。");
            }
        }

        // The field column is found by fieldIndex, matching the order in which updateUI added
        // columns. Its partner slot is the one at getOtherTimePointIndex.
        GFieldsView gFieldsView = ((GFieldsView) groundFiledLayout.getChildAt(fieldIndex));
        GAreaPointView otherAreaPointView = gFieldsView.getAreaPointView(gAreaPointView.getOtherTimePointIndex());
        // Deselecting one of the last two hours of a bind-sale field also deselects its enabled
        // partner, so the pair always leaves together.
        if (gAreaPointView.isSelect()) {//取消选择
            orderShedleList.remove(gAreaPointView.getSheduleBean());
            gAreaPointView.setAreaSelect(false);
            if (otherAreaPointView.getStatusAble() && gAreaPointView.isLimitBindSale() &&
                    (gAreaPointView.isLastTimePoint() || gAreaPointView.isPenultimateTimePoint())) {//选中末两个小时，再次选择最后一个，绑定销售
                if (otherAreaPointView.isSelect()) {
                    orderShedleList.remove(otherAreaPointView.getSheduleBean());
                    otherAreaPointView.setAreaSelect(false);
                }
            }

        } else {//要选择
            otherAreaPointView.getStatusAble();
            gAreaPointView.isLimitBindSale();
            gAreaPointView.isPenultimateTimePoint();
            gAreaPointView.isLastTimePoint();
            otherAreaPointView.isSelect();
            // Picking one of the last two hours of a bind-sale field also adds its unselected,
            // enabled partner, but only when at most two slots are already chosen, because the
            // pair would otherwise pass four.
            if (otherAreaPointView.getStatusAble() && gAreaPointView.isLimitBindSale() &&
                    (gAreaPointView.isPenultimateTimePoint() || gAreaPointView.isLastTimePoint())) {//点击末尾两个,判断自身并判断末尾是否绑定销售
                if (!otherAreaPointView.isSelect()) {

                    if (orderShedleList.size() > 2) {
                        SToastUtils.show(ctx, "最后2小时绑定销售，单次选定时段最多4片");
                        return;
                    } else {
                        orderShedleList.add(otherAreaPointView.getSheduleBean());
                        otherAreaPointView.setAreaSelect(true);
                    }
                }
            }
            // Caps the selection at four. If the list already holds four, the pick is refused.
            // Partner and self never exceed it together: with 2 chosen, the partner makes 3 and
            // this slot makes 4.
            if (orderShedleList.size() > 3) {
                SToastUtils.show(ctx, "单次选定时段最多4片");
                return;
            } else {
                orderShedleList.add(gAreaPointView.getSheduleBean());
                gAreaPointView.setAreaSelect(true);
            }
        }
        updateSelectArea();
    }

    /**
     * Rebuilds the selection strip and prices. Sorting by timePoint and then by fieldid leaves the
     * list ordered by field, with hours ascending within each field, because Collections.sort is
     * stable. Both the chips and the grouping on submit rely on that order.
     */
    private void updateSelectArea() {
        statuslayout.setVisibility(orderShedleList.size() == 0 ? View.VISIBLE : View.GONE);
        selectAreaSV.setVisibility(orderShedleList.size() == 0 ? View.GONE : View.VISIBLE);
        showpricell.setVisibility(orderShedleList.size() == 0 ? View.GONE : View.VISIBLE);
        sumbitTV.setText(orderShedleList.size() == 0 ? "请选择时段" : "立即订场");
        item_selectArea.removeAllViews();

        Collections.sort(orderShedleList, new Comparator<GroundAreaBean.FieldListBean.SheduleBean>() {
            @Override
            public int compare(GroundAreaBean.FieldListBean.SheduleBean lhs, GroundAreaBean.FieldListBean.SheduleBean rhs) {
                return (lhs.timePoint - rhs.timePoint);
            }
        });
        //按场地排序
        Collections.sort(orderShedleList, new Comparator<GroundAreaBean.FieldListBean.SheduleBean>() {
            @Override
            public int compare(GroundAreaBean.FieldListBean.SheduleBean lhs, GroundAreaBean.FieldListBean.SheduleBean rhs) {
                return lhs.fieldid.compareTo(rhs.fieldid);
            }
        });

        // The payable sum charges showPrice for the first discountType "0" slot when isQiang is
        // "1", and expense for any further "0" slots. Other types always use showPrice. The
        // reference sum uses expense for types "0", "1", "4" and "5" and showPrice otherwise.
        // Example: a "0" slot with showPrice 50 and expense 100, plus a "2" slot with showPrice
        // 80, gives ¥130.00 payable and ¥180.00 struck through.
        payMoney = 0;
        float originalPrice = 0;
        boolean mQiang = true;
        for (int i = 0; i < orderShedleList.size(); i++) {
            //经过卖场配置后判断
            if ("0".equals(orderShedleList.get(i).discountType)) {
                if (mQiang && ("1".equals(mGroundAreaBean.isQiang))) {
                    payMoney += StringUtils.string2float(orderShedleList.get(i).showPrice);
                    mQiang = false;
                } else {
                    payMoney += StringUtils.string2float(orderShedleList.get(i).expense);
                }
            } else {
                payMoney += StringUtils.string2float(orderShedleList.get(i).showPrice);
            }

            //比较原价，判断是否显示
            if ("0".equals(orderShedleList.get(i).discountType) || "1".equals(orderShedleList.get(i).discountType)
                    || "4".equals(orderShedleList.get(i).discountType) || "5".equals(orderShedleList.get(i).discountType)) {
                originalPrice += StringUtils.string2float(orderShedleList.get(i).expense);
            } else {
                originalPrice += StringUtils.string2float(orderShedleList.get(i).showPrice);
            }
            GSelectAreaView gSelectAreaView = new GSelectAreaView(ctx, orderShedleList.get(i));
            item_selectArea.addView(gSelectAreaView);
        }
        pay_money.setText(String.format(Locale.CHINA, "¥%.2f", payMoney));
        // The original price is shown struck through only when it exceeds the payable amount;
        // equal or lower totals hide it.
        if (originalPrice > payMoney) {
            pay_original.setVisibility(View.VISIBLE);
            pay_original.setText(String.format(Locale.CHINA, "¥%.2f", originalPrice));
            pay_original.getPaint().setFlags(pay_original.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            pay_original.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back icon: with a pending orderid, the system back key also asks before
        // leaving.
        if (!TextUtils.isEmpty(orderid)) {
            showbackDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Id of the order created by orderField. It is cleared by every schedule load and sent back in
     * the next orderField request.
     */
    private String orderid = "";

    /**
     * 下单
     */
    private void orderField() {
        // Each run becomes {fieldid, startTime, endTime}, where endTime is startTime plus the run
        // length. For example, a run of 8 and 9 sends startTime 8 and endTime "10". The array goes
        // out as a JSON string under "orderList".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiSetOrderField");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("date", date);
        jsonObject.put("stadiumid", stadiumid);
        jsonObject.put("orderid", orderid);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < newOrderLists.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("fieldid", newOrderLists.get(i).get(0).fieldid);
            object.put("startTime", newOrderLists.get(i).get(0).timePoint);
            int timePoint = newOrderLists.get(i).get(0).timePoint;
            object.put("endTime", "" + (newOrderLists.get(i).size() + timePoint));
            jsonArray.add(object);
        }
        jsonObject.put("orderList", jsonArray.toJSONString());
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.booking.example/api/ydb/stadium/apiSetOrderField", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    // On success, the server's orderid and realExpense are kept and passed with
                    // date, stadiumid and the runs to PreOrderActivity. The activity stays open,
                    // so back can later cancel this order.
                    if (baseData.status == 0) {
                        orderid = baseData.t.getString("orderid");//预支付订单获取
                        realExpense = baseData.t.getFloatValue("realExpense");//预支付订单获取
                        Bundle bundle = new Bundle();
                        bundle.putString("date", date);
                        bundle.putString("stadiumid", stadiumid);
                        bundle.putString("orderid", orderid);
                        bundle.putFloat("payMoney", realExpense);
                        bundle.putSerializable("newOrderLists", newOrderLists);
                        IntentUtil.startActivity(ctx, PreOrderActivity.class, bundle);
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
     * Neither an outside touch nor the back key closes this dialog, so leaving goes through a
     * button. "继续预订" (continue booking) only closes it; "返回" (go back) cancels the pending order,
     * which then closes the screen.
     */
    private void showbackDialog() {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("返回后，您当前选中的时段将不再保留")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("继续预订", "返回")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue), ContextCompat.getColor(ctx, R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        //点击外部区域不取消dialog
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);//屏蔽返回键
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        calcelOrder(orderid);
                        TCAgent.onEvent(ctx,"场馆时段详情_取消订单");
                    }
                }
        );
    }

    private void showHasOrderDialog() {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("您有未支付订单，请先处理")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("去处理", "我再看看")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue), ContextCompat.getColor(ctx, R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        //点击外部区域不取消dialog
        dialog.setCanceledOnTouchOutside(false);
        // "去处理" (handle it) opens the existing order and raises canRefresh so the grid reloads on
        // return; "我再看看" (look again) only closes the dialog.
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        canRefresh = true;
                        Bundle bundle = new Bundle();
                        bundle.putString("orderid", mGroundAreaBean.existOrder.orderid);
                        IntentUtil.startActivity(ctx, OrderInfoActivity.class, bundle);
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }
        );
    }


    /**
     * Posts the cancel request and schedules finish after 300 ms whatever status comes back; only
     * a parse error leaves the screen open.
     */
    private void calcelOrder(String orderid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiCancelOrder");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("orderid", orderid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.booking.example/api/ydb/order/apiCancelOrder", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 0) {
                        postDelayFinish(300);
                    } else {
                        postDelayFinish(300);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so the groundPayOK subscriber is no longer called
        // after this activity is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
