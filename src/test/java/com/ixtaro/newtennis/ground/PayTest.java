/*
 * Pays the court order o1, worth 150, through the pay-type sheet and checks the request each way
 * of paying sends and what follows it. payTypes feeds the sheet a pay list, taps submit and
 * returns the newest dialog. pay then answers apiSetPay, taps a row if one is given, confirms, and
 * returns the sent parameters. Across the tests, payType 0 is balance, 1 Alipay, 2 WeChat Pay, 6 a
 * club card and 7 UnionPay. A free order skips the sheet.
 */
package com.ixtaro.newtennis.ground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.activity.ground.PayOkActivity;
import com.ixtaro.newtennis.activity.ground.PreOrderActivity;
import com.ixtaro.newtennis.activity.userinfo.CardInfoActivity;
import com.ixtaro.newtennis.activity.userinfo.SetMoneyPacketPwdActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Job: pay a court order (PayBaseGroundActivity through PreOrderActivity) by balance, card, Alipay, WeChat Pay or UnionPay. */
public class PayTest extends ScreenTest {

    private PreOrderActivity order;

    @Before
    public void openOrder() throws Exception {
        login("u1");
        order = open(PreOrderActivity.class, new Intent().putExtra("stadiumid", "s1")
                .putExtra("date", FindCourtTest.DAY).putExtra("orderid", "o1").putExtra("payMoney", 150f));
    }

