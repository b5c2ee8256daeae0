/*
 * Shows the signed-in user's current coupons in a pull-to-refresh list and lets them open the
 * history screen or a coupon rules page. onCreate builds the list through initView and
 * initSwipeRV, then calls getData once; pull-to-refresh calls getData again after a short delay.
 * getData posts one signed request, and its callback replaces the adapter contents with the
 * returned coupons. Each row is drawn from its couponType and targettype fields, and the "use"
 * button passes the coupon's target to BannerJumpUtil.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.bean.CouponBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.BannerJumpUtil;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/*
 * 我的优惠券列表
 */
public class MyCouponActivity extends BaseActivity implements View.OnClickListener
{
    public static final String TAG = MyCouponActivity.class.getSimpleName();

    private SwipeRecyclerView mSwipeRecyclerView;
    private ArrayList<CouponBean> mBeans;
    private CommonRecyclerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycoupon);
        setStatusBarLightMode();

        initView();
        getData(false);
    }

    private void initView()
    {
        setBack();
        setTopTitle(getString(R.string.card_str6));

        findViewById(R.id.historyTV).setOnClickListener(this);
        findViewById(R.id.infoTV).setOnClickListener(this);

        initSwipeRV();
    }

    private void initSwipeRV()
    {
        mSwipeRecyclerView = (SwipeRecyclerView)findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        // The 20dp top padding with clipToPadding off lets rows scroll through the padding area,
        // and the divider adds a matching 20dp gap in R.color.write between rows.
        mSwipeRecyclerView.getRecyclerView().setPadding(0, DensityUtils.dp2px(ctx, 20f), 0, 0);
        mSwipeRecyclerView.getRecyclerView().setClipToPadding(false);
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, 0, DensityUtils.dp2px(ctx, 20f), ContextCompat.getColor(ctx, R.color.write)));
        // The empty view is inflated without a parent and handed to SwipeRecyclerView, which owns
        // showing it.
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_empty_coupon, null));

        mBeans = new ArrayList<>();

        mAdapter = new CommonRecyclerAdapter<CouponBean>(ctx, R.layout.item_mycoupon, mBeans)
        {
            @Override
            public int getLayoutResId(CouponBean item, int position)
            {
                // couponType "3" uses item_mycoupon2, for which onUpdate only fills titleTV and
                // timeTV; every other type uses item_mycoupon with the money, limit, target and
                // use-button fields.
                return "3".equals(item.couponType) ? R.layout.item_mycoupon2 : R.layout.item_mycoupon;
            }

            @Override
            public void onUpdate(BaseAdapterHelper helper, final CouponBean item, int position)
            {
                // Row holders are reused, so limitTV is blanked for every type except "2" and a
                // recycled row never keeps another coupon's minimum-spend text.
                if(!"2".equals(item.couponType)) helper.setText(R.id.limitTV, "");

                if("3".equals(item.couponType))
                {
                    helper.setText(R.id.titleTV, item.name);
                    helper.setText(R.id.timeTV, DateUtil.stamp2Date(item.expireTime, "yyyy-MM-dd到期"));
                }
                else
                {
                    //优惠金额
                    helper.setText(R.id.money1TV, ((int)item.couponOff)+"");
                    // Cents are taken separately from the whole part on money1TV; for couponOff
                    // 12.5, round(1250) % 100 = 50, so the row reads "12" and ".50".
                    int tempMoney=(Math.round(item.couponOff*100))%100;
                    helper.setText(R.id.money2TV, String.format(Locale.CHINA, ".%02d", tempMoney));
                    //优惠说明
                    helper.setText(R.id.titleTV, item.name);
                    //副标题
                    helper.setText(R.id.limitTV, "满"+item.limitExpense+"元可用");
                    // The limit text is written for every non-"3" coupon but only shown when
                    // couponType is "2".
                    boolean limit = "2".equals(item.couponType);
                    helper.setVisible(R.id.limitTV, limit);
                    //查看
                    if( "1".equals(item.targettype) || "2".equals(item.targettype) || ("4".equals(item.targettype) && !"-1".equals(item.targetid)) || ("5".equals(item.targettype) && !"-1".equals(item.targetid)) )
                    {
                        // useIV appears for targettype "1" or "2", or for "4" and "5" only when
                        // targetid is not "-1"; both branches set visibility so recycled rows are
                        // reset.
                        helper.setVisible(R.id.useIV, true);
                    }
                    else
                    {
                        helper.setVisible(R.id.useIV, false);
                    }
                    String name = "";
                    // Each listed targettype gets a fixed label; "0" and any unlisted value leave
                    // desTV empty.
                    switch (item.targettype)
                    {
                        case "0": name = "";break;
                        case "1": name = "限订场使用";break;
                        case "2": name = "限课程使用";break;
                        case "3": name = "限约球使用";break;
                        case "4": name = "限商品使用";break;
                        case "5": name = "限跳枣使用";break;
                    }
                    helper.setText(R.id.desTV, name);

                    helper.setText(R.id.timeTV, DateUtil.stamp2Date(item.expireTime, "yyyy-MM-dd到期"));

                    // The click listener is attached even while useIV is hidden, and it passes
                    // this row's targettype and targetid straight to BannerJumpUtil.JumpCoupon.
                    helper.setOnClickListener(R.id.useIV, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            BannerJumpUtil.JumpCoupon(ctx, "优惠券跳转", item.targettype, item.targetid);
                        }
                    });
                }

            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        // The coupon request sends no page parameters, so one response carries the whole list and
        // load-more stays off.
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener()
        {
            @Override
            public void onRefresh()
            {
                // Refresh waits 500 ms before reloading, and reloads without the progress dialog.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getData(false);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore()
            {
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.historyTV:
                IntentUtil.startActivity(ctx, MyHistoryCouponActivity.class);//历史券
                break;
            case R.id.infoTV:
                //优惠券说明
                Bundle bundle = new Bundle();
                // The rules page opens in WebActivity, which reads its address and title from the
                // "url" and "title" bundle keys.
                bundle.putString("url", "http://app-server.example/api/ydb/couponRule.html");
                bundle.putString("title", "优惠券说明");
                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                break;
        }
    }

    /**
     * 获取数据
     */
    private void getData(final boolean showdialog)
    {
        JSONObject jsonObject = new JSONObject();
        // The request names the server action in "biz" and sends the userid from App's user bean
        // plus fixed "type" and "targettype" values; SignUtils turns it into a sorted, signed map
        // posted as form data.
        jsonObject.put("biz", "getUserCouponList");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("type", "0");
        jsonObject.put("targettype", "1");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://app-server.example/api/ydb/account/getUserCouponList", dataMap, new StringCallbackDefault(ctx, showdialog)
        {
            @Override
            public void onSuccess(String s, Call call, Response response)
            {
                try
                {
                    // Coupons are read from the "couponList" array; status 0 replaces the adapter
                    // contents, any other status shows the server message and keeps the current
                    // rows.
                    BaseData<ArrayList<CouponBean>> baseData = BaseDataUtil.getDataList(s, "couponList", CouponBean.class);
                    if(baseData.status == 0)
                    {
                        mBeans = baseData.t;
                        mAdapter.replaceAll(mBeans);
                    }
                    else SToastUtils.show(ctx, baseData.msg);
                }
                catch (Exception e)
                {
                    // A parse failure is only printed, so the list keeps what it showed before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e)
            {
                super.onAfter(s, e);
                // onAfter runs after the request ends either way, so complete() is reached on
                // errors as well as on success.
                mSwipeRecyclerView.complete();
            }
        });
    }
}
