/*
 * Shows one PlayFragment page per date returned for the current city, under a TabLayout whose tabs
 * carry a day label, date and weather icon. initData registers for events, reads the city id from
 * App and loads with a progress dialog. updateUI removes the previous child fragments, builds the
 * new pages, opens the date flagged "0" and then replaces each tab with a custom view. An empty
 * date list shows an empty-state layout instead, and tapping orderTV reloads. City, collect, login
 * and publish events reload without the dialog.
 */
package com.ixtaro.newtennis.fragment.mainadd;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.adapter.MyFragmentAdapter;
import com.ixtaro.newtennis.bean.DateBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.common.LazyBaseFragment;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.fragment.PlayFragment;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.view.NoTouchViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class Main_Player extends LazyBaseFragment implements View.OnClickListener {

    public static final String TAG = Main_Player.class.getSimpleName();

    private NoTouchViewPager mViewPager;
    private TabLayout tabLayout;

    private ArrayList<Fragment> mFragments = null;
    private MyFragmentAdapter mAdapter;
    private ArrayList<String> mDateList;
    /**
     * Replaced by the App city in init; cityChange compares against it so the same city is not
     * loaded twice.
     */
    private String cityid = "75";
    /**
     * Shown in place of the pager and tabs when the server returns no dates.
     */
    private LinearLayout emptyll;


    public static Main_Player newInstance() {
        return new Main_Player();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_player, container, false);
    }

    @Override
    protected void initData() {

        findViewId();
        init();
    }

    private void findViewId() {
        // Registration happens here, before any data loads, and is undone in onDestroy.
        EventBus.getDefault().register(this);
        tabLayout = (TabLayout) getView().findViewById(R.id.sliding_tabs);
        mViewPager = (NoTouchViewPager) getView().findViewById(R.id.viewpager);
        emptyll = (LinearLayout) getView().findViewById(R.id.emptyll);
        getView().findViewById(R.id.orderTV).setOnClickListener(this);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "cityChange")
    private void cityChange(JSONObject jsonObject){
        // The event payload is not read; only App's current city decides whether to reload.
        if (!cityid.equals(App.getInstance().cityid)){
            cityid = App.getInstance().cityid;
            getData(false);
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "collect")
    private void collectChange(String mas) {
        getData(false);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "loginChange")
    private void loginChange(String mas) {
        getData(false);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "publishPlay")
    private void publishPlay(String mas) {
        getData(false);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "refreshPlayattenNum")
    private void refreshPlayattenNumBack(String mas) {
        // Only the page on screen refreshes; the guard covers events that arrive before the first
        // load, when mFragments is still null.
        if (mFragments != null && mViewPager.getCurrentItem() < mFragments.size()) {
            ((PlayFragment) mFragments.get(mViewPager.getCurrentItem())).refreshAttenNum();
        }
    }

    private void init() {

        cityid = App.getInstance().cityid;
        getData(true);
    }

    private void updateUI(ArrayList<DateBean> dateBeans) {

        // Removes the previous pages and executes the removal at once so the new adapter starts
        // from an empty child fragment manager; commitAllowingStateLoss avoids an exception if the
        // response arrives after state was saved.
        if (mFragments != null&&mFragments.size()>0) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            for (Fragment f : mFragments) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        }
        if (dateBeans.size()>0) {
            emptyll.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            mFragments = new ArrayList<>();
            mDateList = new ArrayList<>();
            // The last date with flag "0" wins, and 0 is used when none has it: flags 1, 0, 1 open
            // index 1.
            int defIndex = 0;
            for (int i = 0; i < dateBeans.size(); i++) {
                mFragments.add(PlayFragment.newInstance(i, dateBeans.get(i).date));
                mDateList.add(dateBeans.get(i).date);
                if ("0".equals(dateBeans.get(i).flag)) {
                    defIndex = i;
                }
            }

            mAdapter = new MyFragmentAdapter(getChildFragmentManager(), mFragments, mDateList);
            mViewPager.setAdapter(mAdapter);
            mViewPager.setOffscreenPageLimit(mFragments.size());
            // This call rebuilds the tabs from the adapter titles, which is why the custom tab
            // views are set only after it.
            tabLayout.setupWithViewPager(mViewPager);
            mAdapter.notifyDataSetChanged();
            // Passing false jumps straight to the default date without a scroll animation.
            mViewPager.setCurrentItem(defIndex, false);

            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(getTabView(dateBeans, i));
                    if (tab.getCustomView() != null) {
                        View tabView = (View) tab.getCustomView().getParent();
                        tabView.setTag(i);
                    }
                }
            }
            int space = DensityUtils.dp2px(ctx, 5);
            // Gives every tab a 5 dp left margin and no right margin.
            setIndicator(tabLayout, space, 0);
        }
        else {
            emptyll.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the date from mDateList, so updateUI must fill it first, and the weather icon from the
     * bean at the same index; tabs 0 and 1 get fixed day labels, and the rest get a weekday from
     * DateUtil.stamp2Week.
     */
    private View getTabView(ArrayList<DateBean> dateBeans,int position) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_playtab, null);
        TextView weekTV = (TextView) view.findViewById(R.id.weekTV);
        TextView dateTV = (TextView) view.findViewById(R.id.dateTV);
        ImageView weatherIV = (ImageView) view.findViewById(R.id.weatherIV);
        if (position == 0) {
            weekTV.setText("今天");
        } else if (position == 1) {
            weekTV.setText("明天");
        } else {
            weekTV.setText(DateUtil.stamp2Week(mDateList.get(position)));
        }
        dateTV.setText(DateUtil.stamp2Date(mDateList.get(position), "M月d日"));
        weatherIV.setImageResource(dateBeans.get(position).getWeatherRes());
        return view;
    }


    /**
     * Reaches TabLayout's private "slidingTabIndicator" field by reflection; if the field is
     * missing or is not a LinearLayout, the exception is printed and the tabs keep their layout.
     */
    public static void setIndicator(TabLayout tabs, int left, int right) {
        try {
            //拿到tabLayout的mTabStrip属性
            Field tabStrip = tabs.getClass().getDeclaredField("slidingTabIndicator");
            tabStrip.setAccessible(true);

            LinearLayout ll_tab = (LinearLayout) tabStrip.get(tabs);
            for (int i = 0; i < ll_tab.getChildCount(); i++) {
                View child = ll_tab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);

                //设置每个tab的外间距
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = left;
                params.rightMargin = right;
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orderTV:
                // A manual reload shows the progress dialog, unlike the event-driven reloads.
                getData(true);
                break;
        }
    }

    /**
     * Signs the biz name and current cityid; showDialog only decides whether the callback shows a
     * progress dialog.
     */
    private void getData(boolean showDialog){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz","apiGetFetureWeather");
        jsonObject.put("cityid",cityid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx,ctx, "http://api.server.example/api/ydb/activity/apiGetFetureWeather", dataMap,
                new StringCallbackDefault((BaseActivity) ctx,showDialog) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<ArrayList<DateBean>> baseData = BaseDataUtil.getDataList(s, "dateList", DateBean.class);
                            // Status 0 rebuilds the tabs; any other status shows the server
                            // message and leaves the current pages.
                            if (baseData.status == 0) {
                                updateUI(baseData.t);
                            } else {
                                SToastUtils.show(ctx, baseData.msg);
                            }
                        } catch (Exception e) {
                            // A parse failure prints the trace and shows a fixed failure toast,
                            // and the pages already shown stay.
                            e.printStackTrace();
                            SToastUtils.show(ctx, "数据加载失败");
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
