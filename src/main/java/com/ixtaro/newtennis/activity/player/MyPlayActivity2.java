/*
 * Shows the signed-in user's tennis play page: a collapsing header with profile details and
 * ratings sits above a three-tab pager of fragments. onCreate reads the "type" and "fromtype"
 * extras, builds the tabs, fills the header from locally held user data, hooks the app bar scroll
 * listener, and then posts a request. When that request succeeds, the handler stores a
 * PlayPersonalBean and redraws the header through updateUI. The expandable "more info" panel reads
 * that bean, so its click handlers do nothing until the request has succeeded. Two flags defer
 * work to onResume: refresh, set before the add screen opens, and refreshAtten, set by the
 * "collect" event, which repeats the request.
 */
package com.ixtaro.newtennis.activity.player;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.wave.MultiWaveHeader;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.MainAddActivity;
import com.ixtaro.newtennis.activity.userinfo.MyCollectActivity;
import com.ixtaro.newtennis.adapter.MyFragmentAdapter;
import com.ixtaro.newtennis.bean.PlayPersonalBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.fragment.play.PlayFg_Join;
import com.ixtaro.newtennis.fragment.play.PlayFg_Publish;
import com.ixtaro.newtennis.fragment.play.PlayFg_Story;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.blur.FastBlur;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.CustomHorizontalProgresWithNum;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 我的打球
 */
public class MyPlayActivity2 extends BaseActivity implements View.OnClickListener {

    public static final String TAG = MyPlayActivity2.class.getSimpleName();
    private ViewPager mViewPager = null;
    private TabLayout mTabStrip = null;
    private ArrayList<Fragment> mFragments = null;
    private MyFragmentAdapter mAdapter = null;
    private ArrayList<String> mTitle = null;
    /**
     * Kept as fields so onResume can call notifyData on these two pages. The third (story) page is
     * not kept.
     */
    private PlayFg_Join playFg_join;
    private PlayFg_Publish playFg_publish;
    /**
     * Set when the add screen is opened from addPlayTV. It is consumed once in onResume, which
     * reloads both list fragments on return.
     */
    private boolean refresh;


    private ImageView backIV, shousuoIV;
    private TextView titleTV, addPlayTV, nameTV;
    private CircleImageView headImg;
    private MultiWaveHeader waveHeader;

