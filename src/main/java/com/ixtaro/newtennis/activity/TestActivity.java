/*
 * A test screen that shows a SwipeRecyclerView list, with refresh and load-more turned off, and
 * four buttons that change the backing list and the adapter in different orders. initView builds
 * the list in initSwipeRV before it wires the buttons, so mBeans and mAdapter already exist when
 * any click arrives. Comparing the buttons shows when the screen follows the list and when it lags
 * behind it.
 */
package com.ixtaro.newtennis.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.ground.GroundListActivity;
import com.ixtaro.newtennis.bean.GroundBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;

public class TestActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = GroundListActivity.class.getSimpleName();

    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    /**
     * Backing list given to the adapter when it is created; buttons 2 and 3 append to it and
     * button 1 empties it.
     */
    private ArrayList<GroundBean> mBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("场馆列表");
        initSwipeRV();

        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);
        findViewById(R.id.button4).setOnClickListener(this);
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        // A 10 dp top padding with clip-to-padding off lets rows scroll up into the padding
        // instead of being cut off at its edge.
        mSwipeRecyclerView.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx, 10), 0, 0);
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);//元素是否遵循padding显示
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, 0,
                DensityUtils.dp2px(ctx, 0.5f), ContextCompat.getColor(ctx, R.color.tv_line)));
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty,null));

        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<GroundBean>(ctx, R.layout.item_tjstadium, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, GroundBean item, int position) {

            }
        };

        mSwipeRecyclerView.setAdapter(mAdapter);
        // Both gestures are off, so the list changes only through the buttons below.
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setRefreshEnable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                mBeans.clear();
                mAdapter.clear();
                break;
            // Appends a bean and passes the whole list to replaceAll, so the adapter takes in the
            // new count at once.
            case R.id.button2:
                mBeans.add(new GroundBean());
                mAdapter.replaceAll(mBeans);
                break;
            // Changes only mBeans and does not tell the adapter, so the screen stays as it was
            // until button 4 or button 2 is pressed.
            case R.id.button3:
                mBeans.add(new GroundBean());
                break;
            case R.id.button4:
                // Asks the adapter to rebind without changing its data, which shows whether an
                // earlier press of button 3 reached it.
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
