/*
 * Opens a product order detail with canned answers and runs its actions: paying an unpaid order
 * from the balance with the pay password, cancelling it, closing the pay dialog of a free order,
 * confirming receipt and then reviewing, and showing a pickup order. goods builds one fixed order;
 * openGoods logs in, sets the user's pay password flag and a balance of 500, answers the detail
 * and opens it by orderid, so each test varies only the fields passed as extra.
 */
package com.ixtaro.newtennis.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.articleshop.ArtWatingPayActivity;
import com.ixtaro.newtennis.activity.order.GoodsOrderInfoActivity;
import com.ixtaro.newtennis.activity.shop.PublishCommActivity;
import com.ixtaro.newtennis.bean.UserBean;
import com.ixtaro.newtennis.utils.SPUtils;
import com.ixtaro.newtennis.utils.aes.MD5Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.simple.eventbus.EventBus;

import java.util.Arrays;
import java.util.Map;

/** Job: a product order: pay or cancel it while unpaid, confirm receipt, then review it. */
public class GoodsOrderTest extends OrderTest {

    static final String GOODS = "apiGetProductOrderDetail";

    /**
     * extra follows the address field and a comma, so it must not be empty. A key repeated in it,
     * such as realPrice or name, comes after the default one, and the tests rely on the later copy
     * winning.
     */
    static String goods(String extra) {
        return "{\"orderid\":\"g1\",\"orderuid\":\"UG1\",\"productid\":\"p1\",\"productName\":\"网球拍\",\"productImg\":\"img\","
                + "\"specialName\":\"红色\",\"quantity\":\"1\",\"realPrice\":\"300\",\"selfflag\":\"0\",\"name\":\"张三\","
                + "\"mobile\":\"13800000000\",\"address\":\"东园路1号\"," + extra + "}";
    }

    private GoodsOrderInfoActivity openGoods(String extra) throws Exception {
        UserBean user = login("u1");
        // The user returned by login is changed afterwards, and the pay dialog is expected to
        // offer this balance of 500.
        user.payPwdFlag = "0";
        user.balance = "500";
        answer(GOODS, goods(extra));
        GoodsOrderInfoActivity order = open(GoodsOrderInfoActivity.class, new Intent().putExtra("orderid", "g1"));
        assertEquals("g1", waitForRequest(GOODS).get("orderid"));
        return order;
    }

    @Test
    public void paysAnUnpaidProductOrderFromTheBalance() throws Exception {
        GoodsOrderInfoActivity order = openGoods("\"paytype\":\"\",\"orderStatus\":\"0\",\"countDown\":900");
        assertEquals("待支付", text(order, R.id.statusTV));
        assertEquals("网球拍", text(order, R.id.goodsNameTV));
        assertEquals("规格:红色", text(order, R.id.attrNameTV));
        assertEquals("¥300.00", text(order, R.id.realPriceTV));
        // countDown is in seconds: 900 shows as 15:00, and one idled second later as 14:59.
        assertEquals("付款 15:00", text(order, R.id.payTV));
        idleFor(1000);
        assertEquals("付款 14:59", text(order, R.id.payTV));

        click(order, R.id.payTV);
        assertNotNull(findText(dialog(), "我的余额（剩余¥500）"));
        // Paying from the balance with 860217 sends paytype 0, the orderuid and the MD5 of the
        // password.
        payFromBalance("860217");
        Map<String, Object> sent = waitForRequest("apiSetPayForTrain");
        assertEquals("u1", sent.get("userid"));
        assertEquals("UG1", sent.get("orderuid"));
        assertEquals("0", sent.get("paytype"));
        assertEquals(MD5Util.GetMD5Code("860217"), sent.get("pwd"));
        assertEquals("1", SPUtils.getInstance(order).getString("isBuyCTC", ""));
        Intent paid = started(order, ArtWatingPayActivity.class);
        assertEquals("g1", paid.getStringExtra("orderid"));
        assertEquals("p1", paid.getStringExtra("productid"));
        assertEquals(300f, paid.getFloatExtra("payMoney", 0), 0);
        // The detail is fetched twice: once on open and once more after paying.
        assertEquals(2, server.requests(GOODS).size());
    }

