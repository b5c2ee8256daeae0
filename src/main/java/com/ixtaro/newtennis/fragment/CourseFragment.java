/*
 * Shows a paged, pull-to-refresh list of stadiums with their training courses for the course type,
 * city and county given to newInstance. initData reads those arguments, builds the
 * SwipeRecyclerView with its adapter and requests page 1; the refresh and load-more callbacks
 * adjust pageNum and call getData again. getData posts a signed request. On success it replaces
 * the list for page 1 or appends later pages, then hands the whole list to the adapter. Each
 * stadium row nests a list of its courses, cut to three until the row is expanded.
 */
package com.ixtaro.newtennis.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.course.CourseInfoActivity;
import com.ixtaro.newtennis.activity.ground.GroundInfoActivity;
import com.ixtaro.newtennis.bean.uidatebean.CourseNewDataBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.common.LazyBaseFragment;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyListView;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class CourseFragment extends LazyBaseFragment implements View.OnClickListener {
    public final static String TAG = CourseFragment.class.getSimpleName();


    private SwipeRecyclerView mSwipeRecyclerView = null;
    private CommonRecyclerAdapter mAdapter = null;
    /**
     * Backing list for the stadium rows. The page-1 result replaces it and later pages grow it;
     * row clicks also use it to look up the tapped stadium.
     */
    private ArrayList<CourseNewDataBean> mBeans = null;

    private String cityid;
    private String typecode;
    private String countyid;
    /**
     * Page currently requested, starting at 1. It is raised before a load-more request and lowered
     * again when that request fails.
     */
    private int pageNum = 1;

    /**
     * Arguments go into a Bundle so they survive fragment re-creation; initData reads them back
     * under the same three keys.
     */
    public static CourseFragment newInstance(String typecode, String cityid, String countyid) {
        CourseFragment fragment = new CourseFragment();
        Bundle b = new Bundle();
        b.putString("typecode", typecode);
        b.putString("cityid", cityid);
        b.putString("countyid", countyid);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_newcourse, container, false);
    }

    @Override
    protected void initData() {
        Bundle b = getArguments();
        typecode = b.getString("typecode");
        cityid = b.getString("cityid");
        countyid = b.getString("countyid");
        initSwipeRV();
        getData(true);
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = (SwipeRecyclerView) getView().findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        // Turning clip-to-padding off lets rows scroll through the 5dp top gap instead of being
        // cut off at it.
        mSwipeRecyclerView.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx, 5), 0, 0);
        View emptyLayout = LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty2, null);
        mSwipeRecyclerView.setEmptyViewNoClick(emptyLayout);

        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<CourseNewDataBean>(ctx, R.layout.item_newcurse, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final CourseNewDataBean item, int position) {
                helper.setText(R.id.studiumNameTV, item.stadiumName);
                helper.setText(R.id.addressTV, item.address);
                helper.setText(R.id.distanceTV, "距 " + StringUtils.dintanceFormat(item.distance));

                MyListView myListView = (MyListView) helper.getView(R.id.myListView);
                myListView.setFocusable(false);

                //添加更多
                helper.setVisible(R.id.morell, item.trainList.size() > 3);
                helper.setText(R.id.moreTV, item.isExpand ? "收起" : "更多课程");
                helper.setImageResource(R.id.moreIV, item.isExpand ? R.mipmap.more_top : R.mipmap.more_bottom);

                // Collapsed rows show the first three courses. For example, 5 courses collapsed
                // gives subList(0, 3), a view backed by trainList, and expanded gives all 5.
                List<CourseNewDataBean.TrainListBean> trainListBeans = (item.trainList.size() > 3 && !item.isExpand) ? item.trainList.subList(0, 3) : item.trainList;

                CommonAdapter<CourseNewDataBean.TrainListBean> mCommonAdapter = new CommonAdapter<CourseNewDataBean.TrainListBean>(ctx, R.layout.item_itemnewcurse, trainListBeans) {
                    @Override
                    public void onUpdate(BaseAdapterHelper helper, CourseNewDataBean.TrainListBean item_2, int position) {
                        LinearLayout itemll = (LinearLayout) helper.getView(R.id.rootbg);
                        if (Build.VERSION.SDK_INT >= 21) {
                            itemll.setBackgroundResource(R.drawable.rect_writebg);
                        } else {
                            itemll.setBackgroundResource(R.drawable.rectline_gray);
                        }

                        ImageView imgIV = (ImageView) helper.getView(R.id.imgIV);
                        ImageLoaderFactory.displayRoundImage(ctx, item_2.trainPhotos, imgIV);
                        helper.setText(R.id.courseNameTV, item_2.trainName);
                        helper.setText(R.id.saleTV, "已售" + item_2.enrollPeopleCount);

                        TextView realPriceTV = (TextView) helper.getView(R.id.realPriceTV);
                        // For expense 80 the text is "¥80起". The two spans shrink only the first
                        // character (the currency sign) and the last one to 12sp, leaving the
                        // number at the view's own size.
                        String buyS = "¥" + item_2.expense + "起";
                        Spannable span2 = new SpannableString(buyS);
                        span2.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        span2.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), buyS.length() - 1, buyS.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        realPriceTV.setText(span2);

                        // isCollage "0" marks a group-buy course: the sold count is hidden and the
                        // group badge shows, e.g. grouplimit 4 gives "4人团". Any other value,
                        // including null, shows the sold count instead.
                        if ("0".equals(item_2.isCollage)) {
                            helper.setVisible(R.id.pintuanNumTV, true);
                            helper.setVisible(R.id.saleTV, false);
                            helper.setVisible(R.id.pintuanTV, true);
                            helper.setText(R.id.pintuanNumTV, item_2.grouplimit + "人团");
                        } else {
                            helper.setVisible(R.id.saleTV, true);
                            helper.setVisible(R.id.pintuanTV, false);
                            helper.setVisible(R.id.pintuanNumTV, false);
                        }
                    }
                };

                myListView.setAdapter(mCommonAdapter);

                myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Bundle b = new Bundle();
                        // position indexes the shown list, which is always a prefix of trainList,
                        // so looking it up in trainList gives the same course.
                        b.putString("trainid", item.trainList.get(position).trainid);
                        IntentUtil.startActivity(ctx, CourseInfoActivity.class, b);
                    }
                });

                helper.setOnClickListener(R.id.morell, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag lives on the bean, so it persists across rebinds.
                        // notifyDataSetChanged redraws every row, and this row rebuilds its nested
                        // adapter with the new slice.
                        item.isExpand = !item.isExpand;
                        notifyDataSetChanged();
                    }
                });

            }
        };

        mSwipeRecyclerView.setAdapter(mAdapter);

        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh waits 500ms, then reloads page 1 without the loading dialog.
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
                        // Incremented before the request; getData's callbacks undo this if the
                        // page fails.
                        pageNum++;
                        getData(false);
                    }
                }, 100);

            }
        });

        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View itemView, int position) {
                Bundle b = new Bundle();
                b.putString("stadiumid", mBeans.get(position).stadiumid);
                IntentUtil.startActivity(ctx, GroundInfoActivity.class, b);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Builds the request parameters, signs them through SignUtils into a sorted map and posts
     * them. showload is true only for the first load from initData; refresh and load-more pass
     * false.
     */
    private void getData(final boolean showload) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiNewGetTrainList");
        // Coordinates come from the App-wide location bean, which must already be set when this
        // runs.
        jsonObject.put("lat", App.getInstance().getLocationBean().latitude);
        jsonObject.put("lng", App.getInstance().getLocationBean().longitude);
        jsonObject.put("pageNum", pageNum + "");
        jsonObject.put("pageSize", "15");
        jsonObject.put("typecode", typecode);
        jsonObject.put("cityid", cityid);
        jsonObject.put("countyid", countyid);

        SortedMap<String, String> mapSign = SignUtils.sortedMapSign(jsonObject);

        // Casting ctx to BaseActivity means this fragment only works inside a BaseActivity; the
        // cast fails otherwise.
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://tennis-api.example/api/ydb/train/apiNewGetTrainList", mapSign, new StringCallbackDefault((BaseActivity) ctx, showload) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<CourseNewDataBean>> baseData = BaseDataUtil.getDataList(s, "stadiumList", CourseNewDataBean.class);
                    if (baseData.status == 0) {
                        // Page 1 replaces the list outright so a refresh drops old rows; later
                        // pages append.
                        if (pageNum == 1) {
                            mBeans = baseData.t;
                        } else {
                            mBeans.addAll(baseData.t);
                        }
                        mAdapter.replaceAll(mBeans);

                        // Hands the view the current page number and how many rows this page
                        // returned.
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, baseData.t.size());

                    } else {
                        // A rejected page is rolled back so the next load-more asks for it again.
                        // For example, if page 3 fails, pageNum returns to 2 and the next scroll
                        // requests 3 again; page 1 is never lowered.
                        if (pageNum > 1) {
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
                // Covers requests that failed with an exception, rolling back a load-more page the
                // way onSuccess does for a rejected reply.
                if (e != null && pageNum > 1) {
                    pageNum--;
                }
                // onAfter runs after success and failure alike, so complete() is reached in every
                // case.
                mSwipeRecyclerView.complete();
            }
        });

    }

}
