/*
 * Shows the detail screen for one stadium, identified by the "stadiumid" extra. onCreate wires
 * every view and creates the adapters with empty lists. getStadiumDetail then posts a signed
 * request, stores the parsed GroundInfoBean in mGroundInfoBean, and updateUI pushes it into each
 * section. Scroll callbacks from the VScrollView fade in the top bar, swap the toolbar icons and
 * keep the tab indicator in step with the section on screen, while tab clicks scroll to those
 * sections. One onClick switch routes the clicks, most of them guarded on mGroundInfoBean having
 * loaded, and the refresh flag makes onRestart reload after returning from booking or card
 * screens.
 */
package com.ixtaro.newtennis.activity.ground;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.aos.shadowlib.utils.DensityUtil;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.classic.adapter.CommonRecyclerAdapter;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.activity.config.LoginActivity;
import com.ixtaro.newtennis.activity.config.RegisterActivity;
import com.ixtaro.newtennis.activity.course.CourseExperienceInfoActivity;
import com.ixtaro.newtennis.activity.course.CourseInfoActivity;
import com.ixtaro.newtennis.activity.sport.PersonInfoActivity;
import com.ixtaro.newtennis.activity.userinfo.CardInfoActivity;
import com.ixtaro.newtennis.activity.userinfo.VipCardInfoActivity;
import com.ixtaro.newtennis.activity.video.GroundVideoActivity;
import com.ixtaro.newtennis.activity.video.LiveActivity;
import com.ixtaro.newtennis.adapter.BannerPagerAdapter;
import com.ixtaro.newtennis.adapter.NavigatorAdapter;
import com.ixtaro.newtennis.bean.DateBean;
import com.ixtaro.newtennis.bean.FieldBean;
import com.ixtaro.newtennis.bean.ShowImgBean;
import com.ixtaro.newtennis.bean.TestBean;
import com.ixtaro.newtennis.bean.VideoBean;
import com.ixtaro.newtennis.bean.uidatebean.GroundInfoBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnBannerClickListener;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.listener.OnLoginCallBack;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.WxLoginUtil;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyGridView;
import com.ixtaro.newtennis.view.MyListView;
import com.ixtaro.newtennis.view.MyRatingBar;
import com.ixtaro.newtennis.view.ScrollRecyclerView;
import com.ixtaro.newtennis.view.VScrollView;
import com.ixtaro.newtennis.view.customvideo.LiveBannerStandard;
import com.ixtaro.newtennis.view.dialog.FieldSelectDialog;
import com.ixtaro.newtennis.view.dialog.PromoteDetailDialog;
import com.ixtaro.newtennis.view.dialog.RegisterDialog;
import com.ixtaro.newtennis.view.dialog.ShareDialog;
import com.ixtaro.newtennis.view.dialog.UIDialog;
import com.ixtaro.newtennis.view.itemdecoration.HSpaceItemDecoration;
import com.tendcloud.tenddata.TCAgent;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;

import me.relex.circleindicator.CircleIndicator;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

/**
 * Acts as its own click listener for the toolbar icons and section rows, as the scroll listener of
 * tScrollView and as an AMap loaded listener. Each of these callbacks reads the shared
 * mGroundInfoBean, so their behaviour changes once the first detail response has arrived.
 */
public class GroundInfoActivity extends BaseActivity implements View.OnClickListener, VScrollView.OnVScrollListener, AMap.OnMapLoadedListener {

    private TextView topTitle;
    private View    topview;
    private View    topbg;
    private LinearLayout    promotefl;
    private LinearLayout    promotell;
    private ScrollRecyclerView groundnearRV;
    private MyGridView      facilityGV;
    private LinearLayout    facilityll;
    private LinearLayout    reviewListll;
    private ScrollRecyclerView dateRV;
    private TextView        dateorderTV;
    private LinearLayout    orderlayout;
    private TextView        orderTV;
    private ImageView       tb_backiv;
    private ImageView       shareIV;
    private TextView        addressTV;
    private TextView        distanceTV;
    private ImageView       collectIV;
    private TextView        groundNameTV;
    private ImageView       promoIV;
    private FlowLayout      flowLayout;
    private TextView        coachNameTV;
    private ImageView       coachIV;
    private TextView        coachTimeIV;
    private TextView        coachScoreIV;
    private TextView        coachContentIV;
    private LinearLayout    coachll;
    private TextView        reviewScoreTV;
    private TextView        reviewMoreTV;
    private TextView        reviewNameTV;
    private TextView        reviewDateTV;
    private TextView        reviewContentTV;
    private ImageView       reviewIV;
    private TextView        groundInfoTV;
    private TextView        groundInfoMoreTV;
    private LinearLayout    coursell;
    private LinearLayout    coursemorell;
    private ImageView       coursemoreIV;
    private TextView        coursemoreTV;
    private LinearLayout    openLivell;
    private LinearLayout    groundnearll;
    private MyListView      courseList;
    private MyRatingBar     ratingBar;
    private TextView        itemCount;
    private TextView        itemIndor;

    private VScrollView     tScrollView;
    private MagicIndicator  magicIndicator;

    private ViewPager bannerPager;
    private CircleIndicator bannerIndicator;

    /**
     * Pixel height of the image header, set to 250dp in initView. onScroll takes headerHeight
     * minus minHeaderHeight as the scroll distance over which the top bar fades from transparent
     * to opaque.
     */
    private float   headerHeight;
    /**
     * Pixel height of the pinned top bar. On Lollipop and later it includes the status bar height,
     * because the content is laid out under the status bar there.
     */
    private float   minHeaderHeight;

    /**
     * True while the course list shows every course instead of only the first three. updateUI
     * reads it rather than resetting it, so the user's choice survives a reload.
     */
    private boolean isExpand;

    /**
     * One inflated page per stadium image. updateBannerUI rebuilds it on every load and hands it
     * to a new BannerPagerAdapter.
     */
    private List<View> bannerViews;

    public static final String  TAG = GroundInfoActivity.class.getSimpleName();

    private AMap    aMap;
    private TextureMapView mapView;
    /**
     * The single stadium marker on the preview map. onMapLoaded removes the old marker before
     * adding a new one, so repeated loads never leave stacked markers.
     */
    private Marker  mMarker;

    /**
     * Stays null until the first detail response with status 0 arrives. Click handlers and scroll
     * callbacks check it before touching stadium data.
     */
    private GroundInfoBean              mGroundInfoBean;
    /**
     * Drives which tab of magicIndicator is highlighted. It is replaced on every initTabStrip
     * call, so the tab count can follow the loaded data.
     */
    private FragmentContainerHelper     mFragmentContainerHelper;
    private CommonRecyclerAdapter       mDateAdapter = null;
    private CommonRecyclerAdapter       mGroundnearAdapter = null;
    private CommonAdapter               mCourseAdapter = null;

    /**
     * Read from the launching intent in onCreate. It is sent with every request and passed on to
     * the booking, map, comment, card and live screens.
     */
    private String  stadiumid;
    /**
     * Set just before leaving for a screen that can change booking or card state. onRestart
     * consumes it to reload the stadium details once.
     */
    private boolean refresh;

    private CommonAdapter<GroundInfoBean.FacilityListBean> facilityAdapter;
    /**
     * Backing list for the facility grid. updateUI caps it at five entries, using a summary tile
     * when there are more facilities.
     */
    private ArrayList<GroundInfoBean.FacilityListBean> facilityListBeans;

    /**
     * Target of initDanMu, which adds a bullet comment only while this reference is non-null.
     */
    private LiveBannerStandard jzVideo;

