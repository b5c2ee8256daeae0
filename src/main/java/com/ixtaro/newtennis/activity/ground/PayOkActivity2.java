/*
 * Shows a payment-success screen (marked @Deprecated) that reads the order id, stadium id and
 * amount from the intent and displays the amount. It sends only the red-packet share request and
 * no coupon request. When the response allows sharing, it shows the red-packet icon and pops a
 * RedPacketDialog. Clicking that dialog or the icon opens the share dialog, and the chosen channel
 * is passed to doShare, which uses the title, detail and URL stored from the response.
 */
package com.ixtaro.newtennis.activity.ground;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.order.OrderInfoActivity;
import com.ixtaro.newtennis.activity.order.SportInviteActivity;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.view.dialog.RedPacketDialog;
import com.ixtaro.newtennis.view.dialog.ShareDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 功能：场馆支付完成页面
 */

@Deprecated
public class PayOkActivity2 extends BaseActivity implements View.OnClickListener{

    public static final String TAG = PayOkActivity2.class.getSimpleName();
    /**
     * Defaults to 0 when the intent has no "payMoney" extra.
     */
    private float payMoney;
    private ImageView adImg,redpacketIV;
    private TextView payMoneyTV;
    private String orderid;
    private String stadiumid;
    /**
     * Empty until the share-data response arrives; a response missing a key can set null, because
     * fastjson's getString returns null for absent keys.
     */
    private String redPackageURL = "",redPackageDetail = "",redPackageTitle = "",isShare = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payok2);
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
        findViewById(R.id.orderTV).setOnClickListener(this);
        adImg = (ImageView) findViewById(R.id.adImg);
        redpacketIV = (ImageView) findViewById(R.id.redpacketIV);
        redpacketIV.setOnClickListener(this);
        payMoneyTV = (TextView) findViewById(R.id.payMoneyTV);
        // Shows the amount with two decimals and no currency sign: 9.5f becomes "9.50".
        payMoneyTV.setText(String.format(Locale.CHINA, "%.2f", payMoney ));
    }

    @Override
    public void onClick(View v) {
        // A fresh bundle per click; only the invite and order branches fill it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.noticeIV://通知朋友一起来运动
                bundle.putString("orderid",orderid);//邀请订单id
                IntentUtil.startActivity(ctx, SportInviteActivity.class, bundle);
                TCAgent.onEvent(ctx,"支付成功_通知朋友");
                break;
            case R.id.orderTV://查看订单
                bundle.putString("orderid",orderid);
                IntentUtil.startActivity(ctx, OrderInfoActivity.class, bundle);
                TCAgent.onEvent(ctx,"支付成功_查看订单");
                // Finishes this screen after opening the order details, so going back does not
                // return to it.
                finish();
                break;
            case R.id.redpacketIV:
                showShareDialog();
                break;
        }
    }

    /**
     * Fetches the red-packet share data for this order and stadium, then stores the fields that
     * doShare later sends.
     */
    private void getRedPacketData() {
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
                            // Status 0 means success; any other status shows the server message as
                            // a toast.
                            if (baseData.status == 0) {
                                redPackageURL = baseData.t.getString("redPackageURL");
                                redPackageDetail = baseData.t.getString("redPackageDetail");
                                redPackageTitle = baseData.t.getString("redPackageTitle");
                                isShare = baseData.t.getString("isShare");

                                // Only makes the icon visible; there is no else branch, so when
                                // sharing is not allowed the icon keeps the visibility set by the
                                // layout.
                                if ("0".equals(isShare)&&!TextUtils.isEmpty(redPackageURL)){//可以分享给好友
                                    redpacketIV.setVisibility(View.VISIBLE);
                                    // Pops up right away when sharing is allowed; any click in it
                                    // leads to the same share dialog as the icon.
                                    new RedPacketDialog(ctx, new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int clickType, int currentP, Object o) {
                                            showShareDialog();
                                        }
                                    }).show();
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
     * Logs the share event; a dialog choice of clickType 0 shares with platform 3, and any other
     * choice uses 4.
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
     * Decodes the icon on each call and passes the stored title, detail and URL; if the response
     * never arrived these are still empty strings.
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
