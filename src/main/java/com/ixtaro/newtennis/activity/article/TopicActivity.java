/*
 * Shows one topic in two TopicFg pages inside a ViewPager, with an indicator line that slides 70dp
 * per page. Tapping the tab labels and swiping pages both keep the tab selection in step. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy. The subscribers
 * update the note count, forward story events to both fragments, or refresh both fragments after a
 * publish or a login change. The add button opens ArticleEditActivity with the same topic code and
 * name.
 */
package com.ixtaro.newtennis.activity.article;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.adapter.MyFragmentAdapter;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.fragment.topic.TopicFg;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class TopicActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = TopicActivity.class.getSimpleName();
    private TextView topicTV, totalCountTV, remenTV, zuixinTV, tabline;
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragments = null;
    private MyFragmentAdapter mAdapter;
    private int movePX;
    /**
     * Topic code and name from the intent extras. The code goes to both fragments and to the
     * editor, and the name becomes the title.
     */
    private String code, name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        setStatusBarLightMode();
        code = getIntentFromBundle("code");
        name = getIntentFromBundle("name");
        // Registration lasts until onDestroy. The handlers use totalCountTV, mFragments and
        // mViewPager, which initView creates.
        EventBus.getDefault().register(this);
        initView();
    }


    @Subscriber(mode = ThreadMode.MAIN, tag = "tennisNoteCount")
    private void totalCount(String totalCount) {
        // The count arrives on the main thread as a string and is shown with a fixed suffix
        // appended.
        totalCountTV.setText(totalCount + "个8微");
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "storyHander")
    private void storyHanderBack(JSONObject jsonObject) {
        // Null payloads are ignored; otherwise the object is passed to every fragment.
        if (jsonObject != null) {
            for (int i = 0; i < mFragments.size(); i++) {
                ((TopicFg) mFragments.get(i)).storyHanderBack(jsonObject);
            }
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "articlePublish")
    private void articlePublish(String mas) {
        // After a publish, every fragment refreshes, and only the page currently shown gets true.
        for (int i = 0; i < mFragments.size(); i++) {
            ((TopicFg) mFragments.get(i)).onRefresh(mViewPager.getCurrentItem() == i);
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "loginChange")
    private void loginChange(String mas) {
        // A login change refreshes the fragments the same way as a publish.
        for (int i = 0; i < mFragments.size(); i++) {
            ((TopicFg) mFragments.get(i)).onRefresh(mViewPager.getCurrentItem() == i);
        }
    }

    private void initView() {
        setBack();
        topicTV = findViewById(R.id.topicTV);
        totalCountTV = findViewById(R.id.totalCountTV);
        remenTV = findViewById(R.id.remenTV);
        zuixinTV = findViewById(R.id.zuixinTV);
        tabline = findViewById(R.id.tabline);
        remenTV.setOnClickListener(this);
        zuixinTV.setOnClickListener(this);

        findViewById(R.id.addTV).setOnClickListener(this);
        initViewPager();
        // Marks the first tab as selected to match page 0, since onPageSelected does not fire for
        // the initial page.
        remenTV.setSelected(true);
        topicTV.setText(name);
    }

    private void initViewPager() {
        mViewPager = findViewById(R.id.viewPager);
        mFragments = new ArrayList<>();
        // List order sets the tabs: index 0 is created with "1" and pairs with remenTV, index 1
        // with "0" and pairs with zuixinTV.
        mFragments.add(TopicFg.newInstance("1", code));
        mFragments.add(TopicFg.newInstance("0", code));
        mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);
        // Keeps both pages alive off screen, so the broadcast loops above always reach created
        // fragments.
        mViewPager.setOffscreenPageLimit(mFragments.size());

        // One page of swipe moves the indicator by this many pixels, which is 70dp.
        movePX = DensityUtils.dp2px(ctx, 70);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator follows the swipe in proportion: position 0 with offset 0.5 moves
                // it 35dp, halfway to the second tab.
                tabline.setTranslationX((position + positionOffset) * movePX);
            }

            @Override
            public void onPageSelected(int position) {
                remenTV.setSelected(position == 0);
                zuixinTV.setSelected(position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.remenTV:
                // Besides switching the page, a tap snaps the indicator and the tab selection
                // directly.
                mViewPager.setCurrentItem(0);
                tabline.setTranslationX(0);
                remenTV.setSelected(true);
                zuixinTV.setSelected(false);
                break;
            case R.id.zuixinTV:
                mViewPager.setCurrentItem(1);
                tabline.setTranslationX(movePX);
                remenTV.setSelected(false);
                zuixinTV.setSelected(true);
                break;
            case R.id.addTV:
                Bundle bundle = new Bundle();
                bundle.putString("code", code);
                bundle.putString("name", name);
                // Opens the editor with this topic's code and name.
                IntentUtil.startActivity(ctx, ArticleEditActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
