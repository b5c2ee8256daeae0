/*
 * Drives a flea-market purchase under Robolectric, from the item detail screen through the
 * pre-order form and the payment dialogs to the payment wait screen. Each test registers canned
 * replies by request name, opens an activity, waits for the matching request, then checks that
 * request's fields and what the screen shows. Screens hand off through started intents, so a test
 * takes the intent one screen started and opens the next screen with it. ITEM is the one shared
 * fixture; tests vary it by string replacement or through item().
 */
package com.ixtaro.newtennis.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.articleshop.ArtGoodsPreOrderActivity;
import com.ixtaro.newtennis.activity.articleshop.ArtWatingPayActivity;
import com.ixtaro.newtennis.activity.articleshop.ArticleShopInfoActivity;
import com.ixtaro.newtennis.activity.config.LoginActivity;
import com.ixtaro.newtennis.activity.order.GoodsOrderInfoActivity;
import com.ixtaro.newtennis.activity.shop.GoodsPayOkActivity;
import com.ixtaro.newtennis.bean.AddressBean;
import com.ixtaro.newtennis.bean.ArticleShopInfoBean;
import com.ixtaro.newtennis.utils.SPUtils;
import com.ixtaro.newtennis.view.PasswordView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

public class BuyItemTest extends NotesTest {

    /**
     * Item n5 from seller u1 at 120 with postage 10, sent by courier (selfflag 0), unsold (status
     * 0) and with no unpaid order (unPayOrderid -1). The created order must carry targetid and
     * specialid as productid and specialid.
     */
    private static final String ITEM = "{\"tennisnoteid\":\"n5\",\"userid\":\"u1\",\"nickName\":\"Ann\",\"mobile\":\"13900000000\",\"title\":\"Used racket\","
            + "\"expense\":\"120\",\"postageid\":\"10\",\"selfflag\":\"0\",\"status\":\"0\",\"unPayOrderid\":\"-1\",\"targetid\":\"p5\",\"specialid\":\"s1\"}";

    /**
     * Parses a fresh bean on every call, so setting selfflag changes no other test's copy: "0"
     * gives a courier order and "1" a face-to-face one.
     */
    private ArticleShopInfoBean item(String selfflag) {
        ArticleShopInfoBean item = com.alibaba.fastjson.JSON.parseObject(ITEM, ArticleShopInfoBean.class);
        item.selfflag = selfflag;
        return item;
    }

