/*
 * Lists the venues attached to a course, taken from the Serializable "mCourseInfoDataBean" extra,
 * as a fixed list with refresh and load-more turned off. Each row shows the venue's image, phone
 * number, name, distance and address. Tapping the location icon opens GroundMapActivity with that
 * venue's coordinates and contact details in a Bundle. Tapping the phone text opens a call dialog.
 * The first row always carries the "near" marker, so that marker follows the order of the list as
 * received.
 */
package com.ixtaro.newtennis.activity.course;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.ground.GroundMapActivity;
import com.ixtaro.newtennis.bean.uidatebean.CourseInfoDataBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.dialog.UIDialog;
import com.ixtaro.newtennis.view.drawablewidget.DrawableTextView;
import com.ixtaro.newtennis.view.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.Locale;

public class CourseStadiumListActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = CourseStadiumListActivity.class.getSimpleName();
    private CourseInfoDataBean mCourseInfoDataBean;
    private SwipeRecyclerView mSwipeRecyclerView;
    private ArrayList<CourseInfoDataBean.ProjectGroupListBean> mBeans;
    private CommonRecyclerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couesestadiumlist);
        // This extra is required, because initSwipeRV reads projectGroupList from it without
        // checking for null.
        mCourseInfoDataBean = (CourseInfoDataBean) this.getIntent().getSerializableExtra("mCourseInfoDataBean");
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("适用场馆");
        initSwipeRV();
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        // Shown in place of rows when the venue list is empty.
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null));
        // Draws a 0.5 dp line between rows in the tv_line colour.
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(
                ctx,
                LinearLayoutManager.HORIZONTAL,
                DensityUtils.dp2px(ctx, 0.5f),
                ContextCompat.getColor(ctx, R.color.tv_line)));
        mBeans = mCourseInfoDataBean.projectGroupList;
        // A missing venue list becomes an empty one, so the adapter has a data source and the
        // empty view appears.
        if (mBeans == null)
            mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<CourseInfoDataBean.ProjectGroupListBean>(ctx, R.layout.item_coursestadiumlist, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final CourseInfoDataBean.ProjectGroupListBean item, int position) {
                ImageView stadiumImg = helper.getView(R.id.stadiumImg);
                ImageLoaderFactory.displayRoundImage(ctx, item.stadiumImg, stadiumImg);
                DrawableTextView telTV = helper.getView(R.id.telTV);
                telTV.setText(item.stadiumTel);
                // No distances are compared here. The marker is shown on row 0 only, whatever its
                // distance.
                helper.setVisible(R.id.isNear, position == 0);
                helper.setText(R.id.gstadiumName, item.stadiumName);
                // The distance string is parsed to a float and printed with one decimal, e.g.
                // "3.456" becomes "距你 3.5km". Locale.CHINA keeps the decimal separator a dot
                // whatever the device locale.
                helper.setText(R.id.gdistanceTV, "距你 " + String.format(Locale.CHINA, "%.1fkm", StringUtils.string2float(item.distance)));
                helper.setText(R.id.gaddressTV, item.stadiumAddress);
                // Listeners are attached on every bind and capture the final item, so a recycled
                // row always acts on the venue it is currently showing.
                helper.setOnClickListener(R.id.glocationIV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // Latitude and longitude are passed as the strings held in the bean,
                        // without parsing.
                        bundle.putString("lat", item.latitude);
                        bundle.putString("lng", item.longitude);
                        bundle.putString("address", item.stadiumAddress);
                        bundle.putString("stadiumName", item.stadiumName);
                        bundle.putString("stadiumTel", item.stadiumTel);
                        bundle.putString("stadiumid", item.stadiumid);
                        IntentUtil.startActivity(ctx, GroundMapActivity.class, bundle);
                    }
                });
                helper.setOnClickListener(R.id.telTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the call dialog for this row's venue number, which is also the
                        // text shown in telTV.
                        UIDialog.showTelDialog(ctx, item.stadiumTel, item.stadiumTel);
                    }
                });
            }
        };

        mSwipeRecyclerView.setAdapter(mAdapter);
        // Both refresh and load-more are off because all rows come from the intent and nothing is
        // fetched here.
        mSwipeRecyclerView.setRefreshEnable(false);
        mSwipeRecyclerView.setLoadMoreNoEnable();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
