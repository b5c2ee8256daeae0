/*
 * Drives the court order detail screen through its user actions. Each test calls openDetail to log
 * in as u1 and load order o1 with a chosen status, extra fields and sub-orders, then reads the
 * views, taps buttons and checks what follows. What follows is the requests sent, the toasts, the
 * activities started and the refresh events posted. Tests that count refresh events register a
 * Refreshes listener just before the action and unregister it right after, so only that action's
 * events land in its tags.
 */
package com.ixtaro.newtennis.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.ground.PayOkActivity;
import com.ixtaro.newtennis.activity.order.ApplyRefuseActivity;
import com.ixtaro.newtennis.activity.order.OrderInfoActivity;
import com.ixtaro.newtennis.utils.aes.MD5Util;

import org.junit.Test;
import org.simple.eventbus.EventBus;

import java.util.Arrays;
import java.util.Map;

/** Job: pay, cancel or confirm a court order from its detail (OrderInfoActivity); the sub-orders' actions. */
public class OrderInfoTest extends OrderTest {

    @Test
    public void paysAnUnpaidOrderFromItsDetail() throws Exception {
        OrderInfoActivity info = openDetail("0", "\"countDown\":900", son("so1", "0", ""));
        Map<String, Object> sent = server.lastRequest(DETAIL);
        assertEquals("u1", sent.get("userid"));
        assertEquals("o1", sent.get("orderid"));
        assertEquals("2.5", sent.get("versionCode"));
        assertEquals("待支付", text(info, R.id.statusTV));
        assertEquals("东园网球中心", text(info, R.id.stadiumNameTV));
        // realExpense 100 from order() shows as ¥100.00, and the derived orderUID Uo1 as the order
        // number.
        assertEquals("¥100.00", text(info, R.id.realPriceTV));
        assertEquals("Uo1", text(info, R.id.orderNumTV));
        assertEquals("付款 15:00", text(info, R.id.payTV));
        assertEquals("1号场", text(sonRow(info, 0), R.id.fieldTV));
        // While the order is unpaid, a sub-order of status 0 hides its refund button; the paid
        // case in eachSubOrderOffersTheActionsOfItsState shows it.
        assertEquals(View.GONE, sonRow(info, 0).findViewById(R.id.refundTV).getVisibility());
        // The countDown of 900 seconds reads 15:00, and after one idle second the same button must
        // read 14:59, so the label ticks rather than being drawn once.
        idleFor(1000);
        assertEquals("付款 14:59", text(info, R.id.payTV));

        // The pay-type list is answered before the pay button is tapped, with payType 0 carrying a
        // balance of 500 so that payFromBalance finds a balance row to pick.
        answer("apiGetPayList", "{\"stadiumid\":\"s1\",\"payList\":[{\"payType\":0,\"isvalid\":\"0\",\"balance\":\"500\"},{\"payType\":1},{\"payType\":2}]}");
        click(info, R.id.payTV);
        assertEquals("s1", waitForRequest("apiGetPayList").get("stadiumid"));
        // The listener is registered only around the payment, so the tags hold exactly what paying
        // posts: the unpaid refresh first, then the all refresh.
        Refreshes refreshes = new Refreshes();
        EventBus.getDefault().register(refreshes);
        payFromBalance("860217");
        sent = waitForRequest("apiSetPay");
        EventBus.getDefault().unregister(refreshes);
        assertEquals("o1", sent.get("orderid"));
        assertEquals("0", sent.get("payType"));
        // The password is not sent as typed; the request carries its MD5 from MD5Util.
        assertEquals(MD5Util.GetMD5Code("860217"), sent.get("pwd"));
        assertEquals(Arrays.asList("orderUnPayRefresh", "orderAllRefresh"), refreshes.tags);
        Intent paid = started(info, PayOkActivity.class);
        assertEquals("o1", paid.getStringExtra("orderid"));
        assertEquals("s1", paid.getStringExtra("stadiumid"));
        // payMoney is the order's realExpense of 100 passed on as a float, and the detail screen
        // closes once the success screen starts.
        assertEquals(100f, paid.getFloatExtra("payMoney", 0), 0);
        assertTrue(info.isFinishing());
    }

    @Test
    public void cancelsAnUnpaidOrderFromItsDetail() throws Exception {
        OrderInfoActivity info = openDetail("0", "\"countDown\":900", son("so1", "0", ""));
        click(info, R.id.cancleTV);
        assertNotNull(findText(dialog(), "是否取消该订单"));
        Refreshes refreshes = new Refreshes();
        EventBus.getDefault().register(refreshes);
        clickText(dialog(), "确定");
        Map<String, Object> sent = waitForRequest("apiCancelOrder");
        EventBus.getDefault().unregister(refreshes);
        assertEquals("o1", sent.get("orderid"));
        assertEquals("u1", sent.get("userid"));
        assertEquals("取消成功", lastToast());
        assertEquals(Arrays.asList("orderUnPayRefresh", "orderAllRefresh"), refreshes.tags);
        // The screen closes after a delay, so 500 ms of idle time pass before isFinishing is
        // checked.
        idleFor(500);
        assertTrue(info.isFinishing());
    }

