/*
 * Shows the venue search results for a chosen date, time slots, city and county. onCreate reads
 * these criteria from the starting intent, builds the views and calls getData. getData posts the
 * criteria, keeps the response payload in dataObject and hands it to sortData, which parses three
 * lists into mBeans for the adapter. When nothing matches directly, the list is built from header
 * rows (itemType 1), each followed by alternative or recommended venues. The date, area, sort and
 * search bars open other screens for a result; onActivityResult updates the criteria and fetches
 * again, except for a sort change, which only re-sorts the kept dataObject.
 */
package com.ixtaro.newtennis.activity.search;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.ground.GroundAreaActivity;
import com.ixtaro.newtennis.activity.ground.GroundInfoActivity;
import com.ixtaro.newtennis.bean.GroundBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyRatingBar;
import com.tendcloud.tenddata.TCAgent;
import com.yanzhenjie.recyclerview.swipe.SwipeAdapterWrapper;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 场馆搜索,信息列表
 */
public class SearchGroundActivity extends BaseActivity implements View.OnClickListener {
    public final static String TAG = SearchGroundActivity.class.getSimpleName();

    //列表组件
    protected SwipeMenuRecyclerView swipeMenuRV;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * One adapter renders both venue rows and header rows, choosing layout and binding per item
     * from itemType.
     */
    private CommonRecyclerAdapter mAdapter = null;
    //搜索数据
    private String datestamp;
    private String timePeriod;
    /**
     * These field defaults only last until onCreate, which overwrites them, except sort, with
     * whatever getIntentFromBundle returns for each key.
     */
    private String countyid = "";
    private String countyName = "";
    private String cityid = "75";
    /**
     * Codes read by sortList: 1 sorts by distance ascending, 2 by order descending, 3 by minPrice
     * ascending, and any other value keeps the server's order.
     */
    private int sort = 1;//排序方式,默认：距离最近
    /**
     * Three flag characters for morning, afternoon and evening, as setDateTV reads them, so "101"
     * means morning and evening; "000" matches no label.
     */
    private String timetype = "000";//搜索时间段
    //组件
    private TextView dateTV, areaTV, orderbyTV;
    private LinearLayout emptyll;
    //数据
    private ArrayList<GroundBean> mBeans;
    /**
     * The last successful payload, kept so a sort change can rebuild the list without a new
     * request; it stays null until the first success, and sortData ignores null.
     */
    private JSONObject dataObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchground);
        //获取选择的搜索条件
        datestamp = getIntentFromBundle("datestamp");
        timePeriod = getIntentFromBundle("timePeriod");
        timetype = getIntentFromBundle("timetype");
        cityid = getIntentFromBundle("cityid");
        countyName = getIntentFromBundle("countyName");
        countyid = getIntentFromBundle("countyid");
        setStatusBarLightMode();
        initView();
        initSwipeRefreshLayout();
        initSwipeRV();
        getData();
    }

    private void initView() {
        setBack();
        findViewById(R.id.datell).setOnClickListener(this);
        findViewById(R.id.searchll).setOnClickListener(this);
        findViewById(R.id.mapIV).setOnClickListener(this);
        findViewById(R.id.areall).setOnClickListener(this);
        findViewById(R.id.orderbyll).setOnClickListener(this);

        emptyll = (LinearLayout) findViewById(R.id.emptyll);

        dateTV = (TextView) findViewById(R.id.dateTV);
        areaTV = (TextView) findViewById(R.id.areaTV);
        orderbyTV = (TextView) findViewById(R.id.orderbyTV);
        setDateTV();
        // An empty county name means no county filter, so the label shows all areas.
        if (TextUtils.isEmpty(countyName)) {
            areaTV.setText("全部区域");
        } else {
            areaTV.setText(countyName);
        }

    }

    /**
     * Builds a label such as "3月5日  下午，晚上" for timetype "011"; a code with no match, such as
     * "000", leaves only the date and two trailing spaces.
     */
    private void setDateTV() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(DateUtil.stamp2Date(datestamp, "M月d日"));
        stringBuilder.append("  ");
        if ("100".equals(timetype)) {
            stringBuilder.append("上午");
        } else if ("010".equals(timetype)) {
            stringBuilder.append("下午");
        } else if ("110".equals(timetype)) {
            stringBuilder.append("上午，下午");
        } else if ("001".equals(timetype)) {
            stringBuilder.append("晚上");
        } else if ("101".equals(timetype)) {
            stringBuilder.append("上午，晚上");
        } else if ("011".equals(timetype)) {
            stringBuilder.append("下午，晚上");
        } else if ("111".equals(timetype)) {
            stringBuilder.append("全天时段");
        }
        dateTV.setText(stringBuilder.toString());
    }

    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light)
        );
        // Pull-to-refresh sends the same request again; the spinner is stopped in the callback's
        // onAfter.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

    }

    private void initSwipeRV() {
        swipeMenuRV = (SwipeMenuRecyclerView) findViewById(R.id.swipeMenuRefreshLayout);
        //设置布局管理器
        swipeMenuRV.setLayoutManager(new LinearLayoutManager(ctx));
        // The 5dp gap is converted to pixels once and reused for every item offset.
        final int mDividerHeight = DensityUtils.dp2px(ctx, 5.0F);
        swipeMenuRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                //第一个item不用设置padding
                SwipeAdapterWrapper wrapper = (SwipeAdapterWrapper) parent.getAdapter();
                CommonRecyclerAdapter<GroundBean> adapter = (CommonRecyclerAdapter<GroundBean>) wrapper.getOriginAdapter();
                GroundBean item = adapter.getItem(parent.getChildAdapterPosition(view));
                // Only a venue row in position 0 gets just a bottom gap, so the list starts flush;
                // every other row gets 5dp above and below, so two neighbours end up 10dp apart.
                if (parent.getChildAdapterPosition(view) == 0 && item.itemType == 0) {
                    outRect.set(0, 0, 0, mDividerHeight);
                } else {
                    outRect.set(0, mDividerHeight, 0, mDividerHeight);
                }
            }
        });
        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<GroundBean>(ctx, R.layout.item_searchground, mBeans) {
            @Override
            public int getLayoutResId(GroundBean item, int position) {
                int layoutResId = R.layout.item_searchground;
                if (item.itemType == 1) {
                    layoutResId = R.layout.item_groundtype;
                }
                return layoutResId;
            }

            @Override
            public void onUpdate(BaseAdapterHelper helper, GroundBean item, int position) {
                // Binding follows the same split as getLayoutResId: venue rows get the full UI and
                // headers get only their text.
                if (item.itemType == 0) {
                    updateItemUI(helper, item, position);
                } else {
                    helper.setText(R.id.itemTV, item.itemTypeName);
                }
            }
        };
        swipeMenuRV.setAdapter(mAdapter);

    }

    /**
     * 搜索list item ui
     *
     * @param helper
     * @param item
     * @param position
     */
    private void updateItemUI(BaseAdapterHelper helper, final GroundBean item, final int position) {
        ImageView itemImg = helper.getView(R.id.itemImg);
        ImageLoaderFactory.displayRoundImage(ctx, item.imgUrl, itemImg, 4);

        helper.setText(R.id.itemName, item.stadiumName);

        MyRatingBar ratingBar = helper.getView(R.id.ratingBar);
        // reviewScore is multiplied by 5 before it reaches the rating bar, so 0.8 becomes 4.
        ratingBar.setRating(item.reviewScore * 5);
        helper.setText(R.id.itemCount, item.reviewCount + "条");
        // INVISIBLE rather than GONE keeps the count's space in the layout when there are no
        // reviews.
        helper.setVisible(R.id.itemCount, item.reviewCount > 0 ? View.VISIBLE : View.INVISIBLE);
        //最低价
        helper.setText(R.id.itemStartPrice, "¥" + item.minPrice + " 起");
        //距离
        helper.setText(R.id.itemDistance, "距 " + StringUtils.dintanceFormat(item.distance));
        //优惠
        helper.setVisible(R.id.yhtv1, "0".equals(item.cheapFlag));
        helper.setVisible(R.id.yhtv2, "0".equals(item.ismember));
        helper.setVisible(R.id.yhtv3, "0".equals(item.device));

        //教练课
        if (item.recommendTrain != null && !TextUtils.isEmpty(item.recommendTrain.trainid)) {
            helper.setVisible(R.id.coursell, true);
            helper.setText(R.id.courseTV, "(" + StringUtils.getPriceFormat(item.recommendTrain.expense) + "元)" + item.recommendTrain.trainName);
        } else {
            helper.setVisible(R.id.coursell, false);
        }
        final SwipeMenuLayout swipeMenuLayout = helper.getView(R.id.swipeMenuLayout);
        // Tapping the "more" text opens this row's right swipe menu instead of going to another
        // screen.
        helper.setOnClickListener(R.id.moreTV, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!swipeMenuLayout.isRightMenuOpen()) {
                    swipeMenuLayout.smoothOpenRightMenu();
                }
            }
        });

        // With indoor and outdoor both "0" the label is "室内 · 室外"; with only outdoor it is "室外";
        // with neither it is empty.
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
        helper.setText(R.id.itemIndor, door);
        //更多场地
        helper.setText(R.id.moreTV, String.format(Locale.CHINA, ctx.getString(R.string.ground_str), item.count));
        //场地时段
        LinearLayout rightView = helper.getView(R.id.right_view);
        // Row views are recycled, so slot views from an earlier binding must be removed or they
        // would pile up.
        rightView.removeAllViews();
        // At most the first three slots are shown; the loop breaks at i = 3.
        for (int i = 0; i < item.fieldList.size(); i++) {
            if (i >= 3) {
                break;
            }
            LinearLayout datell = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.item_sgdate, null);
            TextView timePoint = (TextView) datell.findViewById(R.id.timePoint);
            final GroundBean.FieldListBean fieldBean = item.fieldList.get(i);
            // Hours print as two digits, so start 9 and end 11 give "09:00-11:00" and "2小时".
            timePoint.setText(String.format(Locale.CHINA, "%02d:00-%02d:00", fieldBean.startPiont, fieldBean.getEndPoint()));
            TextView itemCount = (TextView) datell.findViewById(R.id.itemCount);
            itemCount.setText((fieldBean.getEndPoint() - fieldBean.startPiont) + "小时");
            TextView fieldName = (TextView) datell.findViewById(R.id.fieldName);
            fieldName.setText(fieldBean.name);
            // Booking a shown slot passes that slot's fieldBean along with the venue and date.
            datell.findViewById(R.id.sumbitTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("stadiumid", item.stadiumid);
                    bundle.putString("date", datestamp);
                    bundle.putSerializable("fieldBean", fieldBean);
                    IntentUtil.startActivity(ctx, GroundAreaActivity.class, bundle);
                    TCAgent.onEvent(ctx, "寻找场地列表_选择时段");
                }
            });
            rightView.addView(datell);
        }
        // With more than three slots, a "more" entry is added that opens the same screen without a
        // fieldBean.
        if (item.fieldList.size() > 3) {
            LinearLayout itemmore = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.item_sgmore, null);
            itemmore.findViewById(R.id.right_itemmore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("stadiumid", item.stadiumid);
                    bundle.putString("date", datestamp);
                    IntentUtil.startActivity(ctx, GroundAreaActivity.class, bundle);
                    TCAgent.onEvent(ctx, "寻找场地列表_选择时段");
                }
            });
            rightView.addView(itemmore);
        }
        helper.setOnClickListener(R.id.content_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("stadiumid", item.stadiumid);
                IntentUtil.startActivity(ctx, GroundInfoActivity.class, bundle);
                TCAgent.onEvent(ctx, "寻找场地列表_场馆详情");
            }
        });
    }

    /**
     * Builds the search request from the current criteria, the app's stored location and the user
     * id, then posts it.
     */
    private void getData() {
        // Any open swipe menu is closed before the list is reloaded.
        swipeMenuRV.smoothCloseMenu();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetSearchStadium");
        jsonObject.put("cityid", cityid);
        jsonObject.put("date", datestamp);
        jsonObject.put("timePeriod", timePeriod);
        jsonObject.put("lat", App.getInstance().getLocationBean().latitude);
        jsonObject.put("lng", App.getInstance().getLocationBean().longitude);
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("countyid", countyid);

        // SignUtils.sortedMapSign turns the request fields into the sorted string map that is
        // posted.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtfinder.example/api/ydb/search/apiGetSearchStadium", dataMap, new StringCallbackDefault(ctx) {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    // Status 0 means success; otherwise the server's message is shown and the list
                    // is left unchanged. Parse errors are printed and likewise leave the list as
                    // it was.
                    if (baseData.status == 0) {
                        dataObject = baseData.t;
                        sortData(dataObject);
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
                // onAfter stops the refresh spinner whatever the outcome.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * Direct matches in stadiumList replace the list. Otherwise the list is rebuilt from a header
     * plus allStadiumList and a header plus recommendStadiumList, each part only when it is
     * non-empty.
     */
    private void sortData(JSONObject daraJO) {

        if (daraJO != null) {
            ArrayList<GroundBean> stadiumList = JSONUtil.parseArray(daraJO.getString("stadiumList"), GroundBean.class);
            ArrayList<GroundBean> allStadiumList = JSONUtil.parseArray(daraJO.getString("allStadiumList"), GroundBean.class);
            ArrayList<GroundBean> recommendStadiumList = JSONUtil.parseArray(daraJO.getString("recommendStadiumList"), GroundBean.class);
            // For example, with no direct matches, two alternatives and three recommendations, the
            // list holds seven rows: header, 2 venues, header, 3 venues.
            if (stadiumList.size() != 0) {
                mBeans = sortList(stadiumList);
                mAdapter.replaceAll(mBeans);
            } else {
                mBeans.clear();
                if (allStadiumList.size() != 0) {
                    GroundBean groundBean = new GroundBean();
                    groundBean.itemType = 1;
                    groundBean.itemTypeName = "当日该时段已订满，已为您推荐其他空闲时段";
                    mBeans.add(groundBean);
                    mBeans.addAll(sortList(allStadiumList));
                }
                if (recommendStadiumList.size() != 0) {
                    GroundBean groundBean = new GroundBean();
                    groundBean.itemType = 1;
                    groundBean.itemTypeName = "你可能会喜欢";
                    mBeans.add(groundBean);
                    mBeans.addAll(sortList(recommendStadiumList));
                }
                mAdapter.replaceAll(mBeans);
            }

            // An empty result shows the empty view and hides the refresh layout, and with it the
            // list.
            emptyll.setVisibility(mBeans.size() == 0 ? View.VISIBLE : View.GONE);
            mSwipeRefreshLayout.setVisibility(mBeans.size() != 0 ? View.VISIBLE : View.GONE);
            //列表滚动到顶部
            swipeMenuRV.smoothScrollToPosition(0);
        }

    }

    /**
     * Sorts the given list in place and returns that same list.
     */
    private ArrayList<GroundBean> sortList(ArrayList<GroundBean> list) {
        if (sort == 2) {
            Collections.sort(list, new Comparator<GroundBean>() {
                @Override
                public int compare(GroundBean lhs, GroundBean rhs) {
                    // Higher order values come first.
                    return rhs.order - lhs.order;
                }
            });
        } else if (sort == 3) {
            Collections.sort(list, new Comparator<GroundBean>() {
                @Override
                public int compare(GroundBean lhs, GroundBean rhs) {
                    // Compares the price difference times 100 cut to an int, so 35.5 against 40
                    // gives -450; prices less than 0.01 apart count as equal.
                    return (int) ((StringUtils.string2float(lhs.minPrice) - StringUtils.string2float(rhs.minPrice) ) * 100 );
                }
            });
        } else if (sort == 1) {
            Collections.sort(list, new Comparator<GroundBean>() {
                @Override
                public int compare(GroundBean lhs, GroundBean rhs) {
                    // Nearest first. distance is in km with decimals, e.g. "0.8".
                    return Float.compare(StringUtils.string2float(lhs.distance), StringUtils.string2float(rhs.distance));
                }
            });
        }
        return list;
    }


    /**
     * Request codes: 100 for the area screen, 101 for sort, 102 for date and 103 for search. The
     * map opens only when the list is non-empty, and it receives mBeans as is, header rows
     * included.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.areall:
                bundle.putString("countyid", countyid);
                bundle.putString("cityid", cityid);
                IntentUtil.startActivityForResult(ctx, SelectCountyActivity.class, 100, bundle);
                break;
            case R.id.datell:
                bundle.putString("datestamp", datestamp);
                bundle.putString("timetype", timetype);
                bundle.putString("cityid", cityid);
                IntentUtil.startActivityForResult(ctx, ChangeDateActivity.class, 102, bundle);
                break;
            case R.id.mapIV:
                if (mBeans.size() != 0) {
                    bundle.putSerializable("groundlist", mBeans);
                    IntentUtil.startActivity(ctx, MapGroundActivity.class, bundle);
                }
                break;
            case R.id.orderbyll:
                bundle.putInt("sort", sort);
                IntentUtil.startActivityForResult(ctx, ChangeSortActivity.class, 101, bundle);
                break;
            case R.id.searchll:
                IntentUtil.startActivityForResult(ctx, SearchActivity.class, 103, bundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is applied only when the request and result codes match as a pair: 100/100,
        // 101/101, 102/102 and 103/11.
        if (requestCode == 100 && resultCode == 100) {
            countyid = data.getStringExtra("countyid");
            areaTV.setText(data.getStringExtra("countyName"));
            getData();
        }
        if (requestCode == 101 && resultCode == 101) {
            // A missing extra defaults to 2; 2 is labelled recommended, 1 nearest, and any other
            // value price ascending.
            sort = data.getIntExtra("sort", 2);
            if (sort == 2) {
                orderbyTV.setText("推荐排序");
            } else if (sort == 1) {
                orderbyTV.setText("距离最近");
            } else {
                orderbyTV.setText("价格从低到高");
            }
            // This re-sorts the kept payload without a network call; before any successful
            // response dataObject is null and nothing changes.
            sortData(dataObject);
            swipeMenuRV.smoothScrollToPosition(0);
        }
        if (requestCode == 102 && resultCode == 102) {
            datestamp = data.getStringExtra("datestamp");
            timePeriod = data.getStringExtra("timePeriod");
            timetype = data.getStringExtra("timetype");
            setDateTV();
            getData();
        }
        // The search screen reports its county choice with result code 11 rather than 103.
        if (requestCode == 103 && resultCode == 11) {
            countyid = data.getStringExtra("countyid");
            areaTV.setText(data.getStringExtra("countyName"));
            getData();
        }
    }


}
