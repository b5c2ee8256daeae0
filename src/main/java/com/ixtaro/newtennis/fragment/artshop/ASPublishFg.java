/*
 * Shows the current user's shop listings in a swipe-to-refresh list, twenty per page, with a row
 * of actions on each item: edit, delete, ship, or view comments. initData registers the fragment
 * on the EventBus, builds the list and loads page 1. Pull-to-refresh and load-more change pageNum
 * and then call getData. getData either replaces mBeans or appends to it, then pushes the result
 * to the adapter. Tagged bus events and the ship request edit mBeans in place and redraw the list.
 * Deletion and self-handover shipping each go through a confirmation dialog first.
 */
package com.ixtaro.newtennis.fragment.artshop;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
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
import com.ixtaro.newtennis.activity.articleshop.ArtAddWuLiuActivity;
import com.ixtaro.newtennis.activity.articleshop.ArtShopEditChangeActivity;
import com.ixtaro.newtennis.activity.articleshop.ArtShopOrderInfoActivity;
import com.ixtaro.newtennis.activity.articleshop.ArtShopShowCommtActivity;
import com.ixtaro.newtennis.activity.articleshop.ArticleShopInfoActivity;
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

public class ASPublishFg extends LazyBaseFragment {

    public static final String TAG = ASPublishFg.class.getSimpleName();

    /**
     * Page number for the next or current request, starting at 1. Refresh sets it to 1 and
     * load-more adds 1 before calling getData. A failed page above 1 steps it back.
     */
    private int pageNum = 1;
    private SwipeRecyclerView mSwipeRecyclerView;
    /**
     * Rows shown by the adapter. On page 1 the reference is swapped for the response list, so code
     * must always read this field rather than keep an older reference.
     */
    private ArrayList<AShopBean> mBeans;
    private CommonRecyclerAdapter<AShopBean> mAdapter;

    public static ASPublishFg newInstance() {

        return new ASPublishFg();

    }

