/*
 * Hosts the bottom tab bar. Seven tab TextViews map by index to seven fragments and their tags;
 * showTab adds a fragment the first time its tab is picked and afterwards only shows or hides it.
 * The selected index is saved across recreation and restored in onCreate. The activity also
 * subscribes on EventBus for tab jumps and relocation requests, and locate reads the device's last
 * known fix into App's stored LocationBean both at start and on request.
 */
package com.ixtaro.newtennis;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ixtaro.newtennis.bean.LocationBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.fragment.Main_CourseNew;
import com.ixtaro.newtennis.fragment.Main_Main;
import com.ixtaro.newtennis.fragment.Main_Match;
import com.ixtaro.newtennis.fragment.Main_Mine;
import com.ixtaro.newtennis.fragment.Main_Sport;
import com.ixtaro.newtennis.fragment.mainadd.Main_PlayStory;
import com.ixtaro.newtennis.fragment.mainadd.Main_Player;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 主页：底部标签栏切换各个标签页。标签页按各自的 TAG 加入，之后只显示/隐藏，不重建。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * ActivityManager.finsihOtherActivity 用它保留主页。
     */
    public static final String TAG = "MainActivity";

    private static final int TAB_MAIN = 0;
    private static final int TAB_COURSE = 1;

    /**
     * "我的"标签上的未读消息角标，由 Main_Mine 控制显示。
     */
    public TextView mineMsgNumTV;

    private TextView[] tabTVs;
    private Fragment[] mFragments;
    private String[] mTags;
    /**
     * -1 means nothing has been shown yet, so the first showTab call never returns early.
     */
    private int currentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setStatusBarLightMode(true, R.color.transparent, 0, true);
        EventBus.getDefault().register(this);
        locate();
        initView();
        // A saved index reopens the tab the user last had, and without saved state the home tab
        // opens; for example, a saved 4 reopens the Main_Match tab.
        showTab(savedInstanceState == null ? TAB_MAIN : savedInstanceState.getInt("tabIndex", TAB_MAIN));
    }

    private void initView() {
        mineMsgNumTV = (TextView) findViewById(R.id.mineMsgNumTV);
        // The order here must match mFragments and mTags in initView, because showTab uses the
        // same index i for tabTVs, mFragments and mTags; all three arrays need the same length
        // (seven) and the same order.
        int[] tabIds = {R.id.tab1TV, R.id.tab2TV, R.id.tab3TV, R.id.tab4TV, R.id.tab5TV, R.id.tab6TV, R.id.tab7TV};
        tabTVs = new TextView[tabIds.length];
        for (int i = 0; i < tabIds.length; i++) {
            tabTVs[i] = (TextView) findViewById(tabIds[i]);
            tabTVs[i].setOnClickListener(this);
        }

        // 页面重建后，已加入的标签页由 FragmentManager 恢复，按 TAG 取回
        FragmentManager fm = getSupportFragmentManager();
        // Only the player and story fragments are looked up by tag; the other five are created new
        // every time initView runs.
        Fragment player = fm.findFragmentByTag(Main_Player.TAG);
        if (player == null) {
            player = Main_Player.newInstance();
        }
        Fragment story = fm.findFragmentByTag(Main_PlayStory.TAG);
        if (story == null) {
            story = Main_PlayStory.newInstance();
        }
        mFragments = new Fragment[]{Main_Main.newInstance(this), Main_CourseNew.newInstance(this), player, story,
                Main_Match.newInstance(this), Main_Sport.newInstance(this), Main_Mine.newInstance(this)};
        mTags = new String[]{Main_Main.TAG, Main_CourseNew.TAG, Main_Player.TAG, Main_PlayStory.TAG,
                Main_Match.TAG, Main_Sport.TAG, Main_Mine.TAG};
    }

    private void showTab(int index) {
        // Re-selecting the current tab does nothing, so no empty transaction is committed.
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            Fragment fragment = mFragments[i];
            if (i == index) {
                // A fragment is added only once, under its tag, which keeps its view and state
                // between tab switches; later visits only show it.
                if (fragment.isAdded()) {
                    ft.show(fragment);
                } else {
                    ft.add(R.id.mainFL, fragment, mTags[i]);
                }
            } else if (fragment.isAdded()) {
                ft.hide(fragment);
            }
            tabTVs[i].setSelected(i == index);
        }
        // commitAllowingStateLoss avoids the exception that commit throws after
        // onSaveInstanceState, at the cost that this switch can be dropped if state was already
        // saved.
        ft.commitAllowingStateLoss();
        currentIndex = index;
    }

    @Override
    public void onClick(View v) {
        // The tab is found by view identity, so its index follows the tabIds order.
        for (int i = 0; i < tabTVs.length; i++) {
            if (tabTVs[i] == v) {
                showTab(i);
                return;
            }
        }
    }

    /**
     * 其他页面切换主页标签："main" 首页，"course" 课程。
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "jumpMainTab")
    private void jumpMainTab(String tab) {
        // Any other value is ignored.
        if ("main".equals(tab)) {
            showTab(TAB_MAIN);
        } else if ("course".equals(tab)) {
            showTab(TAB_COURSE);
        }
    }

    /**
     * 首页下拉刷新时要求重新定位：取设备的定位，保存后回送（没有定位权限或没有定位结果时回送上次保存的定位）。
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "reLocation")
    private void reLocation(String from) {
        // locate runs synchronously, so the bean posted next already holds any new fix.
        locate();
        EventBus.getDefault().post(App.getInstance().getLocationBean(), "locationUpdate");
    }

    /**
     * 读设备最近一次的定位（GPS、网络、被动），有结果时存入 App（经 UserLocalData 保存）。
     */
    private void locate() {
        // Returns without touching storage unless at least one of fine or coarse location is
        // granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location best = null;
        // Only enabled providers are asked, and among their last known fixes the most recent by
        // getTime wins; for example, a GPS fix at time 1000 and a network fix at 2000 yields the
        // network fix.
        for (String provider : lm.getProviders(true)) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            // The cached bean is updated in place, so fields not set here, such as city, keep
            // their old values; setLocationBean then writes it to storage.
            LocationBean bean = App.getInstance().getLocationBean();
            bean.latitude = String.valueOf(best.getLatitude());
            bean.longitude = String.valueOf(best.getLongitude());
            // Accuracy is cut to whole meters, so 12.7 becomes "12".
            bean.accuracy = String.valueOf((int) best.getAccuracy());
            bean.time = best.getTime();
            App.getInstance().setLocationBean(bean);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // currentIndex is saved so that onCreate can reopen the same tab.
        outState.putInt("tabIndex", currentIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so EventBus stops delivering to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean isSlideBack() {
        return false;
    }
}
