/*
 * Shows a paged list of discount notices in a pull-to-refresh recycler view. initData builds the
 * view and adapter, then loads page 1. A refresh resets pageNum to 1 and a load-more increments
 * it, and both then call getData, which posts a signed request for that page. On success, page 1
 * replaces the list and later pages are appended. On a bad status, a parse exception or a request
 * error, the page counter steps back so the next load-more asks for the same page again.
 */
package com.ixtaro.newtennis.fragment.notice;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.userinfo.NoticeDetailActivity;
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
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class NoticeFg_Coupon extends LazyBaseFragment{
    public final static String TAG = NoticeFg_Coupon.class.getSimpleName();
    /**
     * One-based page number, shared by the load listener and the response handler. It is advanced
     * before a request and rolled back when that request fails.
     */
    private int pageNum = 1;

    private SwipeRecyclerView mSwipeRecyclerView;
    /**
     * On page 1 this field is replaced by the server's list, and later pages are appended to it.
     */
    private ArrayList<NoticeBean> mBeans;
    private CommonRecyclerAdapter mAdapter;

    public static NoticeFg_Coupon newInstance() {
        return new NoticeFg_Coupon();
    }


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_order, container, false);
    }

    @Override
    protected void initData() {
        initSwipeRV();
        getData(false);
    }

    private void initSwipeRV(){
        mSwipeRecyclerView = (SwipeRecyclerView) getView().findViewById(R.id.swipeRefreshLayout);

        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        // Inflated without a parent and set as the recycler's empty view.
        View empty = LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty,null);
        mSwipeRecyclerView.setEmptyView(empty);
        mBeans = new ArrayList<>();
        // Computed once from 5 by DensityUtils.dp2px and used as each card's top and bottom
        // margin.
        final int space = DensityUtils.dp2px(ctx,5);
        mAdapter = new CommonRecyclerAdapter<NoticeBean>(ctx, R.layout.item_noticecoupon, mBeans) {



            @Override
            public void onUpdate(BaseAdapterHelper helper, final NoticeBean item, int position) {
                LinearLayout itemll = helper.getView(R.id.itemll);
                // Elevation and translationZ exist only from API 21. Older devices get a bordered
                // drawable instead of a shadowed card and keep their layout margins.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    itemll.setElevation(5);
                    itemll.setTranslationZ(2);
                    itemll.setBackgroundResource(R.drawable.rect_writebg);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)itemll.getLayoutParams();
                    layoutParams.topMargin = space;
                    layoutParams.bottomMargin = space;
                    itemll.setLayoutParams(layoutParams);
                }else{
                    itemll.setBackgroundResource(R.drawable.rectline_gray);
                }
                // createTime is formatted as month, day, hour and minute, with no year.
                helper.setText(R.id.dateTV,DateUtil.stamp2Date(item.createTime,"MM月dd日 HH:mm"));
                helper.setText(R.id.itemName,item.title);
                helper.setText(R.id.contentTV,item.content);
                ImageView imageView = helper.getView(R.id.imageIV);
                ImageLoaderFactory.displayImage(ctx,item.imgUrl,imageView,R.drawable.def_rectimg);

                // Tapping a card opens the notice detail screen, passing the item's broadcastid
                // and title.
                helper.setOnClickListener(R.id.itemll, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("broadcastid",item.broadcastid);
                        bundle.putString("title",item.title);
                        IntentUtil.startActivity(ctx,NoticeDetailActivity.class,bundle);
                    }
                });
            }
        };

        mSwipeRecyclerView.setAdapter(mAdapter);

        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A refresh waits 500 ms, then restarts from page 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum = 1;
                        getData(false);
                    }
                },500);
            }

            @Override
            public void onLoadMore() {
                // A load-more waits 100 ms, then requests the next page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum++;
                        getData(false);
                    }
                },100);
            }
        });

    }
    /**
     * showdialog is passed to the callback. Every call in this class passes false.
     */
    private void getData(boolean showdialog){
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetDiscountBroadcast");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("pageNum", ""+pageNum);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

        HttpUtils.requestPostForOkGo(ctx,ctx,"http://yd8.appserver.example/api/ydb/data/apiGetDiscountBroadcast", dataMap, new StringCallbackDefault((BaseActivity)ctx,showdialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try{
                    BaseData<ArrayList<NoticeBean>> baseData = BaseDataUtil.getDataList(s, "discountBroadcast", NoticeBean.class);
                    if(baseData.status==0){
                        // Page 1 replaces the whole list, so a refresh drops stale items. For
                        // example, a load-more from page 2 to page 3 appends page 3's items to the
                        // first two pages.
                        if(pageNum==1){
                            mBeans = baseData.t;
                        }else{
                            mBeans.addAll(baseData.t);
                        }
                        mAdapter.replaceAll(mBeans);
                        // The recycler view is given the current page number and this page's item
                        // count.
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView,pageNum,baseData.t.size());
                    }else{
                        SToastUtils.show(ctx,baseData.msg);
                        // Rolls back the increment made by onLoadMore. For example, a request for
                        // page 3 that returns an error status leaves pageNum at 2. Page 1 is never
                        // lowered.
                        if(pageNum>1){
                            pageNum--;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // A parse failure rolls the page back the same way and shows a load-failure
                    // toast.
                    if(pageNum>1){
                        pageNum--;
                    }
                    SToastUtils.show(ctx,"加载失败");
                }

            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // A non-null exception in onAfter also rolls back a page above 1.
                if(e!=null&&pageNum>1){
                    pageNum--;
                }
                // complete is called once the request finishes, whatever the outcome, which ends
                // the refresh or load-more state.
                mSwipeRecyclerView.complete();
            }
        });
    }



}
