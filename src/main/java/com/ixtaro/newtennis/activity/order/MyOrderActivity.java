/*
 * Hosts the user's order list as four swipeable tabs. initView pairs each title with an order
 * fragment at the same index in two parallel lists, hands both lists to MyFragmentAdapter and
 * links the TabLayout to the ViewPager. Activity results that arrive here are passed on to two of
 * the fragments.
 */
package com.ixtaro.newtennis.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.adapter.MyFragmentAdapter;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.fragment.order.OrderFg_All;
import com.ixtaro.newtennis.fragment.order.OrderFg_Refund;
import com.ixtaro.newtennis.fragment.order.OrderFg_UnPay;
import com.ixtaro.newtennis.fragment.order.OrderFg_UnUse;

import java.util.ArrayList;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = MyOrderActivity.class.getSimpleName();
    
//订单类别0表示全部订单 1表示待消费订单 2表示待支付订单, 3表示退款/售后订单
    public static final int ORDER_ALL=0;
    public static final int ORDER_NOUSE=1;
    public static final int ORDER_NOPAY=2;
    public static final int ORDER_REFUND=3;
    
    private ViewPager mViewPager=null;
    private TabLayout mTabStrip=null;
    
    private ArrayList<Fragment> mFragments=null;
    private MyFragmentAdapter mAdapter=null;
    private ArrayList<String> mTitle=null;

    private OrderFg_All allOrder;
    private OrderFg_UnPay noPayOrder;
    private OrderFg_UnUse noUseOrder;
    private OrderFg_Refund refundOrder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle(getString(R.string.mine_str4));
        
        mViewPager=(ViewPager)findViewById(R.id.viewPager);
        mTabStrip=(TabLayout)findViewById(R.id.tl);

        mFragments=new ArrayList<Fragment>();
        mTitle=new ArrayList<String>();
        // The title order has to match the fragment order below, since the adapter pairs them by
        // index.
        mTitle.add("全部");
        mTitle.add("待支付");
        mTitle.add("待消费");
        mTitle.add("退款/售后");

        // The argument is the order category constant, not the tab position. The unpaid tab sits
        // at index 1 but is created with ORDER_NOPAY (2), and the pending-use tab sits at index 2
        // with ORDER_NOUSE (1).
        mFragments.add(allOrder=OrderFg_All.newInstance(ORDER_ALL));
        mFragments.add(noPayOrder=OrderFg_UnPay.newInstance(ORDER_NOPAY));
        mFragments.add(noUseOrder=OrderFg_UnUse.newInstance(ORDER_NOUSE));
        mFragments.add(refundOrder=OrderFg_Refund.newInstance(ORDER_REFUND));

        mAdapter=new MyFragmentAdapter<>(getSupportFragmentManager(),mFragments,mTitle);
        mViewPager.setAdapter(mAdapter);
        // A limit equal to the page count (4) keeps every fragment alive while swiping, so tabs
        // are not rebuilt when revisited.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        // The tabs are created from the adapter's page titles, so their labels follow mTitle.
        mTabStrip.setupWithViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the all-orders and unpaid fragments; each reference is null-checked
        // because it is set only in initView.
        if(allOrder!=null)
            allOrder.onActivityResult(requestCode,resultCode,data);

        if(noPayOrder!=null)
            noPayOrder.onActivityResult(requestCode,resultCode,data);

    }
}