    /** Confirms the order and returns the pay-type sheet, built from this pay list. */
    private Dialog payTypes(String payList) throws Exception {
        answer("apiGetPayList", "{\"stadiumid\":\"s1\"," + payList + "}");
        click(order, R.id.sumbitTV);
        waitForRequest("apiGetPayList");
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A row of 0 taps nothing and keeps the sheet's default choice.
     */
    private Map<String, Object> pay(Dialog sheet, int row, String answer) throws Exception {
        answer("apiSetPay", answer);
        if (row != 0) {
            sheet.findViewById(row).performClick();
        }
        sheet.findViewById(R.id.sumbiTV).performClick();
        return waitForRequest("apiSetPay");
    }

    /**
     * The balance of 100 is below the 150 owed, so the balance row is short in every test that
     * uses this list.
     */
    private static final String ALL_WAYS = "\"stadiumIsCard\":\"1\",\"payList\":[{\"payType\":0,\"isvalid\":\"0\",\"balance\":\"100\"},"
            + "{\"payType\":1},{\"payType\":2},{\"payType\":7}]";

    @Test
    public void aWrongPayPasswordOffersToSetItAgain() throws Exception {
        // Here the balance is 300, enough for 150, so the balance row takes the tap and the
        // confirm opens the password dialog with the amount shown to two decimals.
        Dialog sheet = payTypes("\"stadiumIsCard\":\"1\",\"payList\":[{\"payType\":0,\"isvalid\":\"0\",\"balance\":\"300\"},{\"payType\":2}]");
        sheet.findViewById(R.id.balancell).performClick();
        sheet.findViewById(R.id.sumbiTV).performClick();
        idle();
        Dialog password = ShadowDialog.getLatestDialog();
        assertEquals("¥150.00", ((android.widget.TextView) password.findViewById(R.id.moneyTV)).getText().toString());

        // returnCode 2 is treated as a wrong password, which offers a retry and a reset.
        server.answer("apiSetPay", "{\"returnCode\":2,\"returnMsg\":\"密码错误\",\"returnData\":{}}");
        BookCourtTest.enterPassword(password, "111111");
        // The entered password is sent in the cardid field.
        assertEquals("111111", waitForRequest("apiSetPay").get("cardid"));
        View wrong = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(wrong, "交易密码错误，请重试"));
        clickText(wrong, "忘记密码");
        Intent reset = nextStarted(order);
        assertEquals(SetMoneyPacketPwdActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("orderinfo", reset.getStringExtra("from"));
        // Only the reset screen is started, nothing after it.
        assertNull(nextStarted(order));
    }

    @Test
    public void theBalanceRowTakesNoTapWhenItFallsShort() throws Exception {
        Dialog sheet = payTypes(ALL_WAYS);
        // The balance row shows balanceTV2 when the balance falls short.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.balanceTV2).getVisibility());
        // WeChat Pay is chosen at first; a tap on the short balance leaves it so.
        Map<String, Object> sent = pay(sheet, R.id.balancell, "{\"wechatPayInfo\":{\"appId\":\"wx1\"}}");
        assertEquals("2", sent.get("payType"));
        // With the WeChat pay info in hand, the screen reports that WeChat is missing or too old,
        // and the order stays open.
        assertEquals("未安装微信或微信版本过低", lastToast());
        assertFalse(order.isFinishing());
    }

    @Test
    public void aClubCardWithEnoughOnItPaysAtOnce() throws Exception {
        // With a club card holding 500, the card is chosen at first, so no row is tapped and
        // paying sends card1 and goes straight to the success screen.
        Dialog sheet = payTypes("\"stadiumIsCard\":\"0\",\"stadiumIsMember\":\"0\",\"ismemberCard\":\"0\",\"payList\":["
                + "{\"payType\":6,\"cardid\":\"card1\",\"stadiumCardid\":\"sc1\",\"balance\":\"500\"},{\"payType\":2}]");
        Map<String, Object> sent = pay(sheet, 0, "{}");
        assertEquals("6", sent.get("payType"));
        assertEquals("card1", sent.get("cardid"));
        assertEquals("支付成功", lastToast());
        assertEquals(PayOkActivity.class.getName(), nextStarted(order).getComponent().getClassName());
    }

    @Test
    public void aClubCardThatFallsShortOpensItsTopUp() throws Exception {
        Dialog sheet = payTypes("\"stadiumIsCard\":\"0\",\"stadiumIsMember\":\"1\",\"payList\":["
                + "{\"payType\":6,\"cardid\":\"card1\",\"stadiumCardid\":\"sc1\",\"balance\":\"20\"},{\"payType\":2}]");
        // At 20 the card cannot cover 150, so its row opens the top-up screen for stadiumCardid
        // sc1 instead of choosing the card.
        sheet.findViewById(R.id.cardll).performClick();
        Intent topUp = nextStarted(order);
        assertEquals(CardInfoActivity.class.getName(), topUp.getComponent().getClassName());
        assertEquals("sc1", topUp.getStringExtra("rechargeableCardId"));
        assertEquals("s1", topUp.getStringExtra("stadiumid"));
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        Map<String, Object> sent = pay(payTypes(ALL_WAYS), R.id.alipayll, "{\"aliPayInfo\":{\"content\":\"order=o1\"}}");
        assertEquals("1", sent.get("payType"));
        // The Alipay outcome comes back later, so the test waits for the cancelled toast before
        // checking that no screen opened.
        waitUntil(() -> "支付取消".equals(lastToast()));
        assertEquals("支付取消", lastToast());
        assertNull(nextStarted(order));
    }

    @Test
    public void unionPayAnswersUnpaid() throws Exception {
        // The UnionPay TN from the answer goes to the UnionPay screen as its tn extra.
        Map<String, Object> sent = pay(payTypes(ALL_WAYS), R.id.uppayll, "{\"unionPayInfo\":{\"unionPayTN\":\"tn1\"}}");
        assertEquals("7", sent.get("payType"));
        Intent started = nextStarted(order);
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("tn1", started.getStringExtra("tn"));
        PayActivity unionPay = open(PayActivity.class, started);
        // The UnionPay screen's result is handed back unchanged, and the order screen reads it as
        // cancelled.
        shadowOf(order).receiveResult(started, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
        assertEquals("支付取消", lastToast());
        assertNull(nextStarted(order));
    }

    @Test
    public void aServerRefusalIsShownAndAFreeOrderNeedsNoPassword() throws Exception {
        // returnCode 1 is a refusal whose message the screen shows in a dialog.
        server.answer("apiSetPay", "{\"returnCode\":1,\"returnMsg\":\"订单已超时\",\"returnData\":{}}");
        Dialog sheet = payTypes(ALL_WAYS);
        // Confirming without tapping a row pays by the default choice.
        sheet.findViewById(R.id.sumbiTV).performClick();
        waitForRequest("apiSetPay");
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "订单已超时"));

        server.clearRequests();
        answer("apiSetPay", "{}");
        // A payMoney of 0 makes submit pay at once with payType 0, without asking for the pay list
        // or a password.
        PreOrderActivity free = open(PreOrderActivity.class, new Intent().putExtra("stadiumid", "s1")
                .putExtra("date", FindCourtTest.DAY).putExtra("orderid", "o2").putExtra("payMoney", 0f));
        click(free, R.id.sumbitTV);
        Map<String, Object> sent = waitForRequest("apiSetPay");
        assertEquals("0", sent.get("payType"));
        assertEquals("o2", sent.get("orderid"));
        assertNull(server.lastRequest("apiGetPayList"));
        assertEquals(PayOkActivity.class.getName(), nextStarted(free).getComponent().getClassName());
    }
}
