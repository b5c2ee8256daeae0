/*
 * Shows a paged list of ball appointments for one date, split into three tabs whose codes "1", "2"
 * and "3" are sent as the request's type. initData reads the index and date arguments, wires the
 * tabs and builds the list, then calls getData. getData always calls getAttenNum first and then
 * requests one page. pageNum, type and mBeans are shared by the tab clicks, the refresh and
 * load-more callbacks and the response handlers, and responses for a page or tab that is no longer
 * current are dropped. Two counts are cached in SharedPreferences per index, so a tab's badge view
 * appears only when its count rises above the last value seen for that date.
 */
package com.ixtaro.newtennis.fragment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.MainAddActivity;
import com.ixtaro.newtennis.activity.player.PlayInfoActivity;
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
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.SPUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.blur.FastBlur;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class PlayFragment extends LazyBaseFragment implements View.OnClickListener {
    public static final String TAG = PlayFragment.class.getSimpleName();

    /**
     * Tab labels and their clickable containers; the selected state is set by hand on each click
     * so that exactly one tab looks active.
     */
    private TextView itemTV1, itemTV2, itemTV3;
    /**
     * Badge views: each is made visible when its count rises and hidden when its tab is opened.
     */
    private TextView itemIV2, itemIV3;
    private LinearLayout itemll2, itemll3;
    private SwipeRecyclerView mSwipeRecyclerView;
    private CommonRecyclerAdapter mAdapter;
    /**
     * List shown by the adapter; page 1 replaces it with the server's list, and later pages append
     * to it.
     */
    private ArrayList<PlayBean> mBeans;

    /**
     * Timestamp string from the arguments: it is formatted as yyyyMMdd for requests and compared
     * raw against the cached date.
     */
    private String date = "";
    private String type = "1";
    /**
     * Read with a default of -1 and used as the suffix of the preference key, so each fragment
     * instance keeps its own cached counts.
     */
    private int index;
    /**
     * One-based page number: load-more raises it before the request, and onAfter lowers it again
     * if that page fails.
     */
    private int pageNum = 1;

    /**
     * When true, onResume clears it and reloads the current page.
     */
    private boolean refresh;
    /**
     * Last counts seen. They are restored from preferences and compared against each server reply
     * to decide whether to show a badge.
     */
    private int mCoachActivityCount;
    private int mFollowedCount;

    /**
     * Packs index and date into the arguments, which initData reads back, so both survive fragment
     * recreation.
     */
    public static PlayFragment newInstance(int index, String date) {
        PlayFragment sportFragment = new PlayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("date", date);
        sportFragment.setArguments(bundle);
        return sportFragment;
    }


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_playinfo, container, false);
    }

    @Override
    protected void initData() {
        // Assumes the arguments set by newInstance are present.
        date = getArguments().getString("date");
        index = getArguments().getInt("index", -1);
        itemTV1 = (TextView) getView().findViewById(R.id.itemTV1);
        itemTV2 = (TextView) getView().findViewById(R.id.itemTV2);
        itemTV3 = (TextView) getView().findViewById(R.id.itemTV3);
        itemIV2 = (TextView) getView().findViewById(R.id.itemIV2);
        itemIV3 = (TextView) getView().findViewById(R.id.itemIV3);
        itemll2 = (LinearLayout) getView().findViewById(R.id.itemll2);
        itemll3 = (LinearLayout) getView().findViewById(R.id.itemll3);

        itemTV1.setOnClickListener(this);
        itemll2.setOnClickListener(this);
        itemll3.setOnClickListener(this);

        // Must run before getData, because the response callbacks use mAdapter and
        // mSwipeRecyclerView.
        initSwipeRV();

        getData(false);

        itemTV1.setSelected(true);
        itemTV2.setSelected(false);
        itemll2.setSelected(false);
        itemTV3.setSelected(false);
        itemll3.setSelected(false);
        type = "1";

        // The default "{}" parses to an object with no date, so nothing is restored on first use.
        String json = SPUtils.getInstance(ctx).getString("playFgDate" + index, "{}");
        JSONObject jsonObject = JSONUtil.parseObject(json, JSONObject.class);
        if (jsonObject != null) {
            String mdate = jsonObject.getString("date");
            // Counts are restored only if they were cached for this same date. The followed count
            // also needs the same user. Example: same date but another cached userid restores the
            // coach count and leaves the followed count at 0, so any positive followed count shows
            // its badge.
            if (!TextUtils.isEmpty(mdate) && date.equals(mdate)) {
                String userid = jsonObject.getString("userid");
                mCoachActivityCount = jsonObject.getIntValue("coachActivityCount");
                if (App.getInstance().getUserBean().userid.equals(userid)) {
                    mFollowedCount = jsonObject.getIntValue("followedCount");
                }
            }
        }
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) getView().findViewById(R.id.swipeRefreshLayout);
        // The extra bottom padding, with clipping off, lets the last card scroll clear of the
        // bottom 40dp.
        mSwipeRecyclerView.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx, 10), 0, DensityUtils.dp2px(ctx, 40));
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));

        final int space = DensityUtils.dp2px(ctx, 10);
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                // Adds a 10dp gap under every item.
                outRect.set(0, 0, 0, space);
            }
        });


        // The empty view's button carries the orderTV id, so a tap runs the publish case in
        // onClick.
        View empty = LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null);
        TextView orderTV = (TextView) empty.findViewById(R.id.orderTV);
        orderTV.setVisibility(View.VISIBLE);
        orderTV.setText("发布约球");
        orderTV.setOnClickListener(this);
        mSwipeRecyclerView.setEmptyView(empty);

        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<PlayBean>(ctx, R.layout.item_play, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, PlayBean item, int position) {
                FrameLayout itemll = helper.getView(R.id.rootbg);
                // Lollipop and later get one card background; older versions get a gray outlined
                // one.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    itemll.setBackgroundResource(R.drawable.rect_writebg);
                } else {
                    itemll.setBackgroundResource(R.drawable.rectline_gray);
                }
                ImageView headImg = helper.getView(R.id.headImg);
                ImageLoaderFactory.displayCircleImage(ctx, item.userImg, headImg);
                // The icon shows only when privateflag is exactly "0".
                helper.setVisible(R.id.qiaoqiaoIV, "0".equals(item.privateflag));
                helper.setText(R.id.userNickTV, item.userNickName);
                helper.setText(R.id.nameTV, item.title);

                String stratT, endT;
                // The start gets the date and time, the end only "-HH:mm". Example: a start at
                // 09:00 and an end at 11:00 on 5 March give "3月5日 09:00-11:00".
                stratT = DateUtil.stamp2Date(item.startdateTime, "M月d日 HH:mm");
                endT = DateUtil.stamp2Date(item.enddateTime, "-HH:mm");
                helper.setText(R.id.dateTV, stratT + endT);
                helper.setText(R.id.addressTV, item.stadiumName + "   距" + StringUtils.dintanceFormat(item.distance));
                helper.setText(R.id.numTV, "报名人数：" + item.enrollCount + "/" + item.upperlimit + "人");

                TextView statusTV = helper.getView(R.id.statusTV);
                // Status codes "0" to "4" map to their own label and color. Any other value,
                // including null, falls to the gray ended label.
                if ("0".equals(item.status)) {
                    statusTV.setBackgroundResource(R.drawable.play_statusblue);
                    statusTV.setText("报名中");
                } else if ("1".equals(item.status)) {
                    statusTV.setBackgroundResource(R.drawable.play_statusblue);
                    statusTV.setText("已报名");
                } else if ("2".equals(item.status)) {
                    statusTV.setBackgroundResource(R.drawable.play_statusred);
                    statusTV.setText("已报满");
                } else if ("3".equals(item.status)) {
                    statusTV.setBackgroundResource(R.drawable.play_statusorange);
                    statusTV.setText("报名结束");
                } else if ("4".equals(item.status)) {
                    statusTV.setBackgroundResource(R.drawable.play_statusblue);
                    statusTV.setText("进行中");
                } else {
                    statusTV.setBackgroundResource(R.drawable.play_statusgray);
                    statusTV.setText("已结束");
                }
                TextView moneyTV = helper.getView(R.id.moneyTV);
                // A positive expense shows a formatted price. Zero or less shows the free label.
                if (StringUtils.string2float(item.expense) > 0) {
                    String money = "¥" + StringUtils.getPriceFormat(item.expense);
                    Spannable spannable = new SpannableString(money);
                    // The span covers only index 0, so just the currency sign is drawn at 12sp.
                    spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    moneyTV.setText(spannable);
                } else {
                    moneyTV.setText("免费");
                }
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);

        //刷新加载
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh waits 500ms, then reloads from page 1.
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
                        // Load-more waits 100ms, then asks for the next page.
                        pageNum++;
                        getData(false);
                    }
                }, 100);
            }
        });


        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                Bundle bundle = new Bundle();
                // The position indexes mBeans, so mBeans must stay in step with what the adapter
                // shows.
                bundle.putString("activityid", mBeans.get(position).activityid);
                IntentUtil.startActivity(ctx, PlayInfoActivity.class, bundle);
            }
        });
    }

    /**
     * Fetches only the counts. The mAdapter check skips the call until initSwipeRV has run.
     */
    public void refreshAttenNum() {
        System.out.println("-------refreshAttenNum--------" + index);
        if (mAdapter != null) {
            getAttenNum();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refresh) {
            refresh = false;
            getData(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab click resets to page 1 and loads with the progress dialog shown.
        switch (v.getId()) {
            case R.id.itemTV1:
                type = "1";
                pageNum = 1;
                itemTV1.setSelected(true);
                itemTV2.setSelected(false);
                itemll2.setSelected(false);
                itemTV3.setSelected(false);
                itemll3.setSelected(false);
                getData(true);
                break;
            case R.id.itemll2:
                type = "2";
                pageNum = 1;
                itemTV1.setSelected(false);
                itemTV2.setSelected(true);
                itemll2.setSelected(true);
                itemTV3.setSelected(false);
                itemll3.setSelected(false);
                // Opening a tab hides its badge, which stays hidden until a later count rise.
                itemIV2.setVisibility(View.GONE);
                getData(true);
                break;
            case R.id.itemll3:
                type = "3";
                pageNum = 1;
                itemTV1.setSelected(false);
                itemTV2.setSelected(false);
                itemll2.setSelected(false);
                itemTV3.setSelected(true);
                itemll3.setSelected(true);
                itemIV3.setVisibility(View.GONE);
                getData(true);
                break;
            case R.id.orderTV:
                // Publishing runs only when isLoadGoLogin returns true. A blurred screenshot of
                // the current activity is passed to the next screen under "bitmap".
                if (App.getInstance().isLoadGoLogin(ctx)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", 0);
                    Bitmap bitmap = FastBlur.fastBlur(FastBlur.shotActivity(ctx), 5, 20);
                    bundle.putParcelable("bitmap", bitmap);
                    IntentUtil.startActivity(ctx, MainAddActivity.class, bundle);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取约球数据
     */
    private void getData(boolean showdialog) {
        // Every list load also refreshes the counts, as a separate request.
        getAttenNum();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetAppointmentBallList");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("cityid", App.getInstance().cityid);
        jsonObject.put("lat", App.getInstance().getLocationBean().latitude);
        jsonObject.put("lng", App.getInstance().getLocationBean().longitude);
        jsonObject.put("date", DateUtil.stamp2Date(date, "yyyyMMdd"));
        jsonObject.put("pageNum", "" + pageNum);
        jsonObject.put("pageSize", "20");
        jsonObject.put("type", type);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        // The tab and page are captured at send time so the callbacks can tell whether this
        // response is still current.
        final String reqType = type;
        final int reqPage = pageNum;
        // ctx is cast to BaseActivity, so the host activity must be one.
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtbook.example/api/ydb/activity/apiGetAppointmentBallList", dataMap, new StringCallbackDefault((BaseActivity) ctx, showdialog) {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Drops stale replies. Example: on page 2 of tab "1", the user switches to tab
                // "2", so type no longer matches and the late tab "1" page is ignored.
                if (reqPage != pageNum || !reqType.equals(type)) {
                    return;
                }
                try {
                    BaseData<ArrayList<PlayBean>> baseData = BaseDataUtil.getDataList(s,
                            "appointmentballList", PlayBean.class);
                    if (baseData.status == 0) {
                        // Page 1 replaces the list, and later pages append before the adapter is
                        // refreshed.
                        if (pageNum == 1) {
                            mBeans = baseData.t;
                        } else {
                            mBeans.addAll(baseData.t);
                        }
                        mAdapter.replaceAll(mBeans);
                        // Passes the current page number and the size of the page just received.
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    // A reply that fails to parse is only logged, and the list stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // A failed page after the first is rolled back, but only if it is still current.
                // Example: page 3 fails while pageNum is 3, so pageNum becomes 2 and the next
                // load-more asks for page 3 again. A failed page 1 is never rolled back.
                if (e != null && reqPage > 1 && reqPage == pageNum && reqType.equals(type)) {
                    pageNum--;
                }
                // Called on success and on error, so the refresh or load indicator is always
                // stopped.
                mSwipeRecyclerView.complete();
            }
        });
    }

    /**
     * 获取参与 关注数
     */
    private void getAttenNum() {
        // Sends only user, city and date, with no location or paging.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetFollowedActivityCount");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("cityid", App.getInstance().cityid);
        jsonObject.put("date", DateUtil.stamp2Date(date, "yyyyMMdd"));
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtbook.example/api/ydb/activity/apiGetFollowedActivityCount", dataMap, new StringCallbackDefault((BaseActivity) ctx, false) {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    if (baseData.status == 0) {
                        int followedCount = baseData.t.getIntValue("followedCount");
                        int coachActivityCount = baseData.t.getIntValue("coachActivityCount");
                        // A badge is shown only when the count rises above the stored one.
                        // Example: stored 2 and server 3 show it. The new value then becomes the
                        // baseline, so a later 3 does not show it again and does not hide it
                        // either.
                        if (coachActivityCount > mCoachActivityCount) {
                            itemIV2.setVisibility(View.VISIBLE);
                        }
                        mCoachActivityCount = coachActivityCount;
                        if (followedCount > mFollowedCount) {
                            itemIV3.setVisibility(View.VISIBLE);
                        }
                        mFollowedCount = followedCount;

                        // Stores both counts with the raw date and user, for the checks in
                        // initData.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("date", date);
                        jsonObject.put("userid", App.getInstance().getUserBean().userid);
                        jsonObject.put("followedCount", followedCount);
                        jsonObject.put("coachActivityCount", coachActivityCount);
                        // Keyed by index, so fragments for different dates do not overwrite each
                        // other's counts.
                        SPUtils.getInstance(ctx).putString("playFgDate" + index, jsonObject.toJSONString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
