/*
 * Shows a product's customer comments in a paged list that supports pull-to-refresh and load-more,
 * loading 20 comments per page by POST for the product id passed in the intent. pageNum is shared
 * state: refresh resets it to 1, load-more increments it, and each request captures the page it
 * asked for so late responses for another page are dropped. Page 1 replaces the list, and later
 * pages append to it. A failed later page rolls pageNum back so the next load-more asks for the
 * same page again. Tapping a comment's photo opens an image viewer built from that comment's
 * photos.
 */
package com.ixtaro.newtennis.activity.shop;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.GoodsComBean;
import com.ixtaro.newtennis.bean.ShowImgBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyGridView;
import com.ixtaro.newtennis.view.MyRatingBar;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 功能：商品评价页
 */

public class GoodsCommActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = GoodsCommActivity.class.getSimpleName();

    private SwipeRecyclerView mSwipeRecyclerView;

    private CommonRecyclerAdapter mAdapter;

    private ArrayList<GoodsComBean> mBeans;

    private String productid;
    /**
     * One-based page counter read by getData. It is changed only through refresh, load-more and
     * failure rollback.
     */
    private int pageNum=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodscomm);
        setStatusBarLightMode();

        // The product id from the intent extras is sent with every page request.
        productid = getIntentFromBundle("productid");
        initView();

        getData(false);
    }


    private void initView() {
        setBack();

        setTopTitle("商品评价");

        initSwipeRV();
    }

    /**
     * 初始化可刷新、加载更多的recycleview
     */
    private void initSwipeRV() {
        mSwipeRecyclerView = findViewById(R.id.swipeRefreshLayout);

        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        // Shown in place of the list when it has no comments.
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null), "暂无评价");

        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<GoodsComBean>(ctx, R.layout.item_goodscomm, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, GoodsComBean item, int position) {
                helper.setText(R.id.nameTV,item.nickName);
                MyRatingBar ratingBar = helper.getView(R.id.ratingBar);
                // The star rating comes from the status field parsed as a float.
                ratingBar.setRating(StringUtils.string2float(item.status));
                helper.setText(R.id.dateTV,DateUtil.stamp2Date(item.createtime,"yyyy-MM-dd"));
                helper.setText(R.id.contentTV,item.content);
                helper.setVisible(R.id.contentTV,!TextUtils.isEmpty(item.content));
                final MyGridView myGridView = helper.getView(R.id.myGridView);
                myGridView.setFocusable(false);
                CommonAdapter<GoodsComBean.PhotoListBean> adapter = new
                        CommonAdapter<GoodsComBean.PhotoListBean>(ctx, R.layout.item_image, item.photoList) {
                    @Override
                    public void onUpdate(BaseAdapterHelper helper, GoodsComBean.PhotoListBean item, int position) {
                        ImageView imageView = helper.getView(R.id.imgIV);
                        ImageLoaderFactory.displayRoundImage(ctx,item.srcpath,imageView);
                    }
                };
                myGridView.setAdapter(adapter);

                // photoList must be non-null here. The grid is hidden when a comment has no
                // photos.
                myGridView.setVisibility(item.photoList.size()>0?View.VISIBLE:View.GONE);

                //图片展示动画
                myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int mposition, long id) {
                        ArrayList<ShowImgBean> imgBeans = new ArrayList<>();

                        // Builds one viewer entry per photo of the clicked comment, not only for
                        // the tapped cell.
                        for(int i=0;i<mBeans.get(position).photoList.size();i++){
                            ShowImgBean bean = new ShowImgBean(mBeans.get(position).photoList.get(i).srcpath);

                            Rect bounds = new Rect();
                            // getChildAt returns null for cells with no laid-out view; those
                            // entries keep an empty Rect as their start bounds.
                            View itemView = myGridView.getChildAt(i);
                            if(itemView!=null){
                                ImageView thumbView = (ImageView) itemView.findViewById(R.id.imgIV);
                                thumbView.getGlobalVisibleRect(bounds);
                            }
                            bean.mBounds=bounds;

                            imgBeans.add(bean);
                        }
                        // The clicked cell's id, cast to int, is passed with the entry list.
                        StringUtils.showImg(ctx,imgBeans, (int) id);
                    }
                });
                // The reply block is visible only when replyid is non-empty.
                helper.setVisible(R.id.replyll,TextUtils.isEmpty(item.replyid)?false:true);
                helper.setText(R.id.replyContentTV,item.replyContent);
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);

        // refresh/loadMore listener
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    public void run() {
                        // pageNum is reset inside the delayed runnable, so the page changes at the
                        // moment the request is sent, 500 ms after the pull.
                        pageNum=1;
                        getData(false);
                    }
                };
                handler.postDelayed(r, 500);
            }

            @Override
            public void onLoadMore() {
                Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    public void run() {
                        // For example, with page 2 shown, load-more moves pageNum to 3 and
                        // requests page 3 after 100 ms.
                        pageNum++;
                        getData(false);
                    }
                };
                handler.postDelayed(r, 100);
            }
        });
    }

    /**
     * shoeDialog is only forwarded to StringCallbackDefault. Every call in this class passes
     * false.
     */
    private void getData(boolean shoeDialog){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz","apiGetProductCommentList");
        jsonObject.put("productid",productid);
        // Page number and page size are sent as strings.
        jsonObject.put("pageNum",pageNum+"");
        jsonObject.put("pageSize","20");

        // Converts the JSON fields into the sorted string map that is posted.
        SortedMap<String,String> dataMap = SignUtils.sortedMapSign(jsonObject);
        // Captures the page this request is for. The callbacks compare it with pageNum after the
        // user may have refreshed or loaded more.
        final int requestPage = pageNum;

        HttpUtils.requestPostForOkGo(ctx,ctx, "http://api.example/api/ydb/product/apiGetProductCommentList", dataMap,new StringCallbackDefault(ctx,shoeDialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try{
                    // For example, if load-more sets pageNum to 2 and a refresh resets it to 1
                    // before the reply arrives, the page-2 reply returns here unused.
                    if(requestPage!=pageNum) return;
                    BaseData<ArrayList<GoodsComBean>> baseData = BaseDataUtil.getDataList(s,"commentList", GoodsComBean.class);
                    if(baseData.status==0){
                        // The page requested decides replace or append; a response for a page
                        // that is no longer current is ignored.
                        if(requestPage==1){
                            // Page 1 swaps in the new list object. The photo click listeners read
                            // mBeans at click time, so they see this new list.
                            mBeans = baseData.t;
                        }else{
                            mBeans.addAll(baseData.t);
                        }
                        mAdapter.replaceAll(mBeans);

                        // Reports the current page and the size of this batch, which can be fewer
                        // than the 20 requested, to the list view.
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView,pageNum,baseData.t.size());
                    }else{
                        // A non-zero status on a later page undoes the increment. For example, a
                        // failed page 3 sets pageNum back to 2, so the next load-more requests
                        // page 3 again.
                        if(requestPage>1) pageNum--;
                        SToastUtils.show(ctx,baseData.msg);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // The requestPage==pageNum check stops a second rollback when the status branch
                // has already decremented pageNum. It also leaves pageNum alone after the user has
                // moved to another page.
                if(e!=null&&requestPage>1&&requestPage==pageNum) pageNum--;

                // Ends the refresh or load-more state whether the request succeeded or failed.
                mSwipeRecyclerView.complete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
}
