/*
 * Hosts two notice tabs, system and coupon, in a ViewPager linked to a TabLayout. initView builds
 * a title list and a fragment list in the same order and wraps them in MyFragmentAdapter. It then
 * lets setupWithViewPager create the tabs from that adapter.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.adapter.MyFragmentAdapter;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.fragment.notice.NoticeFg_Coupon;
import com.ixtaro.newtennis.fragment.notice.NoticeFg_System;

import java.util.ArrayList;

public class NoticeActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = NoticeActivity.class.getSimpleName();

    private ViewPager mViewPager = null;
    private TabLayout mTabStrip = null;
    private ArrayList<Fragment> mFragments = null;
    private MyFragmentAdapter mAdapter = null;
    private ArrayList<String> mTitle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle(getString(R.string.notice_str3));

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTabStrip = (TabLayout) findViewById(R.id.tl);
        mFragments = new ArrayList<Fragment>();

        // Titles and fragments are matched by index, so a new tab needs an entry at the same
        // position in both lists.
        mTitle = new ArrayList<>();
        mTitle.add(getString(R.string.notice_str1));
        mTitle.add(getString(R.string.notice_str2));

        mFragments.add(NoticeFg_System.newInstance());
        mFragments.add(NoticeFg_Coupon.newInstance());

        mAdapter = new MyFragmentAdapter<>(getSupportFragmentManager(), mFragments, mTitle);
        mViewPager.setAdapter(mAdapter);
        // With the limit equal to the page count, both fragments stay in memory when the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        // Called after setAdapter, so the tabs are built from the adapter already attached to the
        // pager.
        mTabStrip.setupWithViewPager(mViewPager);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
