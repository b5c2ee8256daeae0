/*
 * Shows an author's profile header above two VipUserFg pages and lets the user follow or unfollow
 * that author. onCreate registers with EventBus and reads authorid, then builds the views and the
 * pager, and then requests the header data; both the pager and the request need authorid. A signed
 * POST loads the header, and a success response fills the views and enables the follow button.
 * Follow clicks go through HttpService with this activity as the listener, and the result comes
 * back through callBack, which restyles the button. EventBus posts tagged "storyHander" are
 * forwarded to both pages until onDestroy unregisters.
 */
package com.ixtaro.newtennis.activity.article;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.adapter.MyFragmentAdapter;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.fragment.play.VipUserFg;
import com.ixtaro.newtennis.listener.AppBarStateChangeListener;
import com.ixtaro.newtennis.listener.OnHanderBack;
import com.ixtaro.newtennis.net.HttpService;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class VipUserInfoActivity extends BaseActivity implements View.OnClickListener, OnHanderBack<String> {
    public static final String TAG = VipUserInfoActivity.class.getSimpleName();
    private ImageView headIV;
    private TextView nameTV, top_title;
    private TextView attenTV;
    private TextView noteCountTV, fansCountTV, prisecountTV;
    private TextView sortTime, sortHot;
    private ImageView vipIV;
    private TextView contentTV;
    private ViewPager mViewPager;
    private MyFragmentAdapter mAdapter;
    private ArrayList<Fragment> mFragments = null;
    /**
     * Both pages stay referenced here so storyHanderBack can forward each event to them directly,
     * without going through the adapter.
     */
    private VipUserFg vipUserFg1, vipUserFg2;
    private AppBarLayout appbar;
    /**
     * Becomes true only after the header request returns status 0 and is never reset. Until then,
     * follow clicks are ignored, so the follow state cannot be toggled before it has been loaded.
     */
    private boolean isGetData;
    /**
     * Read once from the intent extra "authorid". It is shared by both pages, the header request
     * and the follow/unfollow calls.
     */
    private String authorid;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLightMode();
        setContentView(R.layout.activity_vipuserinfo);
        // Paired with the unregister in onDestroy. While registered, storyHanderBack receives
        // posts tagged "storyHander" on the main thread.
        EventBus.getDefault().register(this);
        // Must be read before initViewpager and getHeadData, because both pass authorid on.
        authorid = getIntentFromBundle("authorid");
        initView();
        initViewpager();
        getHeadData();
    }

    /**
     * Receives the result of userAddAtten/userDelAtten, since this activity is passed to them as
     * the listener. Only data is used: "0" gives the followed label and blue outline, and anything
     * else gives "+ 关注" on a blue background. This matches the styling updateUI applies for
     * isfollow.
     */
    @Override
    public void callBack(int type, int position, String data) {
        if ("0".equals(data)) {
            attenTV.setText("已关注");
            attenTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_blue));
            attenTV.setBackgroundResource(R.drawable.rectline_blue10);
        } else {
            attenTV.setText("+ 关注");
            attenTV.setTextColor(ContextCompat.getColor(ctx, R.color.write));
            attenTV.setBackgroundResource(R.drawable.rect_bluebg12);
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "storyHander")
    private void storyHanderBack(JSONObject youquanImgInfo) {
        if (youquanImgInfo != null) {
            // The same JSON object is handed to both pages, so each page decides for itself
            // whether the story concerns it.
            vipUserFg1.storyHanderBack(youquanImgInfo);
            vipUserFg2.storyHanderBack(youquanImgInfo);
        }
    }

    private void initView() {
        setBack();
        top_title = (TextView) findViewById(R.id.tb_ctv);
        headIV = (ImageView) findViewById(R.id.headIV);
        nameTV = (TextView) findViewById(R.id.nameTV);
        noteCountTV = (TextView) findViewById(R.id.noteCountTV);
        fansCountTV = (TextView) findViewById(R.id.fansCountTV);
        prisecountTV = (TextView) findViewById(R.id.prisecountTV);
        vipIV = (ImageView) findViewById(R.id.vipIV);
        attenTV = (TextView) findViewById(R.id.attenTV);
        contentTV = (TextView) findViewById(R.id.contentTV);
        sortTime = (TextView) findViewById(R.id.sortTime);
        sortHot = (TextView) findViewById(R.id.sortHot);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        attenTV.setOnClickListener(this);
        sortTime.setOnClickListener(this);
        sortHot.setOnClickListener(this);
        sortTime.setSelected(true);
        sortHot.setSelected(false);
        top_title.setVisibility(View.VISIBLE);
        // The toolbar title starts fully transparent and fades in as the app bar collapses.
        top_title.setAlpha(0);
        appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, float bfb) {
                // Expanded sets alpha to 0 and collapsed sets it to 1. Between those states, the
                // listener's bfb value is used directly as the alpha, so a bfb of 0.4 leaves the
                // title 40% opaque.
                if (state == State.EXPANDED) {
                    //展开状态
                    top_title.setAlpha(0);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    top_title.setAlpha(1);
                } else {
                    top_title.setAlpha(bfb);
                }
            }
        });
    }

    private void initViewpager() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mFragments = new ArrayList<>();
        // The second argument separates the two pages: "0" goes to the time-sorted tab at index 0
        // and "1" to the hot tab at index 1. The tab clicks rely on this index order.
        mFragments.add(vipUserFg1 = VipUserFg.newInstance(authorid, "0"));
        mFragments.add(vipUserFg2 = VipUserFg.newInstance(authorid, "1"));
        mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);
        // The limit equals the page count, 2, so with only two pages neither one is destroyed when
        // swiping between them.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tab highlighting follows the pager. A tab click only calls setCurrentItem, and
                // this listener then moves the highlight.
                sortTime.setSelected(position == 0);
                sortHot.setSelected(position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attenTV:
                if(isGetData){
                    // The current label text is the only record of follow state here. "已关注" calls
                    // userDelAtten and any other text calls userAddAtten, so the labels set in
                    // updateUI and callBack must keep this exact string.
                    if ("已关注".equals(attenTV.getText().toString())) {
                        HttpService.getInstance().userDelAtten(ctx, 0, authorid, this);
                    } else {
                        HttpService.getInstance().userAddAtten(ctx, 0, authorid, this);
                    }
                }
                break;
            case R.id.sortTime:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.sortHot:
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * A null data object leaves every view unchanged. The three counters pass through
     * StringUtils.numFormat, and the VIP badge shows only when isVip is "0".
     */
    private void updateUI(JSONObject data) {
        if (data != null) {
            ImageLoaderFactory.displayCircleImage(ctx, data.getString("headImg"), headIV);
            nameTV.setText(data.getString("nickName"));
            contentTV.setText(data.getString("description"));
            noteCountTV.setText(StringUtils.numFormat(data.getString("noteCount")));
            fansCountTV.setText(StringUtils.numFormat(data.getString("fansCount")));
            prisecountTV.setText(StringUtils.numFormat(data.getString("prisecount")));
            if ("0".equals(data.getString("isfollow"))) {
                attenTV.setText("已关注");
                attenTV.setBackgroundResource(R.drawable.rectline_blue10);
                attenTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_blue));
            } else {
                attenTV.setText("+ 关注");
                attenTV.setTextColor(ContextCompat.getColor(ctx, R.color.write));
                attenTV.setBackgroundResource(R.drawable.rect_bluebg12);
            }
            top_title.setText(data.getString("nickName"));
            vipIV.setVisibility("0".equals(data.getString("isVip")) ? View.VISIBLE : View.GONE);
        }
    }

    private void getHeadData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetAuthorHomepage");
        // Sends the logged-in user's id along with the author id. SignUtils.sortedMapSign turns
        // the JSON into the sorted map that is posted.
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("authorid", authorid);
        SortedMap<String, String> stringMap = SignUtils.sortedMapSign(jsonObject);
        //请求
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.tennis.example/api/ydb/tennisNote/apiGetAuthorHomepage",
                stringMap, new StringCallbackDefault(ctx, true) {
            @Override
            public void onSuccess(String t, Call call, Response response) {
                //解析的数据
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(t, JSONObject.class);
                    // A status of 0 counts as success. Any other status shows the server's msg as
                    // a toast. A parse exception is only printed, so both the header and isGetData
                    // stay as they were.
                    if (baseData.status == 0) {
                        isGetData = true;
                        updateUI(baseData.t);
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
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate, so the destroyed activity no longer receives
        // "storyHander" posts.
        EventBus.getDefault().unregister(this);
    }
}
