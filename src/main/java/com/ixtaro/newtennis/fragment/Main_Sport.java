/*
 * Shows the signed-in user's sport summary, with three counters and one date tab per day, and a
 * login prompt when nobody is signed in. findViewId binds the header views and registers for
 * EventBus events. init binds the tab strip and pager, then calls getData. getData posts the user
 * id, fills the counters and rebuilds one SportFragment per returned date, then updateUI rebuilds
 * the pager and tab views. A "loginChange" event, the order button or the login dialog trigger
 * getData again, and onDestroy unregisters from EventBus.
 */
package com.ixtaro.newtennis.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.config.LoginActivity;
import com.ixtaro.newtennis.activity.config.RegisterActivity;
import com.ixtaro.newtennis.activity.sport.RankListActivity;
import com.ixtaro.newtennis.activity.sport.SportHistoryActivity;
import com.ixtaro.newtennis.adapter.MyFragmentAdapter;
import com.ixtaro.newtennis.bean.uidatebean.SportHeadBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.common.BaseFragment;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.listener.OnLoginCallBack;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.WxLoginUtil;
import com.ixtaro.newtennis.view.dialog.RegisterDialog;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class Main_Sport extends BaseFragment implements View.OnClickListener{

    public static final String TAG = Main_Sport.class.getSimpleName();

    private TabLayout tabLayout; // tab标签

    private ViewPager mViewPager;

    private MyFragmentAdapter mAdapter;

    private View topview;

    private ArrayList<Fragment> mFragments = null;

    private LinearLayout emptyll;

    private TextView sportDays, playHours, paiweiIndex, orderTV;

    private ArrayList<String> mDateList;

    private boolean refresh = false, hasData = false;

    /**
     * Returns the instance already held by the activity's fragment manager under TAG, or a new one
     * if that lookup finds nothing.
     */
    public static Main_Sport newInstance(FragmentActivity context) {
        FragmentManager fm = context.getSupportFragmentManager();
        Main_Sport mainFg = (Main_Sport) fm.findFragmentByTag(TAG);
        if (mainFg == null) {
            mainFg = new Main_Sport();
        }
        return mainFg;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_sport, container, false);
    }

    @Override
    protected void findViewId() {
        // The registration made here is undone in onDestroy, so the subscriber loginChange
        // receives events only between those two calls.
        EventBus.getDefault().register(this);
        topview = getView().findViewById(R.id.topview);
        emptyll = (LinearLayout) getView().findViewById(R.id.emptyll);
        sportDays = (TextView) getView().findViewById(R.id.sportDays);
        playHours = (TextView) getView().findViewById(R.id.playHours);
        paiweiIndex = (TextView) getView().findViewById(R.id.paiweiIndex);
        getView().findViewById(R.id.historySport).setOnClickListener(this);
        getView().findViewById(R.id.rankTV).setOnClickListener(this);
        orderTV = (TextView) getView().findViewById(R.id.orderTV);
        orderTV.setOnClickListener(this);
        // From API 21 on, topview's height is set to the status bar height measured by
        // DensityUtils, so the header starts below the status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            int staHeight = DensityUtils.getStatusHeight(ctx);
            topview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, staHeight));
        }
    }

    /**
     * Runs on the main thread for events posted with the tag "loginChange". When nobody is signed
     * in it hides the tabs and pager, shows the empty layout and resets the counters to "--".
     * Otherwise it reloads everything through getData.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "loginChange")
    private void loginChange(String mas) {
        if(App.getInstance().isLoad() == false) {
            tabLayout.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            emptyll.setVisibility(View.VISIBLE);
            sportDays.setText("--");
            playHours.setText("--");
            paiweiIndex.setText("--");
            hasData = false;
            orderTV.setText("登录以查看行程");
        } else {
            getData();
        }
    }

    @Override
    protected void init() {
        // tabLayout and mViewPager are bound here rather than in findViewId, so getData's success
        // path and updateUI depend on init having run first.
        tabLayout = (TabLayout) getView().findViewById(R.id.sliding_tabs);
        mViewPager = (ViewPager) getView().findViewById(R.id.viewpager);
        mFragments = new ArrayList<>();
        mDateList = new ArrayList<>();
        getData();
    }

    /**
     * Builds a new adapter over the current mFragments and mDateList on each call. The index
     * argument selects the tab that is shown once the pager is rebuilt.
     */
    private void updateUI(int index) {
        mAdapter = new MyFragmentAdapter<>(getChildFragmentManager(), mFragments, mDateList);
        mViewPager.setAdapter(mAdapter);
        // The off-screen limit equals the page count, so every date page stays alive instead of
        // being recreated while swiping.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        // setupWithViewPager creates the tabs from the adapter, so the loop below sees exactly one
        // tab per page before replacing each tab's content.
        tabLayout.setupWithViewPager(mViewPager);
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(index);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(this.getTabView(i));
                if (tab.getCustomView() != null) {
                    // Each tab's index is stored as a tag on the parent of its custom view.
                    View tabView = (View) tab.getCustomView().getParent();
                    tabView.setTag(i);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each button opens its target only for a signed-in user. Otherwise it sets refresh and
        // opens LoginActivity.
        switch (v.getId()) {
            case R.id.historySport:
                if(App.getInstance().isLoad()) {
                    IntentUtil.startActivity(ctx, SportHistoryActivity.class);
                } else {
                    refresh = true;
                    IntentUtil.startActivity(ctx, LoginActivity.class);
                }
                break;
            case R.id.rankTV:
                if(App.getInstance().isLoad()) {
                    IntentUtil.startActivity(ctx, RankListActivity.class);
                } else {
                    refresh = true;
                    IntentUtil.startActivity(ctx, LoginActivity.class);
                }
                break;
            case R.id.orderTV:
               if(App.getInstance().isLoad()) {
                   getData();
               } else {
                   refresh = true;
                   IntentUtil.startActivity(ctx, LoginActivity.class);
               }
                break;
        }
    }

    /**
     * Inflates one tab view for the given page. Pages 0 and 1 get the fixed "today" and "tomorrow"
     * labels, and later pages get a weekday derived from their date. The position must be a valid
     * index into mDateList.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_sporttab, null);
        TextView weekTV = (TextView) view.findViewById(R.id.weekTV);
        TextView dateTV = (TextView) view.findViewById(R.id.dateTV);
        if(position == 0) {
            weekTV.setText("今天");
        } else if (position == 1) {
            weekTV.setText("明天");
        } else {
            weekTV.setText(DateUtil.stamp2Week(mDateList.get(position)));
        }
        // Every tab, including the first two, shows its date formatted with the pattern "M月d日".
        dateTV.setText(DateUtil.stamp2Date(mDateList.get(position), "M月d日"));
        return view;
    }

    private void showLoginDialog() {
        RegisterDialog dialog = new RegisterDialog(ctx, new OnItemClickListener<String>() {
            @Override
            public void onItemClick(int clickType, int currentP, String o) {
                // clickType 0 opens registration, 1 runs WeChat login, and 2 opens the login
                // screen. Any other value does nothing.
                if(clickType == 0) {
                    refresh = true;
                    IntentUtil.startActivity(ctx, RegisterActivity.class);
                } else if (clickType == 1) {
                    WxLoginUtil loginUtil = new WxLoginUtil((BaseActivity) ctx);
                    loginUtil.wxLogin(new OnLoginCallBack() {
                        @Override
                        public void callback(boolean result) {
                            // getData is called whatever the login result is, and it shows the
                            // login prompt again if the app still reports nobody signed in.
                            getData();
                        }
                    });
                } else if (clickType == 2) {
                    refresh = true;
                    IntentUtil.startActivity(ctx, LoginActivity.class);
                }
            }
        });
        dialog.show();
    }

    /**
     * Requires orderTV to be bound by findViewId. When nobody is signed in it only changes the
     * button text and sends no request.
     */
    private void getData() {
        if(App.getInstance().isLoad() == false) {
            hasData = false;
            orderTV.setText("登录以查看行程");
        } else {
            orderTV.setText("点击刷新");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("biz", "apiGetUserSportDetail");
            jsonObject.put("userid", App.getInstance().getUserBean().userid);
            // The biz name and user id are converted by SignUtils into the sorted parameter map
            // that is posted.
            SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
            HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/stadium/apiGetUserSportDetail", dataMap, new StringCallbackDefault((BaseActivity) ctx, false) {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        BaseData<SportHeadBean> baseData = BaseDataUtil.getDataObject(s, SportHeadBean.class);
                        // Status 0 means success. Any other status resets the counters to "--" and
                        // shows the server message as a toast, while leaving the tabs as they
                        // were.
                        if(baseData.status == 0) {
                            // A value of -1 from the server is shown as "--". Any other number is
                            // shown as text.
                            sportDays.setText(baseData.t.sportDays == -1 ? "--" : baseData.t.sportDays + "");
                            playHours.setText(baseData.t.playTime == -1 ? "--" : baseData.t.playTime + "");
                            paiweiIndex.setText(baseData.t.ranking == -1 ? "--" : baseData.t.ranking + "");
                            hasData = true;
                            tabLayout.setVisibility(View.VISIBLE);
                            mViewPager.setVisibility(View.VISIBLE);
                            emptyll.setVisibility(View.GONE);
                            // Both lists are cleared before refilling, so repeated refreshes
                            // replace the pages instead of adding to them.
                            mDateList.clear();
                            mFragments.clear();
                            // the earliest date flagged "0" becomes the selected tab
                            int reIndex = 0;
                            int datesize = baseData.t.dateList.size();
                            // The flag check walks the list backwards while i goes forwards, so
                            // the last match wins. For example, with 5 dates flagged "0" at
                            // indices 1 and 3, i=1 sets reIndex to 3 and i=3 then sets it to 1.
                            // With no "0" flag, reIndex stays 0.
                            for(int i=0; i<datesize; i++) {
                                mDateList.add(baseData.t.dateList.get(i).date);
                                mFragments.add(SportFragment.newInstance(baseData.t.dateList.get(i).date));
                                if("0".equals(baseData.t.dateList.get(datesize - i-1).flag)){
                                    reIndex = datesize - i - 1;
                                }
                            }
                            updateUI(reIndex);
                        } else {
                            sportDays.setText("--");
                            playHours.setText("--");
                            paiweiIndex.setText("--");
                            SToastUtils.show(ctx, baseData.msg);
                        }
                    } catch (Exception e) {
                        // Any exception raised while parsing or applying the response is printed
                        // and swallowed, leaving the UI as it was before the call.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops loginChange from being called on a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

}
