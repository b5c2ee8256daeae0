/*
 * Drives the whole purchase of one product under Robolectric against a scripted server, using the
 * helpers inherited from ShopTest. Most tests log in, register canned JSON with answer for the
 * calls a screen will make, open that screen, wait for its request, and then check both what was
 * sent and what is shown. The screens pass control through intents. started or
 * getNextStartedActivityForResult captures the outgoing intent, open builds the next screen from
 * it, and receiveResult feeds the picked value back to the form. Each answer is registered before
 * the screen that asks for it is opened.
 */
package com.ixtaro.newtennis.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.config.LoginActivity;
import com.ixtaro.newtennis.activity.course.CouponForExpenseUseableActivity;
import com.ixtaro.newtennis.activity.order.GoodsOrderInfoActivity;
import com.ixtaro.newtennis.activity.shop.AddressManageActivity;
import com.ixtaro.newtennis.activity.shop.GoodsInfoActivity;
import com.ixtaro.newtennis.activity.shop.GoodsPayOkActivity;
import com.ixtaro.newtennis.activity.shop.GoodsPreOrderActivity;
import com.ixtaro.newtennis.activity.shop.GroundManageActivity;
import com.ixtaro.newtennis.bean.AddressBean;
import com.ixtaro.newtennis.bean.GoodsBean;
import com.ixtaro.newtennis.utils.aes.MD5Util;
import com.ixtaro.newtennis.view.PasswordView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** Job: buy a product: spec sheet (GoodsAttrDialog) → GoodsPreOrderActivity → pay → GoodsPayOkActivity → GoodsOrderInfoActivity. */
public class BuyTest extends ShopTest {

    /**
     * Two saved addresses. The second, "a2", is the one the address step picks as row 1, and its
     * province, city, county and address joined by spaces form the address line checked after that
     * pick.
     */
    static final String ADDRESSES = "{\"addressList\":[{\"addressid\":\"a1\",\"oftenused\":\"0\",\"name\":\"张三\",\"mobile\":\"13900000001\","
            + "\"province\":\"浙江\",\"city\":\"杭州市\",\"county\":\"西湖区\",\"address\":\"文三路1号\"},"
            + "{\"addressid\":\"a2\",\"oftenused\":\"1\",\"name\":\"李四\",\"mobile\":\"13900000002\","
            + "\"province\":\"上海\",\"city\":\"上海市\",\"county\":\"黄浦区\",\"address\":\"南京路2号\"}]}";

    /**
     * Two fixed-amount coupons (couponType 2) for target type 4: k1 takes 10 off and k2 takes 20
     * off. The order form preselects k2, the larger one, and the coupon screen then picks k1 as
     * row 0.
     */
    static final String COUPONS = "{\"couponList\":[{\"couponid\":\"k1\",\"name\":\"商品券\",\"couponOff\":10,\"couponType\":\"2\","
            + "\"coponValid\":\"0\",\"targettype\":\"4\",\"limitExpense\":\"1\",\"expireTime\":\"1900000000\"},"
            + "{\"couponid\":\"k2\",\"name\":\"大额券\",\"couponOff\":20,\"couponType\":\"2\",\"coponValid\":\"0\",\"targettype\":\"4\","
            + "\"limitExpense\":\"1\",\"expireTime\":\"1900000000\"}]}";

    /** Opens the product page, picks spec index 1 (蓝色, stock 3) and two pieces, and returns the order form's intent. */
    Intent chooseBlueTwice(String product) throws Exception {
        GoodsInfoActivity info = openProduct(product);
        // sumbitTV on the product page opens the spec sheet dialog, which starts on the first
        // spec, 红色.
        click(info, R.id.sumbitTV);
        View sheet = dialog();
        assertEquals("已选:红色", text(sheet, R.id.selectattrTV));
        clickText(sheet, "蓝色");
        assertEquals("库存3件", text(sheet, R.id.kucunTV));
        assertEquals("已选:蓝色", text(sheet, R.id.selectattrTV));
        // One tap on the plus raises the count from its starting 1 to 2, which is within blue's
        // stock of 3.
        sheet.findViewById(R.id.addIV).performClick();
        assertEquals("2", text(sheet, R.id.numTV));
        sheet.findViewById(R.id.sumbiTV).performClick();
        idle();
        // The returned intent carries attrIndex 1 and buyCount 2, as the first test asserts, plus
        // the product under mGoodsBean.
        return started(info, GoodsPreOrderActivity.class);
    }

