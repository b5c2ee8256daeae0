/*
 * Covers the refund chat for a booked court and the screens around a refunded sub-order. openChat
 * logs in, answers apiRevokeOrderReady with a chosen hours value and opens the chat for sub-order
 * so1 at stadium s1. Each step then answers the next endpoint before tapping, so the reason,
 * cancellation and result messages appear in the chat. The last two tests start from openDetail
 * and reach the refund info and appeal screens through a sub-order row's buttons. hours 30 allows
 * a full refund for a personal reason but refuses a weather reason, while -30 lets a weather
 * reason refund at once.
 */
package com.ixtaro.newtennis.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.activity.ground.GroundInfoActivity;
import com.ixtaro.newtennis.activity.order.AppealActivity;
import com.ixtaro.newtennis.activity.order.ApplyRefuseActivity;
import com.ixtaro.newtennis.activity.order.OrderInfoActivity;
import com.ixtaro.newtennis.activity.order.RefuseInfoActivity;
import com.ixtaro.newtennis.utils.SPUtils;

import org.junit.Test;

import java.util.Map;

/** Job: refund a booked court through the refund chat, see the refund, appeal a refused one. */
public class RefundTest extends OrderTest {

    private ApplyRefuseActivity openChat(int hours) throws Exception {
        login("u1");
        // isoutside 0 and fieldContent are fixed; only hours varies between tests.
        answer("apiRevokeOrderReady", "{\"fieldContent\":\"1号场 明天 08:00-10:00\",\"hours\":" + hours
                + ",\"isoutside\":\"0\",\"stadiumTel\":\"057188\"}");
        ApplyRefuseActivity chat = open(ApplyRefuseActivity.class, new Intent().putExtra("sonid", "so1").putExtra("stadiumid", "s1"));
        waitForRequest("apiRevokeOrderReady");
        return chat;
    }

    @Test
    public void refundsABookedCourtForAPersonalReason() throws Exception {
        ApplyRefuseActivity chat = openChat(30);
        Map<String, Object> sent = server.lastRequest("apiRevokeOrderReady");
        assertEquals("u1", sent.get("userid"));
        // The chat sends the sub-order id under fieldorderid.
        assertEquals("so1", sent.get("fieldorderid"));
        // The refund rules come first; agreeing keeps them from showing again.
        clickText(dialog(), "同意");
        // Agreeing stores isAgreeRefundrule as 1 in SPUtils; presetting it to 1 skips the rules
        // dialog, as aReasonTheHourDoesNotAllowIsRefused checks.
        assertEquals("1", SPUtils.getInstance(chat).getString("isAgreeRefundrule", "0"));
        assertEquals("申请退款", text(chat, R.id.tb_ctv));
        assertNotNull(findText(root(chat), "1号场 明天 08:00-10:00"));

        // With hours 30 the personal reason, causecode 1, brings the full-refund prompt for more
        // than 24 hours.
        answer("apiRevokeOrderCause", "{\"causecode\":\"1\",\"hours\":30,\"percent\":0,\"revokeCounts\":2}");
        clickText(root(chat), "个人原因");
        sent = waitForRequest("apiRevokeOrderCause");
        assertEquals("1", sent.get("causecode"));
        assertEquals("so1", sent.get("fieldorderid"));
        assertNotNull(findText(root(chat), "现在距离开场超过 24 小时，可全额申请退款，确认要取消吗？"));

        answer("apiCancelOrderForPaid", "{\"result\":{\"causecode\":\"1\",\"percent\":0,\"hours\":30,\"revokeCounts\":2}}");
        clickText(root(chat), "确认取消");
        sent = waitForRequest("apiCancelOrderForPaid");
        assertEquals("1", sent.get("causecode"));
        assertEquals("so1", sent.get("fieldorderid"));
        assertNotNull(findText(root(chat), "可惜我们不能见面了，我们将原路退回全部款项，欢迎下次再来。"));
        // revokeCounts 2 in the reply shows as 8 chances left this month.
        assertNotNull(findText(root(chat), "你本月可取消的机会还有 8 次，请知悉。"));
        clickText(root(chat), "再次预订");
        // Booking again opens the venue screen for the stadium the chat was opened with.
        assertEquals("s1", started(chat, GroundInfoActivity.class).getStringExtra("stadiumid"));
    }

