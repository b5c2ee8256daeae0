/*
 * Paged list of the current user's purchases, loaded from apiGetUserProductNoteList with type "1"
 * and a page size of 20. LazyBaseFragment calls initData once, on first visibility; it registers
 * with EventBus, builds the list in initSwipeRV and loads page 1 through getData. Pull-to-refresh
 * resets pageNum to 1 and load-more increments it, and getData replaces or extends mBeans
 * according to that number. Row buttons send a shipping reminder, confirm receipt through a
 * dialog, or open the comment screens. A confirmed receipt comes back as the "ashopShouHuo" event,
 * which updates the matching rows in place.
 */
package com.ixtaro.newtennis.fragment.artshop;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.articleshop.ArtShopOrderInfoActivity;
import com.ixtaro.newtennis.activity.articleshop.ArtShopShowCommtActivity;
import com.ixtaro.newtennis.activity.shop.PublishCommActivity;
import com.ixtaro.newtennis.bean.AShopBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.common.LazyBaseFragment;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpService;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * "我的购买"：当前用户买到的跳枣（apiGetUserProductNoteList，type "1"），
 * 每行按状态给出 提醒发货 / 确认收货 / 评价 / 查看评价。
 */
public class ASBuyFg extends LazyBaseFragment {

    public static final String TAG = ASBuyFg.class.getSimpleName();

    /**
     * Page to request next; 1 means a fresh load that replaces the list. It is rolled back by one
     * when a later page fails, so the next load-more asks for the same page again.
     */
    private int pageNum = 1;
    private SwipeRecyclerView mSwipeRecyclerView;
    /**
     * Rows shown by mAdapter. getData reassigns this field on page 1, and the click handlers and
     * ashopShouHuo read the field, so they follow the latest list.
     */
    private ArrayList<AShopBean> mBeans;
    private CommonRecyclerAdapter<AShopBean> mAdapter;

