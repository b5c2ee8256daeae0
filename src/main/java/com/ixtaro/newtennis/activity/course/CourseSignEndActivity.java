/*
 * Lists everyone who has signed in to one course and how many times, above a header row for the
 * logged-in user's own count. getData posts trainid, projectgroupid and the user's id. A status-0
 * reply replaces the adapter's rows with attendeList, and updataUI fills the header, hiding it
 * while the user's count is zero. Pulling down reloads the data after 500 ms; load-more is
 * switched off. Tapping a row opens CourseSignInfoActivity for that attendee. Tapping the header
 * opens it for the logged-in user. Both pass the same trainid and projectgroupid.
 */
package com.ixtaro.newtennis.activity.course;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.uidatebean.CourseSignDataBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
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
 * 课程签到
 */
public class CourseSignEndActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = CourseSignEndActivity.class.getSimpleName();
    private SwipeRecyclerView mSwipeRecyclerView;
    private ArrayList<CourseSignDataBean.AttendeListBean> mBeans;
    private CommonRecyclerAdapter mAdapter;
    /**
     * Holds the last successful reply; updataUI reads the logged-in user's own avatar, nickname
     * and count from it, not from the list rows.
     */
    private CourseSignDataBean mCourseSignDataBean;
    private ImageView headImg;
    private TextView userTV;
    private TextView signTV;
    private LinearLayout userll;
    private String trainid;
    private String projectgroupid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursesignend);
        trainid = getIntentFromBundle("trainid");
        projectgroupid = getIntentFromBundle("projectgroupid");

        setStatusBarLightMode(false, R.color.tv_blue, 0, false);
        initView();
        getData();
    }

    private void initView() {
        setBack();
        setTopTitle("课程签到");
        initSwipeRV();

        // userll is wired for clicks here; the same view is then kept in a field so updataUI can
        // toggle its visibility.
        findViewById(R.id.userll).setOnClickListener(this);

        headImg = findViewById(R.id.headImg);
        userTV = findViewById(R.id.userTV);
        signTV = findViewById(R.id.signTV);
        userll = findViewById(R.id.userll);
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        // The inflated empty layout is handed to SwipeRecyclerView for the case where the adapter
        // has no rows.
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null));

        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<CourseSignDataBean.AttendeListBean>(ctx, R.layout.item_sign, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, CourseSignDataBean.AttendeListBean item, final int position) {
                ImageView headImg = helper.getView(R.id.headImg);
                ImageLoaderFactory.displayCircleImage(ctx, item.headImg, headImg);
                helper.setText(R.id.userTV, item.nickName);
                TextView countTV = helper.getView(R.id.countTV);
                // The count is wrapped in a font tag and rendered by Html.fromHtml so only the
                // number is colored; for example, attendeCount 4 reads "已签到 4 次" with 4 in blue.
                countTV.setText(Html.fromHtml("已签到 <font color=\"#2196f3\">" + item.attendeCount + "</font> 次"));
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        // Load-more is disabled; if it fires anyway, onLoadMore only calls onNoMore after 500 ms
        // and loads nothing.
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // The reload starts 500 ms after the pull; the refresh indicator is stopped later
                // by getData's onAfter, not here.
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
                        mSwipeRecyclerView.onNoMore();
                    }
                }, 500);
            }
        });
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("trainid", trainid);
                bundle.putString("projectgroupid", projectgroupid);
                // mBeans is reassigned to the reply's list in getData, so this position indexes
                // the same list the adapter is showing.
                bundle.putString("userid", mBeans.get(position).userid);
                IntentUtil.startActivity(ctx, CourseSignInfoActivity.class, bundle);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.userll:
                Bundle bundle = new Bundle();
                bundle.putString("trainid", trainid);
                bundle.putString("projectgroupid", projectgroupid);
                // The header opens the same detail screen as a row, but with the logged-in user's
                // id in place of the row's userid.
                bundle.putString("userid", App.getInstance().getUserBean().userid);
                IntentUtil.startActivity(ctx, CourseSignInfoActivity.class, bundle);
                break;
        }

    }

    private void updataUI() {
        // Nothing changes until a successful reply has stored the bean.
        if (mCourseSignDataBean != null) {
            ImageLoaderFactory.displayCircleImage(ctx, mCourseSignDataBean.headImg, headImg);
            userTV.setText(mCourseSignDataBean.nickName);
            signTV.setText(Html.fromHtml("已签到 <font color=\"#2196f3\">" + mCourseSignDataBean.attendeCount + "</font> 次"));
            // attendeCount goes through StringUtils.string2Int; a value that parses to 0 hides the
            // header row, and 5 shows it.
            userll.setVisibility(StringUtils.string2Int(mCourseSignDataBean.attendeCount) > 0 ? View.VISIBLE : View.GONE);
        }

    }

    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetTrainAttendeList");
        jsonObject.put("trainid", trainid);
        jsonObject.put("projectgroupid", projectgroupid);
        // The parameters match the detail request; only the biz name and endpoint differ, and they
        // ask for the attendee list.
        jsonObject.put("userid", App.getInstance().getUserBean().userid);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://tennis-api.example/api/ydb/train/apiGetTrainAttendeList", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<CourseSignDataBean> baseData = BaseDataUtil.getDataObject(s, CourseSignDataBean.class);
                    // Only status 0 is treated as success; other statuses toast the server's msg
                    // and leave the old rows in place.
                    if (baseData.status == 0) {
                        mCourseSignDataBean = baseData.t;
                        // If t is null, this line throws and the catch shows the parse-failed
                        // toast, although the bean field has already been set to null.
                        mBeans = baseData.t.attendeList;
                        mAdapter.replaceAll(mBeans);
                        updataUI();
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SToastUtils.show(ctx, "数据解析失败");
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                mSwipeRecyclerView.complete();
            }
        });
    }

}
