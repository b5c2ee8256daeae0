/*
 * Match tab: a search box above a ViewPager with two child pages, MatchFg_Game and MatchFg_Look,
 * whose tab strip is a TabLayout. BaseFragment calls findViewId and then init once the view
 * exists. init builds the pager and hooks up the search box, and every edit to the box is posted
 * on the default EventBus under the tag "matchSearch".
 */
package com.ixtaro.newtennis.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.adapter.MyFragmentAdapter;
import com.ixtaro.newtennis.common.BaseFragment;
import com.ixtaro.newtennis.fragment.match.MatchFg_Game;
import com.ixtaro.newtennis.fragment.match.MatchFg_Look;
import com.ixtaro.newtennis.utils.DensityUtils;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

/**
 * 赛事页：搜索框和"报名/观赛"两个列表（MatchFg_Game、MatchFg_Look）。
 * 搜索框内容变化时以 "matchSearch" 发出关键字，两个列表按关键字在本地筛选。
 */
public class Main_Match extends BaseFragment {

    /**
     * Fragment-manager tag. newInstance looks it up, so an instance that is already added is
     * reused instead of a second one being created.
     */
    public static final String TAG = Main_Match.class.getSimpleName();

    /**
     * 子页面初始化时读取这里的关键字。
     */
    public EditText searchET;

    private TabLayout tabLayout;
    private ViewPager mViewPager;

    public static Main_Match newInstance(FragmentActivity ctx) {
        Main_Match mainFg = (Main_Match) ctx.getSupportFragmentManager().findFragmentByTag(TAG);
        if (mainFg == null) {
            mainFg = new Main_Match();
        }
        return mainFg;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_match, container, false);
    }

    @Override
    protected void findViewId() {
        // getView() is non-null here because BaseFragment calls this from onActivityCreated, after
        // onCreateView has returned the inflated layout.
        searchET = (EditText) getView().findViewById(R.id.searchET);
        tabLayout = (TabLayout) getView().findViewById(R.id.sliding_tabs);
        mViewPager = (ViewPager) getView().findViewById(R.id.viewpager);
        // 状态栏透明，顶部留出状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only on Lollipop and later is the spacer resized to the status bar height; older
            // versions keep the size given in the layout.
            getView().findViewById(R.id.topview).setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.getStatusHeight(ctx)));
        }
    }

    @Override
    protected void init() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        fragments.add(MatchFg_Game.newInstance());
        fragments.add(MatchFg_Look.newInstance());
        titles.add("赛事报名");
        titles.add("赛事观看");
        // Titles pair with fragments by index, so the first tab is labelled 赛事报名 and shows
        // MatchFg_Game.
        mViewPager.setAdapter(new MyFragmentAdapter<>(getChildFragmentManager(), fragments, titles));
        // With the limit equal to the page count (2), the pager keeps both pages alive instead of
        // destroying the one that is off screen.
        mViewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(mViewPager);

        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Posted after every edit, trimmed: typing " ab " posts "ab", and clearing the box
                // posts an empty string.
                EventBus.getDefault().post(s.toString().trim(), "matchSearch");
            }
        });
    }
}