    /**
     * Only inflates the layout. View lookup happens in initSwipeRV, which relies on getView() and
     * so must run after this returns.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mBaseView = inflater.inflate(R.layout.fg_recyclerview, container, false);

        return mBaseView;
    }

    @Override
    protected void initData() {

        // Paired with the unregister in onDestroy. Until then the three tagged subscriber methods
        // below receive posts.
        EventBus.getDefault().register(this);

        initSwipeRV();

        getData(false);

    }

    /**
     * Any post tagged "ASPublicRefresh" reloads from page 1 with no dialog. The string payload is
     * ignored.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "ASPublicRefresh")
    private void ASPublicRefreshBack(String s) {
        pageNum = 1;
        getData(false);
    }

    /**
     * Sets expressStatus to "0" on every row whose orderid matches. onUpdate shows the ship button
     * only while it is "-1", so the button disappears. The posted orderid must not be null,
     * because equals is called on it.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "goodsFaHuo")
    private void goodsFaHuo(String orderid) {
        for (int i = 0; i < mBeans.size(); i++) {
            if (orderid.equals(mBeans.get(i).orderid)) {
                mBeans.get(i).expressStatus = "0";
            }
        }
        mAdapter.replaceAll(mBeans);
    }

    /**
     * The loop keeps the last matching index, so only one row is removed. For example, matches at
     * 2 and 5 remove index 5 only. With no match the list is unchanged but is still redrawn.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "ashopDel")
    private void ashopDelBack(String tennisnoteid) {
        int pos = -1;
        for (int i = 0; i < mBeans.size(); i++) {
            if (tennisnoteid.equals(mBeans.get(i).tennisnoteid)) {
                pos = i;
            }
        }
        if (pos != -1) {
            mBeans.remove(pos);
        }
        mAdapter.replaceAll(mBeans);
    }

    private void initSwipeRV() {

        // getView() is non-null only after initView has returned. That is why this setup runs from
        // initData and not earlier.
        mSwipeRecyclerView = getView().findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, 0,
                DensityUtils.dp2px(ctx, 10), ContextCompat.getColor(ctx, R.color.write)));
        // A 15dp top padding with clipToPadding off puts a gap above the first row, and rows still
        // scroll through that gap.
        mSwipeRecyclerView.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx, 15), 0, 0);
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null));

        mBeans = new ArrayList<>();

        // The adapter is built on the empty list created just above. getData later hands it full
        // lists through replaceAll.
        mAdapter = new CommonRecyclerAdapter<AShopBean>(ctx, R.layout.item_aspublish, mBeans) {

            @Override
            public void onUpdate(BaseAdapterHelper helper, final AShopBean item, final int position) {

                ImageView itemImg = helper.getView(R.id.stadiumImg);
                ImageLoaderFactory.displayRoundImage(ctx, item.indexImg, itemImg);
                helper.setText(R.id.stadiumName, item.title);
                helper.setText(R.id.infoTV, item.commentCount + "留言·" + item.readCount + "次浏览");

                TextView priceTV = helper.getView(R.id.priceTV);
                // expense goes through getPriceFormat twice and is prefixed with "¥". The span
                // covers index 0 to 1, so only the currency sign is set to 14sp.
                String price = "¥" + StringUtils.getPriceFormat(StringUtils.getPriceFormat(item.expense));
                Spannable priceSpannable = new SpannableString(price);
                priceSpannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 14)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                priceTV.setText(priceSpannable);

                // Row views are recycled, so the whole action bar and every button is hidden
                // first. Without this, a row reused from an editable item would keep showing its
                // edit and delete buttons.
                helper.setVisible(R.id.line, false);
                helper.setVisible(R.id.handlell, false);

                helper.setVisible(R.id.fahuoTV, false);
                helper.setVisible(R.id.editTV, false);
                helper.setVisible(R.id.showcommTV, false);
                helper.setVisible(R.id.delTV, false);

                // orderStatus "-1" shows edit and delete. "0" shows ship only while expressStatus
                // is "-1". "1" shows view-comments only while isComment is "0". Any other
                // combination leaves the bar and divider hidden.
                if ("-1".equals(item.orderStatus)) {//编辑
                    helper.setVisible(R.id.editTV, true);
                    helper.setVisible(R.id.delTV, true);
                    helper.setVisible(R.id.line, true);
                    helper.setVisible(R.id.handlell, true);
                } else if ("0".equals(item.orderStatus)) {//发货
                    if ("-1".equals(item.expressStatus)) {
                        helper.setVisible(R.id.fahuoTV, true);
                        helper.setVisible(R.id.line, true);
                        helper.setVisible(R.id.handlell, true);
                    }
                } else if ("1".equals(item.orderStatus)) {//评论
                    if ("0".equals(item.isComment)) {
                        helper.setVisible(R.id.showcommTV, true);
                        helper.setVisible(R.id.line, true);
                        helper.setVisible(R.id.handlell, true);
                    }
                }

                helper.setOnClickListener(R.id.fahuoTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When selfflag is "1", the item ships directly after the handover dialog
                        // is confirmed. Otherwise the courier-details screen opens with the
                        // orderid.
                        if ("1".equals(item.selfflag)) {
                            confurmFaHuo(item.orderid, position);
                        } else {
                            Bundle mBundle = new Bundle();
                            mBundle.putString("orderid", item.orderid);
                            IntentUtil.startActivity(ctx, ArtAddWuLiuActivity.class, mBundle);
                        }

                    }
                });
                helper.setOnClickListener(R.id.editTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle mBundle = new Bundle();
                        // The whole bean is passed as a Serializable, so the edit screen gets
                        // every field without another request.
                        mBundle.putSerializable("mAShopBean", item);
                        IntentUtil.startActivity(ctx, ArtShopEditChangeActivity.class, mBundle);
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
                helper.setOnClickListener(R.id.delTV, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletion is not sent until the dialog's confirm button is pressed.
                        confurmDel(item.tennisnoteid);
                    }
                });

            }

        };

        mSwipeRecyclerView.setAdapter(mAdapter);

        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {

            @Override
            public void onRefresh() {
                // The refresh runs after 500ms. pageNum is reset inside the runnable, so it does
                // not change until the request is actually issued.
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
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The next page number is set before the request. getData steps it back if
                        // that page fails.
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
                // A row with no orderid opens the plain product detail. A row with an orderid
                // opens the order detail with both ids.
                if (TextUtils.isEmpty(mBeans.get(layoutPosition).orderid)) {//普通商品详情
                    mBundle.putString("tennisnoteid", mBeans.get(layoutPosition).tennisnoteid);
                    IntentUtil.startActivityNoAnim(ctx, ArticleShopInfoActivity.class, mBundle);
                } else {//已购商品的交易详情
                    mBundle.putString("orderid", mBeans.get(layoutPosition).orderid);
                    mBundle.putString("tennisnoteid", mBeans.get(layoutPosition).tennisnoteid);
                    IntentUtil.startActivity(ctx, ArtShopOrderInfoActivity.class, mBundle);
                }
            }
        });

    }

    /**
     * showDialog is passed to StringCallbackDefault. Every call in this class passes false.
     */
    private void getData(boolean showDialog) {
        JSONObject object = new JSONObject();
        object.put("biz", "apiGetUserProductNoteList");
        object.put("userid", App.getInstance().getUserBean().userid);
        // All values go in as strings. The JSON is turned into a signed sorted map by
        // SignUtils.sortedMapSign before it is posted.
        object.put("pageNum", "" + pageNum);
        object.put("pageSize", "20");
        object.put("type", "0");
        SortedMap<String, String> map = SignUtils.sortedMapSign(object);
        HttpUtils.requestPostForOkGo(ctx,ctx, "https://api.service.example/api/ydb/tennisNote/apiGetUserProductNoteList", map, new StringCallbackDefault((BaseActivity) ctx, showDialog) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<AShopBean>> data = BaseDataUtil.getDataList(s, "tennisNoteList", AShopBean.class);
                    if (data.status == 0) {
                        // Page 1 replaces the list and later pages append to it. For example, with
                        // 40 rows loaded, page 3 returning 20 items brings mBeans to 60.
                        if (pageNum == 1) {
                            mBeans = data.t;
                        } else {
                            mBeans.addAll(data.t);
                        }
                        mAdapter.replaceAll(mBeans);
                        // The view receives the current page and the size of just this page, not
                        // the total row count.
                        mSwipeRecyclerView.loadMoreType(mSwipeRecyclerView, pageNum, data.t.size());
                    } else {
                        // On a non-zero status, pageNum is rolled back so the next load-more asks
                        // for the same page again. Page 1 is never decremented.
                        if (pageNum > 1) {
                            pageNum -= 1;
                        }
                        SToastUtils.show(ctx, data.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // A non-null e with pageNum above 1 rolls the page back. complete() is called in
                // every case, so the refresh or load-more indicator stops whatever the outcome.
                if (e != null && pageNum > 1) {
                    pageNum -= 1;
                }
                mSwipeRecyclerView.complete();
            }
        });
    }