    GoodsPreOrderActivity openOrderForm(Intent toOrder) throws Exception {
        answer("getPersonnalInfo", "{\"balance\":\"2000\",\"nickName\":\"tester\"}");
        GoodsPreOrderActivity pre = open(GoodsPreOrderActivity.class, toOrder);
        waitForRequest("getPersonnalInfo");
        waitForRequest("getCustAddressList");
        waitForRequest("apiGetUseableCouponListForOrderNew");
        return pre;
    }

    /**
     * Types each character as a key press on the payment dialog's password view. A digit c maps to
     * KEYCODE_0 + (c - '0'), so '8' becomes KEYCODE_8. Only digit characters give valid key codes
     * here.
     */
    void enterPassword(String digits) {
        PasswordView view = (PasswordView) dialog().findViewById(R.id.passwordView);
        for (char c : digits.toCharArray()) {
            int key = KeyEvent.KEYCODE_0 + (c - '0');
            view.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
    }

    @Test
    public void buysByExpressWithACouponAndPaysFromTheBalance() throws Exception {
        login("u1");
        // Spec 1 is 蓝色 at 189, so two pieces make the 378.00 expense that the coupon lookup below
        // is sent.
        Intent toOrder = chooseBlueTwice(product(""));
        assertEquals(1, toOrder.getIntExtra("attrIndex", -1));
        assertEquals(2, toOrder.getIntExtra("buyCount", -1));

        answer("getCustAddressList", ADDRESSES);
        answer("apiGetUseableCouponListForOrderNew", COUPONS);
        GoodsPreOrderActivity pre = openOrderForm(toOrder);
        Map<String, Object> sent = server.lastRequest("apiGetUseableCouponListForOrderNew");
        assertEquals("378.00", sent.get("expense"));
        assertEquals("4", sent.get("targettype"));
        assertEquals("p1", sent.get("targetid"));
        assertEquals("网球拍", text(pre, R.id.nameTV));
        assertEquals("规格:蓝色", text(pre, R.id.attrnameTV));
        assertEquals("x2", text(pre, R.id.dnumTV));
        // The form opens on pickup (自提) because the default product has selfflag 1, and it opens
        // with coupon k2 (20 off) preselected.
        assertEquals("自提", text(pre, R.id.postfeeTV));
        assertEquals("-¥20.0", text(pre, R.id.gcoupTV));

        // Switching to express adds the postfee of 10 and shows the first saved address, so the
        // price becomes 378 − 20 + 10 = 368.
        click(pre, R.id.kuaidiTV);
        assertEquals("快递 ¥10.00", text(pre, R.id.postfeeTV));
        assertEquals("张三", text(pre, R.id.item_name));
        assertEquals("实付:¥368.00", text(pre, R.id.payPriceTV));

        // Another address, picked from the list.
        click(pre, R.id.item_selectaddress);
        ShadowActivity.IntentForResult toAddresses = shadowOf(pre).getNextStartedActivityForResult();
        assertEquals(AddressManageActivity.class.getName(), toAddresses.intent.getComponent().getClassName());
        AddressManageActivity addresses = open(AddressManageActivity.class, toAddresses.intent);
        waitForRequest("getCustAddressList");
        // Row 1 is 李四's address "a2". Tapping it sets the picker's result, which receiveResult
        // hands back to the form.
        row(addresses, R.id.swipeRefreshLayout, 1).performClick();
        shadowOf(pre).receiveResult(toAddresses.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("李四", text(pre, R.id.item_name));
        assertEquals("上海 上海市 黄浦区 南京路2号", text(pre, R.id.item_address));

        // The smaller coupon, picked on the coupon screen.
        click(pre, R.id.gcoupll);
        ShadowActivity.IntentForResult toCoupons = shadowOf(pre).getNextStartedActivityForResult();
        // The coupon screen is told the current choice, k2.
        assertEquals("k2", toCoupons.intent.getStringExtra("couponid"));
        CouponForExpenseUseableActivity coupons = open(CouponForExpenseUseableActivity.class, toCoupons.intent);
        waitForRequest("apiGetUseableCouponListForOrderNew");
        // Row 0 is k1, which takes 10 off, so the pay price becomes 378 − 10 + 10 = 378.
        row(coupons, R.id.swipeRefreshLayout, 0).performClick();
        shadowOf(pre).receiveResult(toCoupons.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("-¥10.0", text(pre, R.id.gcoupTV));
        assertEquals("实付:¥378.00", text(pre, R.id.payPriceTV));

        ((EditText) pre.findViewById(R.id.contentET)).setText("周末送");
        // The create-order answer carries payMoney 388.00, which is 378 plus 10 post with no
        // coupon. The apiSetOrderCoupon answer returns realExpense 378.00 once the coupon is
        // applied.
        answer("apiCreateProductOrder", "{\"orderid\":\"o1\",\"orderuid\":\"U1\",\"payMoney\":\"388.00\"}");
        answer("apiSetOrderCoupon", "{\"orderid\":\"o1\",\"realExpense\":\"378.00\"}");
        click(pre, R.id.sumbitTV);
        // The order request carries sp2 for 蓝色, selfflag 0 for express, the chosen address a2 and
        // the postfee of 10. The coupon is attached afterwards by a separate apiSetOrderCoupon
        // call carrying k1.
        sent = waitForRequest("apiCreateProductOrder");
        assertEquals("u1", sent.get("userid"));
        assertEquals("p1", sent.get("productid"));
        assertEquals("sp2", sent.get("specialid"));
        assertEquals("2", sent.get("quantity"));
        assertEquals("周末送", sent.get("remarks"));
        assertEquals("0", sent.get("selfflag"));
        assertEquals("a2", sent.get("addressid"));
        assertEquals("10", sent.get("postfee"));
        sent = waitForRequest("apiSetOrderCoupon");
        assertEquals("o1", sent.get("orderid"));
        assertEquals("k1", sent.get("promotion"));

        // In the payment dialog the balance option is chosen and confirmed, then six digits are
        // typed. The pay request carries paytype 0 and the MD5 of the digits from MD5Util as pwd.
        dialog().findViewById(R.id.balancell).performClick();
        dialog().findViewById(R.id.sumbiTV).performClick();
        enterPassword("860217");
        sent = waitForRequest("apiSetPayForTrain");
        assertEquals("U1", sent.get("orderuid"));
        assertEquals("0", sent.get("paytype"));
        assertEquals(MD5Util.GetMD5Code("860217"), sent.get("pwd"));
        assertEquals("支付成功", lastToast());
        // After the success toast the form starts the success screen with the order id, the
        // product id and a payMoney of 378, which matches the price after the coupon rather than
        // the 388 from the create-order answer. The form then finishes.
        Intent toPaid = started(pre, GoodsPayOkActivity.class);
        assertEquals("o1", toPaid.getStringExtra("orderid"));
        assertEquals("p1", toPaid.getStringExtra("productid"));
        assertEquals(378f, toPaid.getFloatExtra("payMoney", 0), 0);
        assertTrue(pre.isFinishing());

        // The success screen asks for hot products, and the non-empty hotProductList makes the hot
        // section visible.
        answer("apiProductPaySuccess", "{\"hotProductList\":[{\"productid\":\"p2\",\"productName\":\"网球\",\"expense\":\"30\"}],\"profileid\":\"\"}");
        GoodsPayOkActivity paid = open(GoodsPayOkActivity.class, toPaid);
        sent = waitForRequest("apiProductPaySuccess");
        assertEquals("o1", sent.get("orderid"));
        assertEquals("p1", sent.get("productid"));
        assertEquals("¥378.00", text(paid, R.id.payMoneyTV));
        assertEquals("网球拍", text(paid, R.id.nameTV));
        assertTrue(paid.findViewById(R.id.hotll).isShown());
        // goodll reopens the product page and orderTV opens the order details, each started with
        // the matching id.
        click(paid, R.id.goodll);
        assertEquals("p1", started(paid, GoodsInfoActivity.class).getStringExtra("productid"));
        click(paid, R.id.orderTV);
        assertEquals("o1", started(paid, GoodsOrderInfoActivity.class).getStringExtra("orderid"));
    }

    @Test
    public void picksUpAtACourtAndPaysLater() throws Exception {
        login("u1");
        GoodsPreOrderActivity pre = openOrderForm(chooseBlueTwice(product("")));
        // On the pickup form, submitting before a court is chosen is refused with a toast.
        click(pre, R.id.sumbitTV);
        assertEquals("请选择自提球场", lastToast());

        click(pre, R.id.item_selectground);
        ShadowActivity.IntentForResult toCourts = shadowOf(pre).getNextStartedActivityForResult();
        // The court picker is started for a result with request code 10.
        assertEquals(10, toCourts.requestCode);
        answer("apiGetProductSellerList", "{\"sellerList\":[{\"sellerid\":\"s1\",\"sellerName\":\"东园网球中心\",\"sellerAddress\":\"东园路1号\",\"targetid\":\"t1\"},"
                + "{\"sellerid\":\"s2\",\"sellerName\":\"西湖网球场\",\"sellerAddress\":\"湖滨路2号\",\"targetid\":\"t2\"}]}");
        GroundManageActivity courts = open(GroundManageActivity.class, toCourts.intent);
        waitForRequest("apiGetProductSellerList");
        ((EditText) courts.findViewById(R.id.searchET)).setText("西湖");
        View court = row(courts, R.id.swipeRefreshLayout, 0);
        assertEquals("西湖网球场", text(court, R.id.stadiumName));
        assertEquals(1, ((android.support.v7.widget.RecyclerView) court.getParent()).getAdapter().getItemCount());
        court.findViewById(R.id.itemll).performClick();
        shadowOf(pre).receiveResult(toCourts.intent, shadowOf(courts).getResultCode(), shadowOf(courts).getResultIntent());
        assertEquals("西湖网球场", text(pre, R.id.groundNameTV));
        assertEquals("湖滨路2号", text(pre, R.id.groundAddressTV));

        answer("apiCreateProductOrder", "{\"orderid\":\"o1\",\"orderuid\":\"U1\",\"payMoney\":\"378.00\"}");
        click(pre, R.id.sumbitTV);
        // For pickup the order sends selfflag 1, the court's targetid t2 as addressid, and a
        // postfee of 0. No coupon call is made, because the @Before default answers an empty
        // coupon list.
        Map<String, Object> sent = waitForRequest("apiCreateProductOrder");
        assertEquals("1", sent.get("selfflag"));
        assertEquals("t2", sent.get("addressid"));
        assertEquals("0", sent.get("postfee"));
        assertNull(server.lastRequest("apiSetOrderCoupon"));
        // Closing the payment dialog without paying sends the buyer to the order details for o1
        // and finishes the form.
        dialog().findViewById(R.id.cancleIV).performClick();
        idle();
        assertEquals("o1", started(pre, GoodsOrderInfoActivity.class).getStringExtra("orderid"));
        assertTrue(pre.isFinishing());
    }

    @Test
    public void theSpecSheetKeepsTheCountWithinStock() throws Exception {
        login("u1");
        // The appended specialList replaces the default one: red has stock 3 and blue has stock 0.
        GoodsInfoActivity info = openProduct(product("\"specialList\":[{\"specialid\":\"sp1\",\"speciaName\":\"红色\",\"stock\":\"3\",\"realPrice\":\"199\"},"
                + "{\"specialid\":\"sp2\",\"speciaName\":\"蓝色\",\"stock\":\"0\",\"realPrice\":\"189\"}]"));
        click(info, R.id.sumbitTV);
        View sheet = dialog();
        EditText count = (EditText) sheet.findViewById(R.id.numTV);
        // Typing 9 is cut back to red's stock of 3. This disables the plus and leaves the minus
        // enabled.
        count.setText("9");
        assertEquals("3", count.getText().toString());
        assertFalse(sheet.findViewById(R.id.addIV).isEnabled());
        assertTrue(sheet.findViewById(R.id.delIV).isEnabled());
        // A count of 0 is refused on submit with a toast.
        count.setText("0");
        sheet.findViewById(R.id.sumbiTV).performClick();
        assertEquals("购买数量不能为0", lastToast());
        // Blue has no stock, so the sheet's submit is disabled, and no screen is started at any
        // point in this test.
        clickText(sheet, "蓝色");
        assertEquals("库存0件", text(sheet, R.id.kucunTV));
        assertFalse(sheet.findViewById(R.id.sumbiTV).isEnabled());
        assertNull(nextStarted(info));
    }

    @Test
    public void aGuestIsSentToLogIn() throws Exception {
        // There is no login here, so submitting from the spec sheet starts only the login screen.
        GoodsInfoActivity info = openProduct(product(""));
        click(info, R.id.sumbitTV);
        dialog().findViewById(R.id.sumbiTV).performClick();
        idle();
        started(info, LoginActivity.class);
        assertNull(nextStarted(info));
    }

    @Test
    public void theOrderFormChecksCountAddressAndAPropsNote() throws Exception {
        login("u1");
        // A prop (type 8) sent by express only, with a note the buyer must fill in; no saved address.
        Intent toOrder = new Intent().putExtra("attrIndex", 0).putExtra("buyCount", 1)
                .putExtra("mGoodsBean", goods("\"type\":\"8\",\"selfflag\":\"0\","
                        + "\"specialList\":[{\"specialid\":\"sp1\",\"speciaName\":\"刻字\",\"stock\":\"5\",\"realPrice\":\"20\",\"remarks\":\"刻字内容\"}]"));
        // The spec's remarks value, 刻字内容, becomes the note's title, and the court picker is hidden
        // because this product has selfflag 0.
        GoodsPreOrderActivity pre = openOrderForm(toOrder);
        assertEquals("刻字内容", text(pre, R.id.liuyanTitleTV));
        assertEquals(View.GONE, pre.findViewById(R.id.item_selectground).getVisibility());
        EditText count = (EditText) pre.findViewById(R.id.numTV);
        // Typing 3 is reset to 1 and the plus is disabled for this item, even though the spec's
        // stock is 5.
        count.setText("3");
        assertEquals("1", count.getText().toString());
        assertFalse(pre.findViewById(R.id.addIV).isEnabled());

        // The checks fire in this order: missing address, then empty note, then zero count. Each
        // step supplies what the previous toast asked for, so the next check is reached.
        click(pre, R.id.sumbitTV);
        assertEquals("请选择收货地址", lastToast());
        AddressBean address = new AddressBean();
        address.addressid = "a1";
        click(pre, R.id.item_selectaddress);
        // The address picker's result is fed back directly, with result code 11 and an AddressBean
        // holding only an id.
        shadowOf(pre).receiveResult(shadowOf(pre).getNextStartedActivityForResult().intent, 11, new Intent().putExtra("addressBean", address));
        click(pre, R.id.sumbitTV);
        assertEquals("请输入刻字内容", lastToast());
        count.setText("0");
        click(pre, R.id.sumbitTV);
        assertEquals("购买数量必须大于0", lastToast());
        // The short sleep gives any asynchronous request time to reach the server before the test
        // asserts that none was sent.
        Thread.sleep(100);
        assertNull(server.lastRequest("apiCreateProductOrder"));
    }

    @Test
    public void preselectsTheRateCouponThatTakesMostOff() throws Exception {
        login("u1");
        answer("apiGetUseableCouponListForOrderNew", "{\"couponList\":["
                + "{\"couponid\":\"r9\",\"name\":\"九折券\",\"couponOff\":0.9,\"couponType\":\"1\",\"coponValid\":\"0\",\"targettype\":\"4\",\"expireTime\":\"1900000000\"},"
                + "{\"couponid\":\"r5\",\"name\":\"五折券\",\"couponOff\":0.5,\"couponType\":\"1\",\"coponValid\":\"0\",\"targettype\":\"4\",\"expireTime\":\"1900000000\"}]}");
        // Spec 0 is 红色 at 199, one piece, picked up with no postfee. The 0.5 coupon leaves 99.50,
        // while the 0.9 coupon would leave 179.10, so r5 is the one preselected.
        GoodsPreOrderActivity pre = openOrderForm(new Intent().putExtra("attrIndex", 0).putExtra("buyCount", 1).putExtra("mGoodsBean", goods("")));
        assertEquals("实付:¥99.50", text(pre, R.id.payPriceTV));
        click(pre, R.id.gcoupll);
        assertEquals("r5", shadowOf(pre).getNextStartedActivityForResult().intent.getStringExtra("couponid"));
    }

    @Test
    public void aProductWhoseReviewHasAPhotoIsHandedToTheOrderFormIntact() throws Exception {
        login("u1");
        Intent toOrder = chooseBlueTwice(product("\"commentList\":[{\"nickName\":\"小王\",\"status\":\"4\",\"content\":\"手感好\","
                + "\"photoList\":[{\"srcpath\":\"{server}/files/c1.png\"}]}]"));
        // The extras are written to a Parcel and read back, as happens when an intent is
        // marshalled. This checks that the product, with its nested review photo, survives
        // serialization.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(toOrder.getExtras());
        parcel.setDataPosition(0);
        // Passing the GoodsBean class loader lets readBundle resolve the app's Serializable
        // classes.
        Bundle extras = parcel.readBundle(GoodsBean.class.getClassLoader());
        parcel.recycle();
        GoodsBean handed = (GoodsBean) extras.getSerializable("mGoodsBean");
        assertTrue(handed.commentList.get(0).photoList.get(0).srcpath.endsWith("/files/c1.png"));
    }
}
