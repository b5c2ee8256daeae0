/*
 * Lists the signed-in user's enrolled courses page by page in a pull-to-refresh list, with
 * different row layouts and actions for shared and regular courses. onCreate builds the list, then
 * getData loads page one; refresh resets pageNum to 1 and load-more increments it before calling
 * getData. The callback replaces the list on page one, appends on later pages and rolls pageNum
 * back when a page fails, so pageNum is the state all these paths share. Tapping a row opens its
 * order, and the empty view's button posts an EventBus event to switch the main screen's tab.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.MainActivity;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.course.CourseExperienceInfoActivity;
import com.ixtaro.newtennis.activity.course.CoursePTInfoActivity;
import com.ixtaro.newtennis.activity.course.CourseShowQrcodeActivity;
import com.ixtaro.newtennis.activity.course.CourseSignEnd2Activity;
import com.ixtaro.newtennis.activity.order.CourseOrderInfoActivity;
import com.ixtaro.newtennis.bean.CourseBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.ActivityManager;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

/*
 * 我的 -- 课程
 */
public class MyCourseActivity extends BaseActivity implements View.OnClickListener
{
    public static final String TAG = MyCourseActivity.class.getSimpleName();

    private SwipeRecyclerView mSwipeRecyclerView;
    private ArrayList<CourseBean> mBeans;
    private CommonRecyclerAdapter<CourseBean> mAdapter;

    /**
     * Page most recently requested, starting at 1; it is raised before a load-more request and
     * lowered again if that request fails, so it always names the last page that loaded.
     */
    private int pageNum = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        setStatusBarLightMode();

