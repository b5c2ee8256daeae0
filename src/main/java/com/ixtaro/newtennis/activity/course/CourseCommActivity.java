/*
 * Lists the reviews of one course, fifteen per page, with pull-to-refresh and load-more paging.
 * onCreate reads trainid from the intent and loads page 1 through getData. getData posts trainid,
 * pageNum and pageSize, then parses reviewCount and reviewList from the reply. pageNum is the
 * shared cursor: refresh resets it to 1, load-more increments it before requesting, and the
 * failure paths step it back so that a failed page is asked for again next time. Page 1 replaces
 * the rows and updates the total-count label; later pages append.
 */
package com.ixtaro.newtennis.activity.course;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.CommentBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 课程评论列表
 */
public class CourseCommActivity extends BaseActivity implements View.OnClickListener{


    public static final String TAG = CourseCommActivity.class.getSimpleName();
    private SwipeRecyclerView mSwipeRecyclerView = null;
    private CommonRecyclerAdapter mAdapter = null;
    private ArrayList<CommentBean> mBeans = null;
    private String trainid;
    private TextView playCountTV;
    /**
     * The page that the next getData call asks for. It starts at 1, and the rollbacks never lower
     * it below 1.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursecomm);

        trainid = getIntentFromBundle("trainid");

        setStatusBarLightMode();
        initView();
        getData(false);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    private void initView() {

        setBack();
        playCountTV = (TextView) findViewById(R.id.playCountTV);

        initSwipeRV();
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<CommentBean>(ctx, R.layout.item_coursecomm, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, CommentBean item, int position) {
                ImageView headImg = (ImageView) helper.getView(R.id.headImg);
                ImageLoaderFactory.displayCircleImage(ctx, item.userImg, headImg);
                helper.setText(R.id.nameTV, item.userName);
                helper.setText(R.id.createTimeTV, DateUtil.stamp2Date(item.createTime, "yyyy年MM月dd日"));
                helper.setText(R.id.contentTV, item.content);
                // The reply block is shown only when a reply with non-empty content exists, but
                // its text is set whenever reply is non-null.
                helper.setVisible(R.id.itemReplyll, item.reply != null && !TextUtils.isEmpty(item.reply.content));
                if(item.reply != null){
                    helper.setText(R.id.itemReplyContent, item.reply.content);
                }
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After a 500 ms delay, refresh restarts from page 1 so the response
                        // replaces the list instead of appending to it.
                        pageNum = 1;
                        getData(false);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                //加载更多
                pageNum++;
                getData(false);
            }
        });
    }

    private void getData(boolean isMust) {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetTrainCommentList");
        jsonObject.put("trainid", trainid);
        jsonObject.put("pageNum", ""+pageNum);
        jsonObject.put("pageSize", "15");

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.backend.example/api/ydb/train/apiGetTrainCommentList",
                dataMap, new StringCallbackDefault(ctx, isMust) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        try {
                            BaseData<JSONObject> baseData;
                            // Counts only the rows this response delivered, not the running total.
                            int size = 0;
                            baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                            if (baseData.status == 0){
                                // Page 1 also refreshes the total label (reviewCount 23 shows
                                // "共23条") and swaps in a new list; later pages add their rows to
                                // mBeans.
                                if (pageNum == 1){
                                    String reviewCount = baseData.t.getString("reviewCount");
                                    playCountTV.setText("共"+reviewCount+"条");
                                    mBeans = JSONUtil.parseArray(baseData.t.getString("reviewList"), CommentBean.class);
                                    size = mBeans.size();
                                }else {
                                    ArrayList<CommentBean> date;
                                    date = JSONUtil.parseArray(baseData.t.getString("reviewList"), CommentBean.class);
                                    mBeans.addAll(date);
                                    size = date.size();
                                }
                                // The adapter is refilled with the whole accumulated list on every
                                // page.
                                mAdapter.replaceAll(mBeans);
                                // Passes the current page and this page's row count so the list
                                // can update its load-more state.
                                mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, size);
                            }else {
                                SToastUtils.show(ctx, baseData.msg);
                                // Rolls back the load-more increment so that the same page is
                                // requested again; page 1 is left as is.
                                if (pageNum > 1) pageNum--;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (pageNum > 1) pageNum--;
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // An error reported here also rolls back the page number before the
                        // loading state is ended.
                        if (e != null && pageNum > 1) pageNum--;
                        mSwipeRecyclerView.complete();
                    }
                });
    }
}
