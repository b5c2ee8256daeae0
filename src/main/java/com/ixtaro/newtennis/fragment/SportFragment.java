/*
 * Shows, in a swipe-to-refresh list, the arrangements the server returns for the current user on
 * one date. newInstance stores the date in the arguments, and initData reads it back, builds the
 * list and adapter, and makes the first request; later visibilities and pull-to-refresh request
 * again. Each row's look and buttons depend on targettype ("0" or "1") and on the bean's time
 * checks. The row buttons lead to map navigation, a throttled unlock request, sharing, or a detail
 * screen. All unlock buttons share the currentm timestamp, and each successful list response
 * replaces both mBeans and the adapter contents.
 */
package com.ixtaro.newtennis.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixtaro.newtennis.activity.player.PlayServiceActivity;
import com.ixtaro.newtennis.activity.sport.GroundServiceActivity;
import com.ixtaro.newtennis.bean.SportBean;
import com.ixtaro.newtennis.bean.uidatebean.SportDataBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.common.LazyBaseFragment;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.MapUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class SportFragment extends LazyBaseFragment implements View.OnClickListener {

    public static final String TAG = SportFragment.class.getSimpleName();

    /**
     * Empty until initData copies the "date" argument; getData sends this value as the request's
     * date.
     */
    private String date = "";
    /**
     * The first onVisible only clears this flag; the first load comes from initData, and only the
     * second and later visibilities reload here.
     */
    private boolean isFirst=true;

    /**
     * The "date" key must match the one initData reads; a fragment created without these arguments
     * makes getArguments() return null and initData throw.
     */
    public static SportFragment newInstance(String date) {
        SportFragment fragment = new SportFragment();
        Bundle args = new Bundle();
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_sportinfo, container, false);
    }

    @Override
    protected void initData() {
        date = getArguments().getString("date");
        initSwipeRV();
        getData(false);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if(isFirst){
            isFirst=false;
        }else {
            // Passes islogin true to StringCallbackDefault, while initData and pull-to-refresh
            // pass false.
            getData(true);
        }
    }

    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    private ArrayList<SportBean> mBeans;

    private void initSwipeRV() {
        // Needs the layout from initView to exist, because getView() is dereferenced at once.
        mSwipeRecyclerView = (SwipeRecyclerView) getView().findViewById(R.id.swipeRefreshLayout);
        // The 15dp top padding, together with clipToPadding(false) below, lets rows scroll up
        // through the padded strip instead of being cut at it.
        mSwipeRecyclerView.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx, 15), 0, 0);
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);//设置padding不让recyclerview遮挡
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        // Shown by the list when it has no rows; its orderTV click goes to this fragment's
        // onClick.
        View empty = LayoutInflater.from(ctx).inflate(R.layout.layout_sportempty, null);
        empty.findViewById(R.id.orderTV).setOnClickListener(this);
        mSwipeRecyclerView.setEmptyView(empty);
        //Adapter
        mBeans = new ArrayList<>();
        // Starts on the empty mBeans list; getData later swaps the contents with replaceAll.
        mAdapter = new CommonRecyclerAdapter<SportBean>(ctx, R.layout.item_sport, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final SportBean item, int position) {
                LinearLayout itemll = helper.getView(R.id.itemll);
                // Elevation and translationZ exist only from API 21, so older devices get a gray
                // outlined background instead of the white card.
                if (Build.VERSION.SDK_INT >= 21) {
                    itemll.setElevation(5);
                    itemll.setTranslationZ(2f);
                    itemll.setBackgroundResource(R.drawable.rect_writebg);
                } else {
                    itemll.setBackgroundResource(R.drawable.rectline_gray);
                }
                helper.setText(R.id.itemName, item.stadiumName);
                helper.setText(R.id.itemTimeInfo, item.fieldName + "    " + item.time);
                helper.setText(R.id.itemTime, item.bookCount + "小时");
                // The hour count is shown only for targettype "0" rows.
                helper.setVisible(R.id.itemTime, "0".equals(item.targettype));
                helper.setText(R.id.itemOrderName, "预订人    " + item.bookName);
                // Labels the person as booker for targettype "0" and as initiator for any other
                // value.
                helper.setText(R.id.itemOrderName, "0".equals(item.targettype) ? "预订人    " + item.bookName : "发起人    " + item.bookName);
                helper.setText(R.id.itemStatus, item.isPlaying() ? "进行中" : "待开始");
                helper.setTextColorRes(R.id.itemStatus, item.isPlaying() ? R.color.tv_red : R.color.tv_blue);
                helper.setBackgroundRes(R.id.itemTypeTV, item.getTypeBacklineColor());
                helper.setText(R.id.itemTypeTV, "0".equals(item.targettype) ? "订场" : "约球");
                helper.setBackgroundRes(R.id.itemLine, item.getBacklineColor());
                // When targettype is "0" or "1", the conditions for itemll2 (unlock) and itemll3
                // (share) are negations of each other, so exactly one shows. Example: a "0" row
                // outside its time shows only share.
                helper.setVisible(R.id.itemll2, "0".equals(item.targettype) && item.IsInTime());//开锁
                helper.setVisible(R.id.itemll3, "1".equals(item.targettype) || !item.IsInTime());

                helper.setOnClickListener(R.id.itemll1, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Navigation needs both coordinates, so a missing latitude or longitude
                        // stops here with a toast and no dialog.
                        if(TextUtils.isEmpty(item.lat)||TextUtils.isEmpty(item.lng)){
                            SToastUtils.show(ctx,"经纬度为空");
                            return;
                        }
                        final NormalDialog dialog = new NormalDialog(ctx);
                        dialog.isTitleShow(false)
                                .content("是否跳到地图导航")
                                .contentGravity(Gravity.CENTER)
                                .showAnim(new ZoomInEnter())
                                .dismissAnim(new ZoomOutExit())
                                .contentTextSize(14)
                                .btnText("取消", "确定")
                                .btnTextColor(ContextCompat.getColor(ctx,R.color.tv_blue), ContextCompat.getColor(ctx,R.color.tv_blue))
                                .widthScale(0.8f)
                                .show();
                        dialog.setCanceledOnTouchOutside(false);
                        // The first listener is the cancel button and only dismisses. The second
                        // dismisses and hands coordinates and stadium name to MapUtil.
                        dialog.setOnBtnClickL(new OnBtnClickL() {
                                                  @Override
                                                  public void onBtnClick() {
                                                      dialog.dismiss();
                                                  }
                                              },
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        dialog.dismiss();
                                        MapUtil.goMap(ctx, item.lat,item.lng,item.stadiumName,item.stadiumName);
                                    }
                                });
                    }
                });

                helper.setOnClickListener(R.id.itemll2, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rows with targettype "1" ignore unlock clicks even if their button is
                        // visible.
                        if(!"1".equals(item.targettype)){
                            // Whole seconds since the last unlock request from any row. Example: a
                            // request 12 s ago gives m=12, so the toast says 18 seconds remain;
                            // currentm starting at 0 means the first click always passes.
                            int m=(int) ((System.currentTimeMillis() - currentm) / 1000);
                            if(m>=30){
                                openLock(item.arrangeid,item.fieldid);
                                // The timestamp is updated as soon as the request is sent, so a
                                // failed unlock still starts the 30-second wait.
                                currentm=System.currentTimeMillis();
                            }else {
                                SToastUtils.show(ctx,(30-m)+"秒后可再次开锁");
                            }
                        }

                    }
                });
                helper.setOnClickListener(R.id.itemll3, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new ShareDialog(ctx, new com.ixtaro.newtennis.listener.OnItemClickListener() {
                            @Override
                            public void onItemClick(int clickType, int position, Object data) {
                                // Share item 0 maps to share type 3, and every other item maps to
                                // type 4.
                                if (clickType == 0) {
                                    doShare(item, 3);
                                } else {
                                    doShare(item, 4);
                                }
                            }
                        }).show();
                    }
                });

                helper.setOnClickListener(R.id.itemll, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The detail screen gets the arrangement id as "travelid", plus fieldid
                        // and a fixed type "1". targettype "1" opens PlayServiceActivity and any
                        // other value opens GroundServiceActivity.
                        Bundle bundle = new Bundle();
                        bundle.putString("travelid", item.arrangeid);
                        bundle.putString("fieldid", item.fieldid);
                        bundle.putString("type", "1");
                        if ("1".equals(item.targettype)){
                            IntentUtil.startActivity(ctx, PlayServiceActivity.class,bundle);
                        }else {
                            IntentUtil.startActivity(ctx, GroundServiceActivity.class,bundle);
                        }
                    }
                });
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        // Paging is off, so onLoadMore below is never needed and the full list comes from one
        // request.
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Reloads after 500 ms; the refresh indicator stays on until getData's onAfter
                // calls complete().
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData(false);
                    }
                }, 500);

            }

            @Override
            public void onLoadMore() {
                //暂时木有分页
            }
        });
    }

    /**
     * Stops with a toast when the bean has no share URL. Otherwise it decodes the app logo on
     * every call and passes it with the bean's title, detail and URL; the listener only reports
     * the outcome by toast.
     */
    private void doShare(SportBean item, int type) {
        if (TextUtils.isEmpty(item.shareUrl)) {
            SToastUtils.show(ctx, "分享链接有误");
            return;
        }
        final String sharetitle = item.shareTitle;
        final String sharedetail = item.shareDetail;
        Bitmap shareicon = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_80);
        ShareUtil.shareMedia(ctx, type, sharetitle, sharedetail, item.shareUrl, shareicon, new ShareListener() {
            @Override
            public void shareSuccess() {
                SToastUtils.show(ctx, "分享成功");
            }

            @Override
            public void shareFailure(Exception e) {

                SToastUtils.show(ctx, "分享失败");
            }

            @Override
            public void shareCancel() {
                SToastUtils.show(ctx, "取消分享");
            }
        });
    }

    /**
     * Time in milliseconds of the last unlock request, shared by every row; the starting 0 means
     * no throttle on the first attempt.
     */
    private long currentm=0;

    /**
     * Sends the operateDevice request for one arrangement and field. The JSON is turned into a
     * sorted map by SignUtils before posting, and the result is reported only by toast. ctx is
     * cast to BaseActivity, so a host activity of any other type throws ClassCastException.
     */
    private void openLock(String travelid,String fieldid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "operateDevice");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("travelid", travelid);
        jsonObject.put("fieldid", fieldid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.courtbooking.example/api/ydb/device/operateDevice", dataMap, new StringCallbackDefault((BaseActivity)ctx) {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Only status and msg are read. A parse exception is caught and printed, so
                    // the user then sees no message.
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 0) {
                        SToastUtils.show(ctx, "开锁成功，请及时开门");
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Only the empty view's orderTV is registered with this listener in initSwipeRV.
        switch (v.getId()) {
            case R.id.orderTV:
                break;
        }
    }

    /**
     * Requests the arrangement list for the current user and date, with a fixed type "1", using
     * the same JSON-to-sorted-map step as openLock. islogin is forwarded to StringCallbackDefault
     * unchanged.
     */
    private void getData(boolean islogin) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetArrangeList");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("date", date);
        jsonObject.put("type", "1");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.courtbooking.example/api/ydb/stadium/apiGetArrangeList", dataMap, new StringCallbackDefault((BaseActivity)ctx, islogin) {

            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<SportDataBean> baseData = BaseDataUtil.getDataObject(s, SportDataBean.class);
                    if (baseData.status == 0) {
                        // Assigning mBeans here keeps the field pointing at the list last shown,
                        // not at the empty list the adapter was built with.
                        mAdapter.replaceAll(mBeans = baseData.t.arrangeList);
                    } else {
                        // A nonzero status leaves the old rows in place and only shows the
                        // server's message.
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // OkGo calls onAfter after the request ends, whether it succeeded or failed, so the
            // refresh indicator always stops.
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                mSwipeRecyclerView.complete();
            }
        });
    }

}
