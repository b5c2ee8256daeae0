/*
 * Shows the details of a course right identified by the "rightsid" extra and lets the user claim
 * it with a mobile number. onCreate reads the id, and initView builds the description list on an
 * empty backing list and then starts getData. The success callback of getData stores the returned
 * bean and replaces the adapter contents with its trainDescription entries. The submit button acts
 * only once that bean has arrived. It validates the typed number and calls sumbit, which posts the
 * user id, the right id and the number. On status 0 it opens LevelCourseNewOkActivity with the
 * same id, sets result code 10 and closes this screen.
 */
package com.ixtaro.newtennis.activity.userinfo.level;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.CourseRightBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.InputManagerHelper;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.KeyboardUtils;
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
 * 作用：课程权益详情页面
 */
public class LevelCourseNewActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = LevelCourseNewActivity.class.getSimpleName();

    private MyListView mInfoList;
    /**
     * Backing list for the adapter. It starts empty and is reassigned to the server's
     * trainDescription list when getData succeeds, and the row binder reads its size to find the
     * last row.
     */
    private List<CourseRightBean.TrainDescriptionBean> mBeans;
    private CommonAdapter<CourseRightBean.TrainDescriptionBean> mInfoAdapter;
    /**
     * Stays null until getData succeeds, and onClick ignores submit taps while it is null, so
     * nothing can be claimed before the details load.
     */
    private CourseRightBean mCourseRightBean;
    private EditText phoneET;

    /**
     * Identifier of the right, taken from the launching intent's "rightsid" extra and sent with
     * both the details request and the claim request.
     */
    private String rightsid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_levelcoursenew);
        setStatusBarLightMode(false, R.color.transparent, 0, true);
        rightsid = getIntentFromBundle("rightsid");
        initView();
    }

    private void initView() {
        setBack();
        phoneET = (EditText) findViewById(R.id.phoneET);
        findViewById(R.id.sumbitTV).setOnClickListener(this);
        initInfoList();
        // The request is started only after initInfoList has created mInfoAdapter, because the
        // success callback calls replaceAll on it.
        getData();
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
                // Each text view is hidden when its string is empty. title, content and image must
                // be non-null, since isEmpty is called on them directly.
                helper.setVisible(R.id.titleTV, !item.title.isEmpty());
                helper.setText(R.id.contentTV, item.content);
                helper.setVisible(R.id.contentTV, !item.content.isEmpty());
                RoundImageView headImg = helper.getView(R.id.headImg);
                if (!item.image.isEmpty()) {
                    headImg.setVisibility(View.VISIBLE);
                    // Corner rounding depends on the row. The last row gets radius 4 in the last
                    // two arguments. A first row holding only an image gets radius 4 in the first
                    // two. Every other row is square. With 3 items, row 2 takes the first branch.
                    // Row 0 with empty title and content takes the second. A one-item list always
                    // takes the first branch, because position 0 is also the last.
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
                // Tapping the image hands the tapped view and this row's image URL to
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
            case R.id.sumbitTV: {
                KeyboardUtils.hideSoftInput(ctx);
                // Before the details load, a tap only hides the keyboard. Afterwards, an empty or
                // malformed number is rejected with a toast before any request is sent.
                if (mCourseRightBean != null) {
                    String moble = phoneET.getText().toString();
                    if (TextUtils.isEmpty(moble)) {
                        SToastUtils.show(ctx, "号码不能为空!");
                        return;
                    }
                    if (!StringUtils.isPhone(moble)) {
                        SToastUtils.show(ctx, "手机号码格式不对!");
                        return;
                    }
                    sumbit(moble);
                }
            }
            break;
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
                    // Status 0 means success. Any other status shows the server's msg as a toast
                    // and leaves the list as it was.
                    BaseData<CourseRightBean> basedata = BaseDataUtil.getDataObject(json, CourseRightBean.class);
                    if (basedata.status == 0) {
                        mCourseRightBean = basedata.t;
                        // mBeans is reassigned so that the last-row check in onUpdate uses the
                        // size of the newly received list.
                        mBeans = mCourseRightBean.trainDescription;
                        mInfoAdapter.replaceAll(mBeans);
                    } else {
                        SToastUtils.show(ctx, basedata.msg);
                    }
                } catch (Exception e) {
                    // A parse failure is logged and reported to the user. The list keeps its previous contents.
                    e.printStackTrace();
                    SToastUtils.show(ctx, "课程信息加载失败!");
                }
            }
        });
    }

    private void sumbit(String mobleStr) {
        JSONObject params = new JSONObject();
        params.put("biz", "apiReceiveRights");
        // The claim carries the current user's id from the app-wide user bean, the right id from
        // the intent and the validated mobile number.
        params.put("userid", App.getInstance().getUserBean().userid);
        params.put("rightsid", rightsid);
        params.put("mobile", mobleStr);
        SortedMap<String, String> map = SignUtils.sortedMapSign(params);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/account/apiReceiveRights", map, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                try {
                    BaseData<?> basedata = BaseDataUtil.getDataNull(json);
                    if (basedata.status == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("rightsid", rightsid);
                        IntentUtil.startActivity(ctx, LevelCourseNewOkActivity.class, bundle);
                        // Result code 10 goes to whichever activity started this one for a result.
                        // finish then removes this form, so the success screen takes its place.
                        setResult(10);
                        finish();
                    } else {
                        // A non-zero status keeps the user on the form with the server's message
                        // shown, so they can correct the number and submit again.
                        SToastUtils.show(ctx, basedata.msg);
                    }
                } catch (Exception e) {
                    // A parse failure here is only logged. The user stays on the form with no
                    // message.
                    e.printStackTrace();
                }
            }
        });
    }

}