    private FrameLayout datall, labelFL;
    private LinearLayout commll, moreInfoll, shousuoll, nodatall;
    private TextView playCountTV, itemTV1, itemTV2, itemTV3, attenTV, commTV, itemTV4, itemTV5, itemTV6;
    private TextView labelTV1, labelTV2, labelTV3, labelTV4, labelTV5, labelTV6;
    private ImageView centerIV, sexLabelIV;
    private AnimatorSet animatorSet;
    private CustomHorizontalProgresWithNum horizontalProgress1, horizontalProgress2, horizontalProgress3;
    private View top_bgView, statusView, emptyView;
    /**
     * Null until the first successful response. The more-info, shrink and attention clicks check
     * it and return early while it is null.
     */
    private PlayPersonalBean mPlayPersonalBean;
    /**
     * fromtype picks the starting tab: "1" opens the second page, "2" the third, and anything else
     * the first. When type is "1", the more-info panel opens automatically after the data loads.
     */
    private String fromtype, type;
    /**
     * Set by the "collect" event and consumed in onResume, which fetches the personal info again.
     */
    private boolean refreshAtten;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myplay2);
        setStatusBarLightMode(false, R.color.write, 0, true);
        // Registration is paired with unregister in onDestroy. It lets collectChange receive
        // "collect" events while the activity exists.
        EventBus.getDefault().register(this);
        // Both extras must be read before initView, because initView uses fromtype to choose the
        // starting tab.
        type = getIntentFromBundle("type");
        fromtype = getIntentFromBundle("fromtype");

        initView();
        findViewID();
        // Runs after findViewID because the scroll listener changes backIV, addPlayTV, titleTV and
        // other fields that method assigns.
        setupAppBar();
        // Runs last because its success path calls updateUI, which writes to views bound above.
        getPersonalInfo();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTabStrip = (TabLayout) findViewById(R.id.tl);
        mFragments = new ArrayList<>();
        mTitle = new ArrayList<>();
        mTitle.add("我参与的");
        mTitle.add("我发起的");
        mTitle.add("我的8微");
        mFragments.add(playFg_join = PlayFg_Join.newInstance());
        mFragments.add(playFg_publish = PlayFg_Publish.newInstance());
        mFragments.add(PlayFg_Story.newInstance());
        mAdapter = new MyFragmentAdapter<>(getSupportFragmentManager(), mFragments, mTitle);
        mViewPager.setAdapter(mAdapter);
        // A limit equal to the page count (3) keeps every page alive while swiping, so the
        // fragment references stay attached.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabStrip.setupWithViewPager(mViewPager);
        // The leftover width is split across six margins, one on each side of the three tabs.
        // Example: a 1080px screen with 300dp = 900px gives (1080 - 900) / 6 = 30px per side. On a
        // screen narrower than 300dp the result is negative, and the next line falls back to 10dp.
        int marginWidth = (DensityUtils.getScreenWidth(ctx) - DensityUtils.dp2px(ctx, 300)) / 6;
        marginWidth = marginWidth < 0 ? DensityUtils.dp2px(ctx, 10) : marginWidth;
        setIndicator(mTabStrip, marginWidth, marginWidth);
        if ("1".equals(fromtype)) {
            mViewPager.setCurrentItem(1);
        } else if ("2".equals(fromtype)) {
            mViewPager.setCurrentItem(2);
        }
    }


    /*
     * 设置tablayout指示器左右margin 反射大法
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // This reads the TabLayout's private tab strip field "slidingTabIndicator" by reflection
        // and gives each tab equal weight with the given margins.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // If the TabLayout has no field by this name, the exception is caught and printed, and
            // the tabs keep their default layout.
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
            tabStrip.setAccessible(true);
            LinearLayout ll_tab = (LinearLayout) tabStrip.get(tabs);
            for (int i = 0; i < ll_tab.getChildCount(); i++) {
                View child = ll_tab.getChildAt(i);
                // Padding is cleared so that only the margins set below control the spacing
                // between tabs.
                child.setPadding(0, 0, 0, 0);
                // Width 0 with weight 1 makes the tabs share the strip's width equally after
                // margins. LayoutParams margins are in pixels, so the values passed in are applied
                // without conversion.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = leftDip;
                params.rightMargin = rightDip;
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findViewID() {
        backIV = (ImageView) findViewById(R.id.backIV);
        backIV.setOnClickListener(this);
        top_bgView = findViewById(R.id.top_bgView);
        statusView = findViewById(R.id.statusView);
        titleTV = (TextView) findViewById(R.id.titleTV);
        addPlayTV = (TextView) findViewById(R.id.addPlayTV);
        addPlayTV.setOnClickListener(this);
        waveHeader = (MultiWaveHeader) findViewById(R.id.waveHeader);
        headImg = (CircleImageView) findViewById(R.id.headImg);
        nameTV = (TextView) findViewById(R.id.nameTV);
        sexLabelIV = (ImageView) findViewById(R.id.sexLabelIV);
        itemTV1 = (TextView) findViewById(R.id.itemTV1);
        itemTV2 = (TextView) findViewById(R.id.itemTV2);
        itemTV3 = (TextView) findViewById(R.id.itemTV3);
        attenTV = (TextView) findViewById(R.id.attenTV);
        attenTV.setOnClickListener(this);
        commTV = (TextView) findViewById(R.id.commTV);
        moreInfoll = (LinearLayout) findViewById(R.id.moreInfoll);
        playCountTV = (TextView) findViewById(R.id.playCountTV);
        itemTV4 = (TextView) findViewById(R.id.itemTV4);
        horizontalProgress1 = (CustomHorizontalProgresWithNum) findViewById(R.id.horizontalProgress1);
        itemTV5 = (TextView) findViewById(R.id.itemTV5);
        horizontalProgress2 = (CustomHorizontalProgresWithNum) findViewById(R.id.horizontalProgress2);
        itemTV6 = (TextView) findViewById(R.id.itemTV6);
        horizontalProgress3 = (CustomHorizontalProgresWithNum) findViewById(R.id.horizontalProgress3);
        datall = (FrameLayout) findViewById(R.id.datall);
        labelFL = (FrameLayout) findViewById(R.id.labelFL);
        centerIV = (ImageView) findViewById(R.id.centerIV);
        labelTV1 = (TextView) findViewById(R.id.labelTV1);
        labelTV2 = (TextView) findViewById(R.id.labelTV2);
        labelTV3 = (TextView) findViewById(R.id.labelTV3);
        labelTV4 = (TextView) findViewById(R.id.labelTV4);
        labelTV5 = (TextView) findViewById(R.id.labelTV5);
        labelTV6 = (TextView) findViewById(R.id.labelTV6);
        nodatall = (LinearLayout) findViewById(R.id.nodatall);
        commll = (LinearLayout) findViewById(R.id.commll);
        shousuoll = (LinearLayout) findViewById(R.id.shousuoll);
        emptyView = findViewById(R.id.emptyView);
        shousuoIV = (ImageView) findViewById(R.id.shousuoIV);
        shousuoIV.setOnClickListener(this);
        commll.setOnClickListener(this);
        // This row has no field of its own. It shares the shrink handling with shousuoIV in
        // onClick.
        findViewById(R.id.shrinkll).setOnClickListener(this);
        // The header is first filled from the locally held user bean, so a name and avatar appear
        // before the network reply. updateUI later overwrites these with the server's values.
        String gender = App.getInstance().getUserBean().gender;
        waveHeader.setWaves("0,0,1,1,90\n-90,0,1,1,70\n45,0,1,1,110");
        nameTV.setText(App.getInstance().getUserBean().nickname);
        ImageLoaderFactory.displayCircleImage(ctx, App.getInstance().getUserBean().mHeadUrl, headImg);
        // Gender "1" and "0" choose an icon, a center image and a pair of wave colors. Any other
        // value hides the sex icon and uses the first color pair.
        if ("1".equals(gender)) {
            sexLabelIV.setImageResource(R.mipmap.sex_boy);
            centerIV.setImageResource(R.mipmap.qyyx_bg);
            waveHeader.setStartColor(Color.parseColor("#3ed4fe"));
            waveHeader.setCloseColor(Color.parseColor("#2196f3"));
        } else if ("0".equals(gender)) {
            sexLabelIV.setImageResource(R.mipmap.sex_girl);
            centerIV.setImageResource(R.mipmap.qyyx_bg2);
            waveHeader.setStartColor(Color.parseColor("#ffa7c5"));
            waveHeader.setCloseColor(Color.parseColor("#ff6a9d"));
        } else {
            centerIV.setImageResource(R.mipmap.qyyx_bg);
            waveHeader.setStartColor(Color.parseColor("#3ed4fe"));
            waveHeader.setCloseColor(Color.parseColor("#2196f3"));
            sexLabelIV.setVisibility(View.GONE);
        }
        // On API 21 and later, statusView is given the status bar's height so the top strip spans
        // it. On older versions it takes no space.
        if (Build.VERSION.SDK_INT >= 21) {
            statusView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.getStatusHeight(ctx)));
        } else {
            statusView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }
        // Both start fully transparent, matching the expanded app bar state at offset 0.
        top_bgView.setAlpha(0);
        statusView.setAlpha(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refresh) {
            refresh = false;
            // Each list fragment is told whether it is the page currently shown. For example, if
            // page 1 is selected, join gets false and publish gets true.
            playFg_join.notifyData(mViewPager.getCurrentItem() == 0);
            playFg_publish.notifyData(mViewPager.getCurrentItem() == 1);
        }
        if (refreshAtten) {
            refreshAtten = false;
            // Fetching the info again refreshes the attention count and the rest of the header
            // after a collect change.
            getPersonalInfo();
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "collect")
    private void collectChange(String mas) {
        // The message content is ignored. Setting only a flag delays the reload until this screen
        // resumes.
        refreshAtten = true;
    }

    private void setupAppBar() {
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // There are three states. Offset 0 means fully expanded. An offset reaching the
                // total scroll range means fully collapsed. Anything else is in between, and the
                // bar fades in proportion.
                if (verticalOffset == 0) {
                    backIV.setImageResource(R.mipmap.write_back2);
                    addPlayTV.setTextColor(ContextCompat.getColor(ctx, R.color.write));
                    top_bgView.setAlpha(0);
                    statusView.setAlpha(0);
                    titleTV.setAlpha(0);
                    setStatusBarLightMode(false, R.color.write, 0, true);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    backIV.setImageResource(R.mipmap.back_icon);
                    addPlayTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray333));
                    top_bgView.setAlpha(1);
                    statusView.setAlpha(1);
                    titleTV.setAlpha(1);
                    commll.setVisibility(View.VISIBLE);
                    moreInfoll.setVisibility(View.GONE);
                    shousuoll.setVisibility(View.GONE);
                    emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                    setStatusBarLightMode(true, R.color.write, 0, true);
                } else {
                    // Example: with a scroll range of 600 and an offset of -450, the ratio is
                    // 0.75, so the bar, status strip and title become 75% opaque.
                    float ratio = Math.abs(verticalOffset) / (appBarLayout.getTotalScrollRange() * 1.0f);
                    top_bgView.setAlpha(ratio);
                    statusView.setAlpha(ratio);
                    titleTV.setAlpha(ratio);
                    // Icons and the status bar mode switch only above 0.8 or below 0.2. Between
                    // those values they keep whatever state they last had.
                    if (ratio > 0.8f) {
                        backIV.setImageResource(R.mipmap.back_icon);
                        addPlayTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray333));
                        setStatusBarLightMode(true, R.color.write, 0, true);
                    }
                    if (ratio < 0.2f) {
                        backIV.setImageResource(R.mipmap.write_back2);
                        addPlayTV.setTextColor(ContextCompat.getColor(ctx, R.color.write));
                        setStatusBarLightMode(false, R.color.write, 0, true);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIV:
                finish();
                break;
            case R.id.addPlayTV:
                // Set before leaving so that onResume reloads the join and publish lists on
                // return.
                refresh = true;
                Bundle bundle = new Bundle();
                bundle.putInt("index", 0);
                // A screenshot of this activity is blurred and passed to the add screen under the
                // "bitmap" key, with "index" 0.
                Bitmap tempBitmap = FastBlur.shotActivity(ctx);
                Bitmap bmp = FastBlur.fastBlur(tempBitmap, 5, 20);
                bundle.putParcelable("bitmap", bmp);
                IntentUtil.startActivity(ctx, MainAddActivity.class, bundle);
                break;
            case R.id.commll:
                // showMoreInfo reads the bean and starts animatorSet, which is only created in
                // updateUI. Both exist only after a successful response.
                if (null == mPlayPersonalBean) {
                    return;
                }
                showMoreInfo();
                break;
            case R.id.shousuoIV:
            case R.id.shrinkll:
                if (null == mPlayPersonalBean) {
                    return;
                }
                // Returns to the collapsed summary: the summary row shows, the details and the
                // shrink row hide, and the spacer drops to zero height.
                commll.setVisibility(View.VISIBLE);
                moreInfoll.setVisibility(View.GONE);
                shousuoll.setVisibility(View.GONE);
                emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                break;
            case R.id.attenTV:
                if (null == mPlayPersonalBean) {
                    return;
                }
                IntentUtil.startActivity(ctx, MyCollectActivity.class);
                break;
            default:
                break;
        }
    }

    private void showMoreInfo() {
        commll.setVisibility(View.GONE);
        moreInfoll.setVisibility(View.VISIBLE);
        shousuoll.setVisibility(View.VISIBLE);
        // Each rate string is parsed as a float and scaled by 10000, with the cast truncating. For
        // example, "0.35" becomes 3500. A result of 0 or less draws a gray bar fixed at 1000 with
        // setDeafualtUI(false) instead of animating.
        int heightRate = (int) (StringUtils.string2float(mPlayPersonalBean.heightRate) * 10000);
        if (heightRate > 0) {
            horizontalProgress1.setDeafualtUI(true);
            horizontalProgress1.setHorizontalProgresReachColor(ContextCompat.getColor(ctx, R.color.ground_green));
            setAnimation(horizontalProgress1, heightRate);
        } else {
            horizontalProgress1.setDeafualtUI(false);
            horizontalProgress1.setHorizontalProgresReachColor(ContextCompat.getColor(ctx, R.color.tv_graye0));
            horizontalProgress1.setProgress(1000);
        }

        int eqRate = (int) (StringUtils.string2float(mPlayPersonalBean.eqRate) * 10000);
        if (eqRate > 0) {
            horizontalProgress2.setDeafualtUI(true);
            horizontalProgress2.setHorizontalProgresReachColor(ContextCompat.getColor(ctx, R.color.tv_blue));
            setAnimation(horizontalProgress2, eqRate);
        } else {
            horizontalProgress2.setDeafualtUI(false);
            horizontalProgress2.setHorizontalProgresReachColor(ContextCompat.getColor(ctx, R.color.tv_graye0));
            horizontalProgress2.setProgress(1000);
        }

        int lowerRate = (int) (StringUtils.string2float(mPlayPersonalBean.lowerRate) * 10000);
        if (lowerRate > 0) {
            horizontalProgress3.setDeafualtUI(true);
            horizontalProgress3.setHorizontalProgresReachColor(ContextCompat.getColor(ctx, R.color.tv_orange));
            setAnimation(horizontalProgress3, lowerRate);
        } else {
            horizontalProgress3.setDeafualtUI(false);
            horizontalProgress3.setHorizontalProgresReachColor(ContextCompat.getColor(ctx, R.color.tv_graye0));
            horizontalProgress3.setProgress(1000);
        }

        // The six label views show the first six labelList entries. Further entries are not shown,
        // and views without an entry stay hidden.
        updatelabel(labelTV1, 0);
        updatelabel(labelTV2, 1);
        updatelabel(labelTV3, 2);
        updatelabel(labelTV4, 3);
        updatelabel(labelTV5, 4);
        updatelabel(labelTV6, 5);
        animatorSet.start();
        // The 200ms delay lets moreInfoll be laid out in its new visible state before getBottom is
        // read. The spacer then fills the rest of the screen minus 40dp. Example: a screen height
        // of 1920, a bottom of 1400 and 40dp = 120 gives 400px. A negative result is clamped to 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int marginBottom = DensityUtils.getScreenHeight(ctx) - moreInfoll.getBottom() - DensityUtils.dp2px(ctx, 40);
                emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, marginBottom > 0 ? marginBottom : 0));
            }
        }, 200);
    }

    /**
     * The label frame scales from 0 to full size while the center image makes one full turn, all
     * over 800ms. Each updateUI builds a new set, replacing the previous one.
     */
    private void initStartAnim() {
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(labelFL, "scaleX", 0, 1),
                ObjectAnimator.ofFloat(labelFL, "scaleY", 0, 1),
                ObjectAnimator.ofFloat(centerIV, "rotation", 0, 360));
        animatorSet.setDuration(800);
    }

    private void updateUI() {
        // The bean is set before this is called, but the check keeps a null from reaching the
        // field reads below.
        if (null == mPlayPersonalBean) {
            return;
        }
        waveHeader.setWaves("0,0,1,1,90\n-90,0,1,1,70\n45,0,1,1,110");
        ImageLoaderFactory.displayCircleImage(ctx, mPlayPersonalBean.headImg, headImg);
        // The icon is made visible again because an earlier pass, or findViewID, may have hidden
        // it for an unknown gender.
        sexLabelIV.setVisibility(View.VISIBLE);
        if ("1".equals(mPlayPersonalBean.gender)) {
            sexLabelIV.setImageResource(R.mipmap.sex_boy);
            centerIV.setImageResource(R.mipmap.qyyx_bg);
            waveHeader.setStartColor(Color.parseColor("#3ed4fe"));
            waveHeader.setCloseColor(Color.parseColor("#2196f3"));
        } else if ("0".equals(mPlayPersonalBean.gender)) {
            sexLabelIV.setImageResource(R.mipmap.sex_girl);
            centerIV.setImageResource(R.mipmap.qyyx_bg2);
            waveHeader.setStartColor(Color.parseColor("#ffa7c5"));
            waveHeader.setCloseColor(Color.parseColor("#ff6a9d"));
        } else {
            centerIV.setImageResource(R.mipmap.qyyx_bg);
            waveHeader.setStartColor(Color.parseColor("#3ed4fe"));
            waveHeader.setCloseColor(Color.parseColor("#2196f3"));
            sexLabelIV.setVisibility(View.GONE);
        }
        nameTV.setText(mPlayPersonalBean.nickName);
        itemTV1.setText("自评等级 " + mPlayPersonalBean.skillslevel);
        // An empty count shows "--". Otherwise the count is capped by getNumStr.
        if (TextUtils.isEmpty(mPlayPersonalBean.activityCount)) {
            itemTV2.setText("--");
        } else {
            itemTV2.setText("约球  " + getNumStr(mPlayPersonalBean.activityCount));
        }
        if (TextUtils.isEmpty(mPlayPersonalBean.praiserate)) {
            itemTV3.setText("好评 --");
        } else {
            // praiserate is taken as a fraction and multiplied by 100. %.0f rounds, and %% prints
            // a literal percent sign. Example: "0.956" shows "好评 96%".
            itemTV3.setText(String.format(Locale.CHINA, "好评 %.0f%%", StringUtils.string2float(mPlayPersonalBean.praiserate) * 100));
        }
        if (TextUtils.isEmpty(mPlayPersonalBean.attentionCount)) {
            attenTV.setText("关注 --");
        } else {
            attenTV.setText(String.format(Locale.CHINA, "关注 %s", mPlayPersonalBean.attentionCount));
        }
        // The summary row and the expanded panel get the same text, so either one shows the
        // comment count.
        commTV.setText(String.format(Locale.CHINA, "球友评价(%s个球友给予评价)", mPlayPersonalBean.tennisCommentCount));
        playCountTV.setText(String.format(Locale.CHINA, "球友评价(%s个球友给予评价)", mPlayPersonalBean.tennisCommentCount));
        itemTV4.setText("高于" + mPlayPersonalBean.skillslevel);
        itemTV5.setText("符合" + mPlayPersonalBean.skillslevel);
        itemTV6.setText("低于" + mPlayPersonalBean.skillslevel);
        // labelList must be non-null here, since size() is called without a check. Its size
        // decides whether the label chart or the no-data layout is shown.
        if (mPlayPersonalBean.labelList.size() > 0) {
            datall.setVisibility(View.VISIBLE);
            nodatall.setVisibility(View.GONE);
        } else {
            datall.setVisibility(View.GONE);
            nodatall.setVisibility(View.VISIBLE);
        }
        initStartAnim();
        // When type is "1", the panel opens 300ms after the data arrives, without a click.
        if ("1".equals(type)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMoreInfo();
                }
            }, 300);
        }
    }

    /**
     * Values above 999 become "999+". Otherwise the original string is returned unchanged.
     */
    private String getNumStr(String num) {
        return (StringUtils.string2Int(num) > 999) ? "999+" : num;
    }

    /**
     * Animates the bar from 0 to progressLength over 1500ms, setting the progress on each frame.
     * Each call starts its own animator.
     */
    private void setAnimation(final ProgressBar view, int progressLength) {

        ValueAnimator animator = ValueAnimator.ofInt(0, progressLength).setDuration(1500);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // 获取当前进度
                int currentProgress = (int) valueAnimator.getAnimatedValue();
                view.setProgress(currentProgress);
            }
        });
        animator.start();
    }

    private void updatelabel(TextView textView, int index) {
        // The view is hidden first so it does not keep text from an earlier fill when the list has
        // fewer entries.
        textView.setVisibility(View.GONE);
        if (mPlayPersonalBean.labelList.size() > index) {
            // The text is the label name, then a line break, then its capped quantity.
            textView.setText(mPlayPersonalBean.labelList.get(index).name + "\n" +
                    getNumStr(mPlayPersonalBean.labelList.get(index).quantity));
            textView.setVisibility(View.VISIBLE);
        }
    }

    private void getPersonalInfo() {
        JSONObject jsonObject = new JSONObject();
        // biz names the server action and userid selects the user. SignUtils turns the object into
        // the sorted, signed map that is posted.
        jsonObject.put("biz", "apiUserTennisInfo");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://tennis-app.example/api/ydb/activity/apiUserTennisInfo", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<PlayPersonalBean> baseData = BaseDataUtil.getDataObject(s, PlayPersonalBean.class);
                    // Status 0 means success. A successful reply with no data is ignored, and any
                    // other status shows the server's message as a toast.
                    if (baseData.status == 0) {
                        if (baseData.t != null) {
                            mPlayPersonalBean = baseData.t;
                            updateUI();
                        }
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
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the bus no longer delivers "collect" events to
        // this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
