/*
 * Shows a fixed list of three course rows below a header text view. The rows come from three
 * default-constructed CouponBean objects, and because onUpdate binds nothing, each row shows
 * item_levelmorecourse exactly as inflated; the item click listener and onClick have no actions.
 */
package com.ixtaro.newtennis.activity.userinfo.level;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.CouponBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.view.MyListView;

import java.util.ArrayList;

public class LevelCourseActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = LevelCourseActivity.class.getSimpleName();

    private TextView centerTV;
    private MyListView myListView;
    private CommonAdapter mAdapter;
    private ArrayList<CouponBean> mBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_levelcourse);
        setStatusBarLightMode(false, R.color.tv_blue, 0, false);
        initView();
    }

    private void initView() {
        setBack();
        // centerTV is looked up but given no text, so it keeps whatever the layout sets.
        centerTV = (TextView) findViewById(R.id.centerTV);
        inirList();
    }

    private void inirList() {
        myListView = (MyListView) findViewById(R.id.myListView);
        myListView.setFocusable(false);
        mBeans = new ArrayList<>();
        // Only the number of beans matters, three rows here; none of their fields are ever read.
        mBeans.add(new CouponBean());
        mBeans.add(new CouponBean());
        mBeans.add(new CouponBean());
        mAdapter = new CommonAdapter<CouponBean>(ctx,R.layout.item_levelmorecourse,mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, CouponBean item, int position) {

            }
        };
        myListView.setAdapter(mAdapter);
        // Taps on rows are received but trigger nothing.
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }
}
