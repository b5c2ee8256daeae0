/*
 * Shows the venue payment-success screen: onCreate reads the order id, stadium id and paid amount
 * from the launching intent, renders the amount, and calls getRedPacketData, which sends two
 * signed POST requests. The first response supplies a profileid; requestGrantCoupon then releases
 * a coupon and shows it in a dialog. The second response fills the red-packet title, detail and
 * URL fields and chooses which of two layouts is visible. Those fields stay in the activity until
 * the user picks a share channel, when doShare reads them. Buttons open the invite screen, the
 * order details (closing this screen), the main add screen, or the share dialog.
 */
package com.ixtaro.newtennis.activity.ground;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.MainAddActivity;
import com.ixtaro.newtennis.activity.order.OrderInfoActivity;
import com.ixtaro.newtennis.activity.order.SportInviteActivity;
import com.ixtaro.newtennis.bean.CouponReleaseBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.BannerJumpUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.aes.MD5Util;
import com.ixtaro.newtennis.utils.blur.FastBlur;
import com.ixtaro.newtennis.view.dialog.CouponDialog;
import com.ixtaro.newtennis.view.dialog.ShareDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 功能：场馆支付完成页面
 */

public class PayOkActivity extends BaseActivity implements View.OnClickListener{

    public static final String TAG = PayOkActivity.class.getSimpleName();
    /**
     * Read with a default of 0, so a launch without a "payMoney" extra shows ¥0.00.
     */
    private float payMoney;
    private TextView payMoneyTV;
    private String orderid;
    private String stadiumid;
    /**
     * Start as empty strings so sharing before the red-packet response arrives passes empty text
     * rather than null; a response missing a key can still set null here, since fastjson's
     * getString returns null for absent keys.
     */
    private String redPackageURL = "",redPackageDetail = "",redPackageTitle = "",isShare = "";
    private LinearLayout layoutll1,layoutll2;
    private String profileid;
    /**
     * Holds the coupon from the last successful release response; it is only assigned, and the
     * dialog receives it directly.
     */
    private CouponReleaseBean mCouponInfoBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payok);
        orderid = getIntentFromBundle("orderid");
        stadiumid = getIntentFromBundle("stadiumid");
        payMoney = getIntent().getFloatExtra("payMoney", 0);
        setStatusBarLightMode();
        initView();
        getRedPacketData();
        TCAgent.onEvent(ctx,"支付成功");
    }

    private void initView() {
        setBack();
        setTopTitle("支付成功");

        findViewById(R.id.noticeIV).setOnClickListener(this);
        findViewById(R.id.noticeIV2).setOnClickListener(this);
        findViewById(R.id.shareTV).setOnClickListener(this);
        findViewById(R.id.orderTV).setOnClickListener(this);
        findViewById(R.id.playTV).setOnClickListener(this);
        layoutll1 = (LinearLayout) findViewById(R.id.layoutll1);
        layoutll2 = (LinearLayout) findViewById(R.id.layoutll2);
        payMoneyTV = (TextView) findViewById(R.id.payMoneyTV);
        // Locale.CHINA keeps '.' as the decimal separator, so 123.0f becomes "¥123.00"; the span
        // then covers index 0 to 1, only the currency sign.
        String expense = String.format(Locale.CHINA, "¥%.2f", payMoney); //123.00
        Spannable spannable = new SpannableString(expense);
        spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 19)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//将¥的字体大小调整为19sp
        payMoneyTV.setText(spannable);
    }

    @Override
    public void onClick(View v) {
        // A fresh bundle per click; only the branches that launch another screen fill it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.noticeIV://通知朋友一起来运动
            // Both invite buttons share one branch, passing the order id to the invite screen.
            case R.id.noticeIV2:
                bundle.putString("orderid",orderid);//邀请订单id
                IntentUtil.startActivity(ctx, SportInviteActivity.class, bundle);
                TCAgent.onEvent(ctx,"支付成功_通知朋友");
                break;
            case R.id.orderTV://查看订单
                bundle.putString("orderid",orderid);
                IntentUtil.startActivity(ctx, OrderInfoActivity.class, bundle);
                TCAgent.onEvent(ctx,"支付成功_查看订单");
                // Closes this screen after opening the order details, so going back from there
                // does not land on the success page again.
                finish();
                break;
            case R.id.playTV:
                bundle.putInt("index",0);
                // Captures the current screen, blurs it, and hands the bitmap to the next screen
                // in the bundle along with index 0.
                Bitmap bitmap = FastBlur.fastBlur(FastBlur.shotActivity(ctx), 5, 20);
                bundle.putParcelable("bitmap", bitmap);
                IntentUtil.startActivity(ctx, MainAddActivity.class, bundle);
                break;
            case R.id.shareTV:
                showShareDialog();
                break;
        }
    }

    /**
     * Sends two requests from one call; neither reads the other's result, so they can complete in
     * either order.
     */
    private void getRedPacketData() {
        //获取优惠券信息
        JSONObject jsonObjects = new JSONObject();
        jsonObjects.put("biz", "apiPaySuccessStadium");
        jsonObjects.put("stadiumid", stadiumid);
        jsonObjects.put("orderid", orderid);
        SortedMap<String, String> dataMaps = SignUtils.sortedMapSign(jsonObjects);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://app-server.example/api/ydb/stadium/apiPaySuccessStadium", dataMaps, new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                            // Status 0 means success; any other status shows the server's message
                            // as a toast and nothing else changes.
                            if (baseData.status == 0) {
                                // May be null when the response lacks the key; requestGrantCoupon
                                // checks for that before sending anything.
                                profileid = baseData.t.getString("profileid");
                                requestGrantCoupon();//发放优惠券
                            } else {
                                SToastUtils.show(ctx, baseData.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );

        //获取红包信息
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiCouponShare");
        jsonObject.put("stadiumid", stadiumid);
        jsonObject.put("orderType", "3");
        jsonObject.put("orderid", orderid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://app-server.example/api/ydb/data/apiCouponShare", dataMap, new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                            if (baseData.status == 0) {
                                redPackageURL = baseData.t.getString("redPackageURL");
                                redPackageDetail = baseData.t.getString("redPackageDetail");
                                redPackageTitle = baseData.t.getString("redPackageTitle");
                                isShare = baseData.t.getString("isShare");

                                // Example: isShare "0" with a non-empty URL shows layoutll2 (the
                                // share layout); isShare "1", or a null or empty URL, shows
                                // layoutll1 instead.
                                if ("0".equals(isShare)&&!TextUtils.isEmpty(redPackageURL)){//可以分享给好友
                                    layoutll1.setVisibility(View.GONE);
                                    layoutll2.setVisibility(View.VISIBLE);
                                } else {
                                    layoutll1.setVisibility(View.VISIBLE);
                                    layoutll2.setVisibility(View.GONE);
                                }
                            } else {
                                SToastUtils.show(ctx, baseData.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * Does nothing when the profileid from the payment-success response is null or empty, so no
     * coupon request is sent in that case.
     */
    private void requestGrantCoupon() {
        if (!TextUtils.isEmpty(profileid)) {
            JSONObject jsonObject = new JSONObject();
            // Takes the user id from the app-wide current user bean, so a logged-in user is
            // assumed here.
            jsonObject.put("userid", App.getInstance().getUserBean().userid);
            jsonObject.put("targetid", orderid);
            jsonObject.put("profileid", profileid);
            // The token is the MD5 of a fixed prefix joined with the order id, so it changes with
            // each order.
            jsonObject.put("token", MD5Util.GetMD5Code("<TOKEN_SALT>" + orderid));
            SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
            HttpUtils.requestPostForOkGo(ctx, ctx, "http://app-server.example/api/ydb/coupon/apiCouponRelease", dataMap, new StringCallbackDefault(ctx,false) {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        BaseData<CouponReleaseBean> baseData = BaseDataUtil.getDataObject(s, CouponReleaseBean.class);
                        if (baseData.status == 0) {
                            mCouponInfoBean = baseData.t;
                            // On click, the coupon's targettype and targetid are passed to
                            // BannerJumpUtil.JumpCoupon, which decides where to navigate.
                            new CouponDialog(ctx, mCouponInfoBean, new OnItemClickListener<CouponReleaseBean>() {
                                @Override
                                public void onItemClick(int clickType, int currentP, CouponReleaseBean mcoupon) {
                                    BannerJumpUtil.JumpCoupon(ctx,"优惠券跳转",mcoupon.targettype,mcoupon.targetid);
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

    /**
     * Logs the share event, then maps the dialog choice to a platform code: clickType 0 gives 3
     * and any other value gives 4.
     */
    private void showShareDialog() {
        TCAgent.onEvent(ctx,"支付成功_分享红包");
        new ShareDialog(ctx, "把10个红包分享给好友", new OnItemClickListener() {
            @Override
            public void onItemClick(int clickType, int currentP, Object o) {
                if (clickType == 0) {
                    doShare(3);
                } else {
                    doShare(4);
                }
            }
        }).show();
    }

    /**
     * Decodes the red-packet icon on each share and sends it with the title, detail and URL stored
     * by the apiCouponShare response; every outcome of the share only shows a toast.
     */
    private void doShare(int platform) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_redpacket);
        ShareUtil.shareMedia(ctx, platform,redPackageTitle,redPackageDetail,redPackageURL, bitmap, new ShareListener() {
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
}
