/*
 * Shows one shop order's details for the current user and lets them ship it or open its review.
 * onCreate reads the order and post ids from the launch bundle, binds the views and calls getData.
 * getData posts a signed request, and a successful reply goes to updateUI, which fills the
 * progress steps, delivery block, amount, pay method and time, and stores mobile, tennisnoteid and
 * selfflag. Clicks do nothing until that first successful load. Shipping runs faHuo, whose success
 * broadcasts the order id on the "goodsFaHuo" tag; the goodsFaHuo subscriber then reloads without
 * a progress indicator.
 */
package com.ixtaro.newtennis.activity.articleshop;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.dialog.UIDialog;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class ArtShopOrderInfoActivity extends BaseActivity implements View.OnClickListener {
    final public static String TAG = ArtShopOrderInfoActivity.class.getSimpleName();

    /**
     * Phone number used by the call button; it stays empty until updateUI copies it from the order
     * data.
     */
    private String mobile = "";
    private ImageView stadiumImg;
    private TextView stadiumName;
    private ImageView proIV1, proIV2, proIV3, proIV4;
    private TextView proTV1, proTV2, proTV3, proTV4;
    private View proline1, proline2, proline3;
    private View wuliuline;
    private ImageView headIV;
    private TextView nameTV;
    private TextView fahuoTV;
    private TextView moneyTV, showcommTV;
    private TextView wuliuTypeTV;
    private LinearLayout wuliull;
    private TextView wuliuNumTV;
    private TextView orderNumTV;
    private TextView payType;
    private TextView createTime;
    private LinearLayout adressll;
    private TextView item_name;
    private TextView item_phone;
    private TextView item_address;
    private TextView remarkTV;

    /**
     * Starts as the bundle value, and updateUI then overwrites it with the value from the order
     * data. The goods row opens the post only when it is non-empty.
     */
    private String tennisnoteid;
    private String orderid;
    /**
     * Set only by updateUI when it gets a non-null object; onClick ignores every click until then,
     * because mobile, selfflag and tennisnoteid are not filled before that.
     */
    private boolean getDataOk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLightMode();
        setContentView(R.layout.activity_artshoporderinfo);
        // Must be registered before faHuo can post, or the "goodsFaHuo" event would not refresh
        // this screen; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        tennisnoteid = getIntentFromBundle("tennisnoteid");
        orderid = getIntentFromBundle("orderid");
        initView();
        // The first load passes true so the callback shows its progress indicator; reloads after
        // shipping pass false.
        getData(true);
    }


    private void initView() {
        setBack();
        proIV1 = findViewById(R.id.proIV1);
        proIV2 = findViewById(R.id.proIV2);
        proIV3 = findViewById(R.id.proIV3);
        proIV4 = findViewById(R.id.proIV4);
        proTV1 = findViewById(R.id.proTV1);
        proTV2 = findViewById(R.id.proTV2);
        proTV3 = findViewById(R.id.proTV3);
        proTV4 = findViewById(R.id.proTV4);
        proline1 = findViewById(R.id.proline1);
        proline2 = findViewById(R.id.proline2);
        proline3 = findViewById(R.id.proline3);
        wuliuline = findViewById(R.id.wuliuline);
        headIV = findViewById(R.id.headIV);
        nameTV = findViewById(R.id.nameTV);
        stadiumImg = findViewById(R.id.stadiumImg);
        stadiumName = findViewById(R.id.stadiumName);
        fahuoTV = findViewById(R.id.fahuoTV);
        showcommTV = findViewById(R.id.showcommTV);
        moneyTV = findViewById(R.id.moneyTV);
        wuliuTypeTV = findViewById(R.id.wuliuTypeTV);
        wuliull = findViewById(R.id.wuliull);
        wuliuNumTV = findViewById(R.id.wuliuNumTV);
        orderNumTV = findViewById(R.id.orderNumTV);
        payType = findViewById(R.id.payType);
        createTime = findViewById(R.id.createTime);
        adressll = findViewById(R.id.adressll);
        item_name = findViewById(R.id.item_name);
        item_phone = findViewById(R.id.item_phone);
        item_address = findViewById(R.id.item_address);
        remarkTV = findViewById(R.id.remarkTV);


        // All four click targets share onClick, which tells them apart by view id.
        fahuoTV.setOnClickListener(this);
        showcommTV.setOnClickListener(this);
        findViewById(R.id.callUser).setOnClickListener(this);
        findViewById(R.id.goodsll).setOnClickListener(this);
    }

    /**
     * Marks stages 1..i as reached and picks each label's text from that. Connector k turns blue
     * only when i > k, so it lights once the next stage is reached. Example: i = 2 selects icons
     * and labels 1 and 2; proline1 is blue (2 > 1); proline2 and proline3 stay gray. With i = 0
     * everything is unselected and gray.
     */
    private void setStep(int i) {
        int color999 = ContextCompat.getColor(ctx, R.color.tv_gray999);
        int colorblue = ContextCompat.getColor(ctx, R.color.tv_blue);

        proIV1.setSelected(i >= 1);
        proTV1.setSelected(i >= 1);
        proTV1.setText(i >= 1 ? "已付款" : "未付款");
        proline1.setBackgroundColor(i > 1 ? colorblue : color999);

        proIV2.setSelected(i >= 2);
        proTV2.setSelected(i >= 2);
        proTV2.setText(i >= 2 ? "已发货" : "未发货");
        proline2.setBackgroundColor(i > 2 ? colorblue : color999);

        proIV3.setSelected(i >= 3);
        proTV3.setSelected(i >= 3);
        proTV3.setText(i >= 3 ? "已完成交易" : "未收货");
        proline3.setBackgroundColor(i > 3 ? colorblue : color999);

        proIV4.setSelected(i >= 4);
        proTV4.setSelected(i >= 4);
        proTV4.setText(i >= 4 ? "已评价" : "未评价");
    }

    /**
     * Receives the order id that faHuo posts. Any "goodsFaHuo" event for a different order is
     * ignored.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "goodsFaHuo")
    private void goodsFaHuo(String morderid) {
        if (orderid.equals(morderid)) {
            getData(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (getDataOk) {
            Bundle bundle = new Bundle();
            switch (view.getId()) {
                case R.id.showcommTV:
                    bundle.putString("orderid", orderid);
                    IntentUtil.startActivity(ctx, ArtShopShowCommtActivity.class, bundle);
                    break;
                case R.id.callUser:
                    // mobile is passed both as the shown text and as the number to dial.
                    UIDialog.showTelDialogAndRequestPremission(ctx, mobile, mobile);
                    break;
                case R.id.fahuoTV:
                    // Only "1" asks for confirmation and ships directly through faHuo. Any other
                    // value, including null before the field was set, opens ArtAddWuLiuActivity
                    // with the order id instead.
                    if ("1".equals(selfflag)) {
                        confurmFaHuo();
                    } else {
                        bundle.putString("orderid", orderid);
                        IntentUtil.startActivity(ctx, ArtAddWuLiuActivity.class, bundle);
                    }
                    break;
                case R.id.goodsll:
                    if (!TextUtils.isEmpty(tennisnoteid)) {
                        bundle.putString("tennisnoteid", tennisnoteid);
                        IntentUtil.startActivityNoAnim(ctx, ArticleShopInfoActivity.class, bundle);
                    }
                    break;
            }
        }
    }

    /**
     * Delivery mode from the last loaded order. updateUI treats "0" as the logistics layout (the
     * address and courier rows); onClick checks it for "1".
     */
    private String selfflag;

    private void updateUI(JSONObject jsonOb) {
        if (jsonOb != null) {
            getDataOk = true;
            ImageLoaderFactory.displayCircleImage(ctx, jsonOb.getString("headImg"), headIV);
            ImageLoaderFactory.displayRoundImage(ctx, jsonOb.getString("productImg"), stadiumImg);

            nameTV.setText(jsonOb.getString("nickName"));
            stadiumName.setText(jsonOb.getString("title"));
            mobile = jsonOb.getString("mobile");
            tennisnoteid = jsonOb.getString("tennisnoteid");

            String orderStatus = jsonOb.getString("orderStatus");
            String expressStatus = jsonOb.getString("expressStatus");
            String isComment = jsonOb.getString("isComment");

            // Both action buttons are hidden first so that a reload after a state change removes a
            // stale button; only the matching branch below shows one again.
            fahuoTV.setVisibility(View.GONE);
            showcommTV.setVisibility(View.GONE);
            // Maps status strings to a step. orderStatus "-1" gives 0. "0" gives 1 with the ship
            // button when expressStatus is "-1", and 2 when it is "0". "1" gives 3 when isComment
            // is "1", else 4 with the review button. Any other combination skips setStep, so the
            // progress views keep their previous state.
            if ("-1".equals(orderStatus)) {
                setStep(0);
            } else if ("0".equals(orderStatus)) {
                if ("-1".equals(expressStatus)) {
                    setStep(1);
                    fahuoTV.setVisibility(View.VISIBLE);
                } else if ("0".equals(expressStatus)) {
                    setStep(2);
                }
            } else if ("1".equals(orderStatus)) {
                if ("1".equals(isComment)) {
                    setStep(3);
                } else {
                    setStep(4);
                    showcommTV.setVisibility(View.VISIBLE);
                }
            }

            selfflag = jsonOb.getString("selfflag");
            if ("0".equals(selfflag)) {//物流
                adressll.setVisibility(View.VISIBLE);
                item_name.setText(jsonOb.getString("receiveName"));
                item_phone.setText(jsonOb.getString("receiveMobile"));
                item_address.setText(jsonOb.getString("receiveAddress"));
                String logisticsCompany = jsonOb.getString("logisticsCompany");
                String logisticsCode = jsonOb.getString("logisticsCode");

                wuliull.setVisibility(View.VISIBLE);
                wuliuline.setVisibility(View.VISIBLE);
                // With no courier name, both courier rows show "--" and the postage is ignored.
                if (TextUtils.isEmpty(logisticsCompany)) {
                    wuliuTypeTV.setText("--");
                    wuliuNumTV.setText("--");
                } else {
                    // The fee is parsed with string2float and used only for its sign; the label
                    // shows the raw string. Example: postfee "12" gives "<company>（邮费 ¥12）". "0"
                    // or a non-positive value gives the free-postage label.
                    if (StringUtils.string2float(jsonOb.getString("postfee")) > 0) {
                        wuliuTypeTV.setText(logisticsCompany + "（邮费 ¥" + jsonOb.getString("postfee") + "）");
                        wuliuNumTV.setText(logisticsCode);
                    } else {
                        wuliuTypeTV.setText(logisticsCompany + "（包邮）");
                        wuliuNumTV.setText(logisticsCode);
                    }
                }
            } else {//面交
                adressll.setVisibility(View.GONE);
                wuliuTypeTV.setText("面交");
                wuliull.setVisibility(View.GONE);
                wuliuline.setVisibility(View.GONE);
            }

            moneyTV.setText("¥" + jsonOb.getString("expense"));
            orderNumTV.setText(jsonOb.getString("orderuid"));

            // Known codes 0, 1, 2, 3 and 7 map to fixed labels. Any other code, or a missing one,
            // shows "---".
            String paytype = jsonOb.getString("paytype");
            if ("0".equals(paytype)) {
                payType.setText("余额");
            } else if ("1".equals(paytype)) {
                payType.setText("支付宝");
            } else if ("2".equals(paytype)) {
                payType.setText("微信");
            } else if ("3".equals(paytype)) {
                payType.setText("微信公众平台");
            } else if ("7".equals(paytype)) {
                payType.setText("银联支付");
            } else {
                payType.setText("---");
            }

            // createtime is a timestamp string, formatted for display to minute precision.
            createTime.setText(DateUtil.stamp2Date(jsonOb.getString("createtime"), "yyyy-MM-dd HH:mm"));
            remarkTV.setText(jsonOb.getString("remarks"));

        }
    }

    private void getData(boolean showprogress) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetProductNoteOrderDetail");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("orderid", orderid);
        // The request fields (biz, userid, orderid) become the SortedMap that requestPostForOkGo
        // posts.
        SortedMap<String, String> datamap = SignUtils.sortedMapSign(jsonObject);

        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/api/ydb/tennisNote/apiGetProductNoteOrderDetail", datamap, new StringCallbackDefault(ctx, showprogress) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Status 0 hands info.t to updateUI; any other status shows the server message as
                // a toast. Parse errors are only printed, so the screen keeps its current content
                // and getDataOk is unchanged.
                try {
                    BaseData<JSONObject> info = BaseDataUtil.getDataObject(s, JSONObject.class);
                    if (info.status == 0) {
                        updateUI(info.t);
                    } else {
                        SToastUtils.show(ArtShopOrderInfoActivity.this.ctx, info.msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The dialog cannot be dismissed by touching outside it or by the back key. Only its two
     * buttons close it: the first dismisses and then calls faHuo, the second only dismisses.
     */
    private void confurmFaHuo() {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("当前交易方式为面交,是否确认发货")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("确定", "取消")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue), ContextCompat.getColor(ctx, R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                faHuo();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }

    private void faHuo() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiSendGoods");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("orderid", orderid);
        // The request sends the order id with type "1". No courier fields are sent; those are
        // entered in ArtAddWuLiuActivity instead.
        jsonObject.put("type", "1");
        SortedMap<String, String> datamap = SignUtils.sortedMapSign(jsonObject);

        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/api/ydb/product/apiSendGoods", datamap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData info = BaseDataUtil.getDataNull(s);
                    if (info.status == 0) {
                        // On success the screen is not updated directly. Posting the order id on
                        // "goodsFaHuo" reaches goodsFaHuo here, and any other subscriber to that
                        // tag, which then reloads.
                        EventBus.getDefault().post(orderid, "goodsFaHuo");
                    } else {
                        SToastUtils.show(ArtShopOrderInfoActivity.this.ctx, info.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering "goodsFaHuo" to this screen after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
