package com.ixtaro.newtennis.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.contrarywind.view.WheelView;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.activity.shop.GoodsInfoActivity;
import com.ixtaro.newtennis.bean.GoodsBean;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import org.junit.Before;

/** Helpers the shop job tests share: a product in the shape apiGetProductDetail answers, rows and wheels. */
public abstract class ShopTest extends ScreenTest {

    /** No saved addresses and no coupons unless a test answers otherwise. */
    @Before
    public void answerEmptyLists() {
        answer("getCustAddressList", "{\"addressList\":[]}");
        answer("apiGetUseableCouponListForOrderNew", "{\"couponList\":[]}");
    }

    /** A product with two specs (stock 5 and 3), one review, one question and one hot product; extra fields override. */
    static String product(String extra) {
        return "{\"productid\":\"p1\",\"productName\":\"网球拍\",\"realPrice\":\"199\",\"expense\":\"299\",\"postfee\":\"10\","
                + "\"postflag\":\"0\",\"saleCount\":\"12\",\"status\":\"1\",\"selfflag\":\"1\",\"type\":\"1\",\"sellerName\":\"东园网球中心\","
                + "\"sellerTel\":\"057188\",\"detail\":\"<p>好拍</p>\",\"shareTitle\":\"好拍\",\"shareUrl\":\"http://share.example/p1\","
                + "\"commentCount\":\"3\",\"problemCount\":\"2\",\"photoList\":[{\"srcpath\":\"{server}/files/p1.png\"}],"
                + "\"specialList\":[{\"specialid\":\"sp1\",\"speciaName\":\"红色\",\"stock\":\"5\",\"realPrice\":\"199\"},"
                + "{\"specialid\":\"sp2\",\"speciaName\":\"蓝色\",\"stock\":\"3\",\"realPrice\":\"189\"}],"
                + "\"hotProductList\":[{\"productid\":\"p2\",\"productName\":\"网球\",\"expense\":\"30\"}],"
                + "\"commentList\":[{\"nickName\":\"小王\",\"status\":\"4\",\"content\":\"手感好\"}],"
                + "\"problemList\":[{\"content\":\"重量多少？\",\"replyContent\":\"280克\"}]"
                + (extra.isEmpty() ? "" : "," + extra) + "}";
    }

    /** The product as the product page hands it to the order form. */
    static GoodsBean goods(String extra) {
        return JSON.parseObject(product(extra)).toJavaObject(GoodsBean.class);
    }

    GoodsInfoActivity openProduct(String product) throws Exception {
        answer("apiGetProductDetail", product);
        GoodsInfoActivity info = open(GoodsInfoActivity.class, new Intent().putExtra("productid", "p1"));
        assertEquals("p1", waitForRequest("apiGetProductDetail").get("productid"));
        return info;
    }

    static View root(Activity activity) {
        View root = activity.getWindow().getDecorView();
        layout(root);
        return root;
    }

    /** Row position of the list id (SwipeRecyclerView) of the screen, laid out. */
    static View row(Activity activity, int id, int position) {
        View root = root(activity);
        RecyclerView list = ((SwipeRecyclerView) root.findViewById(id)).getRecyclerView();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }



    /** Taps a wheel steps items below its middle, which turns that item to the middle, and lets it settle. */
    void turnWheel(WheelView wheel, int steps) {
        float item = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, wheel.getResources().getDisplayMetrics()) * 2.2f;
        float y = wheel.getHeight() / 2f + steps * item;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        idleFor(700);
    }
}