    @Test
    public void buysAnItemAndPaysFromTheBalance() throws Exception {
        // Logs in as u2, a user other than the item's seller u1.
        login("u2");
        answer("apiGetGoodsNoteDetail", ITEM);
        ArticleShopInfoActivity info = open(ArticleShopInfoActivity.class, new Intent().putExtra("tennisnoteid", "n5"));
        waitForRequest("apiGetGoodsNoteDetail");
        assertEquals("¥120", text(info, R.id.priceTV));
        click(info, R.id.sumbitTV);
        // The intent the detail screen started is reused below to open the form, so its extras
        // reach the form unchanged.
        Intent started = nextStarted(info);
        assertEquals(ArtGoodsPreOrderActivity.class.getName(), started.getComponent().getClassName());

        // The single address in this list fills the form's address row, as the check on item_name
        // shows.
        answer("getCustAddressList", "{\"addressList\":[{\"addressid\":\"ad1\",\"oftenused\":\"0\",\"name\":\"Bob\",\"mobile\":\"13800000000\","
                + "\"province\":\"上海\",\"city\":\"上海\",\"county\":\"徐汇\",\"address\":\"1 Court Rd\"}]}");
        answer("apiGetUseableCouponListForOrderNew", "{\"couponList\":[]}");
        answer("getPersonnalInfo", "{\"balance\":\"500\",\"payPwdFlag\":\"0\"}");
        ArtGoodsPreOrderActivity order = open(ArtGoodsPreOrderActivity.class, started);
        waitForRequest("getCustAddressList");
        waitForRequest("apiGetUseableCouponListForOrderNew");
        waitForRequest("getPersonnalInfo");
        assertEquals("Bob", text(order, R.id.item_name));
        // Worked total: price 120 plus postage 10 gives the 130.00 shown as the amount to pay.
        assertEquals("快递：¥10.0", text(order, R.id.postfeeTV));
        assertEquals("实付:¥130.00", text(order, R.id.payPriceTV));
        assertEquals("无可用优惠券", text(order, R.id.gcoupTV));

        // Submitting before the agreement box xieyiIV is ticked only gives a toast and sends no
        // order.
        click(order, R.id.sumbitTV);
        assertEquals("请勾选跳枣公约", lastToast());
        click(order, R.id.xieyiIV);
        // Registered before the second submit, because that click sends the order request.
        answer("apiCreateProductOrder", "{\"orderid\":\"o9\",\"orderuid\":\"U9\",\"payMoney\":\"130.00\"}");
        click(order, R.id.sumbitTV);
        Map<String, Object> created = waitForRequest("apiCreateProductOrder");
        // productid comes from the item's targetid p5, not from its tennisnoteid n5.
        assertEquals("p5", created.get("productid"));
        assertEquals("s1", created.get("specialid"));
        assertEquals("0", created.get("selfflag"));
        assertEquals("ad1", created.get("addressid"));
        // postfee is the item's postageid value "10".
        assertEquals("10", created.get("postfee"));

        // Paid from the balance, with the payment password.
        View pay = dialog();
        // The dialog shows the payMoney of the create reply.
        assertEquals("¥130.00", text(pay, R.id.payMoneyTV));
        pay.findViewById(R.id.balancell).performClick();
        pay.findViewById(R.id.sumbiTV).performClick();
        // Choosing the balance and submitting brings up a second dialog, so dialog() is read again
        // to reach the password view.
        PasswordView password = (PasswordView) dialog().findViewById(R.id.passwordView);
        // Six key presses fill the password; the payment request is awaited only after the last
        // one.
        for (int key : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6}) {
            password.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        Map<String, Object> paid = waitForRequest("apiSetPayForTrain");
        assertEquals("U9", paid.get("orderuid"));
        // paytype "0" is what a balance payment sends.
        assertEquals("0", paid.get("paytype"));
        Intent waiting = nextStarted(order);
        assertEquals(ArtWatingPayActivity.class.getName(), waiting.getComponent().getClassName());
        assertEquals("o9", waiting.getStringExtra("orderid"));
        // payMoney travels as a float, so it is compared with a tolerance of 0.001.
        assertEquals(130f, waiting.getFloatExtra("payMoney", 0), 0.001);
        // The isBuyCTC preference, read with a default of "0", must read "1" after this payment.
        assertEquals("1", SPUtils.getInstance(order).getString("isBuyCTC", "0"));

        // The wait screen asks until the payment is done.
        answer("apiGetOrderStatus", "{\"payflag\":\"1\"}");
        ArtWatingPayActivity wait = open(ArtWatingPayActivity.class, waiting);
        // Idling lets the wait screen's delayed status check run; the first reply, payflag 1,
        // keeps the screen open.
        idleFor(2500);
        assertEquals("o9", waitForRequest("apiGetOrderStatus").get("orderid"));
        // The second reply, payflag 2 with isvalid 0 and status 0, is the one that ends the wait
        // with success.
        answer("apiGetOrderStatus", "{\"payflag\":\"2\",\"isvalid\":\"0\",\"status\":\"0\"}");
        idleFor(3000);
        // A second status request must have been sent before the screen can have acted on the new
        // reply.
        waitUntil(() -> server.requests("apiGetOrderStatus").size() == 2);
        waitUntil(() -> wait.isFinishing());
        Intent done = nextStarted(wait);
        assertEquals(GoodsPayOkActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("Used racket", done.getStringExtra("productName"));
    }

    @Test
    public void orderTakesTheBestCouponAndTheChosenAddress() throws Exception {
        login("u2");
        // Three coupons: c1 takes 5 and c2 takes 20, both with coponValid "0"; c3 takes 50 but has
        // coponValid "1". The form must pick c2, so c3 is passed over and the larger usable one
        // wins: 120 − 20 = 110.
        answer("apiGetUseableCouponListForOrderNew", "{\"couponList\":[{\"couponid\":\"c1\",\"couponType\":\"0\",\"couponOff\":5,\"coponValid\":\"0\"},"
                + "{\"couponid\":\"c2\",\"couponType\":\"0\",\"couponOff\":20,\"coponValid\":\"0\"},{\"couponid\":\"c3\",\"couponType\":\"0\",\"couponOff\":50,\"coponValid\":\"1\"}]}");
        ArtGoodsPreOrderActivity order = open(ArtGoodsPreOrderActivity.class, new Intent().putExtra("mArticleInfoBean", item("0")));
        Map<String, Object> asked = waitForRequest("apiGetUseableCouponListForOrderNew");
        // The price is sent with two decimals and targettype "5".
        assertEquals("120.00", asked.get("expense"));
        assertEquals("5", asked.get("targettype"));
        assertEquals("-¥20.0", text(order, R.id.gcoupTV));
        assertEquals("实付:¥110.00", text(order, R.id.payPriceTV));

        click(order, R.id.xieyiIV);
        // No address reply is registered here, so submitting with the box ticked only asks for an
        // address.
        click(order, R.id.sumbitTV);
        assertEquals("请选择收货地址", lastToast());
        click(order, R.id.item_selectaddress);
        ShadowActivity.IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
        // The address picker is started for a result with request code 11, and the result comes
        // back under "addressBean".
        assertEquals(11, pick.requestCode);
        AddressBean address = new AddressBean();
        address.addressid = "ad2";
        address.name = "Cat";
        shadowOf(order).receiveResult(pick.intent, 11, new Intent().putExtra("addressBean", address));
        assertEquals("Cat", text(order, R.id.item_name));

        answer("apiCreateProductOrder", "{\"orderid\":\"o9\",\"orderuid\":\"U9\",\"payMoney\":\"130.00\"}");
        // The create reply's payMoney is 130.00, but the dialog must show 110.00, the realExpense
        // from the coupon reply.
        answer("apiSetOrderCoupon", "{\"orderid\":\"o9\",\"realExpense\":\"110.00\"}");
        click(order, R.id.sumbitTV);
        assertEquals("ad2", waitForRequest("apiCreateProductOrder").get("addressid"));
        Map<String, Object> coupon = waitForRequest("apiSetOrderCoupon");
        assertEquals("o9", coupon.get("orderid"));
        // The chosen coupon's id travels as promotion.
        assertEquals("c2", coupon.get("promotion"));
        View pay = dialog();
        assertEquals("¥110.00", text(pay, R.id.payMoneyTV));

        // Closing the payment leaves the order to pay later.
        pay.findViewById(R.id.cancleIV).performClick();
        // Closing the pay dialog opens the order's own screen for o9 and finishes the form.
        Intent later = nextStarted(order);
        assertEquals(GoodsOrderInfoActivity.class.getName(), later.getComponent().getClassName());
        assertEquals("o9", later.getStringExtra("orderid"));
        assertTrue(order.isFinishing());
    }

    @Test
    public void faceToFaceOrderNeedsNoAddress() throws Exception {
        login("u2");
        // A face-to-face item: no postage, so the total is the bare price of 120.
        ArtGoodsPreOrderActivity order = open(ArtGoodsPreOrderActivity.class, new Intent().putExtra("mArticleInfoBean", item("1")));
        assertEquals("面交", text(order, R.id.postfeeTV));
        assertEquals("实付:¥120.00", text(order, R.id.payPriceTV));
        assertEquals(View.VISIBLE, order.findViewById(R.id.item_selectself).getVisibility());
        click(order, R.id.xieyiIV);
        // No address is needed here; no create reply is registered, and only the request is
        // checked.
        click(order, R.id.sumbitTV);
        Map<String, Object> created = waitForRequest("apiCreateProductOrder");
        assertEquals("1", created.get("selfflag"));
        // postfee is "0" for face to face, whatever the item's postageid.
        assertEquals("0", created.get("postfee"));

        // Switching back to courier restores the postage of 10 and shows the address row.
        click(order, R.id.kuaidiTV);
        assertEquals("快递：¥10.0", text(order, R.id.postfeeTV));
        assertEquals(View.VISIBLE, order.findViewById(R.id.item_selectaddress).getVisibility());
    }

    @Test
    public void buyButtonFollowsTheItemState() throws Exception {
        // The item has an unpaid order o8, and nobody is logged in yet.
        answer("apiGetGoodsNoteDetail", ITEM.replace("\"unPayOrderid\":\"-1\"", "\"unPayOrderid\":\"o8\""));
        ArticleShopInfoActivity info = open(ArticleShopInfoActivity.class, new Intent().putExtra("tennisnoteid", "n5"));
        waitForRequest("apiGetGoodsNoteDetail");
        click(info, R.id.sumbitTV);
        // Logged out, the buy button leads to the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(info).getComponent().getClassName());

        login("u2");
        // After login, the same screen shows a dialog for the unpaid order instead of the form.
        click(info, R.id.sumbitTV);
        clickText(dialog(), "去处理");
        Intent unpaid = nextStarted(info);
        assertEquals(GoodsOrderInfoActivity.class.getName(), unpaid.getComponent().getClassName());
        assertEquals("o8", unpaid.getStringExtra("orderid"));

        // Earlier requests are cleared so that the wait below matches the reopened screen's own
        // request.
        server.clearRequests();
        answer("apiGetGoodsNoteDetail", ITEM.replace("\"status\":\"0\"", "\"status\":\"1\""));
        info = open(ArticleShopInfoActivity.class, new Intent().putExtra("tennisnoteid", "n5"));
        waitForRequest("apiGetGoodsNoteDetail");
        // status "1" turns the buy button into a disabled 卖掉了 button.
        assertEquals("卖掉了", text(info, R.id.sumbitTV));
        assertFalse(info.findViewById(R.id.sumbitTV).isEnabled());
    }

    @Test
    public void paymentWaitShowsAFailedPayment() throws Exception {
        login("u2");
        // payflag 2 with isvalid "1", unlike the "0" of the successful payment, yields the failure
        // text, and the screen stays open.
        answer("apiGetOrderStatus", "{\"payflag\":\"2\",\"isvalid\":\"1\",\"status\":\"0\"}");
        ArtWatingPayActivity wait = open(ArtWatingPayActivity.class, new Intent().putExtra("orderid", "o9"));
        idleFor(2500);
        waitForRequest("apiGetOrderStatus");
        assertTrue(text(wait, R.id.itemTV).startsWith("支付失败"));
        assertFalse(wait.isFinishing());
    }
}
