/*
 * Shows the detail page for one course, identified by the "trainid" extra. getData posts a signed
 * request, stores the returned CourseInfoDataBean in mCourseInfoDataBean and calls updateUI, which
 * redraws every section from that bean. The adapters are built once in initView over empty lists
 * and refilled with replaceAll on each load. Two handlers drive the group-buy list: this activity,
 * as a Runnable, ticks a one-second counter that redraws the countdowns, and message 1 on
 * listHandle appends and scrolls rows every three seconds. All clicks go through onClick; several
 * actions set refresh, so onRestart reloads the data when the user returns.
 */
package com.ixtaro.newtennis.activity.course;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aos.shadowlib.utils.DensityUtil;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.ground.GroundMapActivity;
import com.ixtaro.newtennis.bean.ShowImgBean;
import com.ixtaro.newtennis.bean.uidatebean.CourseInfoDataBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.BannerImgLoader;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyListView;
import com.ixtaro.newtennis.view.ScrollRecyclerView;
import com.ixtaro.newtennis.view.TranslucentScrollView;
import com.ixtaro.newtennis.view.dialog.CourseSelectDialog;
import com.ixtaro.newtennis.view.dialog.CourseStadiumDialog;
import com.ixtaro.newtennis.view.dialog.ShareDialog;
import com.ixtaro.newtennis.view.dialog.UIDialog;
import com.ixtaro.newtennis.view.drawablewidget.DrawableTextView;
import com.ixtaro.newtennis.view.itemdecoration.HSpaceItemDecoration;
import com.ixtaro.newtennis.view.tagtextview.TagTextView;
import com.tendcloud.tenddata.TCAgent;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements Runnable so it can post itself to handler as the one-second countdown tick, and
 * View.OnClickListener so one switch in onClick handles every clickable view.
 */
public class CourseInfoActivity extends BaseActivity implements Runnable, View.OnClickListener {
    public static final String TAG = CourseInfoActivity.class.getSimpleName();
    //*************************头*****************************
    private TextView topTitle;
    private ImageView tb_backiv, shareIV;
    private TranslucentScrollView tScrollView;
    /**
     * Banner area height in pixels (250dp). Together with minHeaderHeight it sets how far the page
     * must scroll before the title bar is fully opaque.
     */
    private float headerHeight;
    /**
     * Title bar height in pixels: 46dp, plus the status bar height on Lollipop and later, where
     * the bar draws under a transparent status bar.
     */
    private float minHeaderHeight;
    private View topview, topbg;

    private Banner banner;
    private ArrayList<String> mBannerImages;
    private TagTextView groundNameTV;
    private LinearLayout peoplell, coachll, commll ,commllcontent, groupll, addressll, infoll, moreCoursell, bottomll, peopleptll, bottomll2, ggroundll,pricell;
    private MyListView mInfoList, groupList;
    private ListView ptMyListView;
    private TextView peoNumTV, //在线统计人数
            buyptTV, //拼团购买
            realPriceTV, originPriceTV, //原价现价
            buyTV, //单独购买
            stadiumName, timeTV, addressTV, //支持场馆名字、时间、及发布地址
            gstadiumName, gdistanceTV, gaddressTV, //支持场馆名字、距离及地址
            orderTV, //报名参加
            coachNameTV, coachContentIV, //教练
            commNameTV, commTimeTV, commContentTV; //用户评论

    private LinearLayout itemReplyll;
    private TextView itemReplyContent;//评论回复内容

    private ImageView coachIV, commHeadIV;

    private ScrollRecyclerView peoRV, moreCourseRV;
    /**
     * Runs this activity's run() every second while the collage list is shown. It is only created
     * at the end of initView, so it exists before any updateUI call that posts to it.
     */
    private Handler handler;
    /**
     * Fixed height of one collage row (70dp in pixels). Multiplied by the visible row count to
     * size ptMyListView.
     */
    private int itemHight;

    private CourseInfoDataBean mCourseInfoDataBean;
    private CommonAdapter<CourseInfoDataBean.ProjectGroupListBean> mGroupAdapter;
    private CommonAdapter<CourseInfoDataBean.TrainDescriptionBean> mInfoAdapter;
    private CommonAdapter<CourseInfoDataBean.CollageListBean> mCollageAdapter;
    private CommonRecyclerAdapter<CourseInfoDataBean.EnrollPeopleListBean> mPeopleAdapter;
    private CommonRecyclerAdapter<CourseInfoDataBean.HottrainListBean> mMoreCourseAdapter;
    private LinearLayout glocationll; //地址
    private DrawableTextView ggroundNumTV;

    private String trainid = ""; //传过来的id
    /**
     * Seconds counted since the collage list was last loaded. run() increments it and each row
     * subtracts it from its own timestamp to show the remaining time.
     */
    private int times = 0;

