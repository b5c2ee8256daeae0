/*
 * Shows the courses of one category: the launching Intent supplies the category codes, name,
 * header image URL and child categories, and initView builds one tab per child plus the list and
 * header. Each fetch goes through getData, which posts the current categoryCode, pcategoryCode and
 * the app's user, city and location. onSuccess parses the reply and passes it to updataUI, which
 * rebuilds mBeans with course rows (itemType 1) first and stadium rows (itemType 0) after them.
 * Tab clicks, the all-courses view and pull-to-refresh all call getData again. Only the refresh
 * passes false for its show flag.
 */
package com.ixtaro.newtennis.activity.course;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.uidatebean.CourseNewBean;
import com.ixtaro.newtennis.bean.uidatebean.CourseTypeInfoBean;
import com.ixtaro.newtennis.bean.uidatebean.CourseTypeInfoDataBean;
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
import com.ixtaro.newtennis.view.MyListView;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class CourseTypeInfoActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = CourseTypeInfoActivity.class.getSimpleName();
    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter<CourseTypeInfoBean> mAdapter;
    /**
     * Backing list of the recycler adapter. updataUI refills it in place, and item clicks index
     * into it by adapter position.
     */
    private ArrayList<CourseTypeInfoBean> mBeans;
    private String accessoryurl;
    private String categoryCode;
    private String categoryName;
    /**
     * Child categories shown as tabs. Index i here matches index i in typeTVs.
     */
    private ArrayList<CourseNewBean.CategoryListBean.ChildListBean> childList;
    /**
     * Parent category code. It is sent unchanged with every request, while categoryCode changes as
     * tabs are picked.
     */
    private String pcategoryCode;
    /** tab的排列处 */
    private LinearLayout courseTypell;
    private ImageView topbgIV;
    /**
     * Tab labels in the same order as childList, kept so a click can recolour every tab.
     */
    private ArrayList<TextView> typeTVs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursetypes);
        setStatusBarLightMode(true,R.color.transparent,0,true);
        Intent intent = getIntent();
        categoryCode = intent.getStringExtra("categoryCode");
        pcategoryCode = intent.getStringExtra("pcategoryCode");
        accessoryurl = intent.getStringExtra("accessoryurl");
        categoryName = intent.getStringExtra("categoryName");
        // Unchecked cast of the serialized extra. The null fallback below gives an empty list, so
        // initView then builds no tabs.
        childList = (ArrayList<CourseNewBean.CategoryListBean.ChildListBean>) intent.getSerializableExtra("childList");
        if (childList == null) {
            childList = new ArrayList<>();
        }
        initView();
        getData(true);
    }

    private void initView() {
        setBack();
        setTopTitle(""+categoryName);
        initSwipeRV();
        findViewById(R.id.allCourseTV).setOnClickListener(this);
        topbgIV = (ImageView) findViewById(R.id.topbgIV);
        courseTypell = (LinearLayout) findViewById(R.id.courseTypell);
        courseTypell.removeAllViews();
        typeTVs = new ArrayList<>();
        for (int i = 0; i < childList.size(); i++) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.layout_types,null);
            TextView typeTV = (TextView) view.findViewById(R.id.typeTV);
            View lineView = view.findViewById(R.id.lineView);
            typeTV.setText(childList.get(i).categoryName);
            if (i==childList.size()-1) {
                lineView.setVisibility(View.GONE);
            }else {
                lineView.setVisibility(View.VISIBLE);
            }
            typeTVs.add(typeTV);
            // A tab starts red when its code equals the categoryCode from the Intent. Every other
            // tab starts dark gray.
            if (categoryCode.equals(childList.get(i).categoryCode)) {
                typeTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_red));
            }else {
                typeTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray333));
            }
            // Final copy of the loop index so the click listener can capture it.
            final int position = i;
            typeTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a tab makes its code the request's categoryCode and turns only that
                    // tab red. It then refetches with the loading flag on.
                    categoryCode = childList.get(position).categoryCode;
                    for (int j = 0; j < typeTVs.size(); j++) {
                        if (j==position) {
                            typeTVs.get(j).setTextColor(ContextCompat.getColor(ctx, R.color.tv_red));
                        }else {
                            typeTVs.get(j).setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray333));
                        }
                    }
                    getData(true);
                }
            });
            courseTypell.addView(view);
        }
        // Header height is the status bar height plus 46dp, so the image also fills the
        // transparent status bar. For example, at density 3 with a 72px status bar it is 72 + 138
        // = 210px.
        int imghight = DensityUtils.getStatusHeight(ctx) + DensityUtils.dp2px(ctx, 46);
        topbgIV.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imghight));
        ImageLoaderFactory.displayImage(ctx, accessoryurl, topbgIV, R.drawable.def_rectimg);
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null),"课程还没准备好");
        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<CourseTypeInfoBean>(ctx, R.layout.item_newcurse, mBeans) {
            @Override
            public int getLayoutResId(CourseTypeInfoBean item, int position) {
                // Each row picks its layout from itemType: 1 gets the course card, anything else
                // the stadium card. The layout passed to the constructor only acts as a default.
                return item.itemType==1?R.layout.item_coursetype:R.layout.item_newcurse;
            }

            @Override
            public void onUpdate(BaseAdapterHelper helper, final CourseTypeInfoBean item, int position) {
                if (item.itemType==1) {
                    ImageView headImg = helper.getView(R.id.headImg);
                    ImageLoaderFactory.displayRoundImage(ctx, item.courseListBean.trainPhotos, headImg);
                    helper.setText(R.id.numTV,"适用场馆("+item.courseListBean.stadiumCount+")");
                    helper.setText(R.id.nameTV,item.courseListBean.trainName);
                    helper.setText(R.id.stadiumNameTV,item.courseListBean.stadiumName);
                    // The distance string is parsed as a float and shown with one decimal. For
                    // example, "12.37" becomes 12.4.
                    helper.setText(R.id.distanceTV,String.format(Locale.CHINA,"距你最近%.1fkm",StringUtils.string2float(item.courseListBean.distance)));
                    String price;
                    // Flag "0" shows the group-buy form: team price, "N人团" on an orange badge, and
                    // the second sold counter with goTV. Otherwise the row shows the real price
                    // and type name on a blue badge. Both branches set all three views'
                    // visibility, because a recycled row may keep the other form's state.
                    if ("0".equals(item.courseListBean.flag)) {
                        helper.setBackgroundRes(R.id.countTV, R.drawable.rect_orangebg5);
                        price = item.courseListBean.teamPrice;
                        helper.setText(R.id.countTV,item.courseListBean.grouplimit+"人团");
                        helper.setVisible(R.id.enrollPeopleCountTV2,true);
                        helper.setVisible(R.id.enrollPeopleCountTV,false);
                        helper.setVisible(R.id.goTV,true);
                        helper.setText(R.id.enrollPeopleCountTV2,"已售"+item.courseListBean.enrollPeopleCount);
                    }else {
                        helper.setBackgroundRes(R.id.countTV,R.drawable.rect_bluebg10);
                        price = item.courseListBean.realPrice;
                        helper.setText(R.id.countTV,item.courseListBean.typeName);
                        helper.setVisible(R.id.enrollPeopleCountTV,true);
                        helper.setVisible(R.id.enrollPeopleCountTV2,false);
                        helper.setVisible(R.id.goTV,false);
                        helper.setText(R.id.enrollPeopleCountTV,"已售"+item.courseListBean.enrollPeopleCount);
                    }
                    TextView moneyTV = helper.getView(R.id.moneyTV);
                    Spannable spannable = new SpannableString("¥" + StringUtils.getPriceFormat(price));
                    // Only the first character, the ¥ sign, is drawn at 12sp. The amount keeps the
                    // layout's text size.
                    spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    moneyTV.setText(spannable);
                }else {
                    helper.setText(R.id.studiumNameTV, item.stadiumListBean.stadiumName);
                    helper.setText(R.id.addressTV, item.stadiumListBean.address);
                    helper.setText(R.id.distanceTV, "距 " + StringUtils.dintanceFormat(item.stadiumListBean.distance));
                    MyListView myListView = helper.getView(R.id.myListView);
                    myListView.setFocusable(false);
                    // The expand bar appears only when the stadium has more than three courses,
                    // the same limit the collapsing below uses.
                    helper.setVisible(R.id.morell,item.stadiumListBean.trainList.size()>3);
                    helper.setText(R.id.moreTV, item.stadiumListBean.isExpand ? "收起" : "更多课程");
                    helper.setImageResource(R.id.moreIV, item.stadiumListBean.isExpand ? R.mipmap.more_top : R.mipmap.more_bottom);

                    // collapsed stadiums show only the first three courses
                    List<CourseTypeInfoDataBean.StadiumListBean.TrainListBean> list;
                    if (item.stadiumListBean.trainList.size()>3&&!item.stadiumListBean.isExpand) {
                        list = item.stadiumListBean.trainList.subList(0,3);
                    }else {
                        list = item.stadiumListBean.trainList;
                    }
                    // A new inner adapter is built on every bind, so toggling expansion or
                    // rebinding always shows the current list.
                    CommonAdapter<CourseTypeInfoDataBean.StadiumListBean.TrainListBean> commonAdapter = new CommonAdapter<CourseTypeInfoDataBean.StadiumListBean.TrainListBean>(ctx, R.layout.item_itemnewcurse, list) {
                        @Override
                        public void onUpdate(BaseAdapterHelper helper, CourseTypeInfoDataBean.StadiumListBean.TrainListBean item, int position) {
                            LinearLayout itemll = helper.getView(R.id.rootbg);
                            // The white background drawable is used from API 21 up, and a
                            // gray-outlined one below that.
                            if (Build.VERSION.SDK_INT>=21) {
                                itemll.setBackgroundResource(R.drawable.rect_writebg);
                            }else {
                                itemll.setBackgroundResource(R.drawable.rectline_gray);
                            }
                            ImageView imgIV = helper.getView(R.id.imgIV);
                            ImageLoaderFactory.displayRoundImage(ctx, item.trainPhotos, imgIV);
                            helper.setText(R.id.courseNameTV, item.trainName);
                            helper.setText(R.id.saleTV, "已售" + item.enrollPeopleCount);
                            TextView realPriceTV = helper.getView(R.id.realPriceTV);
                            String buyS = "¥" + item.expense + "起";
                            Spannable spannable = new SpannableString(buyS);
                            spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            // Both the leading ¥ and the trailing 起 are drawn at 12sp. For expense
                            // "88", buyS is "¥88起" and the spans cover [0,1) and [3,4).
                            spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), buyS.length() - 1, buyS.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            realPriceTV.setText(spannable);
                            // isCollage "0" marks a group course: it shows the group badge and
                            // group size and hides the sold count. Otherwise only the sold count
                            // shows.
                            if ("0".equals(item.isCollage)){
                                helper.setVisible(R.id.pintuanNumTV,true);
                                helper.setVisible(R.id.saleTV,false);
                                helper.setVisible(R.id.pintuanTV,true);
                                helper.setText(R.id.pintuanNumTV, item.grouplimit + "人团");
                            }else {
                                helper.setVisible(R.id.saleTV,true);
                                helper.setVisible(R.id.pintuanTV,false);
                                helper.setVisible(R.id.pintuanNumTV,false);
                            }
                        }
                    };
                    myListView.setAdapter(commonAdapter);
                    myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Bundle bundle = new Bundle();
                            // Position indexes the full trainList. This matches the shown rows
                            // because the collapsed list is the first three entries of that same
                            // list.
                            bundle.putString("trainid",item.stadiumListBean.trainList.get(position).trainid);
                            // isShare "0" opens the experience course screen, and any other value
                            // opens the normal course screen. The outer list's click handler
                            // follows the same rule.
                            if ("0".equals(item.stadiumListBean.trainList.get(position).isShare)) {
                                IntentUtil.startActivity(ctx, CourseExperienceInfoActivity.class, bundle);
                            }else {
                                IntentUtil.startActivity(ctx, CourseInfoActivity.class, bundle);
                            }
                        }
                    });
                    helper.setOnClickListener(R.id.morell, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Flips the stadium's expanded state on the shared bean.
                            // notifyDataSetChanged then rebinds the row, which rebuilds the inner
                            // list as three or all courses.
                            item.stadiumListBean.isExpand = !item.stadiumListBean.isExpand;
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        // Paging is off: the reply holds the whole list, and onLoadMore only posts an empty task.
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Refresh waits 500ms before refetching with the loading flag off. The swipe
                // indicator is ended in onAfter.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData(false);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 500);
            }
        });
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View itemView, int position) {
                // Only course rows (itemType 1) open a detail screen from here. Clicks inside a
                // stadium row's courses are handled by its inner list.
                if (mBeans.get(position).itemType!=0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("trainid",mBeans.get(position).courseListBean.trainid);
                    if ("0".equals(mBeans.get(position).courseListBean.isShare)) {
                        IntentUtil.startActivity(ctx, CourseExperienceInfoActivity.class, bundle);
                    }else {
                        IntentUtil.startActivity(ctx, CourseInfoActivity.class, bundle);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.allCourseTV:
                // An empty categoryCode means the next request carries no child category, only
                // pCategoryCode. Every tab is turned gray so none looks selected.
                categoryCode = "";
                for (int i = 0; i < typeTVs.size(); i++) {
                    typeTVs.get(i).setTextColor(ContextCompat.getColor(ctx,R.color.tv_gray333));
                }
                getData(true);
                break;
            default:
                break;
        }
    }

    /**
     * 数据更新到界面上
     */
    private void updataUI(CourseTypeInfoDataBean dataBean) {
        // A null payload leaves the current rows untouched.
        if (dataBean==null) {
            return;
        }
        // Rows are rebuilt from scratch: all courses first, then all stadiums. With 2 courses and
        // 3 stadiums, positions 0–1 are itemType 1 and positions 2–4 are itemType 0. The loop
        // index i is reused by both loops.
        mBeans.clear();
        int i;
        for (i = 0; i <dataBean.courseList.size(); i++) {
            CourseTypeInfoBean bean = new CourseTypeInfoBean();
            bean.courseListBean = dataBean.courseList.get(i);
            bean.itemType = 1;
            mBeans.add(bean);

        }
        for (i = 0; i <dataBean.stadiumList.size(); i++) {
            CourseTypeInfoBean bean = new CourseTypeInfoBean();
            bean.stadiumListBean = dataBean.stadiumList.get(i);
            bean.itemType = 0;
            mBeans.add(bean);
        }
        // Gives the adapter the rebuilt list so the screen shows the new rows.
        mAdapter.replaceAll(mBeans);
    }

    /**
     * 网络请求
     */
    private void getData(boolean show) {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetTrainList_2_3");
        jsonObject.put("categoryCode", categoryCode);
        jsonObject.put("pCategoryCode", pcategoryCode);
        // User id, city and location are read from the App singleton on each call, so a request
        // always uses their current values.
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("cityid", App.getInstance().cityid);
        jsonObject.put("lat", App.getInstance().getLocationBean().latitude);
        jsonObject.put("lng", App.getInstance().getLocationBean().longitude);
        // SignUtils turns the JSON fields into the sorted string map that becomes the POST body.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/train/apiGetTrainList_2_3", dataMap, new StringCallbackDefault(ctx, show) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<CourseTypeInfoDataBean> baseData = BaseDataUtil.getDataObject(s, CourseTypeInfoDataBean.class);
                    // Status 0 is treated as success and the payload goes to updataUI. Any other
                    // status shows the server's message as a toast and keeps the old rows.
                    if (baseData.status == 0) {
                        updataUI(baseData.t);
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    // A parse failure is only printed, so the list keeps what it showed before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Called once the request is done. It ends the swipe control's refresh state
                // whatever onSuccess did.
                mSwipeRecyclerView.complete();
            }
        });
    }
}