    @Test
    public void aReasonTheHourDoesNotAllowIsRefused() throws Exception {
        SPUtils.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).putString("isAgreeRefundrule", "1");
        ApplyRefuseActivity chat = openChat(30);
        // The rule was agreed beforehand, so no shown dialog may offer 同意.
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertNull(findText(shown.getWindow().getDecorView(), "同意"));
        }
        clickText(root(chat), "天气原因");
        // With hours 30 the weather reason is refused on the spot with a toast, and
        // apiRevokeOrderCause is not sent.
        assertEquals("当前时间不支持天气原因退款，请查看规则", lastToast());
        assertNull(server.lastRequest("apiRevokeOrderCause"));
    }

    @Test
    public void rainAfterTheBookingIsRefundedAtOnce() throws Exception {
        SPUtils.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).putString("isAgreeRefundrule", "1");
        // With hours -30 a weather reason needs no confirm tap: the cause request is followed
        // straight away by apiCancelOrderForPaid, and the fieldContent from the reply is shown.
        ApplyRefuseActivity chat = openChat(-30);
        answer("apiRevokeOrderCause", "{\"causecode\":\"2\",\"hours\":-30,\"precipitation\":0.5,\"fieldContent\":\"昨日降水量 0.5mm\"}");
        clickText(root(chat), "天气原因");
        assertEquals("2", waitForRequest("apiRevokeOrderCause").get("causecode"));
        assertEquals("2", waitForRequest("apiCancelOrderForPaid").get("causecode"));
        assertNotNull(findText(root(chat), "昨日降水量 0.5mm"));
        assertNotNull(findText(root(chat), "欢迎下次再来。"));
    }

    @Test
    public void showsTheRefundOfASubOrder() throws Exception {
        // Order status 3 with sub-order so3 of status 2, sonStatus 0 and appealStatus -1 offers
        // the refund info button.
        OrderInfoActivity info = openDetail("3", "", son("so3", "2", "\"sonStatus\":\"0\",\"appealStatus\":\"-1\""));
        sonRow(info, 0).findViewById(R.id.tuikuanTV).performClick();
        Intent toRefund = started(info, RefuseInfoActivity.class);
        assertEquals("so3", toRefund.getStringExtra("sonid"));

        answer("apiRefundDetail", "{\"refundflag\":\"1\",\"rerutnflag\":\"2\",\"orderExpense\":100,\"refundExpense\":80,"
                + "\"refundDetail\":\"扣除20%违约金\",\"fieldName\":\"1号场\",\"time\":\"08:00-10:00\",\"tel\":\"057188\"}");
        RefuseInfoActivity refund = open(RefuseInfoActivity.class, toRefund);
        // The refund detail is asked for under orderid, with the sub-order id so3 as its value.
        assertEquals("so3", waitForRequest("apiRefundDetail").get("orderid"));
        // refundExpense 80 and orderExpense 100 show as ¥80.00 and ¥100.00; refundflag 1 gives the
        // processing message, rerutnflag 2 the 微信 channel, and field name and time are joined by a
        // space.
        assertEquals("¥80.00", text(refund, R.id.refuseMoneyTV));
        assertEquals("退款处理中，请留意退款信息", text(refund, R.id.statusInfoTV));
        assertEquals("微信", text(refund, R.id.refuseTypeTV));
        assertEquals("¥100.00", text(refund, R.id.orderMoney));
        assertEquals("1号场 08:00-10:00", text(refund, R.id.orderFieldTV));
        click(refund, R.id.ruleTV);
        assertEquals("退款规则", started(refund, WebActivity.class).getStringExtra("title"));
    }

    @Test
    public void appealsARefusedRefund() throws Exception {
        // sonStatus 1 with appealStatus 1 is the appealable state, so the appeal button opens
        // AppealActivity.
        OrderInfoActivity info = openDetail("3", "", son("so4", "2", "\"sonStatus\":\"1\",\"appealStatus\":\"1\""));
        sonRow(info, 0).findViewById(R.id.allealTV).performClick();
        Intent toAppeal = started(info, AppealActivity.class);

        AppealActivity appeal = open(AppealActivity.class, toAppeal);
        // Submitting with no reason only toasts; the request checked below is the one sent after
        // text is entered.
        click(appeal, R.id.sumbitTV);
        assertEquals("请填写申诉原因", lastToast());
        ((EditText) appeal.findViewById(R.id.contentET)).setText("场地积水无法使用");
        click(appeal, R.id.sumbitTV);
        Map<String, Object> sent = waitForRequest("apiRefundAppeal");
        assertEquals("so4", sent.get("fieldorderid"));
        // stadiumid s1 matches the detail the appeal was started from.
        assertEquals("s1", sent.get("stadiumid"));
        assertEquals("场地积水无法使用", sent.get("content"));
        assertEquals("申诉已提交，请等待审核", lastToast());
        // The screen finishes after a delay, hence 500 ms of idle time before isFinishing is
        // checked.
        idleFor(500);
        assertTrue(appeal.isFinishing());
    }
}
