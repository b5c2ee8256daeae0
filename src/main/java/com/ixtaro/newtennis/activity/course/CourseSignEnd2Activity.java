/*
 * Shows the logged-in user's sign-in summary for one course: the course name, the enrolment count,
 * sign-ins over total classes, and lists of enrolment and sign-in records. onCreate reads trainid
 * and projectgroupid from the intent and builds the views and both adapters. getData then posts
 * these ids with the user's id. A status-0 reply is stored in mCourseSignInfoDataBean, and
 * updataUI fills the header texts and swaps each adapter's rows. Tapping the course name or xukeTV
 * opens CourseInfoActivity for the same trainid.
 */
package com.ixtaro.newtennis.activity.course;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.uidatebean.CourseSignInfoDataBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.view.MyListView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 课程签到-完成
 */
public class CourseSignEnd2Activity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = CourseSignEnd2Activity.class.getSimpleName();
    private TextView enrollNumTV, dayTV, courseTV;
    private LinearLayout nodatall;
    private String trainid;
    private String projectgroupid;
    private CourseSignInfoDataBean mCourseSignInfoDataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the entering transition uses push_bottom_in for this
        // screen and push_noanim for the one it covers.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursesignend2);
        // Both ids are read once here and reused by getData for the request and by onClick for the
        // course-page intent.
        trainid = getIntentFromBundle("trainid");
        projectgroupid = getIntentFromBundle("projectgroupid");

        setStatusBarLightMode(false, R.color.tv_blue, 0, false);
        initView();
        getData();
    }

    private void initView() {
        setBack();
        enrollNumTV = findViewById(R.id.enrollNumTV);
        dayTV = findViewById(R.id.dayTV);
        courseTV = findViewById(R.id.courseTV);
        // nodatall must be looked up before initList2 runs, because initList2 installs it as the
        // second list's empty view.
        nodatall = findViewById(R.id.nodatall);
        courseTV.setOnClickListener(this);
        findViewById(R.id.xukeTV).setOnClickListener(this);
        // Only the second list, the sign-in records, has an empty view; the enrolment list shows
        // nothing when it has no rows.
        initList1();
        initList2();
    }

    private MyListView myListView1;
    private ArrayList<CourseSignInfoDataBean.EnrollListBean> enrollBeans;
    private CommonAdapter<CourseSignInfoDataBean.EnrollListBean> enrollAdapter;

    private void initList1() {
        myListView1 = findViewById(R.id.myListView1);
        myListView1.setFocusable(false);
        enrollBeans = new ArrayList<>();
        enrollAdapter = new CommonAdapter<CourseSignInfoDataBean.EnrollListBean>(ctx, R.layout.item_signinfo, enrollBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, CourseSignInfoDataBean.EnrollListBean item, final int position) {
                // Each enrolment row shows createtime formatted by DateUtil.stamp2Date as full
                // date and time, then its class count; for example, classNumber 12 gives "12课次".
                helper.setText(R.id.indexTV, DateUtil.stamp2Date(item.createtime, "yyyy-MM-dd HH:mm:ss"));
                helper.setText(R.id.timeTV, item.classNumber + "课次");
            }
        };

        myListView1.setAdapter(enrollAdapter);
    }

    private MyListView myListView2;
    private ArrayList<CourseSignInfoDataBean.AttendeListBean> attenBeans;
    private CommonAdapter<CourseSignInfoDataBean.AttendeListBean> attenAdapter;

    private void initList2() {
        myListView2 = findViewById(R.id.myListView2);
        myListView2.setFocusable(false);
        attenBeans = new ArrayList<>();
        attenAdapter = new CommonAdapter<CourseSignInfoDataBean.AttendeListBean>(ctx, R.layout.item_signinfo, attenBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, CourseSignInfoDataBean.AttendeListBean item, final int position) {
                // Sign-in rows lead with the ordinal, for example num 3 gives "第3次", followed by
                // createTime as full date and time.
                helper.setText(R.id.indexTV, "第" + item.num + "次");
                helper.setText(R.id.timeTV, DateUtil.stamp2Date(item.createTime, "yyyy-MM-dd HH:mm:ss"));
            }
        };

        myListView2.setAdapter(attenAdapter);
        myListView2.setEmptyView(nodatall);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both views share this branch; only trainid is passed on, not projectgroupid.
            case R.id.xukeTV:
            case R.id.courseTV:
                Bundle bundle = new Bundle();
                bundle.putString("trainid", trainid);
                IntentUtil.startActivity(ctx, CourseInfoActivity.class, bundle);
                break;
        }
    }

    private void updataUI() {
        // With a null bean, such as a status-0 reply carrying no data object, every view keeps its
        // current content.
        if (mCourseSignInfoDataBean != null) {
            courseTV.setText(mCourseSignInfoDataBean.trainName);
            enrollNumTV.setText("(" + mCourseSignInfoDataBean.enrollCount + ")");
            // Shows sign-ins over total classes; for example, attendeCount 3 and classNumber 10
            // give "(3/10)".
            dayTV.setText("(" + mCourseSignInfoDataBean.attendeCount + "/" + mCourseSignInfoDataBean.classNumber + ")");
            attenBeans = mCourseSignInfoDataBean.attendeList;
            attenAdapter.replaceAll(attenBeans);
            enrollBeans = mCourseSignInfoDataBean.enrollList;
            enrollAdapter.replaceAll(enrollBeans);
        }

    }

    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetTrainAttendeDetail");
        jsonObject.put("trainid", trainid);
        jsonObject.put("projectgroupid", projectgroupid);
        // The user id always comes from the logged-in user, unlike CourseSignInfoActivity, which
        // takes it from its intent.
        jsonObject.put("userid", App.getInstance().getUserBean().userid);

        // SignUtils.sortedMapSign turns the JSON parameters into the SortedMap that HttpUtils
        // posts.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://tennis-api.example/api/ydb/train/apiGetTrainAttendeDetail", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<CourseSignInfoDataBean> baseData = BaseDataUtil.getDataObject(s, CourseSignInfoDataBean.class);
                    // Only status 0 counts as success; any other status toasts the server's msg
                    // and leaves the screen as it was.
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
        // Applied after super.finish so the leaving transition slides this screen out with
        // push_bottom_out, mirroring the entry in onCreate.
        overridePendingTransition(R.anim.push_noanim, R.anim.push_bottom_out);
    }


}
