/*
 * Shows two fragment pages in a ViewPager under a tab strip built with the MagicIndicator library.
 * onCreate inflates the layout and then calls initView, which fills the parallel title and
 * fragment lists, installs the adapter and calls initMagicIndicator last. The tab strip reads the
 * same title list for its tab count and labels. ViewPagerHelper.bind keeps the strip and the pager
 * in step, and tapping a tab moves the pager to that page.
 */
package com.ixtaro.newtennis.activity.shop;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.adapter.MyFragmentAdapter;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.fragment.artshop.ASBuyFg;
import com.ixtaro.newtennis.fragment.artshop.ASPublishFg;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class MyShopActivity extends BaseActivity{
    public static final String TAG = MyShopActivity.class.getSimpleName();

    private ViewPager mViewPager = null;
    /**
     * mFragments and mTitle are parallel lists. The adapter and the tab strip both look them up by
     * position, so index i of one must belong to index i of the other.
     */
    private ArrayList<Fragment> mFragments = null;
    private MyFragmentAdapter mAdapter = null;
    private ArrayList<String> mTitle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because every findViewById there depends on
        // it.
        setContentView(R.layout.activity_magicviewpager);
        setStatusBarLightMode();
        initView();
    }

    private void initView(){
        setBack();
        setTopTitle("我的跳枣");
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mFragments = new ArrayList<Fragment>();
        mTitle = new ArrayList<String>();
        // Titles are added in the same order as the fragments below, so the publish title sits
        // over the ASPublishFg page and the buy title over ASBuyFg.
        mTitle.add("我的发布");
        mTitle.add("我的购买");
        mFragments.add(ASPublishFg.newInstance());
        mFragments.add(ASBuyFg.newInstance());
        mAdapter =new MyFragmentAdapter<>(getSupportFragmentManager(), mFragments, mTitle);
        mViewPager.setAdapter(mAdapter);
        // The limit equals the page count (2), so once both fragments are created they stay alive
        // and keep their state while the user swipes between them.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        // This runs after the adapter is set, because the bind at the end of initMagicIndicator
        // attaches the strip to this pager.
        initMagicIndicator();
    }

    private void initMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator)findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode shares the full width among the tabs instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from the title list, so it matches the adapter's page count
                // only while the two lists stay the same length.
                return mTitle.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // This title view fades between the grey normal color and the blue selected color
                // as the pager scrolls.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitle.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#2196f3"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // A negative X offset widens the line past the wrapped title text by 10dp on each
                // side.
                indicator.setXOffset(-UIUtil.dip2px(context, 10));
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setColors(Color.parseColor("#2196f3"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, so the line
        // and the title colors follow swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }
}
