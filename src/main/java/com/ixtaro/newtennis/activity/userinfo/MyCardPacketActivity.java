/*
 * Shows the user's card wallet: up to three stadium cards, up to three rights cards and up to
 * three coupons, each section with a "view all" count link. onCreate binds the views, then
 * getDataInfo fetches the whole wallet in one signed request whose success callback stores the
 * result in mCardPacketDataBean and calls updateUI to fill the three sections. A separate request,
 * hasCoupon, decides whether the coupon-shop button is visible. Every click that opens another
 * screen sets the refresh flag, so onResume reloads the wallet once the user comes back.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.userinfo.coupon.CouponShopActivity;
import com.ixtaro.newtennis.bean.CouponBean;
import com.ixtaro.newtennis.bean.uidatebean.CardPacketDataBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.BannerJumpUtil;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.view.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的卡包
 */
public class MyCardPacketActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = MyCardPacketActivity.class.getSimpleName();
    private TextView groundNumTV;
    private RelativeLayout contentrl1;
    private FrameLayout cardfl, cardf2, cardf3;
    private TextView itemNameTV1, itemNameTV2, itemNameTV3;
    private TextView itemBalanceTV1, itemBalanceTV2, itemBalanceTV3;
    private TextView vipNumTV;
    private RelativeLayout contentrl2;
    private FrameLayout cardql, cardq2, cardq3;
    private TextView itemNameTVQ1, itemNameTVQ2, itemNameTVQ3;
    private TextView itemBalanceTVQ1, itemBalanceTVQ2, itemBalanceTVQ3;
    private TextView coupNumTV;
    private MyListView coupList;
    private CommonAdapter<CouponBean> coupAdapter;
    /**
     * Last wallet payload from getDataInfo; it is null until the first successful response, and
     * updateUI does nothing while it is null.
     */
    private CardPacketDataBean mCardPacketDataBean;
    /**
     * Set by onClick before leaving for another screen and cleared in onResume, so the wallet is
     * refetched exactly once per return.
     */
    private boolean refresh = false;
    private ImageView couponBuyIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardpacket);
        setStatusBarLightMode();
        // Views must be bound before the requests start, because both response callbacks write
        // straight into these fields.
        initView();
        getDataInfo();
        hasCoupon();
    }

    private void initView() {
        setBack();
        setTopTitle(getString(R.string.card_str));
        findViewById(R.id.itemll1).setOnClickListener(this);
        findViewById(R.id.itemll2).setOnClickListener(this);
        findViewById(R.id.itemll3).setOnClickListener(this);
        couponBuyIV = (ImageView) findViewById(R.id.couponBuyIV);
        couponBuyIV.setOnClickListener(this);
        initCard();
        initCardQ();
        initCoup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the wallet data is reloaded on return; the coupon-shop button visibility from
        // hasCoupon is fetched once, in onCreate.
        if (refresh) {
            refresh = false;
            getDataInfo();
        }
    }

    /**
     * Binds the stadium-card section: the count link, the clickable content area and three fixed
     * card slots, each with a name and a balance label.
     */
    private void initCard() {
        groundNumTV = (TextView) findViewById(R.id.groundNumTV);
        contentrl1 = (RelativeLayout) findViewById(R.id.contentrl1);
        contentrl1.setOnClickListener(this);
        cardfl = (FrameLayout) findViewById(R.id.cardfl);
        cardf2 = (FrameLayout) findViewById(R.id.cardf2);
        cardf3 = (FrameLayout) findViewById(R.id.cardf3);
        itemNameTV1 = (TextView) findViewById(R.id.itemNameTV1);
        itemNameTV2 = (TextView) findViewById(R.id.itemNameTV2);
        itemNameTV3 = (TextView) findViewById(R.id.itemNameTV3);
        itemBalanceTV1 = (TextView) findViewById(R.id.itemBalanceTV1);
        itemBalanceTV2 = (TextView) findViewById(R.id.itemBalanceTV2);
        itemBalanceTV3 = (TextView) findViewById(R.id.itemBalanceTV3);
    }

    /**
     * Binds the rights-card section, which has the same layout of three fixed slots as initCard.
     */
    private void initCardQ() {
        vipNumTV = (TextView) findViewById(R.id.vipNumTV);
        contentrl2 = (RelativeLayout) findViewById(R.id.contentrl2);
        contentrl2.setOnClickListener(this);
        cardql = (FrameLayout) findViewById(R.id.cardql);
        cardq2 = (FrameLayout) findViewById(R.id.cardq2);
        cardq3 = (FrameLayout) findViewById(R.id.cardq3);
        itemNameTVQ1 = (TextView) findViewById(R.id.itemNameTVQ1);
        itemNameTVQ2 = (TextView) findViewById(R.id.itemNameTVQ2);
        itemNameTVQ3 = (TextView) findViewById(R.id.itemNameTVQ3);
        itemBalanceTVQ1 = (TextView) findViewById(R.id.itemBalanceTVQ1);
        itemBalanceTVQ2 = (TextView) findViewById(R.id.itemBalanceTVQ2);
        itemBalanceTVQ3 = (TextView) findViewById(R.id.itemBalanceTVQ3);
    }

    private void initCoup() {
        coupNumTV = (TextView) findViewById(R.id.coupNumTV);
        coupList = (MyListView) findViewById(R.id.coupList);
        // The list sits inside a scrolling page; keeping it unfocusable stops it from taking focus
        // from the surrounding content.
        coupList.setFocusable(false);
        ArrayList<CouponBean> mbeans = new ArrayList<>();
        // The adapter starts with an empty list and is refilled by updateUI through replaceAll.
        // Coupon type "3" uses a separate row layout with only a title and an expiry date.
        coupAdapter = new CommonAdapter<CouponBean>(ctx, R.layout.item_mycoupon, mbeans) {
            @Override
            public int getLayoutResId(CouponBean item, int position) {
                boolean couponType = "3".equals(item.couponType);
                return couponType ? R.layout.item_mycoupon2 : R.layout.item_mycoupon;
            }

            @Override
            public void onUpdate(BaseAdapterHelper helper, CouponBean item, int position) {
                // Type "3" rows fill only the title and time views, because the other layout has
                // no amount, limit or usage views.
                if ("3".equals(item.couponType)) {
                    helper.setText(R.id.titleTV, item.name);
                    helper.setText(R.id.timeTV, DateUtil.stamp2Date(item.expireTime, "yyyy-MM-dd到期"));
                } else {
                    // The amount is split into an integer part and a two-digit fraction. For
                    // couponOff 9.99, this shows "9", and the next line computes round(999.0) %
                    // 100 = 99, so the fraction reads ".99".
                    helper.setText(R.id.money1TV, "" + (int) item.couponOff);
                    int dd = Math.round(item.couponOff * 100) % 100;
                    helper.setText(R.id.money2TV, String.format(Locale.CHINA, ".%02d", dd));
                    helper.setText(R.id.titleTV, item.name);
                    helper.setText(R.id.limitTV, "满" + item.limitExpense + "元可用");
                    // The minimum-spend label is shown only for coupon type "2". For other types
                    // its text is still set but hidden.
                    boolean limit = "2".equals(item.couponType);
                    helper.setVisible(R.id.limitTV, limit);
                    String name = "";
                    // targettype picks the usage-restriction text. "0" and any value not listed
                    // leave it empty.
                    switch (item.targettype) {
                        case "0":
                            name = "";
                            break;
                        case "1":
                            name = "限订场使用";
                            break;
                        case "2":
                            name = "限课程使用";
                            break;
                        case "3":
                            name = "限约球使用";
                            break;
                        case "4":
                            name = "限商品使用";
                            break;
                        case "5":
                            name = "限跳枣使用";
                            break;
                    }
                    helper.setText(R.id.desTV, name);
                    helper.setText(R.id.timeTV, DateUtil.stamp2Date(item.expireTime, "yyyy-MM-dd到期"));
                    // The use icon appears for targettype "1" or "2" always, and for "4" or "5"
                    // only when targetid is not "-1". Every other case hides it, so recycled rows
                    // never keep a stale icon.
                    if ("1".equals(item.targettype) || "2".equals(item.targettype)
                            || ("4".equals(item.targettype) && !"-1".equals(item.targetid))
                            || ("5".equals(item.targettype) && !"-1".equals(item.targetid))) {
                        helper.setVisible(R.id.useIV, true);
                    } else {
                        helper.setVisible(R.id.useIV, false);
                    }
                }
            }
        };
        coupList.setAdapter(coupAdapter);
        coupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter holds at most the first three entries of couponList, in the same
                // order, so the clicked position indexes couponList directly.
                CouponBean item = mCardPacketDataBean.couponList.get(i);
                BannerJumpUtil.JumpCoupon(ctx, "优惠券跳转", item.targettype, item.targetid);
            }
        });
    }

    private void updateUI() {
        // updateUI is called again after each refresh. Each section therefore recomputes every
        // visibility instead of only showing things.
        if (mCardPacketDataBean != null) {
            // The count link appears only when the count string parses to a value above zero. Its
            // text is HTML built by StringUtils.getTextColors with a blue colour, so Html.fromHtml
            // renders the count in colour.
            groundNumTV.setVisibility(StringUtils.string2Int(mCardPacketDataBean.stadiumCardCount) > 0 ? View.VISIBLE : View.GONE);
            groundNumTV.setText(Html.fromHtml("查看全部("
                    + StringUtils.getTextColors(mCardPacketDataBean.stadiumCardCount, "#2196f3") + ")"));
            contentrl1.setVisibility(mCardPacketDataBean.stadiumCardList.size() > 0 ? View.VISIBLE : View.GONE);
            // All three slots are hidden first, then re-shown according to the list size. For
            // example, if a reload returns two cards instead of three, slots one and two show and
            // slot three stays hidden rather than keeping old data.
            cardfl.setVisibility(View.GONE);
            cardf2.setVisibility(View.GONE);
            cardf3.setVisibility(View.GONE);
            if (mCardPacketDataBean.stadiumCardList.size() > 0) {
                cardfl.setVisibility(View.VISIBLE);
                itemNameTV1.setText(mCardPacketDataBean.stadiumCardList.get(0).cardName);
                cardfl.setBackgroundResource(cardColors[0]);
                itemBalanceTV1.setText(mCardPacketDataBean.stadiumCardList.get(0).expense);
            }
            if (mCardPacketDataBean.stadiumCardList.size() > 1) {
                cardf2.setVisibility(View.VISIBLE);
                itemNameTV2.setText(mCardPacketDataBean.stadiumCardList.get(1).cardName);
                cardf2.setBackgroundResource(cardColors[1]);
                itemBalanceTV2.setText(mCardPacketDataBean.stadiumCardList.get(1).expense);
            }
            if (mCardPacketDataBean.stadiumCardList.size() > 2) {
                cardf3.setVisibility(View.VISIBLE);
                itemNameTV3.setText(mCardPacketDataBean.stadiumCardList.get(2).cardName);
                cardf3.setBackgroundResource(cardColors[2]);
                itemBalanceTV3.setText(mCardPacketDataBean.stadiumCardList.get(2).expense);
            }
            vipNumTV.setVisibility(StringUtils.string2Int(mCardPacketDataBean.rightsCardCount) > 0 ? View.VISIBLE : View.GONE);
            vipNumTV.setText(Html.fromHtml("查看全部("
                    + StringUtils.getTextColors(mCardPacketDataBean.rightsCardCount, "#2196f3") + ")"));
            contentrl2.setVisibility(mCardPacketDataBean.rightsCardList.size() > 0 ? View.VISIBLE : View.GONE);
            cardql.setVisibility(View.GONE);
            cardq2.setVisibility(View.GONE);
            cardq3.setVisibility(View.GONE);
            if (mCardPacketDataBean.rightsCardList.size() > 0) {
                cardql.setVisibility(View.VISIBLE);
                itemNameTVQ1.setText(mCardPacketDataBean.rightsCardList.get(0).cardName);
                cardql.setBackgroundResource(cardColors[0]);
                // For rights cards, an isExpire of "0" replaces the date with the expired label.
                // Any other value shows validatedate, converted from yyyyMMdd into the "valid
                // until" pattern.
                if ("0".equals(mCardPacketDataBean.rightsCardList.get(0).isExpire)) {
                    itemBalanceTVQ1.setText("已过期");
                } else {
                    itemBalanceTVQ1.setText(DateUtil.reformatDate(mCardPacketDataBean.rightsCardList.get(0).validatedate,
                            "yyyyMMdd", "有效期至yyyy年M月d日"));
                }
            }
            if (mCardPacketDataBean.rightsCardList.size() > 1) {
                cardq2.setVisibility(View.VISIBLE);
                itemNameTVQ2.setText(mCardPacketDataBean.rightsCardList.get(1).cardName);
                cardq2.setBackgroundResource(cardColors[1]);
                if ("0".equals(mCardPacketDataBean.rightsCardList.get(1).isExpire)) {
                    itemBalanceTVQ2.setText("已过期");
                } else {
                    itemBalanceTVQ2.setText(DateUtil.reformatDate(mCardPacketDataBean.rightsCardList.get(1).validatedate,
                            "yyyyMMdd", "有效期至yyyy年M月d日"));
                }
            }
            if (mCardPacketDataBean.rightsCardList.size() > 2) {
                cardq3.setVisibility(View.VISIBLE);
                itemNameTVQ3.setText(mCardPacketDataBean.rightsCardList.get(2).cardName);
                cardq3.setBackgroundResource(cardColors[3]);
                if ("0".equals(mCardPacketDataBean.rightsCardList.get(2).isExpire)) {
                    itemBalanceTVQ3.setText("已过期");
                } else {
                    itemBalanceTVQ3.setText(DateUtil.reformatDate(mCardPacketDataBean.rightsCardList.get(2).validatedate,
                            "yyyyMMdd", "有效期至yyyy年M月d日"));
                }
            }
            // The coupon section follows the same rule: the count link and the list are each
            // hidden when empty.
            coupNumTV.setVisibility(StringUtils.string2Int(mCardPacketDataBean.couponCount) > 0 ? View.VISIBLE : View.GONE);
            coupNumTV.setText(Html.fromHtml("查看全部("
                    + StringUtils.getTextColors(mCardPacketDataBean.couponCount, "#2196f3") + ")"));
            coupList.setVisibility(mCardPacketDataBean.couponList.size() > 0 ? View.VISIBLE : View.GONE);
            List<CouponBean> list;
            // Only the first three coupons are shown here. For a list of 5, subList(0, 3) passes
            // items 0 to 2 to the adapter.
            if (mCardPacketDataBean.couponList.size() > 3) {
                list = mCardPacketDataBean.couponList.subList(0, 3);
            } else {
                list = mCardPacketDataBean.couponList;
            }
            coupAdapter.replaceAll(list);
        }
    }

    /**
     * 我的卡包列表
     */
    private void getDataInfo() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetCardBag");
        // The request carries the current user's id and targettype "1", and
        // SignUtils.sortedMapSign turns it into the sorted, signed parameter map the server call
        // expects.
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("targettype", "1");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/api/ydb/member/apiGetCardBag", dataMap,
                new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<CardPacketDataBean> baseData = BaseDataUtil.getDataObject(s, CardPacketDataBean.class);
                            // A status of 0 is treated as success and replaces the stored wallet.
                            // Any other status shows the server message and leaves the previous
                            // data and UI unchanged.
                            if (baseData.status == 0) {
                                mCardPacketDataBean = baseData.t;
                                updateUI();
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
     * 是否显示优惠券购买入口
     */
    private void hasCoupon() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetTopWindow");
        jsonObject.put("targettype", "0");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/api/ydb/data/apiGetTopWindow", dataMap,
                new StringCallbackDefault(ctx, false) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                            if (baseData.status == 0) {
                                String flag = baseData.t.getString("flag");
                                couponBuyIV.setVisibility("0".equals(flag) ? View.VISIBLE : View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.couponBuyIV:
                // Every branch sets refresh before navigating, so returning from any of these
                // screens triggers a reload in onResume.
                refresh = true;
                IntentUtil.startActivity(ctx, CouponShopActivity.class);
                break;
            case R.id.itemll1:
                refresh = true;
                IntentUtil.startActivity(ctx, MyCardActivity.class);
                break;
            case R.id.itemll2:
                refresh = true;
                IntentUtil.startActivity(ctx, MyVipCardActivity.class);
                break;
            case R.id.itemll3:
                refresh = true;
                IntentUtil.startActivity(ctx, MyCouponActivity.class);
                break;
            case R.id.contentrl1:
                refresh = true;
                // With exactly one stadium card, the click opens that card's detail page directly.
                // With zero or several, it opens the full card list instead.
                if (mCardPacketDataBean.stadiumCardList.size() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("stadiumid", mCardPacketDataBean.stadiumCardList.get(0).stadiumId);
                    bundle.putString("rechargeableCardId", mCardPacketDataBean.stadiumCardList.get(0).cardid);
                    // Colour index 0 matches cardColors[0], the background the single card had in
                    // slot one here.
                    bundle.putInt("colorIndex", 0);
                    IntentUtil.startActivity(ctx, CardInfoActivity.class, bundle);
                } else {
                    IntentUtil.startActivity(ctx, MyCardActivity.class);
                }
                break;
            case R.id.contentrl2:
                refresh = true;
                // Same rule as for stadium cards, but the detail page receives only the stadium id
                // and the colour index.
                if (mCardPacketDataBean.rightsCardList.size() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("stadiumid", mCardPacketDataBean.rightsCardList.get(0).stadiumId);
                    bundle.putInt("colorIndex", 0);
                    IntentUtil.startActivity(ctx, VipCardInfoActivity.class, bundle);
                } else {
                    IntentUtil.startActivity(ctx, MyVipCardActivity.class);
                }
                break;
        }
    }

    /**
     * Card backgrounds by slot: updateUI gives slots one and two entries 0 and 1, and onClick
     * passes index 0 to the detail pages.
     */
    private int[] cardColors = {R.drawable.cardbg_blue, R.drawable.cardbg_green, R.drawable.cardbg_orange,
            R.drawable.cardbg_red};
}
