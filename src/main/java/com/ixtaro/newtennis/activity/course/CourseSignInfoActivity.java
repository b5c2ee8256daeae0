/*
 * Shows one user's sign-in record for a course in a zooming header: background image, avatar,
 * name, course name, and sign-ins over total classes. A list of each sign-in and its time follows.
 * trainid, projectgroupid and userid all come from the intent, so the screen can show any
 * attendee, not only the logged-in user. initView sets up the pull-zoom scroll view and the list
 * before getData fetches the detail; updataUI then fills the header, the title and the list. As
 * the content scrolls up, the top bar background, the status-bar spacer and the title fade in
 * together.
 */
package com.ixtaro.newtennis.activity.course;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aos.shadowlib.utils.DensityUtil;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.lzy.widget.PullZoomView;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.uidatebean.CourseSignInfoDataBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 课程签到信息
 */
public class CourseSignInfoActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = CourseSignInfoActivity.class.getSimpleName();
    private ImageView mainbgIV;


    public PullZoomView tScrollView;  //ScrollView
    private View topbg, topview;
    private TextView tb_ctv;  // 顶部标题
    public float headerBarOffsetY;   //标题栏渐变的滚动距离
    private float headerHeight;   //头部高度

    private CircleImageView headImg;
    private TextView nameTV;
    private TextView groupNameTV, countTV;
    private String trainid;
    private String projectgroupid;
    private String userid;
    private CourseSignInfoDataBean mCourseSignInfoDataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursesigninfo);
        trainid = getIntentFromBundle("trainid");
        projectgroupid = getIntentFromBundle("projectgroupid");
        userid = getIntentFromBundle("userid");
        // Passes a transparent status bar color, where the other sign-in screens pass tv_blue; on
        // Lollipop and later, initScrollHeight sizes topview to the status bar height.
        setStatusBarLightMode(false, R.color.transparent, 0, true);
        initView();
        getData();
    }

    private void initView() {
        setBack();

        topview = findViewById(R.id.topview);
        topbg = findViewById(R.id.topbg);
        tb_ctv = findViewById(R.id.tb_ctv);

        mainbgIV = findViewById(R.id.mainbgIV);
        tScrollView = findViewById(R.id.TScrollView);
        mainbgIV.setTag(R.id.mainbgIV, "zoom");

        headImg = findViewById(R.id.headImg);
        nameTV = findViewById(R.id.nameTV);
        groupNameTV = findViewById(R.id.groupNameTV);
        countTV = findViewById(R.id.countTV);

        // initScrollHeight must run after topview, topbg and tb_ctv are found, because it resizes
        // topview and its scroll listener changes the alpha of all three.
        initScrollHeight();
        initMyListview();
    }

    private void initScrollHeight() {

        float barHeight; //bar高度
        // The fade distance is measured from this 120dp header height.
        headerHeight = DensityUtil.dip2px(ctx, 120);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int staHeight = DensityUtils.getStatusHeight(ctx);
            // On Lollipop and later, the spacer is made full width (-1) and exactly as tall as the
            // status bar, and that height is added to the bar height used for the fade.
            topview.setLayoutParams(new LinearLayout.LayoutParams(-1, staHeight));
            barHeight = DensityUtil.dip2px(ctx, 46) + staHeight;
        } else {
            // Below Lollipop, the root fits system windows instead, so only the 46dp title bar
            // counts.
            findViewById(R.id.rootFrameLayout).setFitsSystemWindows(true);
            barHeight = DensityUtil.dip2px(ctx, 46);
        }
        // For example, if 120dp is 360px, 46dp is 138px and the status bar is 72px, then barHeight
        // is 210 and the fade runs over 150px of scroll.
        headerBarOffsetY = headerHeight - barHeight; //计算出滤镜偏移


        tScrollView.setIsParallax(false);
        tScrollView.setIsZoomEnable(true);
        tScrollView.setSensitive(1.8f);
        tScrollView.setZoomTime(500);

        tScrollView.setOnScrollListener(new PullZoomView.OnScrollListener() {
            //*****ScrollView的滚动事件监听回调
            //l：scrollX ；t：scrollY ；oldl：oldX（即将丢弃的x） ；oldt：oldY（即将丢弃的y）
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                super.onScroll(l, t, oldl, oldt);

                // The scroll view's own getScrollY is read here rather than the t argument.
                float scrollY = tScrollView.getScrollY();
                // Alpha grows linearly with scroll. With an offset of 150, scrollY 0 gives alpha 0
                // and 75 gives 0.5. At 150 or more, the ratio turns zero or negative, Math.max
                // clamps it to 0, and alpha stays at 1.
                float alpha = 1f - Math.max((headerBarOffsetY - scrollY) / headerBarOffsetY, 0f);
                topbg.setAlpha(alpha);
                topview.setAlpha(alpha);
                tb_ctv.setAlpha(alpha);
            }

            @Override
            public void onHeaderScroll(int currentY, int maxY) {
                super.onHeaderScroll(currentY, maxY);
            }

            @Override
            public void onContentScroll(int l, int t, int oldl, int oldt) {
                super.onContentScroll(l, t, oldl, oldt);

            }
        });

    }

    private void initMyListview() {
        MyListView myListView = findViewById(R.id.myListView);
        myListView.setEmptyView(findViewById(R.id.nodatall));

        ArrayList<CourseSignInfoDataBean.AttendeListBean> beans = new ArrayList<>();
        // The adapter starts with an empty list; rows arrive only through replaceAll in updataUI,
        // and nodatall shows while there are none.
        mAdapter = new CommonAdapter<CourseSignInfoDataBean.AttendeListBean>(ctx, R.layout.item_signinfo, beans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, CourseSignInfoDataBean.AttendeListBean item, final int position) {
                helper.setText(R.id.indexTV, "第" + item.num + "次");
                helper.setText(R.id.timeTV, DateUtil.stamp2Date(item.createTime, "yyyy-MM-dd HH:mm:ss"));
            }
        };

        myListView.setAdapter(mAdapter);
    }

    /**
     * Assigned in initMyListview, which onCreate runs before getData, so it is set before any
     * reply can reach updataUI.
     */
    private CommonAdapter<CourseSignInfoDataBean.AttendeListBean> mAdapter;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    private void updataUI() {
        if (mCourseSignInfoDataBean != null) {
            // The user's nickname fills both the fading title text and the header name.
            tb_ctv.setText(mCourseSignInfoDataBean.nickName);

            mAdapter.replaceAll(mCourseSignInfoDataBean.attendeList);

            nameTV.setText(mCourseSignInfoDataBean.nickName);
            ImageLoaderFactory.displayCircleImage(ctx, mCourseSignInfoDataBean.headImg, headImg);
            groupNameTV.setText(mCourseSignInfoDataBean.trainName);
            // For example, attendeCount 2 and classNumber 8 show "(2/8)".
            countTV.setText("(" + mCourseSignInfoDataBean.attendeCount + "/" + mCourseSignInfoDataBean.classNumber + ")");
        }

    }

    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetTrainAttendeDetail");
        jsonObject.put("trainid", trainid);
        jsonObject.put("projectgroupid", projectgroupid);
        // This request sends the userid taken from the intent, where CourseSignEnd2Activity sends
        // the logged-in user's id.
        jsonObject.put("userid", userid);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://tennis-api.example/api/ydb/train/apiGetTrainAttendeDetail", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<CourseSignInfoDataBean> baseData = BaseDataUtil.getDataObject(s, CourseSignInfoDataBean.class);
                    // Status 0 stores the bean and refreshes the screen; other statuses toast the
                    // server's msg, and parse or view errors reach the catch and show a generic
                    // toast.
                    if (baseData.status == 0) {
                        mCourseSignInfoDataBean = baseData.t;
                        updataUI();
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SToastUtils.show(ctx, "数据加载失败");
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the exit slides this screen out with push_bottom_out,
        // matching the entry set in onCreate.
        overridePendingTransition(R.anim.push_noanim, R.anim.push_bottom_out);
    }



}