        initView();
        getData(false);
    }

    private void initView()
    {
        setBack();
        setTopTitle(getString(R.string.mine_str8));

        initSwipeRV();
    }

    private void initSwipeRV()
    {
        mSwipeRecyclerView = (SwipeRecyclerView)findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx, 10f), 0, 0);
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, 0, DensityUtils.dp2px(ctx, 10f), ContextCompat.getColor(ctx, R.color.write)));
        // The empty view carries its own orderTV button, wired to this activity's onClick so an
        // empty course list can jump to the course tab.
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_empty_course, null);
        view.findViewById(R.id.orderTV).setOnClickListener(this);
        mSwipeRecyclerView.setEmptyView(view);
        mBeans = new ArrayList<>();

        mAdapter = new CommonRecyclerAdapter<CourseBean>(ctx, R.layout.item_mycourse, mBeans)
        {
            @Override
            public int getLayoutResId(CourseBean item, int position)
            {
                // isShare "0" selects item_myexpcourse, whose rows show an expiry date with info
                // and sign-in buttons; every other value selects item_mycourse with stadium, class
                // and team or sign-in state.
                return "0".equals(item.isShare) ? R.layout.item_myexpcourse : R.layout.item_mycourse;
            }

            @Override
            public void onUpdate(BaseAdapterHelper helper, final CourseBean item, int position)
            {
                ImageView imgIV = helper.getView(R.id.imgIV);
                ImageLoaderFactory.displayRoundImage(ctx, item.trainImg, imgIV);

                helper.setText(R.id.courseTV, item.trainName);

                if("0".equals(item.isShare))
                {
                    // validdate is formatted as a year-month-day date behind a "valid until"
                    // prefix in groupNameTV.
                    helper.setText(R.id.groupNameTV, "有效期至"+DateUtil.stamp2Date(item.validdate, "yyyy年M月d日"));

                    // The info button opens CourseExperienceInfoActivity with only the trainid of
                    // this row.
                    helper.setOnClickListener(R.id.infoTV, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            Bundle bundle = new Bundle();
                            bundle.putString("trainid", item.trainid);
                            IntentUtil.startActivity(ctx, CourseExperienceInfoActivity.class, bundle);
                        }
                    });

                    // Sign-in for this layout opens CourseShowQrcodeActivity and needs both
                    // trainid and enrollid.
                    helper.setOnClickListener(R.id.signTV, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            //我的课程-体验课-签到
                            Bundle bundle = new Bundle();
                            bundle.putString("trainid", item.trainid);
                            bundle.putString("enrollid", item.enrollid);
                            IntentUtil.startActivity(ctx, CourseShowQrcodeActivity.class, bundle);
                        }
                    });
                    // courseTypeIV is shown only when isvalid is "1", and set either way because
                    // rows are recycled.
                    helper.setVisible(R.id.courseTypeIV, "1".equals(item.isvalid));
                }
                else
                {
                    //场馆名称
                    helper.setText(R.id.studiumTV, item.stadiumName);
                    TextView courseTV = helper.getView(R.id.courseTV);
                    // When isvalid is "1" the course name gets 42dp of right padding, keeping room
                    // for the courseTypeIV badge shown below; otherwise the padding is reset to 0
                    // for reused rows.
                    courseTV.setPadding(0, 0, "1".equals(item.isvalid) ? DensityUtils.dp2px(ctx, 42f) : 0, 0);
                    helper.setText(R.id.groupNameTV, "班级  "+item.groupName);
                    helper.setVisible(R.id.courseTypeIV, "1".equals(item.isvalid));
                    TextView signTV = helper.getView(R.id.signTV);
                    // isSuccess "1" styles signTV in red as "view team"; anything else restores
                    // the blue "view sign-in" style, so a recycled row never keeps the other look.
                    if("1".equals(item.isSuccess))
                    {
                        //已拼团
                        signTV.setText("查看拼团");
                        signTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_red));
                        signTV.setBackgroundResource(R.drawable.rectline_red);
                    }
                    else
                    {
                        signTV.setText("查看签到");
                        signTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_blue));
                        signTV.setBackgroundResource(R.drawable.rectline_blue);
                    }
                    // The stadium name is hidden only when isSet is exactly "0".
                    helper.setVisible(R.id.studiumTV, !"0".equals(item.isSet));
                    helper.setOnClickListener(R.id.signTV, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            Bundle bundle = new Bundle();
                            bundle.putString("trainid", item.trainid);
                            bundle.putString("projectgroupid", item.projectgroupid);
                            // Both targets receive trainid and projectgroupid; only the team
                            // screen also gets teamid.
                            if("1".equals(item.isSuccess))
                            {
                                //已拼团-查看拼团情况
                                bundle.putString("teamid", item.teamid);
                                IntentUtil.startActivity(ctx, CoursePTInfoActivity.class, bundle);
                            }
                            else
                                //查看签到
                                IntentUtil.startActivity(ctx, CourseSignEnd2Activity.class, bundle);
                        }
                    });
                }
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener()
        {
            @Override
            public void onRefresh()
            {
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Refresh starts again from page one after a 500 ms delay, so the callback
                        // replaces the list rather than appending to it.
                        pageNum = 1;
                        getData(false);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore()
            {
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // pageNum is raised before the request goes out; the callback lowers it
                        // again if that page fails.
                        pageNum++;
                        getData(false);
                    }
                }, 500);
            }
        });
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View view, int position)
            {
                Bundle bundle = new Bundle();
                // The row's order is found by adapter position, so the adapter must still hold the
                // same list the user sees.
                bundle.putString("orderid", mAdapter.getItem(position).orderid);
                IntentUtil.startActivity(ctx, CourseOrderInfoActivity.class, bundle);
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.orderTV:
                // The string "course" is posted under the "jumpMainTab" tag, reaching only
                // subscribers registered for that tag; the ActivityManager call is then passed
                // MainActivity.TAG.
                EventBus.getDefault().post("course", "jumpMainTab");
                ActivityManager.getInstance().finsihOtherActivity(MainActivity.TAG);
                break;
        }
    }

    /**
     * 获取数据
     */
    private void getData(boolean showdialog)
    {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetUserTrainList");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        // Pages are 1-based and fixed at 15 rows; pageNum goes as a string like the other fields
        // before SignUtils signs the sorted map.
        jsonObject.put("pageNum", ""+pageNum);
        jsonObject.put("pageSize", "15");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://app-server.example/api/ydb/train/apiGetUserTrainList", dataMap, new StringCallbackDefault(ctx, showdialog)
        {
            @Override
            public void onSuccess(String s, Call call, Response response)
            {
                try
                {
                    BaseData<ArrayList<CourseBean>> baseData = BaseDataUtil.getDataList(s, "trainList", CourseBean.class);
                    if(baseData.status == 0)
                    {
                        // Page one replaces mBeans with the server's list; later pages append to
                        // it, and the full list is handed to replaceAll each time.
                        if(pageNum == 1) mBeans = baseData.t;
                        else mBeans.addAll(baseData.t);

                        mAdapter.replaceAll(mBeans);
                        // The page number and the count of rows just received are handed to
                        // SwipeRecyclerView's loadMoreType.
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());
                    }
                    else
                    {
                        // A non-zero status undoes the increment from onLoadMore; for example a
                        // failed page 3 leaves pageNum at 2, so the next load-more asks for page 3
                        // again.
                        if(pageNum > 1) pageNum--;
                        SToastUtils.show(ctx, baseData.msg);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e)
            {
                super.onAfter(s, e);
                // A transport error arrives here with e set, and pageNum is rolled back the same
                // way; page one is never lowered below 1.
                if(e != null && pageNum > 1) pageNum--;
                mSwipeRecyclerView.complete();
            }
        });
    }
}