    @Test
    public void cancelsAnUnpaidProductOrder() throws Exception {
        GoodsOrderInfoActivity order = openGoods("\"paytype\":\"\",\"orderStatus\":\"0\",\"countDown\":900");
        click(order, R.id.cancelTV);
        clickText(dialog(), "确定");
        Map<String, Object> sent = waitForRequest("apiCancelSimpleOrder");
        assertEquals("g1", sent.get("orderid"));
        assertEquals("u1", sent.get("userid"));
        assertEquals("取消成功", lastToast());
        idleFor(500);
        assertTrue(order.isFinishing());
    }

    @Test
    public void closingThePaymentOfAFreeOrderPaysNothing() throws Exception {
        GoodsOrderInfoActivity order = openGoods("\"paytype\":\"\",\"orderStatus\":\"0\",\"countDown\":900,\"realPrice\":\"0\"");
        click(order, R.id.payTV);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancleIV).performClick();
        // The real sleep gives any request started by closing the dialog time to reach the server,
        // so the assertNull cannot pass just because a request is still on its way.
        Thread.sleep(200);
        idle();
        assertNull(server.lastRequest("apiSetPayForTrain"));
    }

    @Test
    public void confirmsReceiptThenReviewsTheProduct() throws Exception {
        GoodsOrderInfoActivity order = openGoods("\"paytype\":\"2\",\"expressStatus\":\"0\",\"logisticsCompany\":\"顺丰\","
                + "\"logisticsCode\":\"SF100\",\"postfee\":\"10\"");
        assertEquals("已发货", text(order, R.id.statusTV));
        assertEquals("微信", text(order, R.id.payType));
        assertEquals("顺丰(运费：¥10.00)", text(order, R.id.wuliuTypeTV));
        assertEquals("SF100", text(order, R.id.wuliuNumTV));
        assertEquals("东园路1号", text(order, R.id.item_address));
        assertEquals(View.GONE, order.findViewById(R.id.payTV).getVisibility());

        click(order, R.id.shouhuoTV);
        assertNotNull(findText(dialog(), "是否确定收货"));
        // The next detail answer, with expressStatus 1 and isComment 1, is registered before
        // confirming so that the reload after the confirm shows the order as completed.
        answer(GOODS, goods("\"paytype\":\"2\",\"expressStatus\":\"1\",\"isComment\":\"1\""));
        // Refreshes is registered only around the confirm, and the two refresh tags must arrive in
        // this order.
        Refreshes refreshes = new Refreshes();
        EventBus.getDefault().register(refreshes);
        clickText(dialog(), "确定");
        assertEquals("g1", waitForRequest("apiConfirmOrderForProduct").get("orderid"));
        EventBus.getDefault().unregister(refreshes);
        assertEquals("确认收货成功", lastToast());
        assertEquals(Arrays.asList("orderUnPayRefresh", "orderAllRefresh"), refreshes.tags);
        // The status changes only once the reload is done, so the test waits for it instead of
        // reading it at once.
        waitUntil(() -> "已完成".equals(text(order, R.id.statusTV)));
        assertEquals("已完成", text(order, R.id.statusTV));

        click(order, R.id.commTV);
        Intent review = started(order, PublishCommActivity.class);
        assertEquals("g1", review.getStringExtra("orderid"));
        assertEquals("p1", review.getStringExtra("productid"));
        assertEquals("网球拍", review.getStringExtra("productName"));
    }

    @Test
    public void aPickupOrderNamesItsCourt() throws Exception {
        // selfflag 1 marks a pickup, and the repeated name replaces the receiver with the court
        // shown in wuliuNumTV; expressStatus -1 shows as awaiting shipment.
        GoodsOrderInfoActivity order = openGoods("\"paytype\":\"0\",\"expressStatus\":\"-1\",\"selfflag\":\"1\",\"isC2C\":\"1\",\"name\":\"东园网球中心\"");
        assertEquals("待发货", text(order, R.id.statusTV));
        assertEquals("自提", text(order, R.id.wuliuTypeTV));
        assertEquals("自提场馆", text(order, R.id.wuliuNameTV));
        assertEquals("东园网球中心", text(order, R.id.wuliuNumTV));
    }
}