    public static ASBuyFg newInstance() {
        return new ASBuyFg();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_recyclerview, container, false);
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        initSwipeRV();
        getData(false);
    }

    /**
     * 确认收货成功（HttpService.ashopShouHuo 发出）：该订单变为已完成、待评价。
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "ashopShouHuo")
    private void ashopShouHuo(String orderid) {
        // Every row with this order id is updated, not only the first. With both values set to
        // "1", onUpdate then shows the 评价 button for that row.
        for (int i = 0; i < mBeans.size(); i++) {
            if (orderid.equals(mBeans.get(i).orderid)) {
                mBeans.get(i).orderStatus = "1";
                mBeans.get(i).isComment = "1";
            }
        }
        // Passing the updated list to replaceAll is what makes the new button appear.
        mAdapter.replaceAll(mBeans);
    }

    private void initSwipeRV() {
        mSwipeRecyclerView = getView().findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        // Rows are separated by a 10 dp divider in the white colour. The 15 dp top padding with
        // clipToPadding off lets rows scroll through that padding area.
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, 0,
                DensityUtils.dp2px(ctx, 10), ContextCompat.getColor(ctx, R.color.write)));
        mSwipeRecyclerView.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx, 15), 0, 0);
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null));

        mBeans = new ArrayList<>();

        // The adapter starts on the same mBeans list that getData later replaces or extends.
        mAdapter = new CommonRecyclerAdapter<AShopBean>(ctx, R.layout.item_asbuy, mBeans) {

            @Override
            public void onUpdate(BaseAdapterHelper helper, final AShopBean item, final int position) {

                ImageView itemImg = helper.getView(R.id.stadiumImg);
                ImageLoaderFactory.displayRoundImage(ctx, item.indexImg, itemImg);
                helper.setText(R.id.stadiumName, item.title);
                helper.setText(R.id.infoTV, "卖家：" + item.nickName);

                TextView priceTV = helper.getView(R.id.priceTV);
                String price = "¥" + StringUtils.getPriceFormat(item.orderExpense);
                Spannable priceSpannable = new SpannableString(price);
                // Only the first character, the ¥ sign, gets the 14 sp size; the digits keep the
                // text size set in the layout.
                priceSpannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 14)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                priceTV.setText(priceSpannable);

                // Rows are recycled, so every action view is hidden first and then only the ones
                // this item's state needs are shown again. Otherwise buttons from the item
                // previously bound to this row would stay visible.
                helper.setVisible(R.id.line, false);
                helper.setVisible(R.id.handlell, false);
                helper.setVisible(R.id.noticeTV, false);
                helper.setVisible(R.id.shouhuoTV, false);
                helper.setVisible(R.id.commTV, false);
                helper.setVisible(R.id.showcommTV, false);

                // orderStatus "0"：expressStatus "-1" 未发货可提醒，"0" 已发货可确认收货；
                // orderStatus "1" 已完成：isComment "1" 未评价，"0" 已评价
                if ("0".equals(item.orderStatus)) {
                    // For example, orderStatus "0" with expressStatus "-1" shows only 提醒发货
                    // together with the separator and the button row. Any other expressStatus
                    // under "0", and any orderStatus other than "0" or "1", leaves the row with no
                    // action.
                    if ("-1".equals(item.expressStatus)) {
                        helper.setVisible(R.id.noticeTV, true);
                        helper.setVisible(R.id.line, true);
                        helper.setVisible(R.id.handlell, true);
                    } else if ("0".equals(item.expressStatus)) {
                        helper.setVisible(R.id.shouhuoTV, true);
                        helper.setVisible(R.id.line, true);
                        helper.setVisible(R.id.handlell, true);
                    }
                } else if ("1".equals(item.orderStatus)) {
                    // Any isComment other than "1", not only "0", shows 查看评价.
                    if ("1".equals(item.isComment)) {
                        helper.setVisible(R.id.commTV, true);
                    } else {
                        helper.setVisible(R.id.showcommTV, true);
                    }
                    helper.setVisible(R.id.line, true);
                    helper.setVisible(R.id.handlell, true);
                }

                helper.setOnClickListener(R.id.noticeTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The reminder goes straight to HttpService with the order id; this list
                        // is not changed afterwards.
                        HttpService.getInstance().noticeFaHuo((BaseActivity) ctx, item.orderid);
                    }
                });
                helper.setOnClickListener(R.id.shouhuoTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Receipt is confirmed only after the user accepts the dialog in
                        // confurmShouHuo.
                        confurmShouHuo(item.orderid);
                    }
                });
                helper.setOnClickListener(R.id.commTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The comment screen receives this row's order id, product id, title and
                        // image.
                        Bundle mBundle = new Bundle();
                        mBundle.putString("orderid", item.orderid);
                        mBundle.putString("productid", item.productid);
                        mBundle.putString("productName", item.title);
                        mBundle.putString("productImg", item.indexImg);
                        IntentUtil.startActivity(ctx, PublishCommActivity.class, mBundle);
                    }
                });
                helper.setOnClickListener(R.id.showcommTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("orderid", item.orderid);
                        IntentUtil.startActivity(ctx, ArtShopShowCommtActivity.class, mBundle);
                    }
                });
            }
        };

        mSwipeRecyclerView.setAdapter(mAdapter);

        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {

            @Override
            public void onRefresh() {
                // The reload is posted 500 ms later on a Handler of the calling thread; pageNum is
                // reset inside the runnable, just before the request.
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
                // The increment happens inside the delayed runnable, 100 ms later, immediately
                // before getData reads pageNum.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum += 1;
                        getData(false);
                    }
                }, 100);
            }
        });

        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View v, int layoutPosition) {
                Bundle mBundle = new Bundle();
                // layoutPosition indexes mBeans directly, which relies on the adapter showing
                // exactly mBeans in the same order.
                mBundle.putString("orderid", mBeans.get(layoutPosition).orderid);
                mBundle.putString("tennisnoteid", mBeans.get(layoutPosition).tennisnoteid);
                IntentUtil.startActivity(ctx, ArtShopOrderInfoActivity.class, mBundle);
            }
        });
    }

    /**
     * showDialog is passed to StringCallbackDefault; every call in this class passes false.
     */
    private void getData(boolean showDialog) {
        JSONObject object = new JSONObject();
        object.put("biz", "apiGetUserProductNoteList");
        // The user id is read from App's current user bean on each request.
        object.put("userid", App.getInstance().getUserBean().userid);
        object.put("pageNum", "" + pageNum);
        object.put("pageSize", "20");
        object.put("type", "1");
        // The parameters go through SignUtils.sortedMapSign, and the map it returns is what gets
        // posted.
        SortedMap<String, String> map = SignUtils.sortedMapSign(object);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.service.example/api/ydb/tennisNote/apiGetUserProductNoteList", map, new StringCallbackDefault((BaseActivity) ctx, showDialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<AShopBean>> data = BaseDataUtil.getDataList(s, "tennisNoteList", AShopBean.class);
                    // Status 0 is success. For example, page 1 returns 20 rows and replaces the
                    // list, then page 2 returns 7 and the list grows to 27; each row count goes to
                    // loadMoreType together with its page number.
                    if (data.status == 0) {
                        if (pageNum == 1) {
                            // Assigning the list instead of clearing it means a refresh drops
                            // every old row at once, including rows that ashopShouHuo changed
                            // locally.
                            mBeans = data.t;
                        } else {
                            mBeans.addAll(data.t);
                        }
                        mAdapter.replaceAll(mBeans);
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, data.t.size());
                    } else {
                        SToastUtils.show(ctx, data.msg);
                        // A failed later page rolls pageNum back, for example from 3 to 2, so the
                        // next load-more retries page 3; page 1 stays at 1.
                        if (pageNum > 1) pageNum--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure is handled the same way as a failed status.
                    if (pageNum > 1) pageNum--;
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // A transport error (e non-null) also rolls back a later page. complete() runs
                // after every request, whether it succeeded or not.
                if (e != null && pageNum > 1) pageNum--;
                mSwipeRecyclerView.complete();
            }
        });
    }

    private void confurmShouHuo(final String orderid) {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("是否确认已收到商品")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("确定", "取消")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue), ContextCompat.getColor(ctx, R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        // With both cancel paths off, the dialog closes only through one of its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(new OnBtnClickL() {
                                  @Override
                                  public void onBtnClick() {
                                      dialog.dismiss();
                                      // The dialog closes before the request is sent; the row
                                      // changes only when the "ashopShouHuo" event arrives.
                                      HttpService.getInstance().ashopShouHuo((BaseActivity) ctx, orderid);
                                  }
                              },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
    }
}
