/*
 * Shows a list of sort choices handed over by the launching screen, marks the current one, and
 * returns the tapped row's index to the caller. onCreate reads the starting index from "defSort"
 * and the choices from the "sortList" parcelable extra, then builds the title and list. Tapping a
 * row puts its position back under "defSort" with result code 101 and closes the screen. finish is
 * overridden so every close path plays the slide-out animation that pairs with the slide-in set at
 * creation.
 */
package com.ixtaro.newtennis.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.uidatebean.CourseDataBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import java.util.ArrayList;

public class CourseSortActivity extends BaseActivity {

    public static final String TAG = CourseSortActivity.class.getSimpleName();
    private SwipeRecyclerView mSwipeRecyclerView;
    private ArrayList<CourseDataBean.DictionaryListBean> mSortList;
    private CommonRecyclerAdapter mAdapter;
    private int sort=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the layout is built so opening uses the bottom slide-in; finish below plays
        // the matching slide-out.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursesort);
        // Defaults to 0, so when the caller passes no index the first row is shown as chosen.
        sort=getIntFromBundle("defSort",0);
        setStatusBarLightMode();
        mSortList= this.getIntent().getParcelableArrayListExtra("sortList");
        initView();
    }

    private void initView(){
        setBack();
        setTopTitle("类型");
        initSwipeRV();
    }

    private void initSwipeRV() {

        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx, 10), 0, 0);
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        // A missing extra becomes an empty list, so the adapter always gets a list and the screen
        // simply shows no rows.
        if(mSortList==null)
            mSortList=new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<CourseDataBean.DictionaryListBean>(ctx, R.layout.item_coursesort, mSortList) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, CourseDataBean.DictionaryListBean item, final int position) {
                TextView sortTV=helper.getView(R.id.sortTV);
                ImageView sortIV=helper.getView(R.id.sortIV);
                sortTV.setText(item.name);
                // The choice is matched by position, not by the item's content. So sort must be an
                // index into mSortList: defSort 2 marks the third row, and an index past the end
                // marks no row.
                sortTV.setSelected(sort==position);
                sortIV.setVisibility(sort==position?View.VISIBLE:View.GONE);
            }
        };

        mSwipeRecyclerView.setAdapter(mAdapter);
        mSwipeRecyclerView.setRefreshEnable(false);
        mSwipeRecyclerView.setLoadMoreNoEnable();
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                Intent intent=new Intent();
                // The result reuses the "defSort" key, so the caller can pass the returned index
                // straight back as the next starting selection.
                intent.putExtra("defSort",position);
                setResult(101,intent);
                finish();
            }
        });
    }


    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this exit animation replaces the default close transition.
        overridePendingTransition(R.anim.push_noanim, R.anim.push_bottom_out);
    }

}