    /**
     * setoff1 and setoff2 work as a pair of latches. They make onScroll swap the icons and the
     * status bar mode once per crossing of the 0.6 alpha threshold, not on every scroll event.
     * Both start true, so the first scroll event always applies whichever style matches its alpha.
     */
    private boolean setoff1 = true;
    private boolean setoff2 = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groundinfo);
        stadiumid   = getIntentFromBundle("stadiumid");
        mapView     = (TextureMapView) findViewById(R.id.mapView);
        // Hands the saved state to the map view before initMap, reached through initView, asks it
        // for its AMap.
        mapView.onCreate(savedInstanceState);
        // Sets a transparent status bar in dark-icon-off mode, matching the over-image toolbar
        // style that onScroll restores while alpha is below 0.6.
        setStatusBarLightMode(false, R.color.transparent,0,true);
        initView();
        // Runs after initView because the response callback fills adapters and views that initView
        // creates.
        getStadiumDetail();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads only when a booking or card screen was opened. The flag is cleared first, so one
        // return causes exactly one reload.
        if (refresh){
            refresh = false;
            getStadiumDetail();
        }
    }

    @SuppressWarnings("deprecation")
    private void initView(){
        // Title text starts fully transparent; onScroll raises its alpha together with the top bar
        // background.
        setTopTitle("场馆详情").setAlpha(0f);
        openLivell      = (LinearLayout) findViewById(R.id.openLivell);
        openLivell.setOnClickListener(this);
        tScrollView     = (VScrollView) findViewById(R.id.tScrollView);
        ratingBar       = (MyRatingBar) findViewById(R.id.ratingBar);
        itemCount       = (TextView) findViewById(R.id.itemCount);
        itemIndor       = (TextView) findViewById(R.id.itemIndorTV);
        groundNameTV    = (TextView) findViewById(R.id.groundNameTV);
        promoIV         = (ImageView) findViewById(R.id.promoIV);
        promoIV.setOnClickListener(this);
        topTitle        = (TextView) findViewById(R.id.tb_ctv);
        topview         = findViewById(R.id.topview);
        topbg           = findViewById(R.id.topbg);
        orderlayout     = (LinearLayout) findViewById(R.id.orderlayout);
        facilityll      = (LinearLayout) findViewById(R.id.facilityll);
        reviewListll    = (LinearLayout) findViewById(R.id.reviewListll);
        dateorderTV     = (TextView) findViewById(R.id.dateorderTV);
        tb_backiv       = (ImageView) findViewById(R.id.tb_backiv);
        tb_backiv.setOnClickListener(this);
        shareIV         = (ImageView) findViewById(R.id.shareIV);
        shareIV.setOnClickListener(this);
        addressTV       = (TextView) findViewById(R.id.addressTV);
        distanceTV      = (TextView) findViewById(R.id.distanceTV);
        collectIV       = (ImageView) findViewById(R.id.collectIV);
        flowLayout      = (FlowLayout) findViewById(R.id.flowLayout);
        promotefl       = (LinearLayout) findViewById(R.id.promotefl);
        promotell       = (LinearLayout) findViewById(R.id.promotell);
        reviewIV        = (ImageView) findViewById(R.id.reviewIV);
        reviewIV.setOnClickListener(this);
        reviewNameTV    = (TextView) findViewById(R.id.reviewNameTV);
        reviewDateTV    = (TextView) findViewById(R.id.reviewDateTV);
        reviewScoreTV   = (TextView) findViewById(R.id.reviewScoreTV);
        reviewContentTV = (TextView) findViewById(R.id.reviewContentTV);
        reviewMoreTV    = (TextView) findViewById(R.id.reviewMoreTV);
        reviewMoreTV.setOnClickListener(this);
        groundInfoTV        = (TextView) findViewById(R.id.groundInfoTV);
        groundInfoMoreTV    = (TextView) findViewById(R.id.groundInfoMoreTV);
        groundInfoMoreTV.setOnClickListener(this);
        coachll         = (LinearLayout) findViewById(R.id.coachll);
        coachNameTV     = (TextView) findViewById(R.id.coachNameTV);
        coachTimeIV     = (TextView) findViewById(R.id.coachTimeIV);
        coachScoreIV    = (TextView) findViewById(R.id.coachScoreIV);
        coachContentIV  = (TextView) findViewById(R.id.coachContentIV);
        coachIV         = (ImageView) findViewById(R.id.coachIV);
        coachIV.setOnClickListener(this);
        orderTV         = (TextView) findViewById(R.id.orderTV);
        orderTV.setOnClickListener(this);
        coursell        = (LinearLayout) findViewById(R.id.coursell);
        coursemorell    = (LinearLayout) findViewById(R.id.coursemorell);
        courseList      = (MyListView) findViewById(R.id.courseList);
        coursemoreTV    = (TextView) findViewById(R.id.coursemoreTV);
        coursemoreIV    = (ImageView) findViewById(R.id.coursemoreIV);
        coursemorell.setOnClickListener(this);
        collectIV.setOnClickListener(this);
        findViewById(R.id.videoll).setOnClickListener(this);
        findViewById(R.id.addressll).setOnClickListener(this);
        findViewById(R.id.groundTelDV).setOnClickListener(this);

        findViewById(R.id.enterMoreTV).setOnClickListener(this);
        findViewById(R.id.ruleMoreTV).setOnClickListener(this);
        magicIndicator  = (MagicIndicator) findViewById(R.id.magic_indicator);

        headerHeight = DensityUtil.dip2px(ctx, 250);
        // From Lollipop the layout draws under the status bar. The spacer view topview takes the
        // status bar height, and that height is added to the pinned bar height. Older versions use
        // fitsSystemWindows on the content and only the 46dp bar counts. Example at density 3 with
        // a 72px status bar: minHeaderHeight = 138 + 72 = 210px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int staHeight = DensityUtils.getStatusHeight(ctx);
            topview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, staHeight));
            minHeaderHeight = DensityUtil.dip2px(ctx, 46) + staHeight;
        } else {
            findViewById(R.id.contentll).setFitsSystemWindows(true);
            minHeaderHeight = DensityUtil.dip2px(ctx, 46);
        }
        // Registers the scroll listener and starts at the top, so onScroll alpha values start from
        // zero.
        tScrollView.setOnOnVScrollListener(this);
        tScrollView.scrollTo(0, 0);

        // Creates each adapter with an empty list here, so updateUI can call replaceAll on it as
        // soon as data arrives.
        initBanner();
        initVideoConfig();
        initTabStrip();
        initDateRV();
        initFacilityGV();
        initMap();
        initCourseList();
        initGroundNearRV();
    }

    private void  initVideoConfig(){
    }

    private void initDanMu(TestBean testBean){
        if (jzVideo != null){
            jzVideo.addDanMu(testBean);
        }
    }

    private void initBanner(){
        bannerPager     = (ViewPager) findViewById(R.id.bannerPager);
        bannerIndicator = (CircleIndicator) findViewById(R.id.bannerIndicator);
    }

    /**
     * Builds the indicator tabs. It runs once from initView while mGroundInfoBean is still null,
     * giving four tabs, and again from updateUI. The course tab is inserted before the last tab
     * only when the loaded stadium has courses. This shifts the index of the entry-notes tab from
     * 3 to 4, which both the click switch below and onScroll must mirror.
     */
    private void initTabStrip(){
        mFragmentContainerHelper = new FragmentContainerHelper();
        ArrayList<String> mTitle = new ArrayList<>();
        mTitle.add("场馆简介");
        mTitle.add("场馆预订");
        mTitle.add("场馆信息");
        if (mGroundInfoBean != null){
            // Expects trainList to be non-null whenever the bean is loaded.
            if (mGroundInfoBean.trainList.size() > 0)
                mTitle.add("场馆课程");
        }
        mTitle.add("入场须知");
        CommonNavigator commonNavigator = new CommonNavigator(ctx);
        NavigatorAdapter navigatorAdapter = new NavigatorAdapter(mTitle);
        navigatorAdapter.setOnListener(new NavigatorAdapter.OnItemIndicatorListener() {
            @Override
            public void onItemClick(int index) {
                mFragmentContainerHelper.handlePageSelected(index);
                // Each target is the section's top minus the indicator's bottom, so the chosen
                // section stops just below the pinned indicator instead of under it.
                switch (index){
                    case 0:
                        tScrollView.scrollTo(0, 0);
                        break;
                    case 1:
                        tScrollView.scrollTo(0, findViewById(R.id.orderlayout).getTop() - magicIndicator.getBottom());
                        break;
                    case 2:
                        tScrollView.scrollTo(0, findViewById(R.id.groundll).getTop() - magicIndicator.getBottom());
                        break;
                    case 3:
                        // Index 3 has two meanings. It is the course section when the course tab
                        // exists, and otherwise it is the entry-notes section, since only four
                        // tabs were built.
                        if (mGroundInfoBean != null && mGroundInfoBean.trainList.size() > 0){
                            tScrollView.scrollTo(0, findViewById(R.id.coursell).getTop() - magicIndicator.getBottom());
                        }else {
                            tScrollView.scrollTo(0, findViewById(R.id.enterll).getTop() - magicIndicator.getBottom());
                        }
                        break;
                    case 4:
                        tScrollView.scrollTo(0, findViewById(R.id.enterll).getTop() - magicIndicator.getBottom());
                        break;
                }
            }
        });
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        mFragmentContainerHelper.attachMagicIndicator(magicIndicator);
        // Highlights tab 1 without animation when the strip is first built; onScroll corrects the
        // selection on the first scroll.
        mFragmentContainerHelper.handlePageSelected(1, false);
    }

    private void initDateRV(){
        dateRV = (ScrollRecyclerView) findViewById(R.id.dateRV);
        dateRV.setFocusable(false);
        dateRV.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        dateRV.addItemDecoration(new HSpaceItemDecoration(DensityUtils.dp2px(ctx, 5)));
        ArrayList<DateBean> dateBeans = new ArrayList<>();
        // Each date cell shows the weekday, the date, a weather icon and a status label. A tap
        // opens the court-area screen for that date.
        mDateAdapter = new CommonRecyclerAdapter<DateBean>(ctx, R.layout.item_selectdate2, dateBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final DateBean item, int position) {
                TextView weekTV = helper.getView(R.id.weekTV);
                TextView dateTV = helper.getView(R.id.dateTV);
                TextView fieldCountTV = helper.getView(R.id.fieldCountTV);
                weekTV.setText(DateUtil.stamp2Week2(item.date));
                dateTV.setText(DateUtil.stamp2Date(item.date, "M月d日"));
                // Label rule when bookFlag is "0". && binds tighter than ||, so the
                // remaining-count label shows when neither discount flag is "0" or when no fields
                // remain. Otherwise the special-offer label shows. Examples: discount_hui "0",
                // discount_qiang "1" with 3 fields gives the special-offer label; both "1" with 3
                // fields gives a blue count of 3; a count of 0 always gives the grey count.
                if ("0".equals(item.bookFlag)){
                    if (!"0".equals(item.discount_hui) && !"0".equals(item.discount_qiang)
                            || StringUtils.string2Int(item.fieldCount) == 0){
                        fieldCountTV.setText("剩余场地"+StringUtils.string2Int(item.fieldCount));
                        if (StringUtils.string2Int(item.fieldCount) == 0){
                            fieldCountTV.setBackgroundResource(R.drawable.date_fieldbg);
                            fieldCountTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999));
                        }else {
                            fieldCountTV.setBackgroundResource(R.drawable.date_fieldbg3);
                            fieldCountTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_blue));
                        }
                    }else {//特惠订场
                        fieldCountTV.setText("特惠订场");
                        fieldCountTV.setBackgroundResource(R.drawable.date_fieldbg2);
                        fieldCountTV.setTextColor(ContextCompat.getColor(ctx, R.color.write));
                    }
                }else {
                    // Any other bookFlag shows the sale-opening hour from the loaded bean. Cells
                    // exist only after updateUI has set mGroundInfoBean, so the bean is available
                    // here.
                    fieldCountTV.setText(mGroundInfoBean.showhour+"点开售");
                    fieldCountTV.setBackgroundResource(R.drawable.date_fieldbg);
                    fieldCountTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray999));
                }
                helper.setImageResource(R.id.weatherIV, item.getWeatherRes());
                helper.setOnClickListener(R.id.rootll, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the area screen for the tapped date. Unlike orderTV this path does
                        // not set refresh, so returning from it does not reload.
                        Bundle bundle = new Bundle();
                        bundle.putString("stadiumid", stadiumid);
                        bundle.putString("date", item.date);
                        IntentUtil.startActivity(ctx, GroundAreaActivity.class, bundle);
                        TCAgent.onEvent(ctx, "场馆详情_日期预订");
                    }
                });
            }
        };
        dateRV.setAdapter(mDateAdapter);
    }

    private void initGroundNearRV(){
        groundnearll = (LinearLayout) findViewById(R.id.groundnearll);
        groundnearRV = (ScrollRecyclerView) findViewById(R.id.groundnearRV);
        groundnearRV.setFocusable(false);
        groundnearRV.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        groundnearRV.addItemDecoration(new HSpaceItemDecoration(DensityUtils.dp2px(ctx, 10)));
        ArrayList<GroundInfoBean.PerimeterStadiumListBean> groundnearList = new ArrayList<>();
        mGroundnearAdapter = new CommonRecyclerAdapter<GroundInfoBean.PerimeterStadiumListBean>(ctx, R.layout.item_groundnear, groundnearList) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, GroundInfoBean.PerimeterStadiumListBean item, int position) {
                ImageView itemImg = helper.getView(R.id.itemImg);
                // Each neighbouring stadium shows a rounded image, its name, a review count hidden
                // when not positive, and its distance.
                ImageLoaderFactory.displayRoundImage(ctx, item.stadiumImg, itemImg);
                helper.setText(R.id.itemName, item.stadiumName);
                helper.setText(R.id.itemCount, item.reviewCount);
                helper.setVisible(R.id.itemCount, StringUtils.string2Int(item.reviewCount) > 0);
                helper.setText(R.id.itemDistance, "距 "+StringUtils.dintanceFormat(item.distance));
                MyRatingBar ratingBar = helper.getView(R.id.ratingBar);
                // Scales the score by 5 for the five-star bar, so a score of 0.8 fills 4 stars;
                // updateUI applies the same scaling to the stadium's own rating.
                ratingBar.setRating(item.reviewScore * 5);
            }
        };
        groundnearRV.setAdapter(mGroundnearAdapter);
        mGroundnearAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                GroundInfoBean.PerimeterStadiumListBean bean = (GroundInfoBean.PerimeterStadiumListBean) mGroundnearAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("stadiumid", bean.stadiumId);
                // Opens a new instance of this same activity for the tapped neighbour.
                IntentUtil.startActivity(ctx, GroundInfoActivity.class, bundle);
                TCAgent.onEvent(ctx, "场馆详情_周边场馆");
            }
        });
    }

    private void initCourseList(){
        courseList.setFocusable(false);
        ArrayList<GroundInfoBean.TrainListBean> courseBeans = new ArrayList<>();
        mCourseAdapter = new CommonAdapter<GroundInfoBean.TrainListBean>(ctx, R.layout.item_itemnewcurse, courseBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, GroundInfoBean.TrainListBean item, int position) {
                ImageView imgIV = helper.getView(R.id.imgIV);
                ImageLoaderFactory.displayRoundImage(ctx, item.trainPhotos, imgIV);
                helper.setText(R.id.courseNameTV, item.trainName);
                helper.setText(R.id.saleTV, "已售"+item.enrollPeopleCount);
                helper.setVisible(R.id.saleTV, StringUtils.string2Int(item.enrollPeopleCount) > 0);
                TextView realPriceTV = helper.getView(R.id.realPriceTV);
                // Builds a price label made of the currency sign, the amount and a trailing suffix
                // character. The first and last characters are shrunk to 12sp so the amount stands
                // out. Example: expense "200" gives a 5-character string with spans over [0,1) and
                // [4,5).
                String buyS = "¥" + item.expense + "起";
                Spannable spannable = new SpannableString(buyS);
                spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)),
                        0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)),
                        buyS.length()-1, buyS.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                realPriceTV.setText(spannable);
            }
        };
        courseList.setAdapter(mCourseAdapter);
        courseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Courses whose isShare is "0" open the experience-course screen; all others open
                // the regular course screen. Both receive the course's trainid.
                if ("0".equals(((GroundInfoBean.TrainListBean)mCourseAdapter.getItem(position)).isShare)){//体验课
                    bundle.putString("trainid", ((GroundInfoBean.TrainListBean)mCourseAdapter.getItem(position)).trainid);
                    IntentUtil.startActivity(ctx, CourseExperienceInfoActivity.class, bundle);
                }else {
                    bundle.putString("trainid", ((GroundInfoBean.TrainListBean)mCourseAdapter.getItem(position)).trainid);
                    IntentUtil.startActivity(ctx, CourseInfoActivity.class, bundle);
                }
                TCAgent.onEvent(ctx, "场馆详情_场馆课程");
            }
        });
    }

    private void initFacilityGV(){
        facilityGV = (MyGridView) findViewById(R.id.facilityGV);
        facilityListBeans = new ArrayList<>();
        facilityAdapter = new CommonAdapter<GroundInfoBean.FacilityListBean>(ctx, R.layout.item_facility, facilityListBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final GroundInfoBean.FacilityListBean item, int position) {
                helper.setText(R.id.facilityTV, item.name);
                // itemType 1 marks the summary tile that updateUI appends. It hides the icon and
                // shows the count of remaining facilities followed by "+". Other items show the
                // first drawable from getDrawableRes.
                if (item.itemType == 1){
                    helper.setVisible(R.id.facilityIV, false);
                    helper.setVisible(R.id.facilityMoreTV, true);
                    helper.setText(R.id.facilityMoreTV, item.size + "+");
                }else {
                    helper.setVisible(R.id.facilityMoreTV, false);
                    helper.setVisible(R.id.facilityIV, true);
                    helper.setImageResource(R.id.facilityIV, item.getDrawableRes()[0]);
                }
                helper.setOnClickListener(R.id.item_facility, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Items with itemType 0 ignore taps. Any other type, such as the summary
                        // tile, opens the full facility list for this stadium.
                        if (item.itemType != 0){
                            Bundle bundle = new Bundle();
                            bundle.putString("stadiumid", stadiumid);
                            IntentUtil.startActivity(ctx, GroundFacilityActivity.class, bundle);
                        }
                    }
                });
            }
        };
        facilityGV.setAdapter(facilityAdapter);
    }

    private void initMap(){
        // The map is only fetched if not yet set, so calling initMap again reuses the same AMap.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // All gestures and zoom buttons are off, so the map acts as a static preview. A tap is
        // forwarded to the address row's click case, which opens the full map screen.
        aMap.getUiSettings().setAllGesturesEnabled(false);
        aMap.getUiSettings().setScrollGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                onClick(findViewById(R.id.addressll));
            }
        });
    }

    @Override
    public void onMapLoaded() {
        if (mGroundInfoBean != null){
            if (!TextUtils.isEmpty(mGroundInfoBean.lat) && !TextUtils.isEmpty(mGroundInfoBean.lng)){
                LatLng mLatLng = new LatLng(StringUtils.string2double(mGroundInfoBean.lat), StringUtils.string2double(mGroundInfoBean.lng));
                if (mMarker != null){
                    mMarker.remove();
                }
                mMarker = aMap.addMarker(new MarkerOptions().position(mLatLng)
                        .icon(BitmapDescriptorFactory.defaultMarker(0)));
                aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                aMap.moveCamera(CameraUpdateFactory.newLatLng(mLatLng));
            }
        }
    }

    @Override
    public void onScroll(int scrollY) {
        // Fade maths: offset is the scroll distance at which the top bar is fully opaque. Example:
        // headerHeight 750px and minHeaderHeight 210px give an offset of 540. scrollY 0 gives
        // alpha 0, scrollY 270 gives 0.5, and any scrollY of 540 or more gives alpha 1 because the
        // ratio drops to zero or below and max clamps it.
        float headerBarOffsetY = headerHeight - minHeaderHeight;
        float alpha = 1 - Math.max((headerBarOffsetY - scrollY) / headerBarOffsetY, 0);

        topbg.setAlpha(alpha);
        topview.setAlpha(alpha);
        topTitle.setAlpha(alpha);
        // The tab indicator appears only after the header has fully scrolled past, matching the
        // point where alpha reaches 1.
        magicIndicator.setVisibility(scrollY > headerBarOffsetY ? View.VISIBLE : View.GONE);

        // Below 0.6 alpha the bar still looks like part of the image, so light-on-image icons are
        // used. At or above 0.6 it switches to dark icons and light status bar mode. The latches
        // apply each switch once per crossing.
        if (alpha < 0.6f) {
            if (setoff1) {
                setoff1 = false;
                setoff2 = true;
                tb_backiv.setImageResource(R.mipmap.gray_back);
                shareIV.setImageResource(R.mipmap.share_icon2);
                collectIV.setImageResource(R.drawable.collect1_selector);
                setStatusBarLightMode(false, R.color.transparent,0,true);
            }
        } else {
            if (setoff2) {
                setoff1 = true;
                setoff2 = false;
                tb_backiv.setImageResource(R.mipmap.balck_back2);
                shareIV.setImageResource(R.mipmap.share_icon1);
                collectIV.setImageResource(R.drawable.collect2_selector);
                setStatusBarLightMode(true, R.color.transparent,0,true);
            }
        }

        //关联选项卡
        int headorderlayout = findViewById(R.id.orderlayout).getTop() - magicIndicator.getBottom();
        // Section thresholds use the same top-minus-indicator-bottom rule as the tab clicks, so
        // scrolling and tapping agree on which tab owns a position. They are recomputed on each
        // event because section heights change as data loads.
        int headgroundll = findViewById(R.id.groundll).getTop() - magicIndicator.getBottom();
        int headcourse = findViewById(R.id.coursell).getTop() - magicIndicator.getBottom();
        int headcoachll = findViewById(R.id.enterll).getTop() - magicIndicator.getBottom();

        // A negative course offset is taken to mean there is no course section, matching the
        // four-tab layout, so the entry-notes section maps to index 3. Comparisons are strict, so
        // a scrollY exactly on a threshold leaves the current tab unchanged.
        if (headcourse < 0){
            if (scrollY < headorderlayout){
                mFragmentContainerHelper.handlePageSelected(0);
            }else if (scrollY > headorderlayout && scrollY < headgroundll){
                mFragmentContainerHelper.handlePageSelected(1);
            }else if (scrollY > headgroundll && scrollY < headcoachll){
                mFragmentContainerHelper.handlePageSelected(2);
            }else if (scrollY > headcoachll){
                mFragmentContainerHelper.handlePageSelected(3);
            }
        }else {
            // Five-tab mapping used when the course section has a non-negative offset. The course
            // section takes index 3 and entry notes index 4, matching the titles built in
            // initTabStrip.
            if (scrollY  < headorderlayout){
                mFragmentContainerHelper.handlePageSelected(0);
            }else if (scrollY > headorderlayout && scrollY < headgroundll){
                mFragmentContainerHelper.handlePageSelected(1);
            }else if (scrollY > headgroundll && scrollY < headcourse){
                mFragmentContainerHelper.handlePageSelected(2);
            }else if (scrollY > headcourse && scrollY < headcoachll){
                mFragmentContainerHelper.handlePageSelected(3);
            }else if (scrollY > headcoachll){
                mFragmentContainerHelper.handlePageSelected(4);
            }
        }
    }

    /**
     * Built lazily on first use and then reused. Each one slides openLivell by 30dp along the x
     * axis over 200ms.
     */
    private AnimatorSet startAnimatorSet;
    private AnimatorSet endAnimatorSet;

    @Override
    public void onScrollStart() {
        // The live button slides out only for stadiums whose videoflag is "0", and onScrollEnd
        // slides it back under the same condition.
        if (mGroundInfoBean != null){
            if ("0".equals(mGroundInfoBean.videoflag)){
                startAnim();
            }
        }
    }

    @Override
    public void onScrollEnd() {
        if (mGroundInfoBean != null){
            if ("0".equals(mGroundInfoBean.videoflag)){
                endAnim();
            }
        }
    }

    private void startAnim() {
        if (startAnimatorSet == null) {
            //平移动画
            ObjectAnimator tAnim1 = ObjectAnimator.ofFloat(openLivell, "translationX",
                    0f, DensityUtils.dp2px(ctx, 30));
            startAnimatorSet = new AnimatorSet();
            startAnimatorSet.play(tAnim1);
            startAnimatorSet.setDuration(200);
        }
        // Skips the call while the animation is already running, so a burst of scroll-start events
        // does not restart it from the beginning.
        if (!startAnimatorSet.isRunning()) {
            startAnimatorSet.start();
        }
    }

    private void endAnim() {
        if (endAnimatorSet == null) {
            ObjectAnimator tAnim1 = ObjectAnimator.ofFloat(openLivell, "translationX",
                    DensityUtils.dp2px(ctx, 30), 0f);
            endAnimatorSet = new AnimatorSet();
            endAnimatorSet.play(tAnim1);
            endAnimatorSet.setDuration(200);

        }
        // Same guard as startAnim: a running return animation is left to finish.
        if (!endAnimatorSet.isRunning()) {
            endAnimatorSet.start();
        }
    }

    @Override
    public void onClick(View v) {
        // One bundle per click; each case fills only the keys its target screen reads.
        Bundle bundle = new Bundle();
        switch (v.getId()){
            case R.id.tb_backiv:
                finish();
                break;
            case R.id.shareIV:
                if (mGroundInfoBean != null)
                    new ShareDialog(ctx, new OnItemClickListener() {
                        @Override
                        public void onItemClick(int clickType, int currentP, Object data) {
                            // The share dialog's first option calls doShare with type 3 and any
                            // other option with type 4; ShareUtil interprets these values.
                            if (clickType == 0){
                                doShare(3);
                            }else {
                                doShare(4);
                            }
                        }
                    }).show();
                break;
            case R.id.addressll:
                if (mGroundInfoBean != null){
                    // Opens the full map screen with the coordinates, address, name, phone and id.
                    // Without coordinates it shows a toast instead.
                    if (!TextUtils.isEmpty(mGroundInfoBean.lat) && !TextUtils.isEmpty(mGroundInfoBean.lng)){
                        bundle.putString("lat", mGroundInfoBean.lat);
                        bundle.putString("lng", mGroundInfoBean.lng);
                        bundle.putString("address", mGroundInfoBean.address);
                        bundle.putString("stadiumName", mGroundInfoBean.name);
                        bundle.putString("stadiumTel", mGroundInfoBean.stadiumTel);
                        bundle.putString("stadiumid", stadiumid);
                        IntentUtil.startActivity(ctx, GroundMapActivity.class, bundle);
                    }else {
                        SToastUtils.show(ctx, "经纬度获取失败");
                    }
                 }
                break;
            case R.id.collectIV:
                if (mGroundInfoBean != null){
                    // Logged-out users get the register or login dialog. Otherwise the selected
                    // state of collectIV, which means favourited, picks the request type: selected
                    // sends "1" to remove and unselected sends "0" to add. The icon changes only
                    // after the server confirms.
                    if (!App.getInstance().isLoad()){//未登录
                        showRegisterDialog();
                    }else {
                        collectStadium(collectIV.isSelected() ? "1" : "0");
                        TCAgent.onEvent(ctx, "场馆详情_收藏");
                    }
                }
                break;
            case R.id.groundTelDV:
                if (mGroundInfoBean!=null)
                UIDialog.showTelDialogAndRequestPremission(ctx, mGroundInfoBean.stadiumTel, mGroundInfoBean.stadiumTel);
                break;
            case R.id.orderTV:
                if (mGroundInfoBean != null)
                    if (mGroundInfoBean.dateList.size() != 0){
                    refresh = true;
                    bundle.putString("stadiumid", stadiumid);
                    bundle.putString("date", mGroundInfoBean.dateList.get(0).date);
                    IntentUtil.startActivity(ctx, GroundAreaActivity.class, bundle);
                    TCAgent.onEvent(ctx, "场馆详情_立即预订");
                }

                break;
            case R.id.videoll://跳转到视频界面
                if (mGroundInfoBean != null){
                    bundle.putString("stadiumid", stadiumid);
                    IntentUtil.startActivity(ctx, GroundVideoActivity.class, bundle);
                    TCAgent.onEvent(ctx, "场馆详情_场馆视频");
                }
                break;
            case R.id.groundInfoMoreTV:
                // The toggle depends on the current max line count. At 3 lines the text expands to
                // unlimited lines; at any other value it collapses back to 3, and the button label
                // swaps to match.
                if (groundInfoTV.getMaxLines() == 3){
                    groundInfoTV.setMaxLines(Integer.MAX_VALUE);
                    groundInfoMoreTV.setText("收起内容");
                }else {
                    groundInfoTV.setMaxLines(3);
                    groundInfoMoreTV.setText("查看全部");
                }
                break;
            case R.id.coursemorell:
                // Expects a loaded bean; updateUI shows this row only when there are more than
                // three courses. Example: with 5 courses, collapsing shows subList(0, 3), the
                // first three; expanding shows all five.
                isExpand = !isExpand;
                coursemoreTV.setText(isExpand ? "收起" : "更多课程");
                coursemoreIV.setImageResource(isExpand ? R.mipmap.more_top : R.mipmap.more_bottom);
                List<GroundInfoBean.TrainListBean> trainListBeans = mGroundInfoBean.trainList.size() > 3 && !isExpand ?  mGroundInfoBean.trainList.subList(0, 3) : mGroundInfoBean.trainList;
                mCourseAdapter.replaceAll(trainListBeans);
                break;
            case R.id.coachIV:
                // Opens the coach's profile only when the loaded coach has a non-empty userid.
                if (mGroundInfoBean!=null && mGroundInfoBean.coach!=null){
                    if (!TextUtils.isEmpty(mGroundInfoBean.coach.userid)){
                        bundle.putString("userid", mGroundInfoBean.coach.userid);
                        IntentUtil.startActivity(ctx, PersonInfoActivity.class, bundle);
                    }
                }
                break;
            case R.id.reviewIV:
                if (mGroundInfoBean!=null){
                    // The avatar belongs to the first review, the only one shown inline, so its
                    // author's userid is used.
                    if (mGroundInfoBean.reviewList.size() != 0 && !TextUtils.isEmpty(mGroundInfoBean.reviewList.get(0).userid)){
                        bundle.putString("userid", mGroundInfoBean.reviewList.get(0).userid);
                        IntentUtil.startActivity(ctx, PersonInfoActivity.class, bundle);
                    }
                }
                break;
            case R.id.reviewMoreTV:
                if (mGroundInfoBean!=null){
                    // Passes the stadium's score and count to the full comment list; reviewCount
                    // is converted to a string for the bundle.
                    bundle.putString("reviewScore", mGroundInfoBean.reviewScore);
                    bundle.putString("reviewCount", ""+mGroundInfoBean.reviewCount);
                    bundle.putString("stadiumid", stadiumid);
                    IntentUtil.startActivity(ctx, GroundCommentActivity.class, bundle);
                }
                break;
            case R.id.promoIV:
                if (mGroundInfoBean != null){
                    // Lists every promotion, including those beyond the two shown inline. A tapped
                    // promotion needs a login. refresh is then set, even for types with no target.
                    // Type "1" opens the card screen with its card id, and type "6" opens the
                    // membership card screen.
                    new PromoteDetailDialog(ctx, mGroundInfoBean.promoList, new OnItemClickListener<GroundInfoBean.PromoListBean>() {
                        @Override
                        public void onItemClick(int clickType, int currentP, GroundInfoBean.PromoListBean data) {
                            if (!App.getInstance().isLoad()){
                                showRegisterDialog();
                            }else {
                                Bundle bundle = new Bundle();
                                refresh = true;
                                if ("1".equals(data.type)){//充值卡
                                    bundle.putString("stadiumid", stadiumid);
                                    bundle.putInt("colorIndex", 0);
                                    bundle.putString("rechargeableCardId", data.rechargeableCardId);

                                    IntentUtil.startActivity(ctx, CardInfoActivity.class, bundle);
                                }else if ("6".equals(data.type)){//权益卡
                                    bundle.putString("stadiumid", stadiumid);
                                    bundle.putInt("colorIndex", 0);
                                    IntentUtil.startActivity(ctx, VipCardInfoActivity.class, bundle);
                                }
                            }
                        }
                    }).show();
                }
                break;
            case R.id.enterMoreTV:
                // Both rows open a fixed web page in WebActivity with its own title bar turned off
                // through the showTitle flag.
                bundle.putString("url", "http://api.courtbooking.example/api/ydb/rule.html");
                bundle.putString("title", "退款规则");
                bundle.putBoolean("showTitle", false);
                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                break;
            case R.id.ruleMoreTV:
                bundle.putString("url", "http://api.courtbooking.example/api/ydb/notice.html");
                bundle.putString("title", "场馆守则");
                bundle.putBoolean("showTitle", false);
                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                break;

            case R.id.openLivell:
                // Fetches the stadium's live fields, then opens the live screen directly or via a
                // choice dialog.
                if (mGroundInfoBean != null)
                    getLiveField();
                break;
        }
    }

    private void showRegisterDialog(){
        // Choice 0 opens registration, choice 1 runs WeChat login and choice 2 opens password
        // login. Only the WeChat branch reloads details right here, so the favourite and
        // membership flags then reflect the new user.
        new RegisterDialog(ctx, new OnItemClickListener<String>() {
            @Override
            public void onItemClick(int clickType, int currentP, String data) {
                if(clickType == 0){//注册
                    IntentUtil.startActivity(ctx, RegisterActivity.class);
                }else if (clickType == 1){//微信登陆
                    new WxLoginUtil(ctx).wxLogin(new OnLoginCallBack() {
                        @Override
                        public void callback(boolean loginSuccess) {
                            if (loginSuccess){
                                getStadiumDetail();
                            }
                        }
                    });
                }else if (clickType == 2){//密码登陆
                    IntentUtil.startActivity(ctx, LoginActivity.class);
                }
            }
        }).show();
    }

    /**
     * Callers make sure mGroundInfoBean is loaded. The share uses the stadium name and detail
     * text, a page link built from stadiumid, the first banner image URL or an empty string when
     * there are none, and the app logo as the bitmap. Each result reports back with a toast.
     */
    private void doShare(int stype){
        TCAgent.onEvent(ctx, "场馆详情_分享");
        String stitle       = mGroundInfoBean.name;
        String scontent     = mGroundInfoBean.detail;
        String surl         = "http://www.courtbooking.example/YDBWX/wechat/stadium/stadiumDetails?stadiumId="+stadiumid;
        String simage       = mGroundInfoBean.images.size() > 0 ? mGroundInfoBean.images.get(0).imgUrl : "";
        Bitmap bitmap       = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_80);
        ShareUtil.shareMedia(ctx, stype, stitle, scontent, surl, simage, bitmap, new ShareListener() {
            @Override
            public void shareSuccess() {
                SToastUtils.show(ctx, "分享成功");
                TCAgent.onEvent(ctx, "场馆详情_分享成功");
            }

            @Override
            public void shareFailure(Exception e) {
                SToastUtils.show(ctx, "分享失败");
            }

            @Override
            public void shareCancel() {
                SToastUtils.show(ctx, "取消分享");
            }
        });
    }

    private void getStadiumDetail(){
        // The request carries the current user's id and last known location, so the response can
        // include favourite state and distances. SignUtils turns the JSON into a sorted, signed
        // parameter map for the post.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetStadiumDetail");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("stadiumid", stadiumid);
        jsonObject.put("lng", App.getInstance().getLocationBean().longitude);
        jsonObject.put("lat", App.getInstance().getLocationBean().latitude);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtbooking.example/api/ydb/stadium/apiGetStadiumDetail",
                dataMap, new StringCallbackDefault(ctx){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<GroundInfoBean> baseData = BaseDataUtil.getDataObject(s, GroundInfoBean.class);
                    // Only status 0 replaces the bean and redraws. Any other status shows the
                    // server message. A parse exception is printed and leaves the screen showing
                    // whatever was there before.
                    if (baseData.status == 0){
                        mGroundInfoBean = baseData.t;
                        updateUI();
                    }else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void updateBannerUI(){
        // Builds one page per stadium image and marks video entries with a play icon. A fresh
        // adapter replaces the old one, so a reload never leaves pages from the previous data.
        if (mGroundInfoBean != null){
            bannerViews  = new ArrayList<>();
            bannerViews.clear();
            for (int i = 0; i < mGroundInfoBean.images.size(); i++) {
                View mView = LayoutInflater.from(ctx).inflate(R.layout.item_bannerimg, null);
                ImageView imageView = (ImageView) mView.findViewById(R.id.itemIV);
                ImageView startIV = (ImageView) mView.findViewById(R.id.startIV);
                ImageLoaderFactory.displayImage(ctx, mGroundInfoBean.images.get(i).imgUrl, imageView, R.mipmap.default_img2);
                startIV.setVisibility(mGroundInfoBean.images.get(i).isVideo ? View.VISIBLE : View.GONE);
                bannerViews.add(mView);
            }
            BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(bannerViews, new OnBannerClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Every image gets the same on-screen rectangle of the pager, which the image
                    // viewer receives as its starting bounds. The viewer opens on the tapped
                    // position.
                    Rect bounds = new Rect();
                    bannerPager.getGlobalVisibleRect(bounds);
                    ArrayList<ShowImgBean> imgBeans = new ArrayList<ShowImgBean>();
                    for (int i = 0; i < mGroundInfoBean.images.size(); i++) {
                        ShowImgBean b = new ShowImgBean(mGroundInfoBean.images.get(i).imgUrl);
                        b.mBounds = bounds;
                        imgBeans.add(b);
                    }
                    StringUtils.showImg(ctx, imgBeans, position);
                }
            });
            bannerPager.setAdapter(bannerPagerAdapter);
            bannerIndicator.setViewPager(bannerPager);
            bannerPager.setCurrentItem(0);
            // Keeps every page alive off screen; for example, 4 images give a limit of 4, so
            // swiping never re-inflates pages.
            bannerPager.setOffscreenPageLimit(bannerPagerAdapter.getCount());
        }
    }

    private void updateUI(){
        // Redraws every section from mGroundInfoBean, showing or hiding each one by whether its
        // list has content. The tab strip is rebuilt first so its tab count matches the sections
        // about to appear. Lists such as tags, promoList, dateList, facilityList, reviewList,
        // trainList and perimeterStadiumList, and the coach and detail fields, are expected to be
        // non-null.
        if (mGroundInfoBean != null){
            initTabStrip();
            // For stadiums whose videoflag is "0", the live button is slid back and then hidden.
            if ("0".equals(mGroundInfoBean.videoflag)){
                endAnim();
                openLivell.setVisibility(View.GONE);
            }

            groundNameTV.setText(mGroundInfoBean.name);
            ratingBar.setRating(StringUtils.string2float(mGroundInfoBean.reviewScore) * 5);
            itemCount.setText(mGroundInfoBean.reviewCount+"条");
            itemCount.setVisibility(mGroundInfoBean.reviewCount > 0 ?  View.VISIBLE : View.GONE);
            // A favourite value of "0" means favourited and marks the icon selected;
            // collectStadium relies on the same mapping.
            collectIV.setSelected("0".equals(mGroundInfoBean.favourite));

            String door = "";
            // Builds the venue type text. An indoor flag of "0" adds the indoor word and an
            // outdoor flag of "0" appends the outdoor word, with a dot separator only when
            // something came first. Both flags "0" give both words joined, only outdoor gives just
            // the outdoor word, and neither gives an empty label.
            if ("0".equals(mGroundInfoBean.indoor)){
                door = "室内";
            }
            if ("0".equals(mGroundInfoBean.outdoor)){
                if (door.isEmpty()){
                    door = door + "室外";
                }else {
                    door = door + " · 室外";
                }
            }
            itemIndor.setText(door);
            updateBannerUI();
            // Tags are rebuilt from scratch on every load, so a reload never duplicates chips.
            flowLayout.removeAllViews();
            if (mGroundInfoBean.tags.size() > 0){
                flowLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < mGroundInfoBean.tags.size(); i++) {
                    LinearLayout rootview = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.layout_groundtag, null);
                    TextView textView = (TextView) rootview.findViewById(R.id.itemTV);
                    textView.setText(mGroundInfoBean.tags.get(i).name);
                    flowLayout.addView(rootview);

                }
            }else {
                flowLayout.setVisibility(View.GONE);
            }
            promotell.removeAllViews();
            // Shows at most two promotions inline. The promoIV button, which opens the full
            // dialog, appears only when there are more than two.
            if (mGroundInfoBean.promoList.size() > 0){
                promotefl.setVisibility(View.VISIBLE);
                promoIV.setVisibility(mGroundInfoBean.promoList.size() > 2 ? View.VISIBLE : View.GONE);
                for (int i = 0; i < mGroundInfoBean.promoList.size() && i < 2; i++) {
                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.layout_promote, null);
                    TextView promoteName = (TextView) linearLayout.findViewById(R.id.promoteName);
                    TextView promoteTitle = (TextView) linearLayout.findViewById(R.id.promoteTitle);
                    TextView itemTV3 = (TextView) linearLayout.findViewById(R.id.itemTV3);
                    promoteName.setText(mGroundInfoBean.promoList.get(i).name);
                    promoteTitle.setText(mGroundInfoBean.promoList.get(i).title);
                    // When memberFlag is "0", the action button shows only for card types "1" and
                    // "6" whose isMember is "0". Otherwise it shows for those two types
                    // regardless. Type "1" reads isRechargeableCard and type "6" reads
                    // isRighrsCard to choose between the top-up or renew label and the apply-now
                    // label.
                    if ("0".equals(mGroundInfoBean.promoList.get(i).memberFlag)){
                        itemTV3.setVisibility(("1".equals(mGroundInfoBean.promoList.get(i).type) || "6".equals(mGroundInfoBean.promoList.get(i).type))
                                && "0".equals(mGroundInfoBean.promoList.get(i).isMember) ? View.VISIBLE : View.GONE);
                        if ("1".equals(mGroundInfoBean.promoList.get(i).type)){//充值卡
                            itemTV3.setText("0".equals(mGroundInfoBean.promoList.get(i).isRechargeableCard) ? "充值" : "立即办理");
                        }else if ("6".equals(mGroundInfoBean.promoList.get(i).type)){//权益卡
                            itemTV3.setText("0".equals(mGroundInfoBean.promoList.get(i).isRighrsCard) ? "续费" : "立即办理");
                        }
                    }else {
                        itemTV3.setVisibility(("1".equals(mGroundInfoBean.promoList.get(i).type) || "6".equals(mGroundInfoBean.promoList.get(i).type)) ? View.VISIBLE : View.GONE);
                        if ("1".equals(mGroundInfoBean.promoList.get(i).type)){//充值卡
                            itemTV3.setText("0".equals(mGroundInfoBean.promoList.get(i).isRechargeableCard) ? "充值" : "立即办理");
                        }else if ("6".equals(mGroundInfoBean.promoList.get(i).type)){//权益卡
                            itemTV3.setText("0".equals(mGroundInfoBean.promoList.get(i).isRighrsCard) ? "续费" : "立即办理");
                        }
                    }

                    // Copies the type and card id into finals so each row's listener keeps its own
                    // values after the loop moves on.
                    final String mtype = mGroundInfoBean.promoList.get(i).type;
                    final String rechargeableCardId = mGroundInfoBean.promoList.get(i).rechargeableCardId;
                    itemTV3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same login gate and targets as the promotion dialog in onClick,
                            // except this path does not set refresh and always prefixes the card
                            // id with an empty string.
                            if (!App.getInstance().isLoad()){
                                showRegisterDialog();
                            }else {
                                Bundle bundle = new Bundle();
                                if ("1".equals(mtype)){//充值卡
                                    bundle.putString("stadiumid", stadiumid);
                                    bundle.putString("rechargeableCardId", ""+rechargeableCardId);
                                    bundle.putInt("colorIndex", 0);
                                    IntentUtil.startActivity(ctx, CardInfoActivity.class, bundle);
                                }else if ("6".equals(mtype)){//权益卡
                                    bundle.putString("stadiumid", stadiumid);
                                    bundle.putInt("colorIndex", 0);
                                    IntentUtil.startActivity(ctx, VipCardInfoActivity.class, bundle);
                                }
                            }
                        }
                    });
                    promotell.addView(linearLayout);
                }
            }else {
                promotefl.setVisibility(View.GONE);
            }

            // Fills the date strip and builds the bookable-range label. With one date only that
            // day is shown. When the first and last dates share a month, the end date drops its
            // month, so a range within one month prints the month once. Dates in different months
            // print both in full.
            if (mGroundInfoBean.dateList.size() > 0){//是否有场次
                orderTV.setEnabled(true);
                orderlayout.setVisibility(View.VISIBLE);
                mDateAdapter.replaceAll(mGroundInfoBean.dateList);
                int size = mGroundInfoBean.dateList.size();
                if (size > 1){
                    if (DateUtil.stamp2Date(mGroundInfoBean.dateList.get(0).date, "MM").equals(DateUtil.stamp2Date(mGroundInfoBean.dateList.get(size - 1).date, "MM"))){//月份相同
                        dateorderTV.setText(String.format(Locale.CHINA, "%s-%s可订", DateUtil.stamp2Date(mGroundInfoBean.dateList.get(0).date, "MM月dd日"), DateUtil.stamp2Date(mGroundInfoBean.dateList.get(size - 1).date, "dd日")));
                    }else {
                        dateorderTV.setText(String.format(Locale.CHINA, "%s-%s可订", DateUtil.stamp2Date(mGroundInfoBean.dateList.get(0).date, "MM月dd日"), DateUtil.stamp2Date(mGroundInfoBean.dateList.get(size - 1).date, "MM月dd日")));
                    }
                }else {
                    dateorderTV.setText(String.format(Locale.CHINA,  "%s可订", DateUtil.stamp2Date(mGroundInfoBean.dateList.get(0).date, "MM月dd日")));
                }
            }else {
                // With no dates the order button is disabled; the date section's visibility is
                // left as it was.
                orderTV.setEnabled(false);
            }
            if (mGroundInfoBean.facilityList.size() > 0){
                facilityll.setVisibility(View.VISIBLE);
                facilityListBeans.clear();
                // More than five facilities collapse to the first four plus a summary tile whose
                // size is the remainder. Example: 9 facilities give 4 items and a tile showing
                // "5+". Exactly 5 are all shown, so the grid never holds more than five cells.
                if (mGroundInfoBean.facilityList.size() > 5){
                    facilityListBeans.addAll(mGroundInfoBean.facilityList.subList(0, 4));
                    GroundInfoBean.FacilityListBean facilityListBean = new GroundInfoBean.FacilityListBean();
                    facilityListBean.itemType = 1;
                    facilityListBean.size = mGroundInfoBean.facilityList.size() - 4;
                    facilityListBean.name = "全部";
                    facilityListBeans.add(facilityListBean);
                }else {
                    facilityListBeans.addAll(mGroundInfoBean.facilityList);
                }
                facilityAdapter.replaceAll(facilityListBeans);
            }else {
                facilityll.setVisibility(View.GONE);
            }
            addressTV.setText(mGroundInfoBean.address);
            distanceTV.setText("距 " + StringUtils.dintanceFormat(mGroundInfoBean.distance));
            // Places or moves the marker now that coordinates are known.
            onMapLoaded();
            if (mGroundInfoBean.reviewList.size() > 0){
                reviewListll.setVisibility(View.VISIBLE);
                // Only the first review is shown inline. Its score is formatted with one decimal,
                // and the read-all link appears only when there is more than one review in total.
                GroundInfoBean.ReviewListBean reviewBean = mGroundInfoBean.reviewList.get(0);
                ImageLoaderFactory.displayCircleImage(ctx, reviewBean.userImg, reviewIV);
                reviewNameTV.setText(reviewBean.userName);
                reviewDateTV.setText(DateUtil.stamp2Date(reviewBean.createTime, "MM月dd日"));
                reviewScoreTV.setText(String.format(Locale.CHINA, "评分 %.1f分", reviewBean.reviewScore));
                reviewContentTV.setText(reviewBean.content);
                reviewMoreTV.setVisibility(mGroundInfoBean.reviewCount > 1 ? View.VISIBLE : View.GONE);
                reviewMoreTV.setText(String.format(Locale.CHINA, "阅读全部%d条球友评价", mGroundInfoBean.reviewCount));
            }else {
                reviewListll.setVisibility(View.GONE);
            }
            groundInfoTV.setText(mGroundInfoBean.detail);
            // The expand control appears only for detail text longer than 50 characters; shorter
            // text fits the collapsed view.
            groundInfoMoreTV.setVisibility(mGroundInfoBean.detail.length() > 50 ? View.VISIBLE : View.GONE);
            // The coach block shows only when the coach object has a non-empty userid. The score
            // is a fraction turned into a truncated percentage, so "0.956" displays as 95%.
            if (!TextUtils.isEmpty(mGroundInfoBean.coach.userid)){
                coachll.setVisibility(View.VISIBLE);
                coachNameTV.setText(mGroundInfoBean.coach.userName);
                ImageLoaderFactory.displayCircleImage(ctx, mGroundInfoBean.coach.userImg, coachIV);
                coachTimeIV.setText(String.format(Locale.CHINA, "教学%s年", mGroundInfoBean.coach.teachAge));
                coachScoreIV.setText(String.format(Locale.CHINA, "好评率%d%%", (int)(StringUtils.string2float(mGroundInfoBean.coach.coachScore) * 100)));
                coachContentIV.setText(mGroundInfoBean.coach.coachRemarks);
            }else {
                coachll.setVisibility(View.GONE);
            }
            if (mGroundInfoBean.trainList.size() > 0){
                coursell.setVisibility(View.VISIBLE);
                coursemorell.setVisibility(mGroundInfoBean.trainList.size() > 3 ? View.VISIBLE : View.GONE);
                coursemoreTV.setText(isExpand ? "收起" : "更多课程");
                coursemoreIV.setImageResource(isExpand ? R.mipmap.more_top : R.mipmap.more_bottom);
                // Applies the current isExpand state, so a reload keeps the course list expanded
                // or collapsed as the user left it.
                List<GroundInfoBean.TrainListBean> trainListBeans = mGroundInfoBean.trainList.size() > 3 && !isExpand ?  mGroundInfoBean.trainList.subList(0, 3) : mGroundInfoBean.trainList;
                mCourseAdapter.replaceAll(trainListBeans);
            }else {
                coursell.setVisibility(View.GONE);
            }
            if (mGroundInfoBean.perimeterStadiumList.size() > 0){
                groundnearll.setVisibility(View.VISIBLE);
                mGroundnearAdapter.replaceAll(mGroundInfoBean.perimeterStadiumList);
            }else {
                groundnearll.setVisibility(View.GONE);
            }
            // Returns to the top after rebinding, since section heights and offsets may have
            // changed.
            tScrollView.scrollTo(0,0);
        }
    }

    private void collectStadium(final String type){
        // Type "0" adds the stadium to favourites and "1" removes it, as the success toasts show.
        // Local state changes only after a status-0 reply: an EventBus event tagged "collect" is
        // posted, favourite is set to the new value, and the icon's selected state is recomputed
        // from it.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiCollectStadium");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("stadiumid", stadiumid);
        jsonObject.put("type", type);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtbooking.example/api/ydb/stadium/apiCollectStadium",
                dataMap, new StringCallbackDefault(ctx){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 0){
                        EventBus.getDefault().post("ground", "collect");
                        if ("0".equals(type)){
                            mGroundInfoBean.favourite = "0";
                            SToastUtils.show(ctx, "收藏成功，可收到黄金时段退订推送消息");
                        }else {
                            mGroundInfoBean.favourite = "1";
                            SToastUtils.show(ctx, "取消收藏成功");
                        }
                        collectIV.setSelected("0".equals(mGroundInfoBean.favourite));
                    }else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getLiveField(){
        // Asks for the stadium's fields that have live video. No fields gives a toast. A single
        // field opens the live screen at once. Several fields open a picker dialog, and only that
        // path records the analytics event.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetStadiumFieldListByOrder");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("stadiumid", stadiumid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtbooking.example/api/ydb/video/apiGetStadiumFieldListByOrder",
                dataMap, new StringCallbackDefault(ctx){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<FieldBean>> baseData = BaseDataUtil.getDataList(s, "fieldList", FieldBean.class);
                    if (baseData.status == 0){
                        final ArrayList<FieldBean>  fieldBeans = baseData.t;
                        if (fieldBeans != null && fieldBeans.size() != 0){
                            if (fieldBeans.size() ==  1){
                                Bundle bundle = new Bundle();
                                bundle.putString("fieldid", fieldBeans.get(0).fieldid);
                                bundle.putString("stadiumid", stadiumid);
                                IntentUtil.startActivity(ctx, LiveActivity.class, bundle);
                            }else {
                                new FieldSelectDialog(ctx, fieldBeans, new OnItemClickListener<FieldBean>() {
                                    @Override
                                    public void onItemClick(int clickType, int currentP, FieldBean data) {
                                        TCAgent.onEvent(ctx, "场馆详情_看直播");
                                        Bundle bundle = new Bundle();
                                        bundle.putString("fieldid", data.fieldid);
                                        bundle.putString("stadiumid", stadiumid);
                                        IntentUtil.startActivity(ctx, LiveActivity.class, bundle);
                                    }
                                }).show();
                            }
                        }else {
                            SToastUtils.show(ctx,  "当前时段暂无直播");
                        }
                    }else {
                        SToastUtils.show(ctx,  baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The map view needs the activity's lifecycle calls forwarded to run its rendering; these four
     * methods do that for resume, pause, destroy and state saving.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view store its own state in the same bundle that onCreate later hands back
        // through mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    //视频
    private void getGroundVideoSize(){
        // Requests the first page of up to 20 stadium videos for the logged-in account. It shows
        // the video row when at least one video comes back and hides it when the list is empty. It
        // uses a plain StringCallback, so this request gets none of the default callback's
        // handling.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetStadiumVideoList");
        jsonObject.put("pageindex", "1");
        jsonObject.put("pagesize", "20");
        jsonObject.put("stadiumid", stadiumid);
        jsonObject.put("account", App.getInstance().getUserBean().login_name);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtbooking.example/api/ydb/video/apiGetStadiumVideoList",
                dataMap, new StringCallback(){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<VideoBean>> baseData = BaseDataUtil.getDataList(s, "videos", VideoBean.class);
                    if (baseData.status == 0){
                      if (baseData.t.size() > 0){
                          findViewById(R.id.videoll).setVisibility(View.VISIBLE);
                      }else {
                          findViewById(R.id.videoll).setVisibility(View.GONE);
                      }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
