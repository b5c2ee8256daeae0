/*
 * Shows the payment-success screen for one order: the paid amount and product name come from the
 * launching intent, and the screen offers links back to the product and to the order details. When
 * no tennisnoteid was passed, onCreate calls getData, which fills the hot-product grid from the
 * reply's hotProductList and then calls requestGrantCoupon. If the reply carried a profileid, that
 * second request releases a coupon and shows it in a CouponDialog. initGrid must build the adapter
 * before getData runs, because the response handler pushes the parsed list into it. Opening a hot
 * item or the order details finishes this screen.
 */
package com.ixtaro.newtennis.activity.shop;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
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
import com.ixtaro.newtennis.activity.articleshop.ArticleShopInfoActivity;
import com.ixtaro.newtennis.activity.order.GoodsOrderInfoActivity;
import com.ixtaro.newtennis.bean.CouponReleaseBean;
import com.ixtaro.newtennis.bean.GoodsBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.BannerJumpUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.aes.MD5Util;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyGridView;
import com.ixtaro.newtennis.view.dialog.CouponDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class GoodsPayOkActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = GoodsPayOkActivity.class.getSimpleName();
    private String orderid;
    private String productid;
    private String productName;
    /**
     * Read straight from the intent extras; a missing extra leaves 0, which is displayed as ¥0.00.
     */
    private float payMoney;
    private TextView payMoneyTV;
    private TextView nameTV;
    private LinearLayout hotll;
    private MyGridView myGridView;
    private CommonAdapter<GoodsBean.HotProductListBean> hotAdapter;
    private ArrayList<GoodsBean.HotProductListBean> hotBeans;
    /**
     * When non-empty, getData is skipped, so no hot list or coupon request is made, and the
     * product row opens ArticleShopInfoActivity instead of GoodsInfoActivity.
     */
    private String tennisnoteid;

    /**
     * 是否属于CTC商品
     */
    private String isBuyCTC;

    /**
     * Taken from the pay-success reply; an empty value makes requestGrantCoupon return without
     * sending anything.
     */
    private String profileid;
    private CouponReleaseBean mCouponInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodspayok);
        tennisnoteid = getIntentFromBundle("tennisnoteid");
        orderid = getIntentFromBundle("orderid");
        productid = getIntentFromBundle("productid");
        productName = getIntentFromBundle("productName");
        // Unlike the string fields, this float is read with getFloatExtra rather than
        // getIntentFromBundle.
        payMoney = getIntent().getFloatExtra("payMoney", 0f);
        setStatusBarLightMode();
        initView();
        // Must come before getData so that hotAdapter and hotBeans exist when the asynchronous
        // reply arrives.
        initGrid();
        if(TextUtils.isEmpty(tennisnoteid)){
            getData();
        }
    }

    private void initView() {
        setBack();
        setTopTitle("支付成功");
        findViewById(R.id.orderTV).setOnClickListener(this);
        findViewById(R.id.goodll).setOnClickListener(this);
        payMoneyTV = (TextView) findViewById(R.id.payMoneyTV);
        nameTV = (TextView) findViewById(R.id.nameTV);
        hotll = (LinearLayout) findViewById(R.id.hotll);
        // Locale.CHINA keeps a dot as the decimal separator, so 12.5 is formatted as "¥12.50".
        String expense = String.format(Locale.CHINA, "¥%.2f", payMoney);
        Spannable payStr = new SpannableString(expense);
        // The span covers only index 0 to 1, so only the currency sign is resized, to 19sp
        // converted to pixels.
        payStr.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 19)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        payMoneyTV.setText(payStr);
        nameTV.setText(productName);
    }

    private void initGrid() {
        myGridView = (MyGridView) findViewById(R.id.myGridView);
        myGridView.setFocusable(false);
        hotBeans = new ArrayList<>();
        // The adapter starts bound to an empty list and is filled later by replaceAll in getData.
        hotAdapter = new CommonAdapter<GoodsBean.HotProductListBean>(ctx,R.layout.item_hotgoods,hotBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, GoodsBean.HotProductListBean item, int position) {
                ImageView imgIV = (ImageView) helper.getView(R.id.imgIV);
                ImageLoaderFactory.displayRoundImage(GoodsPayOkActivity.this.ctx, item.productImg, imgIV);
                helper.setText(R.id.nameTV, item.productName);
                // The price is concatenated as it comes from the server, without the two-decimal
                // formatting used for payMoney.
                helper.setText(R.id.priceTV, "¥" + item.expense);
            }
        };
        myGridView.setAdapter(hotAdapter);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // getData reassigns hotBeans to the same list it hands to replaceAll, so a grid
                // position indexes the item actually shown.
                bundle.putString("productid", hotBeans.get(position).productid);
                IntentUtil.startActivity(ctx, GoodsInfoActivity.class, bundle);
                // Closes the success screen after opening the product, so back does not return
                // here.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.goodll:
                // Opening the product does not finish this screen, unlike the order link below.
                if(!TextUtils.isEmpty(tennisnoteid)){
                    bundle.putString("tennisnoteid",tennisnoteid);
                    IntentUtil.startActivity(ctx, ArticleShopInfoActivity.class, bundle);
                }else{
                    bundle.putString("productid",productid);
                    IntentUtil.startActivity(ctx, GoodsInfoActivity.class, bundle);
                }
                break;
            case R.id.orderTV:
                bundle.putString("orderid", orderid);
                IntentUtil.startActivity(ctx, GoodsOrderInfoActivity.class, bundle);
                finish();
                break;
        }
    }

    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiProductPaySuccess");
        jsonObject.put("orderid", orderid);
        jsonObject.put("productid", productid);
        // The request fields go through SignUtils.sortedMapSign before being posted as a sorted
        // map.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/product/apiProductPaySuccess", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    // Status 0 means success; any other status only shows the server's msg as a
                    // toast.
                    if (baseData.status == 0) {
                        hotBeans = JSONUtil.parseArray(baseData.t.getString("hotProductList"), GoodsBean.HotProductListBean.class);

                        profileid = baseData.t.getString("profileid");
                        // The coupon request is fired before the grid is updated and regardless of
                        // whether the hot list is empty.
                        requestGrantCoupon();

                        // The whole hot section is hidden when the server returns no items, rather
                        // than showing an empty grid.
                        if (hotBeans.size() > 0) {
                            hotll.setVisibility(View.VISIBLE);
                            hotAdapter.replaceAll(hotBeans);
                        } else {
                            hotll.setVisibility(View.GONE);
                        }
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 购物成功后领取优惠券
     */
    private void requestGrantCoupon() {
        // Runs only once getData has stored a non-empty profileid from the pay-success reply.
        if (!TextUtils.isEmpty(profileid)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", App.getInstance().getUserBean().userid);
            jsonObject.put("targetid", orderid);
            jsonObject.put("profileid", profileid);
            // The token is the MD5 of a fixed prefix string concatenated with the orderid, so it
            // changes with every order.
            jsonObject.put("token", MD5Util.GetMD5Code("YOUR_COUPON_TOKEN_SALT" + orderid));
            SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
            HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/coupon/apiCouponRelease", dataMap, new StringCallbackDefault(ctx, false) {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        BaseData<CouponReleaseBean> baseData = BaseDataUtil.getDataObject(s, CouponReleaseBean.class);
                        if (baseData.status == 0) {
                            mCouponInfoBean = baseData.t;
                            // The dialog's click forwards the coupon's targettype and targetid to
                            // BannerJumpUtil.JumpCoupon; a non-zero status shows a toast instead.
                            new CouponDialog(ctx, mCouponInfoBean, new OnItemClickListener<CouponReleaseBean>() {
                                @Override
                                public void onItemClick(int clickType, int currentP, CouponReleaseBean mcoupon) {
                                    BannerJumpUtil.JumpCoupon(ctx, "优惠券跳转", mcoupon.targettype, mcoupon.targetid);
                                }
                            }).show();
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
}
