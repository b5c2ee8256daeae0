/*
 * Drives the home screen of a court-booking app: a background image, an advert banner, a notice
 * bar, a horizontal strip of recently booked stadiums, a list of recommended stadiums, and a
 * date/time/county form that opens a stadium search. findViewId binds views and registers with
 * EventBus; init then builds the lists and banner and calls locationUpdate, which triggers
 * getData. getData issues two signed POSTs: getMainData fills mMainDatBean and redraws through
 * updateUI, and getDate fills mDateBeans and the date labels. The EventBus subscribers for login,
 * city, county and location changes reload through the same path, and onDestroy unregisters the
 * subscription made in findViewId.
 */
package com.ixtaro.newtennis.fragment;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aos.shadowlib.utils.DensityUtil;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.classic.adapter.CommonRecyclerAdapter;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.MainActivity;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.ScanQRcodeActivity;
import com.ixtaro.newtennis.activity.SelectCityActivity;
import com.ixtaro.newtennis.activity.config.LoginActivity;
import com.ixtaro.newtennis.activity.ground.GroundInfoActivity;
import com.ixtaro.newtennis.activity.ground.GroundListActivity;
import com.ixtaro.newtennis.activity.player.PlayServiceActivity;
import com.ixtaro.newtennis.activity.search.SearchActivity;
import com.ixtaro.newtennis.activity.search.SearchGroundActivity;
import com.ixtaro.newtennis.activity.sport.GroundServiceActivity;
import com.ixtaro.newtennis.activity.userinfo.CooperationActivity;
import com.ixtaro.newtennis.activity.userinfo.MyLevelActivity;
import com.ixtaro.newtennis.bean.DateBean;
import com.ixtaro.newtennis.bean.LocationBean;
import com.ixtaro.newtennis.bean.uidatebean.MainBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.common.BaseFragment;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnDateCallBack;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.AppUtil;
import com.ixtaro.newtennis.utils.BannerJumpUtil;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SPUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.ShadowUtil;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.BannerImgLoader;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.utils.imageload.transformations.RoundedCornersTransformation;
import com.ixtaro.newtennis.view.MyListView;
import com.ixtaro.newtennis.view.MyRatingBar;
import com.ixtaro.newtennis.view.ScrollRecyclerView;
import com.ixtaro.newtennis.view.TranslucentScrollView;
import com.ixtaro.newtennis.view.VerticalSwipeRefreshLayout;
import com.ixtaro.newtennis.view.dialog.SelectDateDialog;
import com.ixtaro.newtennis.view.dialog.ShareDialog;
import com.ixtaro.newtennis.view.drawablewidget.DrawableTextView;
import com.ixtaro.newtennis.view.itemdecoration.HSpaceItemDecoration;
import com.tendcloud.tenddata.TCAgent;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * One fragment handles every click through a switch on the view id in onClick, and fades the
 * header from the TranslucentScrollView scroll callback.
 */
public class Main_Main extends BaseFragment implements View.OnClickListener, TranslucentScrollView.OnScrollChangedListener {

    /**
     * Used as the fragment-manager tag in newInstance and as the event object that the
     * pull-to-refresh handler posts under the "reLocation" tag.
     */
    public static final String TAG = Main_Main.class.getSimpleName();

    private Banner banner;

    /**
     * The adapter renders mBeans, and updateUI reassigns mBeans to the same list it hands the
     * adapter, so click positions index the rows on screen.
     */
    private ScrollRecyclerView mRecyclerView = null;
    private CommonRecyclerAdapter mAdapter = null;
    private List<MainBean.BookStadiumListBean> mBeans = null;

    /**
     * Same pairing for the recommended-stadium list: updateUI keeps mBeans2 as the adapter's
     * current list.
     */
    private MyListView myListView = null;
    private CommonAdapter mAdapter2 = null;
    private List<MainBean.RecommendStadiumListBean> mBeans2 = null;