    @Test
    public void confirmsUseOfAPaidOrderAndReloadsIt() throws Exception {
        // payType "0" is shown as 余额.
        OrderInfoActivity info = openDetail("1", "\"payType\":\"0\"", son("so1", "0", ""));
        assertEquals("已支付", text(info, R.id.statusTV));
        assertEquals("余额", text(info, R.id.payType));
        click(info, R.id.xiaofeiTV);
        assertNotNull(findText(dialog(), "是否确定消费"));
        // The detail is answered again with status 2 and isComment 1 before confirming, because a
        // successful confirm reloads the detail and that reload must read the finished order.
        answer(DETAIL, order("o1", "1", "2", "\"isComment\":\"1\""));
        clickText(dialog(), "确定");
        assertEquals("o1", waitForRequest("apiConfirmOrder").get("orderid"));
        assertEquals("确认消费成功", lastToast());
        // The reload arrives asynchronously, so the status is polled until it changes; isComment 1
        // then makes the comment button visible.
        waitUntil(() -> "订单已完成".equals(text(info, R.id.statusTV)));
        assertEquals("订单已完成", text(info, R.id.statusTV));
        assertEquals(View.VISIBLE, info.findViewById(R.id.commentTV).getVisibility());
    }

    @Test
    public void anOrderPastItsPayTimeOpensAsCancelled() throws Exception {
        // With countDown 0 the unpaid order is expired on load: it opens as cancelled for not
        // paying in time and offers no pay button.
        OrderInfoActivity info = openDetail("0", "\"countDown\":0", son("so1", "0", ""));
        assertEquals("订单已取消", text(info, R.id.statusTV));
        assertEquals("订单超时未支付", text(info, R.id.statusInfoTV));
        assertEquals(View.GONE, info.findViewById(R.id.payTV).getVisibility());
    }

    @Test
    public void eachSubOrderOffersTheActionsOfItsState() throws Exception {
        // Four sub-orders cover the states by status: 0 unused, 1 consumed, and two of status 2
        // told apart by sonStatus and appealStatus.
        OrderInfoActivity info = openDetail("1", "\"uuid\":\"q1\"", son("so1", "0", "") + "," + son("so2", "1", "")
                + "," + son("so3", "2", "\"sonStatus\":\"0\",\"appealStatus\":\"3\"") + "," + son("so4", "2", "\"sonStatus\":\"1\",\"appealStatus\":\"1\""));
        View unused = sonRow(info, 0);
        assertTrue(unused.findViewById(R.id.refundTV).isShown());
        assertTrue(unused.findViewById(R.id.sportTV).isShown());
        assertTrue(unused.findViewById(R.id.erweimaIV).isShown());
        assertTrue(sonRow(info, 1).findViewById(R.id.yixiaofeiIV).isShown());
        View refused = sonRow(info, 2);
        assertTrue(refused.findViewById(R.id.tuikuanTV).isShown());
        // sonStatus 0 with appealStatus 3 shows the refund info button and a disabled label
        // reading 申诉驳回, so no appeal can start from it.
        assertEquals("申诉驳回", text(refused, R.id.allealTV));
        assertFalse(refused.findViewById(R.id.allealTV).isEnabled());
        View appealable = sonRow(info, 3);
        // sonStatus 1 with appealStatus 1 leaves the appeal button enabled.
        assertEquals("申诉", text(appealable, R.id.allealTV));
        assertTrue(appealable.findViewById(R.id.allealTV).isEnabled());

        // The refund button hands the sub-order id and the detail's stadiumid s1 to the refund
        // chat.
        unused.findViewById(R.id.refundTV).performClick();
        Intent refund = started(info, ApplyRefuseActivity.class);
        assertEquals("so1", refund.getStringExtra("sonid"));
        assertEquals("s1", refund.getStringExtra("stadiumid"));
    }

    @Test
    public void aUnionPayOrderIsNotRefundedHere() throws Exception {
        // payType 7 reads 银联支付; with isUpPayRefuse 1 the refund button opens a dialog pointing to
        // the venue instead of the refund chat, so no activity starts.
        OrderInfoActivity info = openDetail("1", "\"payType\":\"7\",\"isUpPayRefuse\":\"1\"", son("so1", "0", ""));
        assertEquals("银联支付", text(info, R.id.payType));
        sonRow(info, 0).findViewById(R.id.refundTV).performClick();
        assertNotNull(findText(dialog(), "云闪付订单暂不支持退款，请点击下方联系场馆处理。"));
        assertEquals(null, nextStarted(info));
    }
}
