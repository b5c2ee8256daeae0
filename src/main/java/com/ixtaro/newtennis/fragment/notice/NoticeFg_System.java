/*
 * Shows the signed-in user's system messages in a paged list that supports pull-to-refresh and
 * load-more. Unread messages are highlighted, and tapping a message opens an order or course
 * screen. initData builds the SwipeRecyclerView and its adapter, then loads page 1. The refresh
 * and load-more listeners reset or advance the shared pageNum and call getData again. getData's
 * callback replaces mBeans or appends to it, depending on the page it asked for, and then hands
 * the list to the adapter. Tapping an unread row sends setMessageRead and flips the flag locally
 * without waiting for the reply.
 */
package com.ixtaro.newtennis.fragment.notice;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.course.CourseSignEnd2Activity;
import com.ixtaro.newtennis.activity.order.OrderInfoActivity;
import com.ixtaro.newtennis.activity.userinfo.MyCourseActivity;
import com.ixtaro.newtennis.bean.NoticeBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.common.LazyBaseFragment;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 系统消息
 */
public class NoticeFg_System extends LazyBaseFragment {
    public static final String TAG = NoticeFg_System.class.getSimpleName();

    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    /**
     * Backing list for the adapter. A page-1 load swaps in a new list object and later pages
     * append to it, so click handlers read the current list through mBeans.get(position).
     */
    private ArrayList<NoticeBean> mBeans;

    /**
     * 1-based page index shared by the listeners and getData. Callbacks compare it with the page
     * they requested so they can drop stale responses and roll back a failed load-more.
     */
    private int pageNum = 1;


    public static NoticeFg_System newInstance() {

        NoticeFg_System noticeSystemFg = new NoticeFg_System();
        return noticeSystemFg;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initSwipeRV looks up R.id.swipeRefreshLayout in this inflated fg_order layout and casts
        // it to SwipeRecyclerView.
        View view = inflater.inflate(R.layout.fg_order, container, false);

        return view;
    }


    @Override
    protected void initData() {
        // The adapter and SwipeRecyclerView must exist before getData runs, because its callbacks
        // call mAdapter.replaceAll and mSwipeRecyclerView.complete.
        initSwipeRV();
        getData(false);
    }


