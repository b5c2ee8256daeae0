/*
 * Shows the detail page of one group experience course, loaded from the server by the id passed in
 * the launching intent. onCreate reads that id, builds the views, then calls getData, whose
 * success callback stores the parsed bean and calls updateUI to fill the banner, price, stadium
 * list, rules page and reviews. A scroll listener fades the header in and picks which of three
 * tabs is highlighted (intro, rules, comments); it also shows a pinned copy of the tab bar once
 * the inline one slides under the header. Clicks open related screens, and a refresh flag set
 * before some of them makes onRestart fetch the detail again.
 */
package com.ixtaro.newtennis.activity.course;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aos.shadowlib.utils.DensityUtil;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.config.LoginActivity;
import com.ixtaro.newtennis.activity.ground.GroundMapActivity;
import com.ixtaro.newtennis.bean.CommentBean;
import com.ixtaro.newtennis.bean.ShowImgBean;
import com.ixtaro.newtennis.bean.TrainInviteBean;
import com.ixtaro.newtennis.bean.uidatebean.CourseInfoDataBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.TypefaceUtil;
import com.ixtaro.newtennis.utils.imageload.BannerImgLoader;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyListView;
import com.ixtaro.newtennis.view.dialog.CourseInviteShareDialog;
import com.ixtaro.newtennis.view.dialog.UIDialog;
import com.ixtaro.newtennis.view.drawablewidget.DrawableTextView;
import com.ixtaro.newtennis.view.tagtextview.TagTextView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网球体验课 - 团课 - 详情页
 */

