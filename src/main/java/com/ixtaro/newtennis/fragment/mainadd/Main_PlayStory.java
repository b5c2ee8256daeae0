/*
 * Shows a row of story-category pages, each a StoryFg built from a category code, under a
 * MagicIndicator title strip. initData registers for event-bus messages and requests the category
 * list in cache-first-then-network mode, so updateUI can run twice: once from the stored response
 * and once from the network. Each rebuild removes the old child fragments, then swaps in a new
 * adapter and a new title navigator. setDefaultUI builds three fixed pages only when parsing the
 * cached response throws. The subscribers pass refresh events on to the StoryFg pages held in
 * mFragments, which all these paths share.
 */
package com.ixtaro.newtennis.fragment.mainadd;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.cache.CacheMode;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.adapter.MyFragmentAdapter;
import com.ixtaro.newtennis.bean.NoteTypeBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.common.LazyBaseFragment;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;

import java.util.ArrayList;
import java.util.SortedMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class Main_PlayStory extends LazyBaseFragment implements View.OnClickListener {

    public static final String TAG = Main_PlayStory.class.getSimpleName();

    private MagicIndicator magicIndicator;
    private ViewPager mViewPager;

    /**
     * Null until initData runs; the subscribers below iterate it and cast every entry to StoryFg,
     * and mTitle holds the title for each page at the same index.
     */
    private ArrayList<Fragment> mFragments = null;
    private MyFragmentAdapter mAdapter;
    /**
     * Categories from the latest successful response; it is empty after initData, so the default
     * pages draw plain text titles.
     */
    private ArrayList<NoteTypeBean> noteTypeBeans;
    private ArrayList<String> mTitle;


    public static Main_PlayStory newInstance() {
        return new Main_PlayStory();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_story, container, false);
    }

    /**
     * Refreshes every page and passes true only for the page on screen: with three pages and
     * current item 1, pages 0 and 2 get false and page 1 gets true.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "loginChange")
    private void loginChange(String mas){
        for (int i = 0; i < mFragments.size(); i++) {
            ((StoryFg)mFragments.get(i)).onRefresh(mViewPager.getCurrentItem()==i);
        }
    }

    /**
     * Every page refreshes with false, including the one currently shown.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "articlePublish")
    private void articlePublish(String mas){
        for (int i = 0; i < mFragments.size(); i++) {
            ((StoryFg)mFragments.get(i)).onRefresh(false);
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "storyHander")
    private void storyHanderBack(JSONObject jsonObject){
        // A null payload is ignored; otherwise the same object goes to each page in order.
        if (jsonObject!=null){
            for (int i = 0; i < mFragments.size(); i++) {
                ((StoryFg)mFragments.get(i)).storyHanderBack(jsonObject);
            }
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "collect")
    private void collectChange(String mas) {
        // Acts only on the payload "user", and reaches pages 0 and 2 by index, so at least three
        // pages must exist when this tag is posted.
        if ("user".equals(mas)) {
            ((StoryFg)mFragments.get(0)).onRefresh(false);
            ((StoryFg)mFragments.get(2)).getVipUser();
        }
    }

    @Override
    protected void initData() {
        // Paired with the unregister in onDestroy; the subscribers read mFragments, which is
        // created just below.
        EventBus.getDefault().register(this);
        mViewPager = (ViewPager) getView().findViewById(R.id.viewpager);
        magicIndicator = (MagicIndicator) getView().findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);

        mFragments = new ArrayList<>();
        mTitle = new ArrayList<>();
        noteTypeBeans = new ArrayList<>();

        // The response arrives asynchronously, so the pager has no adapter until a callback calls
        // updateUI or setDefaultUI.
        getData();
    }

    /**
     * Fallback page set with three fixed category codes and titles, built in the same order as
     * updateUI: adapter, offscreen limit, titles, then the opening page.
     */
    private void setDefaultUI(){
        mFragments.add(StoryFg.newInstance("610"));
        mFragments.add(StoryFg.newInstance("611"));
        mFragments.add(StoryFg.newInstance("612"));

        mTitle.add("关注");
        mTitle.add("推荐");
        mTitle.add("专栏");
        mAdapter = new MyFragmentAdapter(getChildFragmentManager(), mFragments, mTitle);
        mViewPager.setAdapter(mAdapter);
        // A limit equal to the page count keeps every page created instead of destroying pages
        // that scroll out of range.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        initMagicIndicator();
        // Opens the second page, which is the middle one of the three defaults.
        mViewPager.setCurrentItem(1);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a fresh navigator from mTitle each time the adapter is replaced, so the number of
     * titles always follows the current page list.
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(ctx);
        commonNavigator.setScrollPivotX(0.8f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitle == null ? 0 : mTitle.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View customLayout = LayoutInflater.from(context).inflate(R.layout.layout_pagetitle, null);
                final ImageView titleIV = (ImageView) customLayout.findViewById(R.id.titleIV);
                final TextView titleNameTV = (TextView) customLayout.findViewById(R.id.titleNameTV);

                // The default titles have no matching category beans
                boolean imageTitle = noteTypeBeans != null && index < noteTypeBeans.size()
                        && "617".equals(noteTypeBeans.get(index).code);
                // A title shows the image instead of text only when its category bean has code
                // "617"; the index check covers default titles, which have no beans.
                titleIV.setVisibility(imageTitle?View.VISIBLE:View.GONE);
                titleNameTV.setVisibility(!imageTitle?View.VISIBLE:View.GONE);
                titleNameTV.setText(mTitle.get(index));
                commonPagerTitleView.setContentView(customLayout);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        // Colour marks selection: the chosen title turns blue and onDeselected
                        // turns it back to grey.
                        titleNameTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_blue));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleNameTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_gray666));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        // Shrinks linearly from 1.1 to 0.9 as the page leaves: at leavePercent 0.5
                        // the scale is 1.1 - 0.2 * 0.5 = 1.0.
                        titleIV.setScaleX(1.1f + (0.9f - 1.1f) * leavePercent);
                        titleIV.setScaleY(1.1f + (0.9f - 1.1f) * leavePercent);
                        titleNameTV.setScaleX(1.1f + (0.9f - 1.1f) * leavePercent);
                        titleNameTV.setScaleY(1.1f + (0.9f - 1.1f) * leavePercent);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        // The reverse of onLeave: at enterPercent 0.25 the scale is 0.9 + 0.2 *
                        // 0.25 = 0.95.
                        titleIV.setScaleX(0.9f + (1.1f - 0.9f) * enterPercent);
                        titleIV.setScaleY(0.9f + (1.1f - 0.9f) * enterPercent);
                        titleNameTV.setScaleX(0.9f + (1.1f - 0.9f) * enterPercent);
                        titleNameTV.setScaleY(0.9f + (1.1f - 0.9f) * enterPercent);
                    }
                });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the index captured when the title was created, so a tap always
                        // opens the page behind that title.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator view is drawn; colour and scale alone show which page is selected.
                return null;
            }

        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection callbacks to the indicator, which drives the
        // onEnter and onLeave scaling above.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * Replaces the whole page set with one StoryFg per category, keeping the server's order.
     */
    private void updateUI(ArrayList<NoteTypeBean> noteTypeBeans){
        this.noteTypeBeans = noteTypeBeans;
        if (mFragments.size()>0){
            // The removal is executed at once, before the new adapter is set, so the old pages are
            // gone from the child fragment manager when the new ones are added;
            // commitAllowingStateLoss avoids the exception a plain commit throws if the callback
            // lands after state was saved.
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            for (Fragment f : mFragments) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        }
        mFragments.clear();
        mTitle.clear();
        // An empty list leaves no pages and no titles.
        for (int i = 0; i < noteTypeBeans.size(); i++) {
            mFragments.add(StoryFg.newInstance(noteTypeBeans.get(i).code));
            mTitle.add(noteTypeBeans.get(i).name);
        }
        mAdapter = new MyFragmentAdapter(getChildFragmentManager(), mFragments, mTitle);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(mFragments.size());
        initMagicIndicator();
        // Opens the second category, as the default layout does.
        mViewPager.setCurrentItem(1);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void getData(){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz","apiGetCategoryList");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        // Request parameters are the biz name after signing by SignUtils.sortedMapSign.
        HttpUtils.postRequestCache(ctx,"http://api.server.example/api/ydb/tennisNote/apiGetCategoryList")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .params(dataMap)
                .execute(new StringCallbackDefault((BaseActivity) ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<ArrayList<NoteTypeBean>> baseData = BaseDataUtil.getDataList(s, "categoryList", NoteTypeBean.class);
                            // Status 0 means success; any other status shows the server message,
                            // and the pages built from cache remain.
                            if (baseData.status == 0) {
                                updateUI(baseData.t);
                            } else {
                                SToastUtils.show(ctx, baseData.msg);
                            }
                        } catch (Exception e) {
                            // A parse failure here is only printed, so the UI keeps whatever the
                            // cached response built.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        super.onCacheSuccess(s, call);
                        try {
                            BaseData<ArrayList<NoteTypeBean>> baseData = BaseDataUtil.getDataList(s, "categoryList", NoteTypeBean.class);
                            if (baseData.status == 0) {
                                updateUI(baseData.t);
                            }
                        } catch (Exception e) {
                            // Only a cache parse error falls back to the defaults; a cached
                            // response with a nonzero status leaves the pager empty until the
                            // network answers.
                            setDefaultUI();
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