    private void initSwipeRV() {
        // getView() returns the view built in initView, so this must run after the fragment's view
        // exists; otherwise the findViewById call throws on null.
        mSwipeRecyclerView = (SwipeRecyclerView) getView().findViewById(R.id.swipeRefreshLayout);

        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));

        /**
         * 空状态
         */
        View empty = LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null);
        mSwipeRecyclerView.setEmptyView(empty);


        mBeans = new ArrayList<>();
        // Converts 5dp to pixels once, outside onUpdate, so every bind reuses the same margin.
        final int space = DensityUtils.dp2px(ctx, 5);
        mAdapter = new CommonRecyclerAdapter<NoticeBean>(ctx, R.layout.item_noticesystem, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final NoticeBean item, final int position) {

                LinearLayout itemll = helper.getView(R.id.itemll);
                // On API 21 and above, rows get elevation, a white background and 5dp top and
                // bottom margins. Older versions have no elevation, so they get a grey outlined
                // background and keep the margins from the layout file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    itemll.setElevation(5);
                    itemll.setTranslationZ(2);
                    itemll.setBackgroundResource(R.drawable.rect_writebg);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemll.getLayoutParams();
                    layoutParams.topMargin = space;
                    layoutParams.bottomMargin = space;
                    itemll.setLayoutParams(layoutParams);
                } else {
                    itemll.setBackgroundResource(R.drawable.rectline_gray);
                }


                //白点,0是已读，1是未读
                if ("1".equals(item.readflag)) {
                    helper.setVisible(R.id.dotTV, true);
                    helper.setTextColorRes(R.id.itemName, R.color.tv_gray333);
                    helper.setTextColorRes(R.id.contentTV, R.color.tv_gray666);
                    helper.setTextColorRes(R.id.infoTV, R.color.tv_gray333);
                } else {
                    helper.setVisible(R.id.dotTV, false);
                    helper.setTextColorRes(R.id.itemName, R.color.tv_gray999);
                    helper.setTextColorRes(R.id.contentTV, R.color.tv_gray999);
                    helper.setTextColorRes(R.id.infoTV, R.color.tv_gray999);
                }


                /**
                 * 时间
                 */
                helper.setText(R.id.dateTV, DateUtil.stamp2Date(item.createTime, "MM月dd日 HH:mm"));
                /**
                 * 标题
                 */
                helper.setText(R.id.itemName, item.title);
                /**
                 * 描述
                 */
                helper.setText(R.id.contentTV, item.content);

                // A new listener is made on every bind and captures this item and its position.
                // The position is then used to index whatever mBeans holds at click time.
                helper.setOnClickListener(R.id.itemll, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("1".equals(item.readflag)) {
                            // Sent with showDialog false, so a failed update stays silent and the
                            // local flag below is cleared anyway.
                            setMessageRead(item.messageid, position, false);
                        }

                        // Cleared before navigating so the row redraws as read at once;
                        // notifyDataSetChanged rebinds every row, not only this one.
                        item.readflag = "0";
                        notifyDataSetChanged();

                        //targettype: 5 查看订单，16 我的课程
                        Bundle bundle = new Bundle();
                        if ("5".equals(item.targettype)) {
                            bundle.putString("orderid", item.targetid);
                            IntentUtil.startActivity(ctx, OrderInfoActivity.class, bundle);
                        } else if ("16".equals(item.targettype)) {

                            // For type 16, remarks holds a project group id. When it is empty the
                            // user goes to MyCourseActivity; otherwise CourseSignEnd2Activity gets
                            // targetid as trainid and remarks as projectgroupid. Other target
                            // types start nothing.
                            String projectgroupid = mBeans.get(position).remarks;
                            if (TextUtils.isEmpty(projectgroupid)) {
                                IntentUtil.startActivity(ctx, MyCourseActivity.class, bundle);
                            } else {
                                bundle.putString("trainid", mBeans.get(position).targetid);
                                bundle.putString("projectgroupid", projectgroupid);
                                IntentUtil.startActivity(ctx, CourseSignEnd2Activity.class, bundle);
                            }

                        }

                    }
                });


            }

        };

        mSwipeRecyclerView.setAdapter(mAdapter);

        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Waits 500ms, then resets to page 1 and reloads. The Handler is created in this
                // main-thread callback, so the runnable also runs on the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum = 1;
                        getData(false);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced before the request. getData steps it back if the
                        // page fails, so pageNum ends up at the last page that actually loaded.
                        pageNum++;
                        getData(false);
                    }
                }, 100);
            }
        });


    }


    /**
     * 系统消息列表
     */
    private void getData(boolean showdialog) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetSystemMessageNew");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("pageNum", pageNum + "");
        // Snapshot of the page this request asked for. Example: load-more sets pageNum to 3, then
        // a refresh sets it to 1 before page 3 returns; the page-3 response sees 3 != 1 and is
        // discarded instead of appending to the new list.
        final int requestPage = pageNum;

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

        // ctx is cast to BaseActivity, so the host activity must be a BaseActivity subclass or
        // this throws ClassCastException.
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://app.example/api/ydb/data/apiGetSystemMessageNew", dataMap, new StringCallbackDefault((BaseActivity) ctx, showdialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (requestPage != pageNum) {
                    return;
                }
                try {
                    // Reads the "systemMessage" array as NoticeBean objects; status 0 is treated
                    // as success.
                    BaseData<ArrayList<NoticeBean>> baseData = BaseDataUtil.getDataList(s, "systemMessage", NoticeBean.class);
                    if (baseData.status == 0) {
                        if (requestPage == 1) {
                            // Page 1 replaces the list object rather than clearing it, so mBeans
                            // becomes baseData.t and later pages append to that list.
                            mBeans = baseData.t;
                        } else {
                            mBeans.addAll(baseData.t);
                        }

                        mAdapter.replaceAll(mBeans);

                        // Reports this page number and the size of the batch just received to the
                        // SwipeRecyclerView for its load-more handling.
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());

                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                        // Only a failed load-more steps back. Example: an error on page 3 leaves
                        // pageNum at 2, so the next load-more asks for page 3 again. A failed page
                        // 1 stays at 1.
                        if (requestPage > 1) {
                            pageNum--;
                        }

                    }
                } catch (Exception e) {
                    // Parse errors are only logged; pageNum is not rolled back on this path.
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // On an error, step back only when this request is still the latest (requestPage
                // == pageNum) and beyond page 1, so a stale failure does not shift a newer page
                // counter.
                if (e != null && requestPage > 1 && requestPage == pageNum) {
                    pageNum--;
                }

                // Ends the refresh or load-more indicator whatever the outcome.
                mSwipeRecyclerView.complete();

            }
        });
    }


    /**
     * Marks one message read on the server. The server's error message is shown only when
     * showDialog is true, and the list always passes false.
     */
    private void setMessageRead(String messageid, final int position, final boolean showDialog) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiUpdateMessageStatus");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("messageid", messageid);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

        HttpUtils.requestPostForOkGo(ctx, ctx, "http://app.example/api/ydb/activity/apiUpdateMessageStatus", dataMap, new StringCallbackDefault((BaseActivity) ctx, showDialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Only status and msg are read from the reply.
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status != 0 && showDialog) {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