    /**
     * Initial selection index handed to CourseStadiumDialog; nothing in this class changes it from
     * 0.
     */
    private int defIndex = 0;
    /**
     * Message 1 means "advance the collage list once". startListAnim re-sends it after three
     * seconds, so removing message 1 is how every lifecycle method stops the auto-scroll.
     */
    private Handler listHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) { //自动滚动
                startListAnim();
            }
        }
    };

    /**
     * Set in onClick just before a purchase dialog opens and passed to that dialog: 1 when the
     * group-buy button (buyptll) was tapped, otherwise 0.
     */
    private int selectType;//0购票，1拼团

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courseinfo);

        trainid = getIntentFromBundle("trainid");

        setStatusBarLightMode(false, R.color.transparent, 0, true);

        initView();
        getData();
    }

    /**
     * Set before opening screens that may change this course's state. onRestart clears it and
     * reloads once, so returning from any other screen does not trigger a request.
     */
    private boolean refresh;

    @Override
    protected void onRestart() {
        super.onRestart();
        if (refresh) {
            refresh = false;
            getData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the three-second auto-scroll on return to the foreground. removeMessages comes
        // first so at most one message 1 is ever pending.
        if (listHandle != null && mCourseInfoDataBean != null && mCourseInfoDataBean.collageList.size() >= 4) {
            listHandle.removeMessages(1);
            listHandle.sendEmptyMessageDelayed(1, 3000);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the auto-scroll is paused here; the countdown Runnable on handler is removed in
        // onDestroy and in updateUI.
        if (listHandle != null) {
            listHandle.removeMessages(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting run() loop before both handlers are dropped.
        handler.removeCallbacks(this);
        handler = null;

        listHandle.removeMessages(1);
        listHandle = null;
    }

    private void initView() {
        topTitle = findViewById(R.id.tb_ctv);
        // Title text "课程详情" (course details).
        topTitle.setText("课程详情");

        tb_backiv = findViewById(R.id.tb_backiv);
        tb_backiv.setOnClickListener(this);
        shareIV = findViewById(R.id.shareIV);
        shareIV.setOnClickListener(this);

        groundNameTV = findViewById(R.id.groundNameTV);
        peoNumTV = findViewById(R.id.peoNumTV);
        peoplell = findViewById(R.id.peoplell);
        coachll = findViewById(R.id.coachll);
        commll = findViewById(R.id.commll);

        commllcontent=findViewById(R.id.commllcontent);

        itemReplyll=findViewById(R.id.itemReplyll);
        itemReplyContent=findViewById(R.id.itemReplyContent);

        infoll = findViewById(R.id.infoll);
        moreCoursell = findViewById(R.id.moreCoursell);
        groupll = findViewById(R.id.groupll);

        stadiumName = findViewById(R.id.stadiumName);
        timeTV = findViewById(R.id.timeTV);
        addressTV = findViewById(R.id.addressTV);

        coachIV = findViewById(R.id.coachIV);
        coachContentIV = findViewById(R.id.coachContentIV);
        coachNameTV = findViewById(R.id.coachNameTV);
        coachIV.setOnClickListener(this);

        commNameTV = findViewById(R.id.commNameTV);
        commTimeTV = findViewById(R.id.commTimeTV);
        commContentTV = findViewById(R.id.commContentTV);
        commHeadIV = findViewById(R.id.commHeadIV);
        commHeadIV.setOnClickListener(this);

        orderTV = findViewById(R.id.orderTV);
        orderTV.setOnClickListener(this);

        bottomll = findViewById(R.id.bottomll);
        bottomll2 = findViewById(R.id.bottomll2);

        buyTV = findViewById(R.id.buyTV);
        buyptTV = findViewById(R.id.buyptTV);
        addressll = findViewById(R.id.addressll);

        ggroundll = findViewById(R.id.ggroundll);
        ggroundNumTV = findViewById(R.id.ggroundNumTV);
        ggroundNumTV.setOnClickListener(this);
        gstadiumName = findViewById(R.id.gstadiumName);
        gdistanceTV = findViewById(R.id.gdistanceTV);
        glocationll = findViewById(R.id.glocationll);
        glocationll.setOnClickListener(this);
        gaddressTV = findViewById(R.id.gaddressTV);

        peopleptll = findViewById(R.id.peopleptll);
        pricell=findViewById(R.id.pricell);

        realPriceTV = findViewById(R.id.realPriceTV);
        originPriceTV = findViewById(R.id.originPriceTV);

        findViewById(R.id.liuyanTV).setOnClickListener(this);
        findViewById(R.id.peopleCountll).setOnClickListener(this);
        findViewById(R.id.allcommTV).setOnClickListener(this);
        findViewById(R.id.locationll).setOnClickListener(this);
        findViewById(R.id.groundTelDV).setOnClickListener(this);
        findViewById(R.id.groundTelDV2).setOnClickListener(this);
        findViewById(R.id.buyll).setOnClickListener(this);
        findViewById(R.id.buyptll).setOnClickListener(this);

        // Row height in pixels, used by updateUI to size the collage list to at most three rows.
        itemHight = DensityUtils.dp2px(ctx, 70);

        // Every list and adapter must exist before updateUI touches them. The updateUI call below
        // returns at once, because no data has loaded yet.
        initScrollView(); //自定义ScrollView
        initBanner();
        initGroupList();
        initPeopleList();
        initPTList();
        initInfoList();
        initMoreCourseList();
        updateUI();
        // Created last; the first updateUI that reaches the collage section runs from getData's
        // callback, after onCreate has finished initView.
        handler = new Handler();
    }

    private void initScrollView() {
        tScrollView = findViewById(R.id.tScrollView);
        topview = findViewById(R.id.topview);
        topbg = findViewById(R.id.topbg);
        int h250 = 250;
        // 250dp in pixels: the same height the banner takes at the top of the scroll content.
        headerHeight = DensityUtil.dip2px(ctx, h250); //内容区域实际高度
        // From Lollipop on, the status bar is transparent, so topview is sized to the status bar
        // height and the title bar grows by it. Older versions let contentll fit system windows
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int staHeight = DensityUtils.getStatusHeight(ctx);
            topview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, staHeight));
            minHeaderHeight = DensityUtil.dip2px(ctx, 46) + staHeight; //标题栏高度46
        } else {
            findViewById(R.id.contentll).setFitsSystemWindows(true);
            minHeaderHeight = DensityUtil.dip2px(ctx, 46);
        }

        tScrollView.setOnScrollChangedListener(new TranslucentScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                float scrollY = who.getScrollY();
                float headerBarOffsetY = headerHeight - minHeaderHeight;
                // Opacity rises linearly from 0 at the top to 1 once scrollY reaches headerHeight
                // - minHeaderHeight, and Math.max clamps it there. Example: a 540px range and
                // scrollY 270 give 1 - 270/540 = 0.5; scrollY 600 gives a negative ratio, clamped
                // to 0, so the opacity is 1.
                float offset =  (1- Math.max((headerBarOffsetY - scrollY) / headerBarOffsetY, 0));
                topbg.setAlpha(offset);
                topview.setAlpha(offset);
                topTitle.setAlpha(offset);
                // Below 60% opacity the bar is mostly transparent over the banner, so light icons
                // and dark status-bar content are used. At 60% or more the dark icons and light
                // status-bar mode take over.
                if (offset < 0.6f) {
                    // setoff1 and setoff2 make each branch run once per threshold crossing instead
                    // of on every scroll event. Both start true, so the first event applies
                    // whichever side it lands on.
                    if (setoff1) {
                        setoff1 = false;
                        setoff2 = true;
                        tb_backiv.setImageResource(R.mipmap.gray_back);
                        shareIV.setImageResource(R.mipmap.share_icon2);
                        setStatusBarLightMode(false, R.color.transparent, 0, true);
                    }
                } else {
                    if (setoff2) {
                        setoff1 = true;
                        setoff2 = false;
                        tb_backiv.setImageResource(R.mipmap.balck_back2);
                        shareIV.setImageResource(R.mipmap.share_icon1);
                        setStatusBarLightMode(true, R.color.transparent, 0, true);
                    }
                }
            }
        });
    }

    /**
     * Edge flags for the 0.6 opacity threshold in initScrollView; each branch clears its own flag
     * and sets the other's.
     */
    private boolean setoff1 = true;
    private boolean setoff2 = true;

    private void initBanner() {
        banner = findViewById(R.id.banner);
        mBannerImages = new ArrayList<>();
        // The banner starts with an empty list. updateUI later clears and refills this same
        // mBannerImages list, so the click listener always sees the current URLs.
        banner.setImageLoader(new BannerImgLoader()).setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        banner.update(mBannerImages);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The banner's on-screen bounds are taken at click time and attached to every
                // image, so the viewer has the banner's position for each image.
                Rect bounds = new Rect();
                banner.getGlobalVisibleRect(bounds);
                ArrayList<ShowImgBean> imgBeans = new ArrayList<>();
                for (int i = 0; i < mBannerImages.size(); i++) {
                    ShowImgBean bean = new ShowImgBean(mBannerImages.get(i));
                    bean.mBounds = bounds;
                    imgBeans.add(bean);
                }
                // Opens the image viewer on all banner images, starting at the clicked position.
                StringUtils.showImg(ctx, imgBeans, position);
            }
        });
    }

    private void initGroupList() {
        groupList = findViewById(R.id.groupList);
        groupList.setFocusable(false);
        ArrayList<CourseInfoDataBean.ProjectGroupListBean> beans = new ArrayList<>();
        // Rows for the project groups shown when isSet is not "0". Each row reads
        // mCourseInfoDataBean at bind time, so rows are only bound after a load has set it.
        mGroupAdapter = new CommonAdapter<CourseInfoDataBean.ProjectGroupListBean>(ctx, R.layout.item_cgroup, beans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, CourseInfoDataBean.ProjectGroupListBean item, int position) {
                TextView groupTV3 = helper.getView(R.id.groupTV3);
                TextView groupTV4 = helper.getView(R.id.groupTV4);
                helper.setText(R.id.groupTV1, item.name);
                helper.setText(R.id.groupTV2, item.classnumber + "课次");
                String price;
                // Same rule as the fixed-price block in updateUI: when flag is "0" the team price
                // is shown, otherwise realPrice.
                if ("0".equals(mCourseInfoDataBean.flag)) {
                    price = StringUtils.getPriceFormat(item.teamprice); //现价
                } else {
                    price = StringUtils.getPriceFormat(item.realPrice); //现价
                }
                Spannable spannable1 = new SpannableString("¥" + price);
                // Only the first character, the "¥" sign, is shrunk to 12sp; the digits keep the
                // row's text size.
                spannable1.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                groupTV3.setText(spannable1);

                // The struck-out original price appears only when it is higher than the shown
                // price. Example: expense "300" against price "199" shows "¥300" with a line
                // through it; an equal or lower expense leaves the field blank.
                if (StringUtils.string2float(item.expense) > StringUtils.string2float(price)) {
                    String expense = "¥" + StringUtils.getPriceFormat(item.expense); //原价
                    Spannable spannable2 = new SpannableString(expense);
                    spannable2.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 10)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannable2.setSpan(new StrikethroughSpan(), 0, expense.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    groupTV4.setText(spannable2);
                } else {
                    groupTV4.setText("");
                }


                // Rows are recycled, so every row is first reset to enabled with the enroll count.
                // The checks below then disable it where needed.
                int enrollCount = StringUtils.string2Int(item.enrollCount);
                int jointoplimit = StringUtils.string2Int(item.jointoplimit);
                helper.setEnabled(R.id.groupTV1, true);
                helper.setEnabled(R.id.groupTV2, true);
                helper.setEnabled(R.id.groupTV3, true);
                helper.setEnabled(R.id.groupTV4, true);
                helper.setEnabled(R.id.groupTV5, true);
                helper.setVisible(R.id.groupTV5, enrollCount > 0);
                helper.setText(R.id.groupTV5, "已报名" + enrollCount + "次");
                // A positive jointoplimit that enrollCount has reached marks the group as started
                // ("已开班") and greys out the whole row. Example: limit 6 and 6 enrolled disables
                // it; limit 0 never does.
                if (jointoplimit > 0 && jointoplimit <= enrollCount) {
                    helper.setText(R.id.groupTV5, "已开班");
                    helper.setEnabled(R.id.groupTV1, false);
                    helper.setEnabled(R.id.groupTV2, false);
                    helper.setEnabled(R.id.groupTV3, false);
                    helper.setEnabled(R.id.groupTV4, false);
                    helper.setEnabled(R.id.groupTV5, false);
                }

                // When isvalid is "1", every row is greyed out, whatever its enrollment.
                if ("1".equals(mCourseInfoDataBean.isvalid)) {
                    helper.setEnabled(R.id.groupTV1, false);
                    helper.setEnabled(R.id.groupTV2, false);
                    helper.setEnabled(R.id.groupTV3, false);
                    helper.setEnabled(R.id.groupTV4, false);
                    helper.setEnabled(R.id.groupTV5, false);
                }
            }
        };
        groupList.setAdapter(mGroupAdapter);
    }

    //在线报名人员列表
    private void initPeopleList() {
        peoRV = findViewById(R.id.peopleRV);
        ArrayList<CourseInfoDataBean.EnrollPeopleListBean> beans = new ArrayList<>();
        peoRV.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        peoRV.setFocusable(false);
        // A 20dp left padding plus setClipChildren(false) lets the first avatar start indented
        // from the edge.
        peoRV.setPadding(DensityUtils.dp2px(ctx, 20), 0, 0, 0);
        peoRV.setClipChildren(false);

        mPeopleAdapter = new CommonRecyclerAdapter<CourseInfoDataBean.EnrollPeopleListBean>(ctx, R.layout.item_people, beans) {

            @Override
            public void onUpdate(BaseAdapterHelper helper, CourseInfoDataBean.EnrollPeopleListBean item, int position) {
                ImageView headImg = helper.getView(R.id.headImg);
                ImageLoaderFactory.displayCircleImage(ctx, item.userImg, headImg);
                helper.setText(R.id.nameTV, item.nickName);
                helper.setOnClickListener(R.id.headImg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击了头像

                    }
                });
            }
        };
        peoRV.setAdapter(mPeopleAdapter);
    }

    private void initPTList() {
        ptMyListView = findViewById(R.id.ptMyListView);
        ptMyListView.setFocusable(false);
        ArrayList<CourseInfoDataBean.CollageListBean> mCollageBeans = new ArrayList<>();
        // Group-buy (collage) rows. run() calls notifyDataSetChanged every second, so this bind
        // runs again for every visible row each tick.
        mCollageAdapter = new CommonAdapter<CourseInfoDataBean.CollageListBean>(ctx, R.layout.item_coursept2, mCollageBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, CourseInfoDataBean.CollageListBean item, int position) {
                ImageView headImg = helper.getView(R.id.headImg);
                // The image URL plus position is stored as a tag on the view. The image is only
                // reloaded when that pair changes, so the once-per-second rebind does not reload
                // avatars.
                String tag = headImg.getTag(R.id.headImg) + "";
                if (!tag.equals(item.headImg + position)) {
                    headImg.setTag(R.id.headImg, item.headImg + position);
                    ImageLoaderFactory.displayCircleImage(ctx, item.headImg, headImg);
                }
                helper.setText(R.id.nameTV, item.nickName);
                helper.setText(R.id.groupNameTV, item.groupName);
                // Remaining time is the item's timestamp minus the seconds counted since load.
                // Example: timestamp "3700" with times 100 gives 3600, shown as "剩余01:00:00".
                helper.setText(R.id.timeTV, int2time(StringUtils.string2Int(item.timestamp) - times));
                TextView countTV = helper.getView(R.id.countTV);
                // Html.fromHtml colours only the missing-member count red inside "还差…人成团" (…more
                // people needed to form the group).
                countTV.setText(Html.fromHtml("还差<font color=\"#f44336\">" + item.lackCount + "人</font>成团"));
                helper.setOnClickListener(R.id.groupTV5, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击了参团
                        refresh = true;
                        Bundle bundle = new Bundle();
                        bundle.putString("trainid", trainid);
                        bundle.putString("projectgroupid", item.projectgroupid);
                        bundle.putString("teamid", item.teamid);
                        IntentUtil.startActivity(ctx, CoursePTInfoActivity.class, bundle);
                    }
                });
            }
        };
        ptMyListView.setAdapter(mCollageAdapter);
    }

    private void initInfoList() {
        mInfoList = findViewById(R.id.infoListView);
        mInfoList.setFocusable(false);
        ArrayList<CourseInfoDataBean.TrainDescriptionBean> beans = new ArrayList<>();
        mInfoAdapter = new CommonAdapter<CourseInfoDataBean.TrainDescriptionBean>(ctx, R.layout.item_courseinfo, beans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, CourseInfoDataBean.TrainDescriptionBean item, int position) {
                helper.setText(R.id.titleTV, item.title);
                helper.setText(R.id.contentTV, item.content);
                ImageView headImg = helper.getView(R.id.headImg);
                // The image view is hidden when the URL is an empty string; loading and the
                // click-to-zoom are still attached either way.
                headImg.setVisibility(item.image.isEmpty() ? View.GONE : View.VISIBLE);
                ImageLoaderFactory.displayImage(ctx, item.image, headImg);
                helper.setOnClickListener(R.id.headImg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StringUtils.showImg(ctx, headImg, item.image);
                    }
                });
            }
        };
        mInfoList.setAdapter(mInfoAdapter);
    }

    private void initMoreCourseList() {
        moreCourseRV = findViewById(R.id.moreCourseRV);
        ArrayList<CourseInfoDataBean.HottrainListBean> beans = new ArrayList<>();

        // Each card is as wide as the screen minus 40dp and 170dp tall, so one card fills most of
        // the width with part of the next in view.
        int width = DensityUtils.getScreenWidth(ctx) - DensityUtils.dp2px(ctx, 40);
        int height = DensityUtils.dp2px(ctx, 170);

        moreCourseRV.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        // Adds a 10dp horizontal gap between cards.
        moreCourseRV.addItemDecoration(new HSpaceItemDecoration(DensityUtils.dp2px(ctx, 10)));
        moreCourseRV.setFocusable(false);

        // Snaps the horizontal list so that a card settles in place when a fling ends, instead of
        // stopping part-way.
        LinearSnapHelper mLinearSnapHelper = new LinearSnapHelper();
        mLinearSnapHelper.attachToRecyclerView(moreCourseRV);

        mMoreCourseAdapter = new CommonRecyclerAdapter<CourseInfoDataBean.HottrainListBean>(ctx, R.layout.item_morecourse, beans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, CourseInfoDataBean.HottrainListBean item, int position) {
                FrameLayout frameLayout = helper.getView(R.id.contentfl);
                // The fixed card size is applied on every bind, so the card layout's own size is
                // overridden.
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height));

                ImageView headImg = helper.getView(R.id.headImg);
                ImageLoaderFactory.displayRoundImage(ctx, item.trainPhotos, headImg);
                helper.setText(R.id.countTV, item.typeName);
                helper.setText(R.id.nameTV, item.trainName);
                // When an item's flag is "0", goTV is shown and the type label gets the red
                // background; any other value hides goTV and uses the blue background.
                helper.setVisible(R.id.goTV, "0".equals(item.flag));
                if ("0".equals(item.flag)) {
                    helper.setBackgroundRes(R.id.countTV, R.drawable.rect_redbg2);
                } else {
                    helper.setBackgroundRes(R.id.countTV, R.drawable.rect_bluebg10);
                }

                TextView moneyTV = helper.getView(R.id.moneyTV);
                Spannable spannable = new SpannableString("¥" + StringUtils.getPriceFormat(item.realPrice));
                spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                moneyTV.setText(spannable);
            }
        };
        moreCourseRV.setAdapter(mMoreCourseAdapter);
        mMoreCourseAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                //跳转到相应的课程详情
                refresh = true;
                // The position indexes HottrainList directly; updateUI fills the adapter with that
                // same list through replaceAll, so the positions match.
                CourseInfoDataBean.HottrainListBean item = mCourseInfoDataBean.HottrainList.get(position);
                Bundle bundle = new Bundle();
                // isShare "0" opens the experience-course page; any other value opens a new
                // instance of this activity for that course.
                if ("0".equals(item.isShare)) {
                    //体验课
                    bundle.putString("trainid", item.trainid);
                    IntentUtil.startActivity(ctx, CourseExperienceInfoActivity.class, bundle);
                } else {
                    //普通课
                    bundle.putString("trainid", item.trainid);
                    IntentUtil.startActivity(ctx, CourseInfoActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Formats seconds into "剩余" plus hh:mm:ss, with a "N天" day prefix only when at least one full
     * day remains. Zero or negative input gives "已过期" (expired).
     */
    private String int2time(int time) {
        String s;
        if (time <= 0) {
            s = "已过期";
        } else {
            // Example: 90061 seconds gives day 1, hour 1, min 1, sec 1, so "剩余1天01:01:01"; 59
            // seconds gives "剩余00:00:59".
            int day = time / 60 / 60 / 24;
            int hour = time / 60 / 60 % 24;
            int min = time / 60 % 60;
            int sec = time % 60;

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("剩余");
            if (day > 0) {
                stringBuilder.append(day + "天");
            }
            // A fixed locale keeps the digits in ASCII whatever the device language.
            stringBuilder.append(String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min, sec));
            s = stringBuilder.toString();
        }
        return s;
    }

    private void showBigImg(String imgurl) {

    }

    //判断是否能报名课程，此课程所有的项目是否有一个项目可以报名
    private boolean canJoinProject() {
        // Once b is true it stays true, so the result is true when any project group's canJoin()
        // is true. An empty projectGroupList returns false.
        boolean b = false;
        for (int i = 0; i < mCourseInfoDataBean.projectGroupList.size(); i++) {
            if (b || mCourseInfoDataBean.projectGroupList.get(i).canJoin()) {
                b = true;
            } else {
                b = false;
            }
        }
        return b;
    }

    @Override
    public void run() {
        // One tick: count a second, rebind every visible collage row so its countdown drops by
        // one, and repost this Runnable one second later.
        times++;
        mCollageAdapter.notifyDataSetChanged();
        handler.postDelayed(this, 1000);
    }

    private int listPosition = 0;

    private void startListAnim() {
        // listHandle can fire before the first load completes; there is nothing to scroll then.
        if (mCourseInfoDataBean == null) {
            return;
        }
        if (mCourseInfoDataBean.collageList.size() >= 3) {
            // Appends a copy of the next item, cycling through the loaded list, so the adapter
            // grows by one each tick and scrolling never runs out. Example: 5 items with
            // listPosition 7 append item 2.
            mCollageAdapter.add(mCourseInfoDataBean.collageList.get(listPosition % (mCourseInfoDataBean.collageList.size())));
            // Scrolls so that row listPosition + 1 sits at the top. The list is only three rows
            // tall, so this slides the next row into view.
            ptMyListView.smoothScrollToPositionFromTop(listPosition + 1, 0);
            // Reschedules itself, which keeps the three-second cycle going until a
            // removeMessages(1) call.
            listHandle.sendEmptyMessageDelayed(1, 3000);
            listPosition++;
        }
    }

    /**
     * Redraws the whole page from mCourseInfoDataBean. It is called from initView with no data,
     * where it returns at once, and after each successful load.
     */
    private void updateUI() {
        if (mCourseInfoDataBean == null)
            return;

        //banner图片更新
        mBannerImages.clear();
        for (int i = 0; i < mCourseInfoDataBean.photoList.size(); i++) {
            mBannerImages.add(mCourseInfoDataBean.photoList.get(i).srcpath);
        }
        banner.update(mBannerImages);
        //课程名字
        groundNameTV.setTagTextSize(12);
        groundNameTV.setTagTextColor("#ffffff");
        groundNameTV.setTagsBackgroundStyle(R.drawable.rect_redbg3);
        // A positive grouplimit adds a "N人团" tag before the course name; otherwise only the name
        // is shown.
        if (StringUtils.string2Int(mCourseInfoDataBean.grouplimit) > 0) {
            groundNameTV.setSingleTagAndContent(mCourseInfoDataBean.grouplimit+"人团", mCourseInfoDataBean.trainName);
        } else {
            groundNameTV.setText(mCourseInfoDataBean.trainName);
        }

        //报名支持的字段及价格
        if(!"0".equals(mCourseInfoDataBean.isSet)){
            groupll.setVisibility(View.VISIBLE);
            pricell.setVisibility(View.GONE);
            //开启支持列表
            mGroupAdapter.replaceAll(mCourseInfoDataBean.projectGroupList);
        } else {
            groupll.setVisibility(View.GONE);
            pricell.setVisibility(View.VISIBLE);
            //现价 原价
            if (mCourseInfoDataBean.projectGroupList.size() > 0) {
                if ("0".equals(mCourseInfoDataBean.flag)) {
                    // The raw price string is shown here without getPriceFormat, and the
                    // comparison below reads it back from the TextView.
                    realPriceTV.setText(mCourseInfoDataBean.projectGroupList.get(0).teamprice);
                } else {
                    realPriceTV.setText(mCourseInfoDataBean.projectGroupList.get(0).realPrice);
                }
                String p = realPriceTV.getText().toString();
                if (StringUtils.string2float(mCourseInfoDataBean.projectGroupList.get(0).expense) > StringUtils.string2float(p)) {
                    originPriceTV.setVisibility(View.VISIBLE);
                    originPriceTV.setText(mCourseInfoDataBean.projectGroupList.get(0).expense);
                    // The strike-through is added with a paint flag OR, because originPriceTV is a
                    // plain TextView rather than a spannable.
                    originPriceTV.getPaint().setFlags(originPriceTV.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    originPriceTV.setVisibility(View.GONE);
                }
            }
        }
        //支持的报名人数列表
        if (mCourseInfoDataBean.enrollPeopleList.size() > 0) {
            peoNumTV.setText("已报名" + mCourseInfoDataBean.enrollPeopleCount + "人");
            peoplell.setVisibility(View.VISIBLE);
            mPeopleAdapter.replaceAll(mCourseInfoDataBean.enrollPeopleList);
        } else {
            peoplell.setVisibility(View.GONE);
        }
        // The same isSet split: one fixed stadium with time and address, or the venue block with a
        // venue count and the first project group's stadium.
        if(!"0".equals(mCourseInfoDataBean.isSet)){

            addressll.setVisibility(View.VISIBLE);
            stadiumName.setText(mCourseInfoDataBean.stadiumName);
            timeTV.setText(mCourseInfoDataBean.traintime);
            addressTV.setText(mCourseInfoDataBean.address);
        } else {
            ggroundll.setVisibility(View.VISIBLE);
            ggroundNumTV.setText("适用场馆(" + mCourseInfoDataBean.stadiumCount + ")");
            //取第一个
            if (mCourseInfoDataBean.projectGroupList.size() > 0) {
                gstadiumName.setText(mCourseInfoDataBean.projectGroupList.get(0).stadiumName);
                // Distance is shown with one decimal place, for example "2.36" gives "距你最近  2.4km"
                // (nearest to you).
                gdistanceTV.setText("距你最近  " + String.format(Locale.CHINA, "%.1fkm", StringUtils.string2float(mCourseInfoDataBean.projectGroupList.get(0).distance)));
                gaddressTV.setText(mCourseInfoDataBean.projectGroupList.get(0).stadiumAddress);
            }
        }
        //教练讲解
        if ("0".equals(mCourseInfoDataBean.isSet)|| mCourseInfoDataBean.coachList.size() <= 0) {
            coachll.setVisibility(View.GONE);
        } else {
            coachll.setVisibility(View.VISIBLE);
            coachNameTV.setText(mCourseInfoDataBean.coachList.get(0).name);
            coachContentIV.setText(mCourseInfoDataBean.coachList.get(0).description);
            ImageLoaderFactory.displayCircleImage(ctx, mCourseInfoDataBean.coachList.get(0).headImg, coachIV);
        }
        //评论
        commll.setVisibility(View.VISIBLE);
        if (mCourseInfoDataBean.reviewList.size() > 0) {
            commllcontent.setVisibility(View.VISIBLE);
            commContentTV.setText(mCourseInfoDataBean.reviewList.get(0).content);
            commTimeTV.setText(DateUtil.stamp2Date(mCourseInfoDataBean.reviewList.get(0).createTime, "yyyy年MM月dd日"));
            commNameTV.setText(mCourseInfoDataBean.reviewList.get(0).userName);
            ImageLoaderFactory.displayCircleImage(ctx, mCourseInfoDataBean.reviewList.get(0).userImg, commHeadIV);
            // "All reviews" appears only when there is more than one review.
            findViewById(R.id.allcommTV).setVisibility(mCourseInfoDataBean.reviewList.size() > 1 ? View.VISIBLE : View.GONE);

            // The reply row is shown only when a reply object exists and its content is non-empty.
            itemReplyll.setVisibility(mCourseInfoDataBean.reviewList.get(0).reply!=null &&!TextUtils.isEmpty(mCourseInfoDataBean.reviewList.get(0).reply.content)?View.VISIBLE:View.GONE);
            if(mCourseInfoDataBean.reviewList.get(0).reply!=null){
                itemReplyContent.setText(mCourseInfoDataBean.reviewList.get(0).reply.content);
            }
        } else {
            commllcontent.setVisibility(View.GONE);
        }

        //更多课程
        if (mCourseInfoDataBean.HottrainList.size() > 0) {
            moreCoursell.setVisibility(View.VISIBLE);
            mMoreCourseAdapter.replaceAll(mCourseInfoDataBean.HottrainList);
        } else {
            moreCoursell.setVisibility(View.GONE);
        }

        //立即报名
        orderTV.setEnabled("0".equals(mCourseInfoDataBean.isvalid) && canJoinProject());
        orderTV.setText(("0".equals(mCourseInfoDataBean.isvalid) && canJoinProject()) ? "报名参加" : "已结束");

        //课程用法说明
        if (mCourseInfoDataBean.trainDescription.size() > 0) {
            infoll.setVisibility(View.VISIBLE);
            mInfoAdapter.replaceAll(mCourseInfoDataBean.trainDescription);
        } else {
            infoll.setVisibility(View.GONE);
        }

        // flag "0" shows bottomll2 in place of bottomll; exactly one of the two bottom bars is
        // visible.
        bottomll.setVisibility("0".equals(mCourseInfoDataBean.flag) ? View.GONE : View.VISIBLE);
        bottomll2.setVisibility("0".equals(mCourseInfoDataBean.flag) ? View.VISIBLE : View.GONE);

        findViewById(R.id.buyll).setEnabled("0".equals(mCourseInfoDataBean.isvalid) && canJoinProject());
        findViewById(R.id.buyptll).setEnabled("0".equals(mCourseInfoDataBean.isvalid) && canJoinProject());

        //立即购买，拼团购买
        if ("0".equals(mCourseInfoDataBean.isvalid) && canJoinProject()) {
            buyTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            buyptTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            String buyS = "¥" + mCourseInfoDataBean.minPrice + "起";
            Spannable spannable1 = new SpannableString(buyS);
            spannable1.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The "¥" and the trailing "起" are shrunk to 12sp. Example: "¥99起" has spans on
            // characters 0 and 3, and the digits keep 16sp.
            spannable1.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), buyS.length() - 1, buyS.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            buyTV.setText(spannable1);
            String buyS2 = "¥" + mCourseInfoDataBean.teamMinPrice + "起";
            Spannable spannable2 = new SpannableString(buyS2);
            spannable2.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable2.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), buyS2.length() - 1, buyS2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            buyptTV.setText(spannable2);

            findViewById(R.id.infostr1).setVisibility(View.VISIBLE);
            findViewById(R.id.infostr2).setVisibility(View.VISIBLE);
        } else {
            buyptTV.setText("已结束");
            buyTV.setText("已结束");
            buyTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            buyptTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            findViewById(R.id.infostr1).setVisibility(View.GONE);
            findViewById(R.id.infostr2).setVisibility(View.GONE);
        }

        //拼团信息

        peopleptll.setVisibility(View.VISIBLE);
        // The list shows at most three rows. Example: 5 items give a height of itemHight * 3; 0
        // items give height 0, and the section is hidden just below.
        int numH = Math.min(mCourseInfoDataBean.collageList.size(), 3);
        ptMyListView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHight * numH));
        peopleptll.setVisibility(mCourseInfoDataBean.collageList.size() > 0 ? View.VISIBLE : View.GONE);
        if (mCourseInfoDataBean.collageList.size() > 0) {
            // Any pending auto-scroll from an earlier load is dropped before the adapter contents
            // are replaced.
            listHandle.removeMessages(1);

            mCollageAdapter.replaceAll(mCourseInfoDataBean.collageList);
            // Back to the top, because auto-scrolling may have left the list at a later row.
            ptMyListView.setSelection(0);

            //自动滚动
            if (mCourseInfoDataBean.collageList.size() > 3) {
                listPosition = 0;
                listHandle.sendEmptyMessageDelayed(1, 3000);
            }
            // The countdown base restarts at zero for the fresh timestamps, and the tick is
            // reposted so only one run() loop is active.
            times = 0;
            handler.removeCallbacks(this);
            handler.postDelayed(this, 1000);
        } else {
            // With no group-buy items both loops are stopped.
            handler.removeCallbacks(this);
            listHandle.removeMessages(1);
        }
    }

    @Override
    public void onClick(View view) {
        // One Bundle serves whichever branch runs; each branch fills in only its own keys.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.tb_backiv:
                finish();
                break;
            case R.id.shareIV:
                if (mCourseInfoDataBean == null)
                    return;
                // Share option 0 maps to share platform 3 and any other option to platform 4.
                new ShareDialog(ctx, new OnItemClickListener() {
                    @Override
                    public void onItemClick(int clickType, int currentP, Object o) {
                        if (clickType == 0) {
                            doShare(3);
                        } else {
                            doShare(4);
                        }
                    }
                }).show();
                break;
            case R.id.liuyanTV:
                if (mCourseInfoDataBean == null)
                    return;
                refresh = true;
                bundle.putString("trainid", trainid);
                // The first banner photo is passed as the course image, or an empty string when
                // there are no photos.
                if (mCourseInfoDataBean.photoList.size() > 0) {
                    bundle.putString("trainImg", mCourseInfoDataBean.photoList.get(0).srcpath);
                } else {
                    bundle.putString("trainImg", "");
                }
                bundle.putString("trainName", mCourseInfoDataBean.trainName);
                IntentUtil.startActivity(ctx, CourseLiuYanActivity.class, bundle);
                break;
            case R.id.ggroundNumTV:
                if (mCourseInfoDataBean == null){
                    return;
                }
                // Passes the whole bean, so the stadium list screen gets every project group
                // without a new request.
                bundle.putSerializable("mCourseInfoDataBean", mCourseInfoDataBean);
                IntentUtil.startActivity(ctx, CourseStadiumListActivity.class, bundle);
                break;
            case R.id.glocationll:
                // This map button uses the first project group's stadium; locationll below uses
                // the course's own stadium fields.
                if (mCourseInfoDataBean == null || mCourseInfoDataBean.projectGroupList.size() == 0) {
                    return;
                }
                // A missing latitude or longitude shows "经纬度获取失败" (could not get coordinates) and
                // does not open the map.
                if (TextUtils.isEmpty(mCourseInfoDataBean.projectGroupList.get(0).latitude) || TextUtils.isEmpty(mCourseInfoDataBean.projectGroupList.get(0).longitude)) {
                    SToastUtils.show(ctx, "经纬度获取失败");
                    return;
                }
                bundle.putString("lat", mCourseInfoDataBean.projectGroupList.get(0).latitude);
                bundle.putString("lng", mCourseInfoDataBean.projectGroupList.get(0).longitude);
                bundle.putString("address", mCourseInfoDataBean.projectGroupList.get(0).stadiumAddress);
                bundle.putString("stadiumName", mCourseInfoDataBean.projectGroupList.get(0).stadiumName);
                bundle.putString("stadiumTel", mCourseInfoDataBean.projectGroupList.get(0).stadiumTel);
                bundle.putString("stadiumid", mCourseInfoDataBean.projectGroupList.get(0).stadiumid);
                IntentUtil.startActivity(ctx, GroundMapActivity.class, bundle);
                break;
            case R.id.peopleCountll:
                if (mCourseInfoDataBean == null)
                    return;
                //在线报名人员界面
                bundle.putString("trainid", trainid);
                IntentUtil.startActivity(ctx, CourseParticipantsActivity.class, bundle);
                break;
            case R.id.allcommTV:
                if (mCourseInfoDataBean == null)     return;
                bundle.putString("trainid", trainid);
                IntentUtil.startActivity(ctx, CourseCommActivity.class, bundle);

                break;
            case R.id.coachIV:
                if (mCourseInfoDataBean == null)
                    return;
                break;
            case R.id.commHeadIV:
                if (mCourseInfoDataBean == null)
                    return;
                break;
            case R.id.locationll:
                if( mCourseInfoDataBean == null)  return;
                if (TextUtils.isEmpty(mCourseInfoDataBean.latitude) || TextUtils.isEmpty(mCourseInfoDataBean.longitude)) {
                    SToastUtils.show(ctx, "经纬度获取失败");
                    return;
                }
                bundle.putString("lat", mCourseInfoDataBean.latitude);
                bundle.putString("lng", mCourseInfoDataBean.longitude);
                bundle.putString("address", mCourseInfoDataBean.address);
                bundle.putString("stadiumName", mCourseInfoDataBean.stadiumName);
                bundle.putString("stadiumTel", mCourseInfoDataBean.stadiumTel);
                bundle.putString("stadiumid", mCourseInfoDataBean.stadiumid);
                IntentUtil.startActivity(ctx, GroundMapActivity.class, bundle);
                break;
            case R.id.groundTelDV2:
            case R.id.groundTelDV:

                if (mCourseInfoDataBean == null)
                    return;
                // The phone dialog opens only when a stadium number is present.
                if (!mCourseInfoDataBean.stadiumTel.isEmpty()) {
                    UIDialog.showTelDialogAndRequestPremission(ctx, mCourseInfoDataBean.stadiumTel, mCourseInfoDataBean.stadiumTel);
                }
                break;
            case R.id.buyll:
            case R.id.buyptll:
            case R.id.orderTV:
                if (mCourseInfoDataBean == null)
                    return;

                // Purchase flows run only when isLoadGoLogin returns true.
                if (App.getInstance().isLoadGoLogin(ctx)) {
                    refresh = true;

                    if( view.getId() == R.id.buyptll){
                        selectType = 1;
                    }else{
                        selectType = 0;
                    }

                    // isSet not "0" opens the specification dialog over the whole bean; isSet "0"
                    // opens the stadium dialog over projectGroupList.
                    if(!"0".equals(mCourseInfoDataBean.isSet)){ //使用规格
                        new CourseSelectDialog(ctx,selectType,mCourseInfoDataBean, new OnItemClickListener<String>() {
                            @Override
                            public void onItemClick(int clickType, int currentP, String s) {
                                //报名支项
                                Bundle bd=new Bundle();
                                // clickType 0 is a normal booking (type "0" to the pre-order
                                // page); any other value goes to group-buy. currentP indexes
                                // projectGroupList to pick the project group.
                                if (clickType == 0) {
                                    //报名，页面，预定
                                    TCAgent.onEvent(ctx, "课程-普通报名");
                                    bd.putString("trainid", mCourseInfoDataBean.trainid);
                                    bd.putString("type", "0");
                                    bd.putString("projectgroupid", mCourseInfoDataBean.projectGroupList.get(currentP).projectgroupid);
                                    IntentUtil.startActivity(ctx, CoursePreOrderActivity.class, bd);
                                } else {
                                    //拼团
                                    TCAgent.onEvent(ctx, "课程-拼团报名");
                                    bd.putString("trainid", mCourseInfoDataBean.trainid);
                                    bd.putString("projectgroupid", mCourseInfoDataBean.projectGroupList.get(currentP).projectgroupid);
                                    IntentUtil.startActivity(ctx, CoursePTActivity.class, bd);
                                }
                            }
                        }).show();
                    }else {
                        //使用支项
                        if (mCourseInfoDataBean.projectGroupList.size() < 1) {
                            SToastUtils.show(ctx, "暂无支持场馆");
                            return;
                        }
                        new CourseStadiumDialog(ctx, selectType, defIndex, mCourseInfoDataBean.projectGroupList, new OnItemClickListener<CourseInfoDataBean.ProjectGroupListBean>() {
                            @Override
                            public void onItemClick(int clickType, int currentP, CourseInfoDataBean.ProjectGroupListBean validFieldBean) {
                                Bundle bd = new Bundle();
                                if (clickType == 0) {

                                    TCAgent.onEvent(ctx, "课程-普通报名");
                                    bd.putString("trainid", mCourseInfoDataBean.trainid);
                                    bd.putString("type", "0");
                                    bd.putString("projectgroupid", validFieldBean.projectgroupid);
                                    IntentUtil.startActivity(ctx, CoursePreOrderActivity.class, bd);
                                } else {
                                    TCAgent.onEvent(ctx, "课程-拼团报名");
                                    bd.putString("trainid", mCourseInfoDataBean.trainid);
                                    bd.putString("projectgroupid", validFieldBean.projectgroupid);
                                    IntentUtil.startActivity(ctx, CoursePTActivity.class, bd);
                                }
                            }
                        }).show();
                    }
                }
                break;
        }
    }

    /**
     * Builds the request body from the course id and the app's current location, signs it into a
     * sorted map and posts it. Only status 0 replaces the data and redraws the page.
     */
    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetTrainDetail");
        jsonObject.put("trainid", trainid);
        jsonObject.put("lat", App.getInstance().getLocationBean().latitude); //纬度
        jsonObject.put("lng", App.getInstance().getLocationBean().longitude); //经度
        // SignUtils turns the JSON fields into the sorted, signed parameter map the request is
        // sent with.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/train/apiGetTrainDetail", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<CourseInfoDataBean> baseData = BaseDataUtil.getDataObject(s, CourseInfoDataBean.class);
                    // Any other status leaves the old data on screen and shows the server's
                    // message as a toast.
                    if (baseData.status == 0) {
                        mCourseInfoDataBean = baseData.t;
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

    //分享
    private void doShare(int platform) {
        // Shares the course's own share title, text and URL. Callers have already checked that the
        // bean is loaded.
        String title = mCourseInfoDataBean.shareTitle;
        String detail = mCourseInfoDataBean.shareDetail;
        // Uses the first banner photo as the share image, or an empty string when there are none;
        // the app logo is decoded as the fallback bitmap.
        String imgUrl = mCourseInfoDataBean.photoList.size() > 0 ? mCourseInfoDataBean.photoList.get(0).srcpath : "";
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_80);
        ShareUtil.shareMedia(ctx, platform, title, detail, mCourseInfoDataBean.shareUrl, imgUrl, bitmap, new ShareListener() {
            @Override
            public void shareSuccess() {
                SToastUtils.show(ctx, "分享成功");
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
}
