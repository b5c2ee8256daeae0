/*
 * Shows the review left on one order: product image and name, then the star rating, text and
 * photos of the first comment returned. onCreate reads orderid, builds the views and grid, and
 * calls getData. A successful reply is stored in mASShopCommBean and drawn by updateUI. Tapping a
 * photo collects every photo's path and on-screen bounds and passes them to StringUtils.showImg.
 */
package com.ixtaro.newtennis.activity.articleshop;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.ASShopCommBean;
import com.ixtaro.newtennis.bean.ShowImgBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyGridView;
import com.ixtaro.newtennis.view.MyRatingBar;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class ArtShopShowCommtActivity extends BaseActivity implements View.OnClickListener {
    final public static String TAG = ArtShopShowCommtActivity.class.getSimpleName();

    private ImageView imgIV;
    private TextView goodsNameTV;
    private MyRatingBar ratingBar;
    private TextView contentTV;
    private MyGridView myGridView;

    /**
     * The same list instance is given to the adapter and read by the item click handler. updateUI
     * replaces it with the comment's photoList and passes that list to replaceAll.
     */
    private ArrayList<ASShopCommBean.CommentListBean.PhotoListBean> mBeans;
    private CommonAdapter mAdapter;


    private String orderid;
    private ASShopCommBean mASShopCommBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asshopshowcomm);
        setStatusBarLightMode();

        orderid = getIntentFromBundle("orderid");

        initView();
        getData();
    }

    private void initView() {
        setBack();
        setTopTitle("评价详情");
        contentTV = findViewById(R.id.contentTV);
        imgIV = findViewById(R.id.imgIV);
        goodsNameTV = findViewById(R.id.goodsNameTV);
        ratingBar = findViewById(R.id.ratingBar);

        initGridView();
    }

    private void initGridView() {
        myGridView = findViewById(R.id.myGridView);
        mBeans = new ArrayList<>();
        // Every cell gets the same pixel height: screen width minus 50dp, divided by three.
        // Example: 1080 px wide at density 3 gives (1080 - 150) / 3 = 310 px.
        final int height = (DensityUtils.getScreenWidth(ctx) - DensityUtils.dp2px(ctx, 50)) / 3;
        mAdapter = new CommonAdapter<ASShopCommBean.CommentListBean.PhotoListBean>(ctx, R.layout.item_addimage, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, ASShopCommBean.CommentListBean.PhotoListBean item, int position) {
                ImageView imgIV = helper.getView(R.id.imgIV);
                imgIV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                ImageLoaderFactory.displayImage(ArtShopShowCommtActivity.this.ctx, item.srcpath, imgIV);
            }
        };
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ArrayList<ShowImgBean> mImgBeans = new ArrayList<>();
                // One entry is built per photo, not only for the visible ones. Its bounds come
                // from the grid child at the same index, and when that child is null the bounds
                // stay an empty Rect.
                for (int index = 0; index < mBeans.size(); index++) {
                    ShowImgBean bean = new ShowImgBean(mBeans.get(index).srcpath);
                    Rect bounds = new Rect();
                    View itemView = myGridView.getChildAt(index);
                    if (itemView != null) {
                        ImageView thumbView = itemView.findViewById(R.id.imgIV);
                        thumbView.getGlobalVisibleRect(bounds);
                    }
                    bean.mBounds = bounds;
                    mImgBeans.add(bean);
                }
                // The clicked item's id, cast to int, is passed as the index of the first image to
                // show.
                StringUtils.showImg(ArtShopShowCommtActivity.this.ctx, mImgBeans, (int) l);
            }
        });
        myGridView.setAdapter(mAdapter);
        myGridView.setFocusable(false);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    private void updateUI() {
        if (mASShopCommBean != null) {
            ImageLoaderFactory.displayRoundImage(ctx, mASShopCommBean.productImg, imgIV);
            goodsNameTV.setText(mASShopCommBean.productName);

            // Only the first comment is shown. The rating comes from its status string through
            // string2float. An empty list leaves the rating, text and grid untouched.
            if (mASShopCommBean.commentList.size() != 0) {
                ratingBar.setRating(StringUtils.string2float(mASShopCommBean.commentList.get(0).status));
                contentTV.setText(mASShopCommBean.commentList.get(0).content);
                mBeans = mASShopCommBean.commentList.get(0).photoList;
                mAdapter.replaceAll(mBeans);
            }

        }
    }

    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetProductComment");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("orderid", orderid);
        SortedMap<String, String> datamap = SignUtils.sortedMapSign(jsonObject);

        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/api/ydb/product/apiGetProductComment", datamap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ASShopCommBean> info = BaseDataUtil.getDataObject(s, ASShopCommBean.class);
                    // Status 0 stores the bean and redraws; any other status shows the server
                    // message as a toast. Parse exceptions are only printed, so the screen stays
                    // as it was.
                    if (info.status == 0) {
                        mASShopCommBean = info.t;
                        updateUI();
                    } else {
                        SToastUtils.show(ArtShopShowCommtActivity.this.ctx, info.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