    private ImageView labaIV;
    private ImageView mainbgIV;
    private DrawableTextView cityTV;
    private TextView searchTV;
    private TextView dateTV;
    private TextView timeTypeTV;
    private TextView weatherTV;
    public LinearLayout hotNodatall;
    private TextView noticeContentTV;
    private ImageView countyDelIV;
    private View topview;
    private View topbg;
    public TranslucentScrollView tScrollView;
    private VerticalSwipeRefreshLayout mSwipeRefreshLayout;
    private TextView tb_ctv;

    /**
     * Stays null until getDate succeeds or the date dialog picks a day; the submit handler falls
     * back to today's stamp when it is still empty.
     */
    private String datestamp;
    /**
     * Default time type, passed unchanged to the StringUtils formatters and to the search screen
     * until the date dialog replaces it.
     */
    private String timetype = "111";
    /**
     * County filter for the search screen; countyChange sets it, and the delete icon or a city
     * change clears it.
     */
    private String countyid = "";
    /**
     * Initial value is overwritten in init from App's cityid before any request is sent.
     */
    private String cityId = "75";
    private String countyName = "";

    private MainBean mMainDatBean;

    private ArrayList<DateBean> mDateBeans;

    private ArrayList<String> mImages;

    /**
     * headerBarOffsetY is the scroll distance over which the header goes from transparent to
     * opaque; onScrollChanged divides by it.
     */
    private float headerHeight;
    public float headerBarOffsetY;
    /**
     * Paired latches so the status-bar mode changes only when the fade crosses its threshold, not
     * on every scroll event.
     */
    private boolean setoff1 = true;
    private boolean setoff2 = true;

