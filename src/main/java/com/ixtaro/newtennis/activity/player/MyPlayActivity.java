/*
 * Shows the user's meetups in two tabs, "joined" and "published", each a fragment in a ViewPager
 * linked to a TabLayout. Tapping the top-right title sets refresh and opens PublishPlayActivity.
 * On the next onResume, both fragments are told to reload, and only the fragment on the visible
 * tab gets true.
 */
package com.ixtaro.newtennis.activity.player;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.adapter.MyFragmentAdapter;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.fragment.play.PlayFg_Join;
import com.ixtaro.newtennis.fragment.play.PlayFg_Publish;
import com.ixtaro.newtennis.utils.IntentUtil;

import java.util.ArrayList;

@Deprecated
public class MyPlayActivity  extends BaseActivity implements View.OnClickListener {
    public static final String TAG = MyPlayActivity.class.getSimpleName();

    private PlayFg_Join playFg_join;
    private PlayFg_Publish playFg_publish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myplay);
        setStatusBarLightMode();

        initView();
    }

    private void initView(){
        setBack();
        setTopTitle("我的约球");
        setTopRightTitle("发起约球").setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTabStrip = (TabLayout) findViewById(R.id.tl);
        mFragments = new ArrayList<>();
        mTitle = new ArrayList<>();
        mTitle.add("我参与的");
        mTitle.add("我发起的");

        playFg_join=PlayFg_Join.newInstance();
        playFg_publish=PlayFg_Publish.newInstance();
        mFragments.add(playFg_join);
        mFragments.add(playFg_publish);

        mAdapter = new MyFragmentAdapter<Fragment>(getSupportFragmentManager(), mFragments, mTitle);
        mViewPager.setAdapter(mAdapter);
        // The limit equals the page count (2), so neither fragment is destroyed while off screen.
        // Both must exist when onResume calls notifyData on them.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabStrip.setupWithViewPager(mViewPager);
    }


    private ViewPager mViewPager = null;
    private TabLayout mTabStrip = null;
    private ArrayList<Fragment> mFragments = null;
    private MyFragmentAdapter mAdapter = null;
    private ArrayList<String> mTitle = null;

    /**
     * Set by tapping the top-right "发起约球" title, which opens the publish screen, and consumed on
     * the next resume.
     */
    private boolean refresh;

    @Override
    protected void onResume() {
        super.onResume();
        if(refresh){
            refresh=false;
            // Page 0 is the joined tab: with tab 0 showing, the join fragment gets true and the
            // publish fragment gets false.
            playFg_join.notifyData(mViewPager.getCurrentItem()==0);
            playFg_publish.notifyData(mViewPager.getCurrentItem()==1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tb_rtv:
                // Set before leaving, so the onResume that follows the return from the publish
                // screen triggers the reload.
                refresh=true;
                IntentUtil.startActivity(ctx, PublishPlayActivity.class);
                break;
        }
    }

}
