/*
 * Shows the current user's own published match invitations as a paged, pull-to-refresh list, and
 * lets the user cancel an open invitation or open the comment, score and record screens for one.
 * Page requests go through getData, which carries the requested page number into its callback so
 * that late or failed responses can't corrupt pageNum or the list. The refresh flag links the
 * click handlers to onResume: a handler sets it before opening another screen, and the list
 * reloads from page 1 when the fragment becomes visible again. Cancelling runs in order: confirm
 * dialog, then cancle, then either a reload or a dialog that leads to the related order.
 */
package com.ixtaro.newtennis.fragment.play;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.ixtaro.newtennis.activity.order.OrderInfoActivity;
import com.ixtaro.newtennis.activity.player.PlayCommActivity;
import com.ixtaro.newtennis.activity.player.PlayInfoActivity;
import com.ixtaro.newtennis.activity.player.PlayServiceActivity;
import com.ixtaro.newtennis.activity.playscore.ScoreActivity;
import com.ixtaro.newtennis.activity.playscore.ScoreRecordActivity;
import com.ixtaro.newtennis.bean.PlayBean;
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
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.itemdecoration.RecycleViewDivider;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class PlayFg_Publish extends LazyBaseFragment {

    public static final String TAG = PlayFg_Publish.class.getSimpleName();
    /**
     * One-based number of the last page requested. Load-more raises it before the request starts,
     * and the callbacks lower it again if that page fails.
     */
    private int pageNum=1;
    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    /**
     * Backing list for the adapter and for item clicks. A page-1 response replaces it with the
     * response list, and later pages append to it.
     */
    private ArrayList<PlayBean> mBeans;
    /**
     * Set before opening a screen that may change this list. onResume reloads page 1 and clears
     * it.
     */
    private boolean refresh;

    public static PlayFg_Publish newInstance() {
        return new PlayFg_Publish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before getData, so a second resume without another click doesn't
        // reload again.
        if (refresh){
            pageNum=1;
            refresh=false;
            getData(true);
        }
    }

    @Override
    protected View initView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fg_recyclerview, container, false);
    }

    @Override
    protected void initData() {
        // initSwipeRV must run first, because getData's callbacks use mAdapter and
        // mSwipeRecyclerView.
        initSwipeRV();
        getData(false);
    }

    public void notifyData(boolean dialog){
        // Does nothing until initSwipeRV has created the adapter, so calling it before the view is
        // ready is ignored rather than failing.
        if(mAdapter!=null){
            pageNum=1;
            getData(dialog);
        }
    }

    // 初始化RecyclerView
    private void initSwipeRV() {
        // getView() is only non-null after initView has returned, which is why this runs from
        // initData.
        mSwipeRecyclerView=(SwipeRecyclerView) getView().findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx,15),0,0);
        // With the 15dp top padding and clipping turned off, the first card starts 15dp down but
        // items scroll through the padded area.
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(
                ctx, 0, DensityUtils.dp2px(ctx,10),
                ContextCompat.getColor(ctx, R.color.write)));
        // Shown by the swipe view when the list has no rows, and set up so that tapping it does
        // nothing.
        View empty= LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty2,null);
        mSwipeRecyclerView.setEmptyViewNoClick(empty);
        mBeans=new ArrayList<>();
        // The adapter is built around the first mBeans instance. Later loads hand the current list
        // to replaceAll instead of relying on that reference.
        mAdapter = new CommonRecyclerAdapter<PlayBean>(ctx, R.layout.item_myplay,mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final PlayBean item, final int position) {

                helper.setText(R.id.itemTime, DateUtil.stamp2Date(item.createTime, "yyyy/MM/dd HH:mm:ss"));
                // Row views are recycled, so every optional button and the divider line are hidden
                // first and then shown again only by the checks below. Without this, a button from
                // an earlier row could show up on the wrong row.
                helper.setVisible(R.id.bottomline,false);
                helper.setVisible(R.id.cancleTV,false);
                helper.setVisible(R.id.commTV,false);
                helper.setVisible(R.id.scoreTV,false);
                helper.setVisible(R.id.recordTV,false);
                if ("0".equals(item.isComment)){
                    helper.setVisible(R.id.commTV,true);
                    helper.setVisible(R.id.bottomline,true);
                }
                // fightRecord "0" offers the record button and "1" the score button, and any other
                // value shows neither. Any visible button also shows bottomline.
                if ("0".equals(item.fightRecord)){
                    helper.setVisible(R.id.bottomline,true);
                    helper.setVisible(R.id.recordTV,true);
                }else if ("1".equals(item.fightRecord)){
                    helper.setVisible(R.id.bottomline,true);
                    helper.setVisible(R.id.scoreTV,true);
                }

                // qiaoqiaoIV is shown only when privateflag is "0".
                helper.setVisible(R.id.qiaoqiaoIV,"0".equals(item.privateflag));

                // status "0" to "3" map to open, in progress, done and cancelled. An unknown
                // status leaves whatever text and colour the recycled view already had.
                if ("0".equals(item.status)){
                    int enrollCount=StringUtils.string2Int(item.enrollCount);
                    int upperlimit=StringUtils.string2Int(item.upperlimit);

                    // An open invitation is full once enrollment reaches the limit. For example,
                    // enrollCount "8" and upperlimit "8" gives 8 > 8, which is false, so the row
                    // shows the full label.
                    if (upperlimit>enrollCount){
                        helper.setText(R.id.itemStatus,"报名中");
                    }else {
                        helper.setText(R.id.itemStatus,"已报满");
                    }
                    helper.setTextColorRes(R.id.itemStatus,R.color.tv_red);
                    // Only open invitations with flag "0" get the cancel button.
                    if ("0".equals(item.flag)){
                        helper.setVisible(R.id.bottomline,true);
                        helper.setVisible(R.id.cancleTV,true);
                    }
                }else if ("1".equals(item.status)){
                    helper.setText(R.id.itemStatus,"进行中");
                    helper.setTextColorRes(R.id.itemStatus,R.color.tv_red);
                }else if ("2".equals(item.status)){
                    helper.setText(R.id.itemStatus,"已完成");
                    helper.setTextColorRes(R.id.itemStatus,R.color.tv_gray999);
                }else if ("3".equals(item.status)){
                    helper.setText(R.id.itemStatus,"已取消");
                    helper.setTextColorRes(R.id.itemStatus,R.color.tv_gray999);
                }

                ImageView stadiumImg = (ImageView) helper.getView(R.id.stadiumImg);
                ImageLoaderFactory.displayCircleImage(ctx, item.userImg, stadiumImg);
                helper.setText(R.id.stadiumName,item.title);
                helper.setText(R.id.userNickTV,item.userNickName);
                // Start and end times are joined into one line. For example, "3月5日 18:00" plus
                // "-20:00" reads as a single date and time range.
                String stratT = DateUtil.stamp2Date(item.startdateTime, "M月d日 HH:mm");
                String endT = DateUtil.stamp2Date(item.enddateTime, "-HH:mm");
                helper.setText(R.id.dateTV, stratT+endT);
                helper.setText(R.id.addressTV, item.stadiumName+"   距" + StringUtils.dintanceFormat(item.distance));
                helper.setText(R.id.numTV, "报名人数：" + item.enrollCount + "/" + item.upperlimit + "人");

                TextView moneyTV= (TextView) helper.getView(R.id.orderPrice);
                // Any expense that parses above zero is shown as a price, and anything else shows
                // the free label.
                if(StringUtils.string2float(item.expense)>0){
                    String money ="¥"+item.expense;
                    Spannable sp = new SpannableString(money);
                    // The span covers only index 0 to 1, so only the "¥" sign is forced to 14sp.
                    // For "¥50", the digits keep the TextView's own size.
                    sp.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 14)), 0, 1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    moneyTV.setText(sp);
                }else {
                    moneyTV.setText("免费");
                }

                helper.setOnClickListener(R.id.cancleTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position and activityid are captured for this row and passed through the
                        // confirm dialog to cancle.
                        cancleDialog(position,item.activityid);
                    }
                });

                helper.setOnClickListener(R.id.commTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The comment, record and score screens can change this invitation, so
                        // each sets refresh to reload page 1 on return.
                        refresh=true;
                        Bundle bundle=new Bundle();
                        bundle.putString("activityid",item.activityid);
                        IntentUtil.startActivity(ctx,PlayCommActivity.class,bundle);
                    }
                });

                helper.setOnClickListener(R.id.recordTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refresh=true;
                        Bundle bundle=new Bundle();
                        bundle.putString("activityid",item.activityid);
                        IntentUtil.startActivity(ctx,ScoreRecordActivity.class,bundle);
                    }
                });

                helper.setOnClickListener(R.id.scoreTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refresh=true;
                        Bundle bundle=new Bundle();
                        bundle.putString("activityid",item.activityid);
                        IntentUtil.startActivity(ctx,ScoreActivity.class,bundle);
                    }
                });

            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Refresh resets to page 1 after a 500 ms delay, and load-more asks for the next
                // page after 100 ms.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        pageNum=1;
                        getData(false);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        // pageNum is raised before the request. getData's callbacks lower it again
                        // if this page fails, so the next load-more asks for the same page.
                        pageNum++;
                        getData(false);
                    }
                }, 100);
            }
        });

        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View v, int position) {
                Bundle bundle=new Bundle();
                // Rows without a travelid open the invitation details by activityid. Rows with one
                // open the service screen by travelid and set refresh, while the details path does
                // not set it.
                if (TextUtils.isEmpty(mBeans.get(position).travelid)){
                    bundle.putString("activityid",mBeans.get(position).activityid);
                    IntentUtil.startActivity(ctx,PlayInfoActivity.class,bundle);
                }else {
                    refresh=true;
                    bundle.putString("travelid",mBeans.get(position).travelid);
                    IntentUtil.startActivity(ctx, PlayServiceActivity.class,bundle);
                }
            }
        });

    }

    /**
     * Requests one page of 15 invitations for the current user and location, then replaces or
     * extends mBeans. dialog is handed to StringCallbackDefault, and ctx must be a BaseActivity
     * because of the cast there.
     */
    private void getData(boolean dialog) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetUserCreateAppointmentBallList");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("lat", App.getInstance().getLocationBean().latitude);
        jsonObject.put("lng", App.getInstance().getLocationBean().longitude);
        // The page is captured here because pageNum can change before the response arrives, from a
        // refresh or another load-more.
        final int reqPage = pageNum;
        jsonObject.put("pageNum",""+pageNum);
        jsonObject.put("pageSize", "15");

        // The request fields are turned into a sorted, signed map by SignUtils before posting.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx,ctx, "http://api.tennis-app.example/api/ydb/activity/apiGetUserCreateAppointmentBallList" , dataMap,
                new StringCallbackDefault((BaseActivity)ctx,dialog) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<ArrayList<PlayBean>> baseData = BaseDataUtil.getDataList(s, "activityList",
                                    PlayBean.class);
                            if (baseData.status == 0) {
                                // Drops a later-page response that is no longer current. For
                                // example, load-more asks for page 2, then a pull-to-refresh sets
                                // pageNum to 1; when page 2 arrives, reqPage 2 != 1, so it is
                                // ignored. Page-1 responses are never dropped this way.
                                if (reqPage > 1 && reqPage != pageNum) {
                                    return;
                                }
                                // Page 1 replaces the whole list, and later pages are appended in
                                // arrival order.
                                if (reqPage==1){
                                    mBeans=baseData.t;
                                }else {
                                    mBeans.addAll(baseData.t);
                                }
                                mAdapter.replaceAll(mBeans);
                                // Gets the requested page and the number of rows returned, so the
                                // swipe view can judge whether more pages remain.
                                mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView,reqPage,baseData.t.size());
                            }else {
                                // On a server-side error for the current later page, pageNum goes
                                // back so that page can be requested again. For example, if page 3
                                // fails, pageNum goes from 3 to 2.
                                if (reqPage > 1 && reqPage == pageNum) {
                                    pageNum--;
                                }
                                SToastUtils.show(ctx, baseData.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // Covers transport failures, which never reach onSuccess. The same
                        // current-page check keeps a stale failure from lowering a newer pageNum.
                        if (e != null && reqPage > 1 && reqPage == pageNum) {
                            pageNum--;
                        }
                        // Ends the refresh or load-more spinner whether the request succeeded or
                        // not.
                        mSwipeRecyclerView.complete();
                    }
                });
    }

    /**
     * Asks for confirmation before cancelling. The left button only closes the dialog, and the
     * right button closes it and then calls cancle.
     */
    private void cancleDialog(final int position, final String activityid) {
        final NormalDialog dialog = new NormalDialog(ctx);

        dialog.isTitleShow(false)
                .content("是否取消该约球")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("取消","确定")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue), ContextCompat.getColor(ctx, R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        // Back and outside touches are turned off, so only the two buttons can close this dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        cancle(position,activityid);
                    }
                });
    }

    /**
     * Sends the cancel request for one invitation and records an analytics event through TCAgent.
     * position is accepted but not read here; the list is reloaded rather than edited by index.
     */
    private void cancle(int position,String activityid){
        TCAgent.onEvent(ctx,"约球_我发布的_取消约球");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiInitiatorCancelAppointmentBall");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("activityid", activityid);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx,ctx, "http://api.tennis-app.example/api/ydb/activity/apiInitiatorCancelAppointmentBall" , dataMap,
                new StringCallbackDefault((BaseActivity)ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData baseData = BaseDataUtil.getDataString(s, "fieldorderid");
                            if (baseData.status == 0) {
                                SToastUtils.show(ctx,"取消成功");
                                // An empty info value means there is no related order, so page 1
                                // is reloaded at once. Otherwise info is passed to showGoDialog as
                                // the order id.
                                if (TextUtils.isEmpty(baseData.info)){
                                    pageNum=1;
                                    getData(true);
                                }else {
                                    showGoDialog(baseData.info);
                                }
                            }else {
                                SToastUtils.show(ctx, baseData.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Tells the user the invitation is cancelled and offers to open the related order. Both
     * buttons close the dialog; they differ in when the list is reloaded.
     */
    private void showGoDialog(final String fieldorderid) {
        final NormalDialog dialog = new NormalDialog(ctx);

        dialog.isTitleShow(false)
                .content("约球活动已取消，订场费用请前往“个人中心”-“我的订单”中手动撤单申请退款。")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("关闭","前往")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue), ContextCompat.getColor(ctx, R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // Closing reloads page 1 now, because the user stays on this list.
                        pageNum=1;
                        getData(true);
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // Going to the order screen defers the reload to onResume, through the
                        // refresh flag.
                        refresh=true;
                        Bundle bundle=new Bundle();
                        bundle.putString("orderid",fieldorderid);
                        IntentUtil.startActivity(ctx, OrderInfoActivity.class,bundle);
                    }
                });
    }
}