    /**
     * Reuses the fragment the activity's fragment manager already holds under TAG and creates a
     * new one only when none is found; it does not add the fragment itself.
     */
    public static Main_Main newInstance(FragmentActivity ctx) {
        Main_Main mainFg = (Main_Main) ctx.getSupportFragmentManager().findFragmentByTag(TAG);
        if (mainFg == null) {
            mainFg = new Main_Main();
        }
        return mainFg;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_main, container, false);
    }

    /**
     * Looks up every view the rest of the class uses, so init, which reads these fields, depends
     * on this having run first.
     */
    @Override
    protected void findViewId() {
        // Registration pairs with the unregister in onDestroy; without it none of the @Subscriber
        // methods receive events.
        EventBus.getDefault().register(this);

        getView().findViewById(R.id.scanIV).setOnClickListener(this);
        searchTV = (TextView) getView().findViewById(R.id.searchTV);
        tb_ctv = (TextView) getView().findViewById(R.id.tb_ctv);
        searchTV.setOnClickListener(this);
        getView().findViewById(R.id.submitTV).setOnClickListener(this);
        getView().findViewById(R.id.datell).setOnClickListener(this);
        getView().findViewById(R.id.allGroundll).setOnClickListener(this);
        getView().findViewById(R.id.delArrange).setOnClickListener(this);
        getView().findViewById(R.id.compTV).setOnClickListener(this);

        mainbgIV = (ImageView) getView().findViewById(R.id.mainbgIV);
        noticeContentTV = (TextView) getView().findViewById(R.id.noticeContentTV);
        noticeContentTV.setOnClickListener(this);
        countyDelIV = (ImageView) getView().findViewById(R.id.countyDelIV);
        countyDelIV.setOnClickListener(this);

        cityTV = (DrawableTextView) getView().findViewById(R.id.cityTV);
        cityTV.setOnClickListener(this);

        dateTV = (TextView) getView().findViewById(R.id.dateTV);
        weatherTV = (TextView) getView().findViewById(R.id.weatherTV);
        timeTypeTV = (TextView) getView().findViewById(R.id.timeTypeTV);
        labaIV = (ImageView) getView().findViewById(R.id.labaIV);

        hotNodatall = (LinearLayout) getView().findViewById(R.id.hotNodatall);

        tScrollView = (TranslucentScrollView) getView().findViewById(R.id.TScrollView);

        topview = (View) getView().findViewById(R.id.topview);
        topbg = (View) getView().findViewById(R.id.topbg);

        // Shows today until getDate replaces the label with the first bookable date.
        dateTV.setText(DateUtil.stamp2Date(DateUtil.getTodayDateStamp(), "M月d日"));

        // Worked example at density 3 with a 72px status bar on Lollipop or later: header 660px,
        // minimum 135+72=207px, fade distance 453px.
        headerHeight = DensityUtil.dip2px(ctx, 220);
        float minHeaderHeight;
        // From Lollipop on, topview is sized to the status bar so the header can draw under it;
        // earlier versions let the refresh layout fit system windows instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            int staHeight = DensityUtils.getStatusHeight(ctx);
            topview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,staHeight));
            minHeaderHeight = DensityUtil.dip2px(ctx, 45) + staHeight;
        }else{
            getView().findViewById(R.id.swipeRefreshLayout).setFitsSystemWindows(true);
            minHeaderHeight = DensityUtil.dip2px(ctx, 45);
        }
        headerBarOffsetY = headerHeight - minHeaderHeight;
        tScrollView.setOnScrollChangedListener(this);

        ((AnimationDrawable) labaIV.getDrawable()).start();
    }

    /**
     * Order matters: initSwipeRefreshLayout must run before locationUpdate, because locationUpdate
     * reads mSwipeRefreshLayout.isRefreshing().
     */
    @Override
    protected void init() {
        ShadowUtil.attach(getActivity(), getView().findViewById(R.id.itemll));
        ShadowUtil.attach(getActivity(), getView().findViewById(R.id.noterl),45,R.color.tv_gray999);
        mDateBeans = new ArrayList<>();

        initSwipeRV();

        initSwipeRV2();

        initSwipeRefreshLayout();

        initBanner();

        // This runs on every scroll, so pull-to-refresh can only start when scrollY is exactly 0.
        tScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                //当ScrollView处于顶部的时候，就交给SwipeRefreshLayout处理
                if (mSwipeRefreshLayout != null)
                    mSwipeRefreshLayout.setEnabled(tScrollView.getScrollY() == 0);
            }
        });

        // cityId is taken from App before the first load so both requests send the app-wide city.
        cityId = App.getInstance().cityid;
        locationUpdate(App.getInstance().getLocationBean());
    }

    /**
     * The main data honours showDialog, but the date list always loads without a dialog.
     */
    private void getData(boolean showDialog) {
        getMainData(showDialog);
        getDate(false);
    }

    /**
     * The payload is ignored; a reload is needed because getMainData sends the current userid.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "loginChange")
    private void loginChange(String mas) {
        getData(false);
    }

    /**
     * Acts only when this fragment's cityId differs from App's cityid; it then takes the new id
     * and name from the event, resets the county filter and reloads with a dialog.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "cityChange")
    private void cityChange(JSONObject jsonObject) {
        if(!cityId.equals(App.getInstance().cityid)){
            cityId = jsonObject.getString("cityId");
            String cityName = jsonObject.getString("cityName");
            // Every occurrence of the two suffix characters is removed from the city name before
            // it is displayed.
            cityName = cityName.replace("市", "").replace("区", "");
            cityTV.setText(cityName);
            countyid = "";
            countyName = "";
            searchTV.setText("");
            countyDelIV.setVisibility(View.GONE);
            getData(true);
        }
    }

    /**
     * Stores the chosen county for the next search, shows it in the search field with a delete
     * icon, and reloads.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "countyChange")
    private void countyChange(JSONObject jsonObject) {
        countyid = jsonObject.getString("countyid");
        countyName = jsonObject.getString("countyName");
        searchTV.setText(countyName);
        countyDelIV.setVisibility(View.VISIBLE);
        getData(true);
    }

    /**
     * Called both from init and from EventBus; it skips the loading dialog while the
     * pull-to-refresh spinner is already showing.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "locationUpdate")
    private void locationUpdate(LocationBean locationBean) {
        cityTV.setText(locationBean.getHandleCity());
        getData(!mSwipeRefreshLayout.isRefreshing());
    }

    /**
     * A pull only posts the reLocation event; the spinner is cleared in getMainData's onAfter,
     * which runs whether the request succeeds or fails.
     */
    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout = (VerticalSwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(
                android.R.color.holo_blue_bright), getResources()
                .getColor(android.R.color.holo_green_light), getResources()
                .getColor(android.R.color.holo_orange_light), getResources()
                .getColor(android.R.color.holo_red_light));
        mSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        EventBus.getDefault().post(TAG,"reLocation");
                    }
                });
    }

    /**
     * Horizontal list with 10dp gaps; setFocusable(false) keeps it from taking focus inside the
     * scroll view.
     */
    private void initSwipeRV() {

        mRecyclerView = (ScrollRecyclerView) getView().findViewById(R.id.recyclerView1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new HSpaceItemDecoration(DensityUtils.dp2px(getActivity(), 10)));
        mBeans = new ArrayList<>();
        mRecyclerView.setFocusable(false);
        // Each row shows the stadium image with only its top corners rounded (radius 4), the name,
        // and today's remaining slot count.
        mAdapter = new CommonRecyclerAdapter<MainBean.BookStadiumListBean>(getActivity(), R.layout.item_recentlystadium, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, MainBean.BookStadiumListBean item, int position) {
                ImageView itemImg = helper.getView(R.id.itemImg);
                ImageLoaderFactory.displayRoundImage(ctx, item.stadiumImg, itemImg, 4, R.mipmap.default_halfround, RoundedCornersTransformation.CornerType.TOP);
                helper.setText(R.id.itemName, item.stadiumName);
                helper.setText(R.id.itemCount, "今天剩余时段" + item.fieldCount);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("stadiumid", mBeans.get(position).stadiumid);
                IntentUtil.startActivity(ctx, GroundInfoActivity.class, bundle);
                TCAgent.onEvent(ctx,"首页_最近订场");
            }
        });
    }

    /**
     * The vertical recommended list; a click opens the stadium page with that row's stadiumid.
     */
    private void initSwipeRV2() {
        myListView = (MyListView) getView().findViewById(R.id.myListView);
        myListView.setFocusable(false);
        mBeans2 = new ArrayList<>();
        mAdapter2 = new CommonAdapter<MainBean.RecommendStadiumListBean>(getActivity(), R.layout.item_tjstadium, mBeans2) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, MainBean.RecommendStadiumListBean item, int position) {
                DrawableTextView itemNameDT = helper.getView(R.id.itemName);
                itemNameDT.setText(item.stadiumName);
                // A flag value of "0" selects the badge. When both flags are "0", the second check
                // wins and the qiang badge replaces hui; when neither is, a null drawable clears
                // the right icon.
                Drawable drawable=null;
                if ("0".equals(item.discount_hui)) {
                    drawable = ContextCompat.getDrawable(ctx,R.mipmap.coup_hui);
                }
                if ("0".equals(item.discount_qiang)){
                    drawable = ContextCompat.getDrawable(ctx,R.mipmap.coup_qiang);
                }
                itemNameDT.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
                ImageView itemImg = helper.getView(R.id.itemImg);
                ImageLoaderFactory.displayRoundImage(ctx, item.imgUrl, itemImg);
                MyRatingBar ratingBar = (MyRatingBar) helper.getView(R.id.ratingBar);
                // The score is scaled by 5 for the rating bar, so a reviewScore of 0.8 shows 4
                // stars.
                ratingBar.setRating(item.reviewScore * 5);
                helper.setText(R.id.itemCount, item.reviewCount + "条");
                // The review count is hidden unless it parses to a number above zero.
                helper.setVisible(R.id.itemCount, StringUtils.string2Int(item.reviewCount) > 0);
                // The course row appears only when a recommended training exists with a non-empty
                // trainid; its text is the formatted price in brackets followed by the training
                // name.
                if (item.recommendTrain == null || TextUtils.isEmpty(item.recommendTrain.trainid)) {
                    helper.setVisible(R.id.coursell,false);
                } else{
                    helper.setVisible(R.id.coursell,true);
                    helper.setText(R.id.courseTV,"("+ StringUtils.getPriceFormat(item.recommendTrain.expense)+"元)"+item.recommendTrain.trainName);
                }
                // Builds the venue-type label from the two "0" flags: both give the indoor and
                // outdoor words joined by a dot, one gives only its own word, and neither leaves
                // the label empty.
                String door = "";
                if ("0".equals(item.indoor)) {
                    door = "室内";
                }
                if ("0".equals(item.outdoor)) {
                    if (door.isEmpty()){
                        door += "室外";
                    }else{
                        door += " · 室外";
                    }
                }
                helper.setText(R.id.itemIndorTV,door);
                helper.setText(R.id.itemPrice, item.minPrice);
                helper.setText(R.id.itemdistanceTV,"距 " + StringUtils.dintanceFormat(item.distance));
            }
        };
        myListView.setAdapter(mAdapter2);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                Bundle bundle = new Bundle();
                bundle.putString("stadiumid",mBeans2.get(position).stadiumid);
                IntentUtil.startActivity(ctx,GroundInfoActivity.class,bundle);
                TCAgent.onEvent(ctx,"首页_热门场馆");
            }
        });
    }

    /**
     * The banner starts with an empty image list; updateUI fills mImages in broadcastList order,
     * so a click position indexes broadcastList directly.
     */
    private void initBanner() {
        banner = (Banner) getView().findViewById(R.id.banner);
        mImages = new ArrayList<>();
        banner.setImageLoader(new BannerImgLoader(4)).setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        banner.update(mImages);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                final MainBean.BroadcastListBean bean = mMainDatBean.broadcastList.get(position);
                if (bean != null) {
                    Map<String,String> kv = new HashMap<>();
                    kv.put("targettype", bean.targettype);
                    kv.put("targetid", bean.targetid);
                    kv.put("H5Url", bean.H5Url);
                    kv.put("imageUrl", bean.imageUrl);
                    TCAgent.onEvent(ctx,"首页_广告","第"+position+"张广告",kv);
                    // Every tapped advert is logged with its target fields and routed through
                    // BannerJumpUtil; for targettype "8", a share dialog also opens.
                    BannerJumpUtil.Jump(ctx,"首页Banner",bean.targettype, bean.targetid, bean.H5Url, bean.title, bean.remarks, bean.detail,bean.isShare);
                    if ("8".equals(bean.targettype)){
                        TCAgent.onEvent(ctx,"首页Banner-分享微信");
                        ShareDialog shareDialog = new ShareDialog(ctx, new com.ixtaro.newtennis.listener.OnItemClickListener() {
                            @Override
                            public void onItemClick(int clickType, int currentP, Object o) {
                                // first dialog option shares to platform 3, the other to platform 4
                                if (clickType==0){
                                    doShare(3,bean);
                                }else{
                                    doShare(4,bean);
                                }
                            }
                        });
                        shareDialog.show();
                    }
                }
            }
        });
    }

    /**
     * An empty H5Url only shows a toast. Otherwise the link is shared with the advert title and
     * detail and a bundled icon as the thumbnail, and a toast reports success, failure or cancel.
     */
    private void doShare(int platform, MainBean.BroadcastListBean adBean) {
        if(TextUtils.isEmpty(adBean.H5Url)){
            SToastUtils.show(ctx,"分享链接有误");
        }else{
            String title = adBean.title;
            String tips = adBean.detail;
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.report_icon);
            ShareUtil.shareMedia(ctx, platform, title, tips, adBean.H5Url, thumb, new ShareListener() {
                @Override
                public void shareSuccess() {
                    SToastUtils.show(ctx,"分享成功");
                }
                @Override
                public void shareFailure(Exception e) {
                    SToastUtils.show(ctx,"分享失败");
                }
                @Override
                public void shareCancel() {
                    SToastUtils.show(ctx,"取消分享");
                }
            });
        }
    }

    /**
     * Does nothing until getMainData has stored a result. It scrolls back to the top, so the
     * header fade restarts from transparent, and then redraws every section from mMainDatBean.
     */
    private void updateUI() {
        if (mMainDatBean != null) {
            tScrollView.scrollTo(0, 0);
            ImageLoaderFactory.displayImage(ctx, mMainDatBean.imgUrl, mainbgIV, R.mipmap.main_banner);
            if (mMainDatBean.alertDetail != null) {
                // The notice bar shows only when alertDetail has non-empty arrange text.
                getView().findViewById(R.id.noterl).setVisibility(TextUtils.isEmpty(mMainDatBean.alertDetail.arrange) ? View.GONE : View.VISIBLE);
                noticeContentTV.setText(mMainDatBean.alertDetail.arrange);
                // For targettype "2", a dismissal is remembered as a "yyyy-MM" string, so the bar
                // stays hidden while the stored month equals the current one and shows again once
                // the month changes.
                if ("2".equals(mMainDatBean.alertDetail.targettype)) {
                    String date = SPUtils.getInstance(ctx).getString("nowdate","");
                    String nowdate = DateUtil.getNowDate("yyyy-MM");
                    if (date.equals(nowdate)){
                        getView().findViewById(R.id.noterl).setVisibility(View.GONE);
                    }
                }
            }else{
                getView().findViewById(R.id.noterl).setVisibility(View.GONE);
            }
            // Assigning inside replaceAll keeps the click handlers' lists identical to what the
            // adapters draw.
            getView().findViewById(R.id.recentll).setVisibility(mMainDatBean.bookStadiumList.size() == 0 ? View.GONE : View.VISIBLE);
            mAdapter.replaceAll(mBeans = mMainDatBean.bookStadiumList);
            mAdapter2.replaceAll(mBeans2 = mMainDatBean.recommendStadiumList);
            // An empty recommended list hides the list and shows the empty-state layout instead.
            hotNodatall.setVisibility(mBeans2.size()>0?View.GONE:View.VISIBLE);
            myListView.setVisibility(mBeans2.size()>0?View.VISIBLE:View.GONE);
            mImages.clear();
            for (int i = 0; i < mMainDatBean.broadcastList.size(); i++) {
                mImages.add(mMainDatBean.broadcastList.get(i).imageUrl);
            }
            // The banner is refreshed only when there are images; with none it is hidden below,
            // and its previous images are simply not visible.
            if (mImages.size() > 0) {
                banner.update(mImages);
            }
            banner.setVisibility(mMainDatBean.broadcastList.size()!=0?View.VISIBLE:View.GONE);
        }
    }

    /**
     * offset = 1 - max((D - y) / D, 0), where D is headerBarOffsetY: y=0 gives 0 (transparent),
     * y=D/2 gives 0.5, and any y at or beyond D gives 1. With D=453, y=272 gives about 0.6.
     */
    @Override
    public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
        float scrollY = who.getScrollY();
        float offset = 1 - Math.max((headerBarOffsetY - scrollY) / headerBarOffsetY, 0f);
        topbg.setAlpha(offset);
        topview.setAlpha(offset);
        tb_ctv.setAlpha(offset);
        // Below 0.6 the status bar is set with false, and at 0.6 or above with true; each branch
        // flips both latches, so each mode is applied once per crossing.
        if (offset<0.6f){
            if(setoff1){
                setoff1 = false;
                setoff2 = true;
                ((MainActivity)ctx).setStatusBarLightMode(false,R.color.transparent,0,true);
            }
        }else{
            if(setoff2){
                setoff1 = true;
                setoff2 = false;
                ((MainActivity)ctx).setStatusBarLightMode(true,R.color.transparent,0,true);
            }
        }
    }

    /**
     * One Bundle is created per click and filled only by the cases that start an activity with
     * extras.
     */
    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.cityTV:
                IntentUtil.startActivity(ctx, SelectCityActivity.class);
                TCAgent.onEvent(ctx,"首页_切换城市");
                break;
            // Clears the county filter without reloading, so only the next search sees the change.
            case R.id.countyDelIV:
                countyid = "";
                countyName = "";
                searchTV.setText("");
                countyDelIV.setVisibility(View.GONE);
                break;
            case R.id.searchTV:
                IntentUtil.startActivity(ctx, SearchActivity.class);
                TCAgent.onEvent(ctx,"首页_区域场馆");
                break;
            // If the dates have not loaded yet, the tap fetches them with a dialog instead of
            // opening the picker, and the user must tap again.
            case R.id.datell:
                if (mDateBeans == null || mDateBeans.size() == 0) {
                    getDate(true);
                } else {
                    SelectDateDialog selectDateDialog = new SelectDateDialog(ctx, datestamp, timetype, mDateBeans, new OnDateCallBack() {
                        @Override
                        public void onItemClick(int position, String mdatestamp, String mtimetype) {
                            // The picker's choice overwrites datestamp and timetype, which the
                            // submit case later sends to the search screen.
                            datestamp = mdatestamp;
                            timetype = mtimetype;
                            dateTV.setText(DateUtil.stamp2Date(datestamp, "M月d日"));
                            weatherTV.setText(DateUtil.stamp2Week2(datestamp) + mDateBeans.get(position).getWeatherInfo());
                            timeTypeTV.setText(StringUtils.timeTypeFormat3(timetype));
                        }
                    });
                    selectDateDialog.show();
                    TCAgent.onEvent(ctx,"首页_日期");
                }
                break;
            case R.id.allGroundll:
                IntentUtil.startActivity(ctx, GroundListActivity.class);
                TCAgent.onEvent(ctx,"首页_热门场馆");
                break;
            // The camera permission is requested only when App.isLoad() is true; otherwise the
            // login screen opens.
            case R.id.scanIV:
                if (App.getInstance().isLoad()){
                    premissionRequst();
                }else{
                    IntentUtil.startActivity(ctx,LoginActivity.class);
                }
                TCAgent.onEvent(ctx,"首页_扫码");
                break;
            // For targettype "2", a tap dismisses the bar for this month and opens the level
            // screen. For other types it opens one of two service screens with the field id and
            // deviceCustomerid (as travelid); targettype "0" selects GroundServiceActivity.
            case R.id.noticeContentTV:
                if (mMainDatBean != null && mMainDatBean.alertDetail != null) {
                    if ("2".equals(mMainDatBean.alertDetail.targettype)){
                        getView().findViewById(R.id.noterl).setVisibility(View.GONE);
                        String nowdate = DateUtil.getNowDate("yyyy-MM");
                        SPUtils.getInstance(ctx).putString("nowdate",nowdate);
                        IntentUtil.startActivity(ctx,MyLevelActivity.class);
                    }else{
                        bundle.putString("type", "1");
                        bundle.putString("fieldid", mMainDatBean.alertDetail.fieldid);
                        bundle.putString("travelid", mMainDatBean.alertDetail.deviceCustomerid);
                        if ("0".equals(mMainDatBean.alertDetail.targettype)) {
                            IntentUtil.startActivity(ctx, GroundServiceActivity.class, bundle);
                        } else {
                            IntentUtil.startActivity(ctx, PlayServiceActivity.class, bundle);
                        }
                        TCAgent.onEvent(ctx,"首页_通知");
                    }
                }
                break;
            // Closing a type "2" notice is only recorded locally by month; other types are marked
            // read on the server, and the bar hides only after setRead succeeds.
            case R.id.delArrange:
                if (mMainDatBean != null && mMainDatBean.alertDetail != null) {
                    if ("2".equals(mMainDatBean.alertDetail.targettype)){
                        getView().findViewById(R.id.noterl).setVisibility(View.GONE);
                        String nowdate = DateUtil.getNowDate("yyyy-MM");
                        SPUtils.getInstance(ctx).putString("nowdate",nowdate);
                    }else{
                        setRead(mMainDatBean.alertDetail.deviceCustomerid);
                    }
                }
                break;
            // Falls back to today's stamp when no date has been picked or loaded, then passes the
            // date, time type, county and city to the search screen.
            case R.id.submitTV:
                if (TextUtils.isEmpty(datestamp)) {
                    datestamp = DateUtil.getTodayDateStamp();
                }
                bundle.putString("datestamp", datestamp);
                bundle.putString("timePeriod", StringUtils.timeTypeFormat(timetype));
                bundle.putString("timetype", timetype);
                bundle.putString("countyid", countyid);
                bundle.putString("countyName", countyName);
                bundle.putString("cityid", cityId);
                IntentUtil.startActivity(ctx, SearchGroundActivity.class, bundle);
                TCAgent.onEvent(ctx,"首页_寻找场地");
                break;
            case R.id.compTV:
                IntentUtil.startActivity(ctx,CooperationActivity.class);
                break;
        }
    }

    /**
     * Loads the bookable dates for cityId. On status 0 it replaces mDateBeans and preselects the
     * first date, which overrides any earlier pick. Parse errors are printed and otherwise
     * ignored.
     */
    private void getDate(boolean showDialog){
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("biz", "apiGetBookDate");
        jsonObject.put("cityid", cityId);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://booking.example/api/ydb/search/apiGetBookDate", dataMap, new StringCallbackDefault((BaseActivity)ctx,showDialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<DateBean>> baseData = BaseDataUtil.getDataList(s, "bookDateList", DateBean.class);
                    if(baseData.status == 0){
                        mDateBeans = baseData.t;
                        if (mDateBeans.size() > 0) {
                            datestamp = mDateBeans.get(0).date;
                            dateTV.setText(DateUtil.stamp2Date(mDateBeans.get(0).date, "M月d日"));
                            weatherTV.setText(DateUtil.stamp2Week2(mDateBeans.get(0).date) + " " + mDateBeans.get(0).getWeatherInfo());
                            timeTypeTV.setText(StringUtils.timeTypeFormat3(timetype));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the hashed device id, userid, cityId and the App location; on status 0 it stores the
     * bean and redraws, otherwise it shows the server message.
     */
    private void getMainData(boolean showDialog) {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("biz", "apiGetSearchDefault");
        jsonObject.put("deviceId", AppUtil.getDeviceIdMd5(ctx));
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("cityid", cityId);
        jsonObject.put("lat", App.getInstance().getLocationBean().latitude);
        jsonObject.put("lng", App.getInstance().getLocationBean().longitude);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://booking.example/api/ydb/search/apiGetSearchDefault", dataMap, new StringCallbackDefault((BaseActivity)ctx,showDialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<MainBean> baseData = BaseDataUtil.getDataObject(s, MainBean.class);
                    if(baseData.status == 0){
                        mMainDatBean = baseData.t;
                        updateUI();
                    }else{
                        SToastUtils.show(ctx,baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Placed in onAfter so the refresh spinner stops after both success and failure.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Marks the notice identified by deviceCustomerid as handled on the server, and hides the bar
     * only when the reply status is 0.
     */
    private void setRead(String deviceCustomerid) {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("biz", "apiUpdateArrangeStatus");
        jsonObject.put("deviceCustomerid", deviceCustomerid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://booking.example/api/ydb/search/apiUpdateArrangeStatus", dataMap, new StringCallbackDefault((BaseActivity)ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if(baseData.status == 0){
                        getView().findViewById(R.id.noterl).setVisibility(View.GONE);
                    }else{
                        SToastUtils.show(ctx,baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks for the camera permission through Acp; if granted it opens the QR scanner, and if
     * denied it only shows a toast.
     */
    private void premissionRequst(){
        Acp.getInstance(ctx).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.CAMERA)
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        IntentUtil.startActivity(ctx,ScanQRcodeActivity.class);
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        SToastUtils.show(ctx,"权限拒绝，将影响正常使用");
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in findViewId, so the subscribers stop receiving events after
        // the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
