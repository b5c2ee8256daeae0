/*
 * Shows the signed-in user's sport summary and a swipeable strip of per-date tabs. onCreate
 * registers with EventBus, binds the views and calls getData. getData posts a signed request, and
 * its callback fills the three summary counters. The callback also rebuilds the parallel mDateList
 * and mFragments lists, with one SportFragment per returned date, and passes the chosen start page
 * to updateUI. updateUI attaches a new adapter to the pager and tab strip, then replaces each
 * tab's content with a two-line view from getTabView. onDestroy removes the EventBus registration
 * made in onCreate.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.sport.RankListActivity;
import com.ixtaro.newtennis.activity.sport.SportHistoryActivity;
import com.ixtaro.newtennis.adapter.MyFragmentAdapter;
import com.ixtaro.newtennis.bean.uidatebean.SportHeadBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.fragment.SportFragment;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

public class MyScheduleActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = MyScheduleActivity.class.getSimpleName();

    private TabLayout tabLayout;
    private ViewPager mViewPager;
    private TextView sportDays, playHours, paiweiIndex;
    private TextView orderTV;

    private MyFragmentAdapter mAdapter;
    /**
     * Date strings from the response, kept in the same order as mFragments. getTabView reads this
     * list by tab position, so both lists must hold the same dates in the same order.
     */
    private ArrayList<String> mDateList;
    private ArrayList<Fragment> mFragments = null;

    private boolean refresh = false;
    private boolean hasData = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myschedule);
        setStatusBarLightMode(false, R.color.tv_blue, 0, false);
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {

        setBack();
        setTopTitle("我的行程");

        sportDays = (TextView) findViewById(R.id.sportDays);
        playHours = (TextView) findViewById(R.id.playHours);
        paiweiIndex = (TextView) findViewById(R.id.paiweiIndex);
        findViewById(R.id.historySport).setOnClickListener(this);
        findViewById(R.id.rankTV).setOnClickListener(this);

        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        mFragments = new ArrayList<>();
        mDateList = new ArrayList<>();

        getData();
    }

    /**
     * Builds a new adapter over the current lists on each call instead of updating an old one, so
     * index must be a valid page of mFragments. Setting the offscreen limit to the page count
     * keeps every date fragment alive once it has been created.
     */
    private void updateUI(int index) {
        mAdapter = new MyFragmentAdapter<>(getSupportFragmentManager(), mFragments, mDateList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(mFragments.size());
        tabLayout.setupWithViewPager(mViewPager);
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(index);
        // Runs after setupWithViewPager has created the tabs, so the custom views replace the
        // default tab content. Each tab's host view, the parent of the custom view, is tagged with
        // its position.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(getTabView(i));
                if (tab.getCustomView() != null) {
                    View tabView = (View) tab.getCustomView().getParent();
                    tabView.setTag(i);
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.historySport:
                IntentUtil.startActivity(ctx, SportHistoryActivity.class);
                break;
            case R.id.rankTV:
                IntentUtil.startActivity(ctx, RankListActivity.class);
                break;
        }
    }

    /**
     * Positions 0 and 1 get fixed labels. From position 2 on, the weekday comes from the date
     * string. The second line always shows month and day, so position must lie within mDateList.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_sporttab, null);
        TextView weekTV = (TextView) view.findViewById(R.id.weekTV);
        TextView dateTV = (TextView) view.findViewById(R.id.dateTV);
        if (position == 0) {
            weekTV.setText("今天");
        } else if (position == 1) {
            weekTV.setText("明天");
        } else {
            weekTV.setText(DateUtil.stamp2Week(mDateList.get(position)));
        }
        dateTV.setText(DateUtil.stamp2Date(mDateList.get(position), "M月d日"));
        return view;
    }

    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetUserSportDetail");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        // SignUtils turns the JSON fields into a sorted, signed map, and that map is what the post
        // request receives.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.tennisapp.example/api/ydb/stadium/apiGetUserSportDetail", dataMap, new StringCallbackDefault(ctx, false) {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<SportHeadBean> baseData = BaseDataUtil.getDataObject(s, SportHeadBean.class);
                    if (baseData.status == 0) {
                        // The server sends -1 when there is no figure, and the screen shows it as
                        // "--". For example, sportDays 12 shows "12", while -1 shows "--".
                        sportDays.setText(baseData.t.sportDays == -1 ? "--" : "" + baseData.t.sportDays);
                        playHours.setText(baseData.t.playTime == -1 ? "--" : "" + baseData.t.playTime);
                        paiweiIndex.setText(baseData.t.ranking == -1 ? "--" : "" + baseData.t.ranking);
                        hasData = true;
                        // Both lists are cleared before they are refilled, so a repeated load does
                        // not append duplicate tabs.
                        mDateList.clear();
                        mFragments.clear();
                        // ends up on the earliest date whose flag is "0"
                        int reIndex = 0;
                        int datesize = baseData.t.dateList.size();
                        for (int i = 0; i < datesize; i++) {
                            mDateList.add(baseData.t.dateList.get(i).date);
                            mFragments.add(SportFragment.newInstance(baseData.t.dateList.get(i).date));
                            // Dates are added front to back while flags are checked back to front,
                            // so the last match is the lowest index. With flags [1,0,1,0], i=0
                            // checks index 3 and sets 3, then i=2 checks index 1 and sets 1,
                            // giving 1. If no flag is "0", the first page is kept.
                            if ("0".equals(baseData.t.dateList.get(datesize - i - 1).flag)) {
                                reIndex = datesize - i - 1;
                            }
                        }
                        updateUI(reIndex);
                    } else {
                        // On a non-zero status the counters fall back to "--" and the server
                        // message is shown as a toast. The tabs stay as they were.
                        sportDays.setText("--");
                        playHours.setText("--");
                        paiweiIndex.setText("--");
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
        EventBus.getDefault().unregister(this);
    }

}
