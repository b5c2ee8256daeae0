/*
 * Shows the user's match-invitation messages as a paged, pull-to-refresh list that getData loads
 * 15 at a time from the server. Tapping an item opens a screen chosen by its targettype and, if
 * the item is unread, marks it read in the background. Long-pressing offers deletion through the
 * same status endpoint. pageNum is state shared by every path: refresh, load-more, "mark all
 * read", deletion and returning from a tapped message all set it before calling getData, and a
 * response for a page that is no longer current is dropped. The refresh flag set on tap makes
 * onRestart reload page 1.
 */
package com.ixtaro.newtennis.activity.player;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.article.ArticlePreInfoActivity;
import com.ixtaro.newtennis.activity.articleshop.ArtShopOrderInfoActivity;
import com.ixtaro.newtennis.activity.order.GoodsOrderInfoActivity;
import com.ixtaro.newtennis.activity.playscore.ScoreActivity;
import com.ixtaro.newtennis.activity.playscore.ScoreRecordActivity;
import com.ixtaro.newtennis.bean.MessageBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.TimeUtil;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 约球 消息
 */
public class PlayMessageActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = PlayMessageActivity.class.getSimpleName();
    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    /**
     * Every item loaded so far: page 1 replaces this reference with the server's list, later pages
     * are appended to it, and the adapter is then handed the whole list through replaceAll.
     */
    private ArrayList<MessageBean> mBeans;
    /**
     * 1-based index of the page most recently requested; load-more raises it before the request
     * and onAfter lowers it again if that page fails to load.
     */
    private int pageNum = 1;
    /**
     * Set when a message is tapped so that coming back to this screen reloads the list and shows
     * the new read state.
     */
    private boolean refresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        setStatusBarLightMode();
        initView();
        getData(false);
    }

    private void initView() {
        setBack();
        setTopTitle("约球消息");
        setTopRightTitle("全部已读").setOnClickListener(this);
        initSwipeRV();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //点击消息跳转后返回时重新加载列表
        if (refresh) {
            // Cleared first so that later restarts without a tap do not reload again;
            // getData(true) shows a loading dialog for this reload.
            refresh = false;
            pageNum = 1;
            getData(true);
        }
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null), "暂无消息");
        mBeans = new ArrayList<>();
        // Computed once here rather than in onUpdate; used as the top and bottom margin of each
        // card.
        final int space = DensityUtils.dp2px(ctx, 5);
        mAdapter = new CommonRecyclerAdapter<MessageBean>(ctx, R.layout.item_playmessage, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final MessageBean item, int position) {
                LinearLayout itemll = (LinearLayout) helper.getView(R.id.itemll);
                // setElevation and setTranslationZ exist only from API 21, so older devices get a
                // bordered background instead of a shadow and margins.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    itemll.setElevation(5);
                    itemll.setTranslationZ(2);
                    itemll.setBackgroundResource(R.drawable.rect_writebg);
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) itemll
                            .getLayoutParams();
                    linearParams.topMargin = space;
                    linearParams.bottomMargin = space;
                    itemll.setLayoutParams(linearParams);
                } else {
                    itemll.setBackgroundResource(R.drawable.rectline_gray);
                }

                // Only the exact string "1" counts as unread; any other value, including null,
                // shows the item as read with grey text and no dot.
                if ("1".equals(item.readflag)) {//未读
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

                // The "look at details" row is hidden only for targettype "13", which opens the
                // user's own match list rather than one target.
                helper.setVisible(R.id.lookInfoll, "13".equals(item.targettype) ? false : true);
                helper.setText(R.id.dateTV, TimeUtil.LongFormatTime(item.createtime));
                helper.setText(R.id.itemName, item.title);
                helper.setText(R.id.contentTV, item.content);
                helper.setOnClickListener(R.id.itemll, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Set even when the targettype matches no branch below and nothing opens,
                        // so the next restart reloads anyway.
                        refresh = true;
                        Bundle bundle = new Bundle();
                        // targettype picks the destination and the extra key: "11" opens comments,
                        // "10"/"12" match details, "14" the result record, "15" scoring, all with
                        // activityid; "17" passes tennisnoteid, and "18"/"19" pass orderid to two
                        // different order pages. "13" passes type "1" instead of the target id.
                        // Any other value opens nothing.
                        if ("11".equals(item.targettype)) {
                            bundle.putString("activityid", item.targetid);
                            IntentUtil.startActivity(ctx, PlayCommActivity.class, bundle);
                        } else if ("10".equals(item.targettype) || "12".equals(item.targettype)) {
                            bundle.putString("activityid", item.targetid);
                            IntentUtil.startActivity(ctx, PlayInfoActivity.class, bundle);
                        } else if ("13".equals(item.targettype)) {
                            bundle.putString("type", "1");
                            IntentUtil.startActivity(ctx, MyPlayActivity2.class, bundle);
                        } else if ("14".equals(item.targettype)) {//赛果记录页面
                            bundle.putString("activityid", item.targetid);
                            IntentUtil.startActivity(ctx, ScoreRecordActivity.class, bundle);
                        } else if ("15".equals(item.targettype)) {//约球记分
                            bundle.putString("activityid", item.targetid);
                            IntentUtil.startActivity(ctx, ScoreActivity.class, bundle);
                        } else if ("17".equals(item.targettype)) {
                            bundle.putString("tennisnoteid", item.targetid);
                            IntentUtil.startActivity(ctx, ArticlePreInfoActivity.class, bundle);
                        } else if ("18".equals(item.targettype)) {
                            bundle.putString("orderid", item.targetid);
                            IntentUtil.startActivity(ctx, GoodsOrderInfoActivity.class, bundle);
                        } else if ("19".equals(item.targettype)) {//头条商城
                            bundle.putString("orderid", item.targetid);
                            IntentUtil.startActivity(ctx, ArtShopOrderInfoActivity.class, bundle);
                        }
                        if ("1".equals(item.readflag)) {
                            // isdelete "" only marks the message read, and showDialog false means
                            // no loading dialog, no reload and no toast on failure; the list
                            // catches up through onRestart.
                            setMessageRead(item.messageid, "", false);
                        }
                    }
                });

                helper.setOnLongClickListener(R.id.itemll, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showDialog(item.messageid);
                        // Returning true consumes the long press so the normal click handler does
                        // not also run.
                        return true;
                    }
                });
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh waits 500 ms, then restarts from page 1 with no loading dialog
                // because the swipe view shows its own indicator.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        pageNum = 1;
                        getData(false);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                // Load-more advances pageNum before the request, for example from 2 to 3; if page
                // 3 fails, onAfter steps back to 2 so the next load-more retries page 3.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        pageNum++;
                        getData(false);
                    }
                }, 100);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The only id handled; it is meant to be the top-right "mark all read" title
            // registered in initView.
            case R.id.tb_rtv://全部已读
                setAllMessageRead();
                break;
        }
    }

    /**
     * 删除提示框
     */
    private void showDialog(final String messageid) {
        // The dialog cannot be closed by touching outside or by Back, so only its two buttons end
        // it.
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)//
                .content("是否删除该条消息？")//
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())//
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("取消", "确定")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue),
                        ContextCompat.getColor(ctx, R.color.tv_blue))
                .widthScale(0.8f)//
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.setOnBtnClickL(
                new OnBtnClickL() {//left
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {//right
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // isdelete "1" deletes the message; showDialog true shows a loading dialog
                        // and, on success, reloads page 1.
                        setMessageRead(messageid, "1", true);
                    }
                });
    }

    private void getData(boolean showDialog) {
        // The page is captured now so the callbacks can tell whether it is still current. For
        // example, if page 3 is pending when the user refreshes, pageNum becomes 1 and the late
        // page 3 result is ignored.
        final int page = pageNum;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetUserActivityMessageList");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("pageNum", pageNum + "");
        jsonObject.put("pageSize", "15");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/activity/apiGetUserActivityMessageList", dataMap, new StringCallbackDefault(ctx, showDialog) {
            // True only after a status-0 response has been applied; a parse exception or an error
            // status leaves it false.
            private boolean loaded = false;

            @Override
            public void onSuccess(String response, Call call, Response response2) {
                if (page != pageNum) {
                    return;
                }
                try {
                    BaseData<ArrayList<MessageBean>> baseData = BaseDataUtil.getDataList(response, "messageList",
                            MessageBean.class);
                    if (baseData.status == 0) {
                        if (page == 1) {
                            // Page 1 swaps in a new list instead of clearing the old one, so any
                            // earlier list reference is dropped.
                            mBeans = baseData.t;
                        } else {
                            mBeans.addAll(baseData.t);
                        }
                        mAdapter.replaceAll(mBeans);
                        // Passes the page number and the count of items just received.
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, page, baseData.t.size());
                        loaded = true;
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Rolls back a failed load-more, but only for pages after the first and only if no
                // newer request has changed pageNum since.
                if (!loaded && page > 1 && page == pageNum) {
                    pageNum--;
                }
                // Runs on every outcome, including stale or failed responses, so the swipe view's
                // refresh or load state is always ended.
                mSwipeRecyclerView.complete();
            }
        });
    }

    /**
     * 删除用户约球消息接口/用户已读约球消息
     */
    private void setMessageRead(String messageid, String isdelete, final boolean showDialog) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiUpdateMessageStatus");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("messageid", messageid);
        jsonObject.put("isdelete", isdelete);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/activity/apiUpdateMessageStatus", dataMap, new StringCallbackDefault(ctx, showDialog) {
            @Override
            public void onSuccess(String response, Call call, Response response2) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(response);
                    if (baseData.status == 0) {
                        if (showDialog) {
                            pageNum = 1;
                            getData(true);
                        }
                    } else {
                        if (showDialog)
                            SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 用户已读全部约球消息接口
     */
    private void setAllMessageRead() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiReadAllTheUserActivityMessage");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/activity/apiReadAllTheUserActivityMessage", dataMap, new StringCallbackDefault(ctx, false) {
            @Override
            public void onSuccess(String response, Call call, Response response2) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(response);
                    if (baseData.status == 0) {
                        pageNum = 1;
                        getData(true);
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
