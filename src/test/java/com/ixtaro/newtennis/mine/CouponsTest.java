/*
 * Drives the coupon screens against canned server replies. The first test opens the user's coupon
 * list, checks the request filters and how one coupon row is formatted, then follows the use
 * button and the history link, and checks that the history screen asks with a different type. The
 * second test goes from the card bag to the coupon shop, buys one coupon and checks that the
 * order's id reaches the pay request. Each reply is registered with answer before the screen or
 * click that asks for it.
 */
package com.ixtaro.newtennis.mine;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.ground.GroundListActivity;
import com.ixtaro.newtennis.activity.userinfo.MyCardPacketActivity;
import com.ixtaro.newtennis.activity.userinfo.MyCouponActivity;
import com.ixtaro.newtennis.activity.userinfo.MyHistoryCouponActivity;
import com.ixtaro.newtennis.activity.userinfo.coupon.CouponShopActivity;

import org.junit.Test;

import java.util.Map;

/** Jobs: my coupons and the used/expired ones; buying coupons in the coupon shop. */
public class CouponsTest extends MineTest {

    @Test
    public void showsMyCouponsUsesOneAndOpensTheHistory() throws Exception {
        login("u1");
        // couponOff 20.5 is the case with a fraction: the row is expected to split it into the
        // whole part "20" and a two-digit fraction ".50". limitExpense 100 feeds the minimum-spend
        // line and targettype 1 feeds the venue-only line.
        answer("getUserCouponList", "{\"couponList\":[{\"name\":\"订场满减券\",\"couponOff\":20.5,\"couponType\":\"2\","
                + "\"limitExpense\":\"100\",\"targettype\":\"1\",\"targetid\":\"-1\"}]}");
        MyCouponActivity coupons = open(MyCouponActivity.class);
        Map<String, Object> sent = waitForRequest("getUserCouponList");
        // The current list is asked for with type 0 and targettype 1; the history screen below
        // must ask with type 1.
        assertEquals("0", sent.get("type"));
        assertEquals("1", sent.get("targettype"));
        View row = row(root(coupons), R.id.swipeRefreshLayout, 0);
        assertEquals("订场满减券", text(row, R.id.titleTV));
        assertEquals("20", text(row, R.id.money1TV));
        assertEquals(".50", text(row, R.id.money2TV));
        assertEquals("满100元可用", text(row, R.id.limitTV));
        assertEquals("限订场使用", text(row, R.id.desTV));
        row.findViewById(R.id.useIV).performClick();
        started(coupons, GroundListActivity.class);
        click(coupons, R.id.historyTV);
        started(coupons, MyHistoryCouponActivity.class);

        // Requests from the first screen are dropped so that the wait below can only match the
        // history screen's own request.
        server.clearRequests();
        answer("getUserCouponList", "{\"couponList\":[{\"name\":\"课程券\",\"couponOff\":10,\"couponType\":\"1\",\"targettype\":\"2\",\"status\":\"2\"}]}");
        MyHistoryCouponActivity history = open(MyHistoryCouponActivity.class);
        assertEquals("1", waitForRequest("getUserCouponList").get("type"));
        View old = row(root(history), R.id.swipeRefreshLayout, 0);
        assertEquals("课程券", text(old, R.id.titleTV));
        assertEquals("限课程使用", text(old, R.id.desTV));
    }

    @Test
    public void buysACouponInTheShopFromTheCardBag() throws Exception {
        login("u1");
        answer("apiGetTopWindow", "{\"flag\":\"0\"}");
        MyCardPacketActivity bag = open(MyCardPacketActivity.class);
        waitForRequest("apiGetTopWindow");
        click(bag, R.id.couponBuyIV);
        started(bag, CouponShopActivity.class);

        answer("apiGetCouponMall", "{\"couponImg\":\"\",\"couponProfileList\":[{\"couponProfileid\":\"cp1\",\"couponName\":\"10元订场券\","
                + "\"validdate\":\"30天有效\",\"expense\":\"9.9\",\"targettype\":\"1\"}]}");
        CouponShopActivity shop = open(CouponShopActivity.class);
        assertEquals("u1", waitForRequest("apiGetCouponMall").get("userid"));
        View row = row(root(shop), R.id.swipeRefreshLayout, 0);
        assertEquals("10元订场券", text(row, R.id.itemNameTV));
        // expense "9.9" is expected to be shown with two decimals, as ¥9.90.
        assertEquals("¥9.90", text(row, R.id.moneyTV));
        answer("apiCreateCouponOrder", "{\"orderuid\":\"ou3\",\"orderid\":\"o3\",\"payMoney\":\"9.9\"}");
        row.performClick();
        assertEquals("cp1", waitForRequest("apiCreateCouponOrder").get("couponProfileid"));
        click(dialog(), R.id.sumbiTV);
        // The orderuid from the order reply (ou3) must reach the pay request, sent with paytype 2,
        // once the dialog's submit button is clicked.
        Map<String, Object> pay = waitForRequest("apiSetPayForTrain");
        assertEquals("ou3", pay.get("orderuid"));
        assertEquals("2", pay.get("paytype"));
    }
}
