/*
 * Shows the details of a course right after it has been claimed, using the "rightsid" extra, such
 * as the one LevelCourseNewActivity passes on success. onCreate builds the description list on an
 * empty backing list and then calls getData. Its success callback swaps the server's
 * trainDescription entries into the adapter. Rows are bound with the same visibility and
 * corner-rounding rules as the claim screen. onClick handles no view ids.
 */
package com.ixtaro.newtennis.activity.userinfo.level;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.CourseRightBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.InputManagerHelper;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyListView;
import com.ixtaro.newtennis.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 作用：课程权益领取成功
 */
public class LevelCourseNewOkActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = LevelCourseNewOkActivity.class.getSimpleName();

    private MyListView mInfoList;
    /**
     * Backing list for the adapter. It starts empty and is replaced by the server's list on
     * success, and the row binder uses its size to detect the last row.
     */
    private List<CourseRightBean.TrainDescriptionBean> mBeans;
    private CommonAdapter<CourseRightBean.TrainDescriptionBean> mInfoAdapter;
    /**
     * Assigned only when the details response has status 0, so it stays null if loading fails.
     */
    private CourseRightBean courseRightBean;

    private String rightsid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_levelcoursenewok);
        setStatusBarLightMode(false, R.color.transparent, 0, true);
        rightsid = getIntentFromBundle("rightsid");
        initView();
        // getData must run after initView, because its callback calls replaceAll on mInfoAdapter,
        // which initInfoList creates.
        getData();
    }

    private void initView() {
        setBack();

        initInfoList();
        InputManagerHelper.attachToActivity(ctx).bind((ScrollView) findViewById(R.id.scrollView)).offset(5);
    }

    //初始化列表
    private void initInfoList() {
        mInfoList = (MyListView) findViewById(R.id.myListView);
        mInfoList.setFocusable(false);
        //默认数据
        mBeans = new ArrayList<>();
        mInfoAdapter = new CommonAdapter<CourseRightBean.TrainDescriptionBean>(ctx, R.layout.item_courseright, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final CourseRightBean.TrainDescriptionBean item, int position) {
                helper.setText(R.id.titleTV, item.title);
                // Empty strings hide their views. title, content and image must be non-null,
                // because isEmpty is called on each without a check.
                helper.setVisible(R.id.titleTV, !item.title.isEmpty());
                helper.setText(R.id.contentTV, item.content);
                helper.setVisible(R.id.contentTV, !item.content.isEmpty());
                RoundImageView headImg = helper.getView(R.id.headImg);
                if (!item.image.isEmpty()) {
                    headImg.setVisibility(View.VISIBLE);
                    // Example with 3 rows: row 2 is the last and gets radius 4 in the last two
                    // arguments. Row 0 with no title and no content gets radius 4 in the first
                    // two. Row 1 is square. With a single row, the last-row branch always wins.
                    if (position == mBeans.size() - 1) {
                        headImg.setRadius(0, 0, 4, 4);
                        ImageLoaderFactory.displayImage(ctx, item.image, headImg);
                    } else if (position == 0 && item.title.isEmpty() && item.content.isEmpty()) {
                        headImg.setRadius(4, 4, 0, 0);
                        ImageLoaderFactory.displayImage(ctx, item.image, headImg);
                    } else {
                        headImg.setRadius(0, 0, 0, 0);
                        ImageLoaderFactory.displayImage(ctx, item.image, headImg);
                    }
                } else {
                    headImg.setVisibility(View.GONE);
                }
                // Tapping a row's image passes the view and that row's image URL to
                // StringUtils.showImg.
                helper.setOnClickListener(R.id.headImg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringUtils.showImg(ctx, v, item.image);
                    }
                });
            }
        };
        mInfoList.setAdapter(mInfoAdapter);
    }

    private void showBigImg(String url) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 获取课程权益信息
     */
    private void getData() {
        JSONObject params = new JSONObject();
        params.put("biz", "apiGetTrainRightsInfo");
        params.put("rightsid", rightsid);
        SortedMap<String, String> map = SignUtils.sortedMapSign(params);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/train/apiGetTrainRightsInfo", map, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                try {
                    BaseData<CourseRightBean> basedata = BaseDataUtil.getDataObject(json, CourseRightBean.class);
                    // Status 0 means success. Otherwise the server's msg is shown as a toast and
                    // the list stays empty.
                    if (basedata.status == 0) {
                        courseRightBean = basedata.t;
                        // Reassigning mBeans keeps the last-row check in onUpdate in step with the
                        // list just handed to the adapter.
                        mBeans = courseRightBean.trainDescription;
                        mInfoAdapter.replaceAll(mBeans);
                    } else {
                        SToastUtils.show(ctx, basedata.msg);
                    }
                } catch (Exception e) {
                    // A parse failure is only logged. The list stays empty and the user sees no
                    // message.
                    e.printStackTrace();
                }
            }
        });
    }

}