    /**
     * The dialog cannot be closed by back or by tapping outside it, so only its two buttons
     * dismiss it. Confirm calls faHuo with the row's orderid and position.
     */
    private void confurmFaHuo(final String orderid, final int position) {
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
                                      faHuo(orderid, position);
                                  }
                              },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Built like the ship dialog. Confirm hands the id to HttpService.ashopDel, and this method
     * does not touch mBeans itself.
     */
    private void confurmDel(final String tennisnoteid) {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content("是否确定删除该商品")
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
                                      HttpService.getInstance().ashopDel((BaseActivity) ctx,tennisnoteid);
                                  }
                              },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Sends the order id with type "1". On status 0 it updates the row at the position captured
     * when the row was bound, unlike goodsFaHuo, which finds rows by orderid.
     */
    private void faHuo(String orderid, final int position) {
        JSONObject object = new JSONObject();
        object.put("biz", "apiSendGoods");
        object.put("userid", App.getInstance().getUserBean().userid);
        object.put("orderid", orderid);
        object.put("type", "1");
        SortedMap<String, String> map = SignUtils.sortedMapSign(object);
        HttpUtils.requestPostForOkGo(ctx,ctx, "https://api.service.example/api/ydb/product/apiSendGoods", map, new StringCallbackDefault((BaseActivity) ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData data = BaseDataUtil.getDataNull(s);
                    if (data.status == 0) {
                        SToastUtils.show(ctx, "发货成功");
                        mBeans.get(position).expressStatus = "0";
                        mAdapter.replaceAll(mBeans);
                    } else {
                        SToastUtils.show(ctx, data.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the bus from calling this fragment's subscriber methods after the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
