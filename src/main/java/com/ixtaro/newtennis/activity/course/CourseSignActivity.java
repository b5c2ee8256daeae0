/*
 * Lists who has checked in for one training project group and lets the current user check in.
 * onCreate reads trainid and projectgroupid, builds the header and a pull-to-refresh list, then
 * getData loads a CourseSignDataBean. Its attendeList fills the adapter, and its isAttende,
 * attendeCount and createTime drive the header in updataUI. When isAttende is "1", tapping the
 * sign button opens a confirmation dialog whose confirm button calls goSign, and a successful
 * check-in calls getData again so the header switches to its signed state. Tapping a row or the
 * last-check-in time opens CourseSignInfoActivity for that attendee or for the current user.
 */
package com.ixtaro.newtennis.activity.course;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.uidatebean.CourseSignDataBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Desc 课程签到
 */
public class CourseSignActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = CourseSignActivity.class.getSimpleName();
    private String trainid;
    private String projectgroupid;
    private SwipeRecyclerView mSwipeRecyclerView;
    /**
     * getData reassigns mBeans to the server list and hands that same list to replaceAll, so row
     * positions index into mBeans for item clicks.
     */
    private CommonRecyclerAdapter mAdapter;
    private ArrayList<CourseSignDataBean.AttendeListBean> mBeans;


    private TextView countTV; //已签到xx次
    private TextView timeTV;  //最近签到：yyyy-MM-dd HH:mm:ss
    private TextView signTV; //签到 已签到xx次
    private LinearLayout headll;

    /**
     * Last payload from getData; it is null until the first successful load, and sign taps do
     * nothing until then.
     */
    private CourseSignDataBean mCourseSignDataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursesign);
        trainid = getIntentFromBundle("trainid");
        projectgroupid = getIntentFromBundle("projectgroupid");
        setStatusBarLightMode(false, R.color.tv_blue, 0, false);
        initView();
        getData();
    }

    private void initView() {
        setBack();
        initSwipeRV();
        countTV = (TextView) findViewById(R.id.countTV);
        timeTV = (TextView) findViewById(R.id.timeTV);
        signTV = (TextView) findViewById(R.id.signTV);
        headll = (LinearLayout) findViewById(R.id.headll);
        signTV.setOnClickListener(this);
        timeTV.setOnClickListener(this);
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null));
        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<CourseSignDataBean.AttendeListBean>(ctx, R.layout.item_sign, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final CourseSignDataBean.AttendeListBean item, int position) {
                ImageView headImg = helper.getView(R.id.headImg);
                ImageLoaderFactory.displayCircleImage(ctx, item.headImg, headImg);
                helper.setText(R.id.userTV, item.nickName);
                TextView countTV = helper.getView(R.id.countTV);
                // The count is HTML-escaped before it is wrapped in the blue font tag, so a count
                // of 7 renders "已签到 7 次" with 7 in blue.
                countTV.setText(Html.fromHtml("已签到 <font color=\"#2196f3\">" + TextUtils.htmlEncode(String.valueOf(item.attendeCount)) + "</font> 次"));
            }
        };

        mSwipeRecyclerView.setAdapter(mAdapter);
        // Only pull-to-refresh is active; getData loads the whole list at once.
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // The reload runs 500 ms after the pull gesture, and onAfter in getData ends the
                // refresh animation.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 500);
            }
        });
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View v, int position) {
                Bundle b = new Bundle();
                b.putString("trainid", trainid);
                b.putString("projectgroupid", projectgroupid);
                // Reads the tapped attendee's userid from mBeans at the tapped position.
                b.putString("userid", mBeans.get(position).userid);
                IntentUtil.startActivity(ctx, CourseSignInfoActivity.class, b);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signTV://签到
                if (mCourseSignDataBean != null) {
                    // "1" means the user may still check in today; any other value, including
                    // null, is treated as already checked in.
                    if ("1".equals(mCourseSignDataBean.isAttende)) {
                        showDialog();
                    } else {
                        SToastUtils.show(ctx, "今天已签到");
                    }
                }
                break;
            case R.id.timeTV:
                Bundle b = new Bundle();
                b.putString("trainid", trainid);
                b.putString("projectgroupid", projectgroupid);
                // The time label opens the same detail screen as a row, but for the signed-in
                // user.
                b.putString("userid", App.getInstance().getUserBean().userid);
                IntentUtil.startActivity(ctx, CourseSignInfoActivity.class, b);
                break;
        }
    }

    private void updataUI() {
        if (mCourseSignDataBean != null) {
            // "0" is the signed state: the button shows the count, the separate count line is
            // hidden and the header shrinks to 166dp. Any other value shows the count line, labels
            // the button "立即签到" and sets the header to 186dp.
            if ("0".equals(mCourseSignDataBean.isAttende)) {
                signTV.setText("已签到" + mCourseSignDataBean.attendeCount + "次");
                countTV.setVisibility(View.GONE);
                headll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(ctx, 166)));
            } else {
                countTV.setVisibility(View.VISIBLE);
                countTV.setText("已签到" + mCourseSignDataBean.attendeCount + "次");
                signTV.setText("立即签到");
                headll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(ctx, 186)));
            }


            // A timestamp that is empty or parses to 0 counts as no check-in yet; anything else is
            // formatted with the label text included in the pattern passed to DateUtil.stamp2Date.
            if (!mCourseSignDataBean.createTime.isEmpty() && StringUtils.string2long(mCourseSignDataBean.createTime) != 0) {
                timeTV.setText(DateUtil.stamp2Date(mCourseSignDataBean.createTime, "最近签到：yyyy-MM-dd HH:mm:ss"));
            } else {
                timeTV.setText("最近签到：暂无签到");
            }

        }
    }

    /**
     * Posts trainid, projectgroupid and the current userid, signed into a sorted map. On status 0
     * it stores the payload, replaces the rows and redraws the header; a non-zero status shows the
     * server message, and a parse failure asks the user to pull to refresh.
     */
    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetTrainAttendeList");
        jsonObject.put("trainid", trainid);
        jsonObject.put("projectgroupid", projectgroupid);
        jsonObject.put("userid", App.getInstance().getUserBean().userid);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtapp.example/api/ydb/train/apiGetTrainAttendeList", dataMap, new StringCallbackDefault(ctx, false) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<CourseSignDataBean> baseData = BaseDataUtil.getDataObject(s, CourseSignDataBean.class);
                    if (baseData.status == 0) {

                        mCourseSignDataBean = baseData.t;
                        mBeans = baseData.t.attendeList;

                        mAdapter.replaceAll(mBeans);

                        updataUI();
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SToastUtils.show(ctx, "数据加载失败，请下拉刷新重试");
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Runs after the request ends, whether it succeeded or failed, so the refresh
                // spinner always stops.
                mSwipeRecyclerView.complete();
            }
        });
    }

    private void showDialog() {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("是否确定签到")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14f)
                .btnText("取消","确定")
        .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue),ContextCompat.getColor(ctx, R.color.tv_blue))
        .widthScale(0.8f)
        .show();

        // Only the buttons close the dialog, so a check-in needs an explicit choice.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnBtnClickL(
                new OnBtnClickL() {//左边按钮
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {//右边按钮
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // The dialog is dismissed first, then the check-in request is sent.
                        goSign();
                    }
                });

    }

    /**
     * Sends the check-in for this group and user and reads the reply with getDataNull, since only
     * status and msg are used. Success reloads through getData so that isAttende and the count
     * update.
     */
    private void goSign() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiTrainAttende");
        jsonObject.put("trainid", trainid);
        jsonObject.put("projectgroupid", projectgroupid);
        jsonObject.put("userid", App.getInstance().getUserBean().userid);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtapp.example/api/ydb/train/apiTrainAttende", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 0) {
                        SToastUtils.show(ctx, "签到成功");
                        getData();
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