public class CourseExperienceInfoActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = CourseExperienceInfoActivity.class.getSimpleName();

    /**
     * Course id from the intent extra "trainid"; it is sent with the detail request and passed on
     * to the message, comment and invite screens.
     */
    private String trainid = "";
    private NestedScrollView tScrollView;
    private TextView orderTV;
    private WebView webview;
    private Banner banner;
    private ImageView tb_backiv;
    private TextView topTitle;
    private View topview, topbg;
    private ImageView shareIV;
    private TagTextView groundNameTV;
    private TextView realPriceTV, originPriceTV;
    private LinearLayout tuijianll, topBar, ttopBar;
    private TextView linbarTV1, linbarTV2, linbarTV3;
    private View linbarV1, linbarV2, linbarV3;
    private TextView tlinbarTV1, tlinbarTV2, tlinbarTV3;
    private View tlinbarV1, tlinbarV2, tlinbarV3;
    private TextView tjgTV;//特价格标识
    private LinearLayout rulell;
    private MyListView groupList;
    private TextView moreGround;
    private LinearLayout commll;
    private TextView liuyanTV;
    private MyListView commList;
    private TextView moreComm;

    /**
     * One list instance shared by the banner and its click listener; updateUI clears and refills
     * it, so the viewer always gets the current photos.
     */
    private ArrayList<String> mBannerImages;
    private CommonAdapter<CourseInfoDataBean.ProjectGroupListBean> mGroupAdapter;
    private CommonAdapter<CommentBean> mCommAdapter;
    /**
     * Null until the first successful response; every click case that reads it checks for null
     * first, so taps before loading do nothing.
     */
    private CourseInfoDataBean mCourseInfoDataBean;
    /**
     * Scroll distance, in pixels, over which the header fades from clear to opaque (250dp).
     */
    private float headerHeight;
    /**
     * Height of the title bar (46dp), plus the status bar on Lollipop and later; used as the
     * offset so that sections stop just below the header.
     */
    private int minHeaderHeight;
    private int defIndex = 0;
    /**
     * Set true before leaving for the message, order or login screens; onRestart consumes it and
     * reloads the detail once.
     */
    private boolean refresh;
    /**
     * Latch pair so the icon and status bar swap runs only when the fade crosses 0.6, not on every
     * scroll event. Both start true, so the first scroll event applies whichever state matches.
     */
    private boolean setoff1 = true;
    private boolean setoff2 = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courseexperienceinfo);
        // Read before initView and getData, because the request sends this id.
        trainid = getIntentFromBundle("trainid");
        // Same call the scroll listener makes while the header is mostly clear, so the first state
        // matches the page at scroll 0.
        setStatusBarLightMode(false, R.color.transparent, 0, true);
        initView();
        getData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Flag is cleared before reloading, so one return from another screen triggers exactly one
        // request.
        if (refresh) {
            refresh = false;
            getData();
        }
    }

    private void initView() {
        topTitle = (TextView) findViewById(R.id.tb_ctv);
        topTitle.setText("课程详情");
        tb_backiv = (ImageView) findViewById(R.id.tb_backiv);
        tb_backiv.setOnClickListener(this);
        shareIV = (ImageView) findViewById(R.id.shareIV);
        shareIV.setOnClickListener(this);
        groundNameTV = (TagTextView) findViewById(R.id.groundNameTV);
        realPriceTV = (TextView) findViewById(R.id.realPriceTV);
        originPriceTV = (TextView) findViewById(R.id.originPriceTV);
        tuijianll = (LinearLayout) findViewById(R.id.tuijianll);
        tuijianll.setOnClickListener(this);
        topBar = (LinearLayout) findViewById(R.id.topBar);
        ttopBar = (LinearLayout) findViewById(R.id.ttopBar);
        linbarTV1 = (TextView) findViewById(R.id.linbarTV1);
        linbarTV2 = (TextView) findViewById(R.id.linbarTV2);
        linbarTV3 = (TextView) findViewById(R.id.linbarTV3);
        linbarTV1.setOnClickListener(this);
        linbarTV2.setOnClickListener(this);
        linbarTV3.setOnClickListener(this);
        linbarV1 = findViewById(R.id.linbarV1);
        linbarV2 = findViewById(R.id.linbarV2);
        linbarV3 = findViewById(R.id.linbarV3);
        tlinbarTV1 = (TextView) findViewById(R.id.tlinbarTV1);
        tlinbarTV2 = (TextView) findViewById(R.id.tlinbarTV2);
        tlinbarTV3 = (TextView) findViewById(R.id.tlinbarTV3);
        tlinbarTV1.setOnClickListener(this);
        tlinbarTV2.setOnClickListener(this);
        tlinbarTV3.setOnClickListener(this);
        tlinbarV1 = findViewById(R.id.tlinbarV1);
        tlinbarV2 = findViewById(R.id.tlinbarV2);
        tlinbarV3 = findViewById(R.id.tlinbarV3);
        tjgTV = (TextView) findViewById(R.id.tjgTV);
        // Highlights the first tab in both bars; it must come after all twelve tab views are
        // found, since setScrollBar touches each of them.
        setScrollBar(0);
        rulell = (LinearLayout) findViewById(R.id.rulell);
        orderTV = (TextView) findViewById(R.id.orderTV);
        orderTV.setOnClickListener(this);
        findViewById(R.id.groundTelDV).setOnClickListener(this);
        // The scroll listener reads rulell and commll, which are set later in this method; that
        // works only because scroll events arrive after initView returns. updateUI below does
        // nothing yet, since no data has loaded.
        initScrollView();
        initBanner();
        initGroupList();
        initCommList();
        initWeb();
        updateUI();
        // Applies the font asset to the special-price label.
        TypefaceUtil tfUtil = new TypefaceUtil(ctx, "fonts/panmen.ttf");
        tfUtil.setTypeface(tjgTV, false);
    }

    private void initScrollView() {
        tScrollView = (NestedScrollView) findViewById(R.id.tScrollView);
        topview = findViewById(R.id.topview);
        topbg = findViewById(R.id.topbg);
        headerHeight = DensityUtil.dip2px(ctx, 250);
        // On Lollipop and later, the topview spacer is sized to the status bar so the header sits
        // below it, and the minimum header height includes it. Older versions use
        // fitsSystemWindows on the content instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int staHeight = DensityUtils.getStatusHeight(ctx);
            topview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, staHeight));
            minHeaderHeight = DensityUtil.dip2px(ctx, 46) + staHeight;
        } else {
            findViewById(R.id.contentll).setFitsSystemWindows(true);
            minHeaderHeight = DensityUtil.dip2px(ctx, 46);
        }
        tScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int l, int t, int oldl, int oldt) {
                float scrollY = nestedScrollView.getScrollY();
                float headerBarOffsetY = headerHeight - minHeaderHeight; // at this offset we should hide the toolbar
                // Example with headerHeight 750 and minHeaderHeight 200, giving a span of 550:
                // scrollY 0 gives (550-0)/550 = 1, so offset 0 (clear); scrollY 275 gives offset
                // 0.5; any scrollY of 550 or more makes the ratio negative, which max clamps to 0,
                // so offset 1 (opaque).
                float offset = 1 - Math.max((headerBarOffsetY - scrollY) / headerBarOffsetY, 0f);
                topbg.setAlpha(offset);
                topview.setAlpha(offset);
                topTitle.setAlpha(offset);
                // Below 0.6 the header is mostly clear and uses the gray back and share icons; at
                // 0.6 or above it switches to the dark icons and a light status bar. Each branch
                // runs once per crossing because of the latch.
                if (offset < 0.6f) {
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

                // The tab is chosen by where the scroll sits relative to each section top, less
                // the header and tab bar heights: before the rules section gives tab 0, before the
                // comments section gives tab 1, otherwise tab 2.
                if (scrollY < rulell.getTop() - minHeaderHeight - topBar.getHeight()) {
                    setScrollBar(0);
                } else if (scrollY < commll.getTop() - minHeaderHeight - topBar.getHeight()) {
                    setScrollBar(1);
                } else {
                    setScrollBar(2);
                }
                // The pinned bar ttopBar appears once the inline topBar would pass under the
                // header, and it hides again when scrolling back up.
                if (scrollY > topBar.getTop() - minHeaderHeight) {
                    ttopBar.setVisibility(View.VISIBLE);
                } else {
                    ttopBar.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initBanner() {
        banner = (Banner) findViewById(R.id.banner);
        mBannerImages = new ArrayList<>();
        banner.setImageLoader(new BannerImgLoader())   //设置图片加载器
                .setBannerStyle(BannerConfig.CIRCLE_INDICATOR);   //设置banner样式
        // Starts with an empty list; updateUI refills the same list and calls update again.
        banner.update(mBannerImages);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Each viewer bean gets the same rectangle, the banner's visible area on screen,
                // and the viewer opens at the tapped position.
                Rect bounds = new Rect();
                banner.getGlobalVisibleRect(bounds);
                ArrayList<ShowImgBean> imgBeans = new ArrayList<>();
                for (int i = 0; i < mBannerImages.size(); i++) {
                    ShowImgBean bean = new ShowImgBean(mBannerImages.get(i));
                    bean.mBounds = bounds;
                    imgBeans.add(bean);
                }
                StringUtils.showImg(ctx, imgBeans, position);
            }
        });
    }

    private void initGroupList() {
        moreGround = (TextView) findViewById(R.id.moreGround);
        moreGround.setOnClickListener(this);
        groupList = (MyListView) findViewById(R.id.groupList);
        // Keeps the list inside the scroll view from taking focus when its rows are filled in.
        groupList.setFocusable(false);
        ArrayList<CourseInfoDataBean.ProjectGroupListBean> beans = new ArrayList<>();
        mGroupAdapter = new CommonAdapter<CourseInfoDataBean.ProjectGroupListBean>(ctx, R.layout.item_coursestadiumlist, beans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final CourseInfoDataBean.ProjectGroupListBean item, int position) {
                ImageView stadiumImg = helper.getView(R.id.stadiumImg);
                ImageLoaderFactory.displayRoundImage(ctx, item.stadiumImg, stadiumImg);
                DrawableTextView telTV = helper.getView(R.id.telTV);
                telTV.setText(item.stadiumTel);
                // The "near" label shows only on row 0, the first group in the order the server
                // sent.
                helper.setVisible(R.id.isNear, position == 0);
                helper.setText(R.id.gstadiumName, item.stadiumName);
                // Distance string parsed to float and shown with one decimal; Locale.CHINA fixes
                // '.' as the separator, e.g. "3.456" becomes "距你 3.5km".
                helper.setText(R.id.gdistanceTV, "距你 " + String.format(Locale.CHINA, "%.1fkm", StringUtils.string2float(item.distance)));
                helper.setText(R.id.gaddressTV, item.stadiumAddress);
                helper.setOnClickListener(R.id.glocationIV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The map screen gets the stadium's coordinates, address, name, phone and
                        // id as the strings the server sent.
                        Bundle bundle = new Bundle();
                        bundle.putString("lat", item.latitude);
                        bundle.putString("lng", item.longitude);
                        bundle.putString("address", item.stadiumAddress);
                        bundle.putString("stadiumName", item.stadiumName);
                        bundle.putString("stadiumTel", item.stadiumTel);
                        bundle.putString("stadiumid", item.stadiumid);
                        IntentUtil.startActivity(CourseExperienceInfoActivity.this.ctx, GroundMapActivity.class, bundle);
                    }
                });
                helper.setOnClickListener(R.id.telTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIDialog.showTelDialog(ctx, item.stadiumTel, item.stadiumTel);
                    }
                });
            }
        };
        groupList.setAdapter(mGroupAdapter);
    }

    private void initCommList() {
        commll = (LinearLayout) findViewById(R.id.commll);
        liuyanTV = (TextView) findViewById(R.id.liuyanTV);
        moreComm = (TextView) findViewById(R.id.moreComm);
        liuyanTV.setOnClickListener(this);
        moreComm.setOnClickListener(this);
        commList = (MyListView) findViewById(R.id.commList);
        commList.setFocusable(false);
        ArrayList<CommentBean> beans = new ArrayList<>();
        mCommAdapter = new CommonAdapter<CommentBean>(ctx, R.layout.item_coursecomm, beans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, CommentBean item, int position) {
                ImageView headImg = helper.getView(R.id.headImg);
                ImageLoaderFactory.displayCircleImage(ctx, item.userImg, headImg);
                helper.setText(R.id.nameTV, item.userName);
                // Timestamp rendered as a date with Chinese year, month and day markers.
                helper.setText(R.id.createTimeTV, DateUtil.stamp2Date(item.createTime, "yyyy年MM月dd日"));
                helper.setText(R.id.contentTV, item.content);
                // Reply block is visible only when a reply exists and has text. Rows are recycled,
                // so when reply is null the old text stays, but its container is hidden.
                helper.setVisible(R.id.itemReplyll, item.reply != null && !TextUtils.isEmpty(item.reply.content));
                if (item.reply != null) {
                    helper.setText(R.id.itemReplyContent, item.reply.content);
                }
            }
        };
        commList.setAdapter(mCommAdapter);
    }

    private void initWeb() {
        webview = (WebView) findViewById(R.id.webview);
        // The view only shows static rules HTML, so scripts and zoom are off. A wide viewport and
        // single-column layout make content fit the screen width.
        webview.getSettings().setJavaScriptEnabled(false);
        webview.getSettings().setSupportZoom(false);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setUseWideViewPort(true);
        WebSettings webSettings = webview.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    /**
     * Wraps the server's HTML fragment in a page with a device-width viewport that users cannot
     * zoom, and caps images at 100% width so wide pictures shrink to fit.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
                + "<style>img{max-width: 100%; width:auto; height:auto;}</style>"
                + "</head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    /**
     * step 0, 1 or 2 selects that tab and shows its underline in both the inline and pinned bars,
     * keeping them in sync. Any other value clears all of them.
     */
    private void setScrollBar(int step) {
        linbarTV1.setSelected(step == 0);
        linbarTV2.setSelected(step == 1);
        linbarTV3.setSelected(step == 2);
        linbarV1.setVisibility(step == 0 ? View.VISIBLE : View.INVISIBLE);
        linbarV2.setVisibility(step == 1 ? View.VISIBLE : View.INVISIBLE);
        linbarV3.setVisibility(step == 2 ? View.VISIBLE : View.INVISIBLE);
        tlinbarTV1.setSelected(step == 0);
        tlinbarTV2.setSelected(step == 1);
        tlinbarTV3.setSelected(step == 2);
        tlinbarV1.setVisibility(step == 0 ? View.VISIBLE : View.INVISIBLE);
        tlinbarV2.setVisibility(step == 1 ? View.VISIBLE : View.INVISIBLE);
        tlinbarV3.setVisibility(step == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateUI() {
        if (mCourseInfoDataBean != null) {
            // photoList, projectGroupList and reviewList are read without null checks, so the
            // response must carry all three lists.
            mBannerImages.clear();
            for (int i = 0; i < mCourseInfoDataBean.photoList.size(); i++) {
                mBannerImages.add(mCourseInfoDataBean.photoList.get(i).srcpath);
            }
            banner.update(mBannerImages);
            groundNameTV.setText(mCourseInfoDataBean.trainName);
            // Price comes from the first stadium group. The original price shows, struck through,
            // only when expense exceeds realPrice: expense "200" and realPrice "150" shows it,
            // while equal values hide it. With no groups, minPrice is used and no original price
            // is shown.
            if (mCourseInfoDataBean.projectGroupList.size() > 0) {
                realPriceTV.setText(mCourseInfoDataBean.projectGroupList.get(0).realPrice);
                if (StringUtils.string2float(mCourseInfoDataBean.projectGroupList.get(0).expense) > StringUtils.string2float(mCourseInfoDataBean.projectGroupList.get(0).realPrice)) {
                    originPriceTV.setVisibility(View.VISIBLE);
                    originPriceTV.setText(mCourseInfoDataBean.projectGroupList.get(0).expense);
                    // The strike-through flag is OR-ed into the existing paint flags so the others
                    // are kept.
                    originPriceTV.getPaint().setFlags(originPriceTV.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    originPriceTV.setVisibility(View.GONE);
                }
            } else {
                realPriceTV.setText(mCourseInfoDataBean.minPrice);
                originPriceTV.setVisibility(View.GONE);
            }

            // The invite entry is shown only when trainShare is "0".
            tuijianll.setVisibility("0".equals(mCourseInfoDataBean.trainShare) ? View.VISIBLE : View.GONE);

            // At most three groups show inline; with more than three, the "more" link appears and
            // opens the full list.
            if (mCourseInfoDataBean.projectGroupList.size() > 0) {
                if (mCourseInfoDataBean.projectGroupList.size() > 3) {
                    moreGround.setVisibility(View.VISIBLE);
                    mGroupAdapter.replaceAll(mCourseInfoDataBean.projectGroupList.subList(0, 3));
                } else {
                    moreGround.setVisibility(View.GONE);
                    mGroupAdapter.replaceAll(mCourseInfoDataBean.projectGroupList);
                }
            } else {
                moreGround.setVisibility(View.GONE);
            }

            // Rules HTML is loaded with an empty base URL as UTF-8 text.
            webview.loadDataWithBaseURL("", getHtmlData(mCourseInfoDataBean.rule), "text/html", "UTF-8", null);

            // The "more comments" link shows when the total review count exceeds the reviews
            // delivered, e.g. count "12" with 5 reviews shown.
            if (StringUtils.string2Int(mCourseInfoDataBean.reviewCount) > mCourseInfoDataBean.reviewList.size()) {
                moreComm.setVisibility(View.VISIBLE);
            } else {
                moreComm.setVisibility(View.GONE);
            }
            mCommAdapter.replaceAll(mCourseInfoDataBean.reviewList);
            // Ordering is enabled only when isvalid is "0".
            orderTV.setEnabled("0".equals(mCourseInfoDataBean.isvalid));
        }
    }

    @Override
    public void onClick(View view) {
        // Shared bundle for most cases; the order case builds its own.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.groundTelDV:
                // With a bean present, stadiumTel must be non-null, since isEmpty is called on it.
                if (mCourseInfoDataBean != null && !mCourseInfoDataBean.stadiumTel.isEmpty()) {
                    UIDialog.showTelDialogAndRequestPremission(ctx, mCourseInfoDataBean.stadiumTel, mCourseInfoDataBean.stadiumTel);
                }
                break;
            case R.id.linbarTV1:
            case R.id.tlinbarTV1:
                // Tab taps scroll the section top to just below the header. Setting the scroll
                // fires the scroll listener, whose thresholds also subtract the tab bar height.
                // The target is therefore past the threshold, and the listener picks the same tab;
                // tabs 2 and 3 also set it directly.
                tScrollView.setScrollY(topBar.getTop() - minHeaderHeight);
                break;
            case R.id.linbarTV2:
            case R.id.tlinbarTV2:
                tScrollView.setScrollY(rulell.getTop() - minHeaderHeight);
                setScrollBar(1);
                break;
            case R.id.linbarTV3:
            case R.id.tlinbarTV3:
                tScrollView.setScrollY(commll.getTop() - minHeaderHeight);
                setScrollBar(2);
                break;
            case R.id.liuyanTV:
                if (mCourseInfoDataBean != null) {
                    // Set so that returning from the message screen reloads the detail, including
                    // new reviews.
                    refresh = true;
                    bundle.putString("trainid", trainid);
                    // The first photo serves as the course image, or an empty string when there
                    // are no photos.
                    if (mCourseInfoDataBean.photoList.size() > 0) {
                        bundle.putString("trainImg", mCourseInfoDataBean.photoList.get(0).srcpath);
                    } else {
                        bundle.putString("trainImg", "");
                    }
                    bundle.putString("trainName", mCourseInfoDataBean.trainName);
                    IntentUtil.startActivity(ctx, CourseLiuYanActivity.class, bundle);
                }
                break;
            case R.id.moreComm:
                if (mCourseInfoDataBean != null) {
                    bundle.putString("trainid", trainid);
                    IntentUtil.startActivity(ctx, CourseCommActivity.class, bundle);
                }
                break;
            case R.id.moreGround:
                if (mCourseInfoDataBean != null) {
                    // Passes the whole bean, so the stadium list screen has all groups, not only
                    // the three shown here.
                    bundle.putSerializable("mCourseInfoDataBean", mCourseInfoDataBean);
                    IntentUtil.startActivity(ctx, CourseStadiumListActivity.class, bundle);
                }
                break;
            case R.id.orderTV:
                if (mCourseInfoDataBean != null) {
                    // Set before the login check, so the detail reloads on return whether the
                    // order screen or something else was shown.
                    refresh = true;
                    // The pre-order screen opens only when isLoadGoLogin returns true.
                    if (App.getInstance().isLoadGoLogin(ctx)) {
                        Bundle bd = new Bundle();
                        // Uses the id from the loaded bean rather than the intent field.
                        bd.putString("trainid", mCourseInfoDataBean.trainid);
                        IntentUtil.startActivity(ctx, CourseExpPreOrderActivity.class, bd);
                    }
                }
                break;
            case R.id.shareIV:
                if (mCourseInfoDataBean != null) {
                    // Logged-in users get the share dialog at once. Others see a prompt whose left
                    // button still opens the share dialog without logging in, while the right
                    // button goes to login.
                    if (App.getInstance().isLoad()) {
                        TrainInviteBean mTrainInviteBean = new TrainInviteBean();
                        mTrainInviteBean.trainName = mCourseInfoDataBean.trainName;
                        mTrainInviteBean.price = mCourseInfoDataBean.minPrice;
                        mTrainInviteBean.shareURL = mCourseInfoDataBean.shareUrl;
                        mTrainInviteBean.typecode = mCourseInfoDataBean.typecode;
                        new CourseInviteShareDialog(ctx, mTrainInviteBean).show();
                    } else {
                        final NormalDialog dialog = new NormalDialog(ctx);
                        dialog.isTitleShow(false)
                                .content("登录后分享有机会获取返现哦")
                                .contentGravity(Gravity.CENTER)
                                .showAnim(new ZoomInEnter())
                                .dismissAnim(new ZoomOutExit())
                                .contentTextSize(14)
                                .btnText("取消", "去登录")
                                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue), ContextCompat.getColor(ctx, R.color.tv_blue))
                                .widthScale(0.8f)
                                .show();
                        // The prompt cannot be dismissed by tapping outside, only by one of its
                        // two buttons.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setOnBtnClickL(new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                TrainInviteBean mTrainInviteBean = new TrainInviteBean();
                                mTrainInviteBean.trainName = mCourseInfoDataBean.trainName;
                                mTrainInviteBean.price = mCourseInfoDataBean.minPrice;
                                mTrainInviteBean.shareURL = mCourseInfoDataBean.shareUrl;
                                mTrainInviteBean.typecode = mCourseInfoDataBean.typecode;
                                new CourseInviteShareDialog(ctx, mTrainInviteBean).show();
                            }
                        }, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                // Set so the detail reloads after login, when the request carries
                                // the user's id.
                                refresh = true;
                                IntentUtil.startActivity(ctx, LoginActivity.class);
                            }
                        });
                    }
                }
                break;
            case R.id.tb_backiv:
                finish();
                break;
            case R.id.tuijianll:
                if (mCourseInfoDataBean != null) {
                    bundle.putString("trainid", trainid);
                    bundle.putString("typecode", mCourseInfoDataBean.typecode);
                    IntentUtil.startActivity(ctx, CourseInviteExpActivity.class, bundle);
                }
                break;
        }
    }

    /**
     * Posts the biz name, course id, current location and user id as a signed sorted map. On
     * status 0 it stores the bean and refreshes the UI; otherwise it shows the server message as a
     * toast. Parse errors are only printed, and the current UI stays unchanged.
     */
    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetTrainDetail");
        jsonObject.put("trainid", trainid);
        jsonObject.put("lat", App.getInstance().getLocationBean().latitude);
        jsonObject.put("lng", App.getInstance().getLocationBean().longitude);
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/train/apiGetTrainDetail", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<CourseInfoDataBean> baseData = BaseDataUtil.getDataObject(s, CourseInfoDataBean.class);
                    // Status 0 marks success; the bean is replaced only in that case.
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
}
