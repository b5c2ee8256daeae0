/*
 * Walks the court booking: GroundAreaActivity shows a grid of courts by hour, picks cells under
 * its rules and places an order. PreOrderActivity confirms it with coupons, a refund rule and a 15
 * minute hold, then pay-type and password dialogs pay it, and PayOkActivity shows the result with
 * a released coupon and red packets. schedule and slot build the schedule reply, point and cell
 * reach one court hour, and normalise and enterPassword check the sent order list and type the
 * password. booksTwoHoursAndPaysFromTheBalance runs the chain end to end; the other tests open one
 * screen from a built intent.
 */
package com.ixtaro.newtennis.ground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.activity.ground.CouponUseableActivity;
import com.ixtaro.newtennis.activity.ground.GroundAreaActivity;
import com.ixtaro.newtennis.activity.ground.GroundInfoActivity;
import com.ixtaro.newtennis.activity.ground.PayOkActivity;
import com.ixtaro.newtennis.activity.ground.PreOrderActivity;
import com.ixtaro.newtennis.activity.order.OrderInfoActivity;
import com.ixtaro.newtennis.utils.aes.MD5Util;
import com.ixtaro.newtennis.view.PasswordView;
import com.ixtaro.newtennis.view.cellview.GAreaPointView;
import com.ixtaro.newtennis.view.cellview.GFieldsView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.simple.eventbus.EventBus;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Job: book a court, from the court and time cells through the order's confirmation to payment and its result. */
public class BookCourtTest extends ScreenTest {

    /**
     * Shared with FindCourtTest, so the date in intents, replies and requests is the same value
     * throughout.
     */
    static final String DAY = FindCourtTest.DAY;

    /** Court 1 at 8, 9, 10 and 11 o'clock for 100 each (10 o'clock member price 80 of 120), court 2's 8 o'clock sold. */
    static String schedule(String extra) {
        // extra is inserted just before fieldList, so a non-empty value must end with a comma, as
        // the existOrder value in anUnpaidOrderIsHandledFirst does.
        return "{\"stadiumid\":\"s1\",\"stadiumName\":\"东园网球中心\",\"isMember\":\"1\",\"isQiang\":\"1\",\"showhour\":\"8\","
                + "\"starTime\":8,\"endTime\":12,\"dateList\":[{\"date\":\"" + DAY + "\",\"fieldCount\":\"3\"}]," + extra
                + "\"fieldList\":[{\"name\":\"1号场\",\"fieldid\":\"f1\",\"memberflag\":\"0\",\"isBindingSales\":\"1\",\"shedule\":["
                + slot("f1", "1号场", 8, "0", "100", "100", "") + "," + slot("f1", "1号场", 9, "0", "100", "100", "") + ","
                + slot("f1", "1号场", 10, "0", "80", "120", "1") + "," + slot("f1", "1号场", 11, "0", "100", "100", "") + "]},"
                + "{\"name\":\"2号场\",\"fieldid\":\"f2\",\"memberflag\":\"0\",\"isBindingSales\":\"1\",\"shedule\":["
                + slot("f2", "2号场", 8, "1", "100", "100", "") + "]}]}";
    }

    /**
     * One hour's cell: status 0 is open and 1 sold in these tests, realPrice is what is charged
     * and expense the list price, and discountType 1 marks the member price while 0 marks the
     * special price.
     */
    static String slot(String field, String name, int hour, String status, String price, String expense, String discount) {
        return "{\"fieldid\":\"" + field + "\",\"name\":\"" + name + "\",\"timePoint\":" + hour + ",\"status\":\"" + status
                + "\",\"realPrice\":\"" + price + "\",\"expense\":\"" + expense + "\",\"discountType\":\"" + discount + "\"}";
    }

    /**
     * Waiting for the schedule request means the grid's cells exist before the test taps them.
     */
    private GroundAreaActivity openArea(String schedule) throws Exception {
        answer("apiGetStadiumShedule", schedule);
        GroundAreaActivity area = open(GroundAreaActivity.class,
                new Intent().putExtra("stadiumid", "s1").putExtra("date", DAY));
        waitForRequest("apiGetStadiumShedule");
        return area;
    }

    /**
     * field is the court's index in groundFiledLayout and slot the hour's index from the first
     * hour, 8, so (0, 1) is court 1 at 9 o'clock.
     */
    static GAreaPointView point(Activity area, int field, int slot) {
        return ((GFieldsView) ((LinearLayout) area.findViewById(R.id.groundFiledLayout)).getChildAt(field)).getAreaPointView(slot);
    }

    /** The tappable cell of a court's hour. */
    static View cell(Activity area, int field, int slot) {
        return point(area, field, slot).findViewById(R.id.areall);
    }

    private View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void booksTwoHoursAndPaysFromTheBalance() throws Exception {
        login("u1");
        GroundAreaActivity area = openArea(schedule(""));
        assertEquals("东园网球中心", text(area, R.id.tb_ctv));
        assertEquals("请选择时段", text(area, R.id.sumbitTV));
        // A cell shows its price as "¥ 100", while totals are written with two decimals.
        assertEquals("¥ 100", ((android.widget.TextView) point(area, 0, 0).findViewById(R.id.itemTV)).getText().toString());

        // Picking and unpicking cells updates the price.
        cell(area, 0, 0).performClick();
        cell(area, 0, 1).performClick();
        // 8 and 9 o'clock at 100 each make ¥200.00; tapping 9 o'clock again drops it to ¥100.00,
        // and the next tap adds it back.
        assertEquals("¥200.00", text(area, R.id.pay_money));
        assertEquals("立即订场", text(area, R.id.sumbitTV));
        cell(area, 0, 1).performClick();
        assertEquals("¥100.00", text(area, R.id.pay_money));
        cell(area, 0, 1).performClick();

        // The reply's realExpense 200 is passed on to the order screen as payMoney.
        answer("apiSetOrderField", "{\"orderid\":\"o1\",\"realExpense\":200}");
        click(area, R.id.sumbitTV);
        Map<String, Object> sent = waitForRequest("apiSetOrderField");
        assertEquals("u1", sent.get("userid"));
        assertEquals(DAY, sent.get("date"));
        // Two consecutive hours on one court go as one entry from 8 to 10; here endTime is sent as
        // a string, while apiGetPreOrder receives it as a number.
        assertEquals("[{\"endTime\":\"10\",\"fieldid\":\"f1\",\"startTime\":8}]", normalise(sent.get("orderList")));
        Intent toOrder = nextStarted(area);
        assertEquals(PreOrderActivity.class.getName(), toOrder.getComponent().getClassName());
        assertEquals("o1", toOrder.getStringExtra("orderid"));
        assertEquals(200f, toOrder.getFloatExtra("payMoney", 0), 0);

        answer("apiGetPreOrder", "{\"stadiumName\":\"东园网球中心\",\"address\":\"东园路1号\",\"count\":0}");
        PreOrderActivity order = open(PreOrderActivity.class, toOrder);
        assertEquals("[{\"endTime\":10,\"fieldid\":\"f1\",\"startTime\":8}]",
                normalise(waitForRequest("apiGetPreOrder").get("orderList")));
        assertEquals("东园网球中心", text(order, R.id.gNameTV));
        // The time line joins the court name with 08:00-10:00 from the two hours, and count 0 in
        // the reply means no usable coupon.
        assertEquals("1号场  08:00-10:00", text(order, R.id.gTimeTV));
        assertEquals("¥200.00", text(order, R.id.gpriceTV));
        assertEquals("无可用优惠券", text(order, R.id.gcoupTV));

        // The pay list offers the balance (payType 0 with 500 left) and three other types, and the
        // request carries versionCode 2.5.
        answer("apiGetPayList", "{\"stadiumid\":\"s1\",\"stadiumIsCard\":\"1\",\"payList\":["
                + "{\"payType\":0,\"isvalid\":\"0\",\"balance\":\"500\"},{\"payType\":1},{\"payType\":2},{\"payType\":7}]}");
        click(order, R.id.sumbitTV);
        sent = waitForRequest("apiGetPayList");
        assertEquals("2.5", sent.get("versionCode"));
        Dialog payTypes = ShadowDialog.getLatestDialog();
        assertNotNull(findText(payTypes.getWindow().getDecorView(), "我的余额（剩余¥500）"));
        // Choosing the balance row and confirming opens the password dialog; idle lets it appear
        // before the password is typed.
        payTypes.findViewById(R.id.balancell).performClick();
        payTypes.findViewById(R.id.sumbiTV).performClick();
        idle();

        answer("apiSetPay", "{}");
        // The password is sent as its MD5 hash with payType 0; on success the order screen toasts,
        // starts PayOkActivity with the order and stadium, and finishes.
        enterPassword(ShadowDialog.getLatestDialog(), "860217");
        sent = waitForRequest("apiSetPay");
        assertEquals("0", sent.get("payType"));
        assertEquals("o1", sent.get("orderid"));
        assertEquals(MD5Util.GetMD5Code("860217"), sent.get("pwd"));
        assertEquals("支付成功", lastToast());
        Intent toPaid = nextStarted(order);
        assertEquals(PayOkActivity.class.getName(), toPaid.getComponent().getClassName());
        assertEquals("o1", toPaid.getStringExtra("orderid"));
        assertEquals("s1", toPaid.getStringExtra("stadiumid"));
        assertTrue(order.isFinishing());

        // The paid screen shows the 200 paid, and its order link opens the order by orderid.
        PayOkActivity paid = open(PayOkActivity.class, toPaid);
        assertEquals("支付成功", text(paid, R.id.tb_ctv));
        assertEquals("¥200.00", text(paid, R.id.payMoneyTV));
        click(paid, R.id.orderTV);
        assertEquals("o1", nextStarted(paid).getStringExtra("orderid"));
    }

    /** GroundAreaActivity drops a second tap on its buttons within half a second (CheckDoubleClick). */
    private void tap(Activity activity, int id) throws InterruptedException {
        Thread.sleep(510);
        click(activity, id);
    }

    @Test
    public void picksFollowTheCellRules() throws Exception {
        // Court 1's last two hours are sold together; court 2 is for members; court 3 has a special-price
        // hour and a sold one; court 4 is plain.
        GroundAreaActivity area = openArea("{\"stadiumName\":\"东园网球中心\",\"isMember\":\"1\",\"isQiang\":\"1\","
                + "\"starTime\":8,\"endTime\":12,\"dateList\":[{\"date\":\"" + DAY + "\"}],\"fieldList\":["
                + "{\"name\":\"1号场\",\"fieldid\":\"f1\",\"isBindingSales\":\"0\",\"shedule\":["
                + slot("f1", "1号场", 8, "0", "100", "100", "") + "," + slot("f1", "1号场", 9, "0", "100", "100", "") + ","
                + slot("f1", "1号场", 10, "0", "100", "100", "") + "," + slot("f1", "1号场", 11, "0", "100", "100", "") + "]},"
                + "{\"name\":\"2号场\",\"fieldid\":\"f2\",\"memberflag\":\"1\",\"shedule\":[" + slot("f2", "2号场", 8, "0", "100", "100", "") + "]},"
                + "{\"name\":\"3号场\",\"fieldid\":\"f3\",\"shedule\":[" + slot("f3", "3号场", 8, "0", "50", "100", "0") + ","
                + slot("f3", "3号场", 9, "1", "100", "100", "") + "]},"
                + "{\"name\":\"4号场\",\"fieldid\":\"f4\",\"shedule\":[" + slot("f4", "4号场", 8, "0", "100", "100", "") + ","
                + slot("f4", "4号场", 9, "0", "100", "100", "") + "]}]}");

        // A sold cell shows statuslayout, and the members' court refuses the tap with a toast.
        cell(area, 2, 1).performClick();                       // sold
        assertEquals(View.VISIBLE, area.findViewById(R.id.statuslayout).getVisibility());
        cell(area, 1, 0).performClick();
        assertEquals("该片次时段为会员专属时段", lastToast());

        // The special-price cell charges 50 against an original 100 and cannot be combined: the
        // court 1 tap is refused, and tapping the special cell again clears it.
        cell(area, 2, 0).performClick();                       // the special price goes alone
        assertEquals("¥50.00", text(area, R.id.pay_money));
        assertEquals("¥100.00", text(area, R.id.pay_original));
        cell(area, 0, 0).performClick();
        assertEquals("特价片场不可与其它片场同时选择，请单独购买！", lastToast());
        cell(area, 2, 0).performClick();

        // Court 1 at 8 and 9 plus court 4 at 8 make three; 11 o'clock would bring its bound 10
        // o'clock for five, over four, so dropping court 4 lets the pair in: 4 × 100 = ¥400.00.
        cell(area, 0, 0).performClick();
        cell(area, 0, 1).performClick();
        cell(area, 3, 0).performClick();
        cell(area, 0, 3).performClick();                       // would bring its bound partner: 5
        assertEquals("最后2小时绑定销售，单次选定时段最多4片", lastToast());
        cell(area, 3, 0).performClick();
        cell(area, 0, 3).performClick();                       // 11 o'clock brings 10 o'clock
        assertEquals("¥400.00", text(area, R.id.pay_money));
        // A fifth cell is refused, and tapping 10 o'clock removes 10 and 11 together, leaving 8
        // and 9 at ¥200.00.
        cell(area, 3, 1).performClick();
        assertEquals("单次选定时段最多4片", lastToast());
        cell(area, 0, 2).performClick();                       // and leaves with it
        assertEquals("¥200.00", text(area, R.id.pay_money));
    }

    @Test
    public void orderingNeedsASlotAndALogin() throws Exception {
        // With no selection the submit tap toasts; with a selection but no login a login dialog
        // appears and no order is placed.
        GroundAreaActivity area = openArea(schedule(""));
        tap(area, R.id.sumbitTV);
        assertEquals("请选择时段", lastToast());
        cell(area, 0, 0).performClick();
        tap(area, R.id.sumbitTV);
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "登录后才能继续哦"));
        assertEquals(null, server.lastRequest("apiSetOrderField"));
    }

    @Test
    public void anUnpaidOrderIsHandledFirst() throws Exception {
        login("u1");
        // existOrder in the reply makes the first cell tap raise the unpaid-order dialog, whose
        // action opens OrderInfoActivity for o9.
        GroundAreaActivity area = openArea(schedule("\"existOrder\":{\"orderid\":\"o9\"},"));
        cell(area, 0, 0).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(dialog, "您有未支付订单，请先处理"));
        clickText(dialog, "去处理");
        Intent toOrder = nextStarted(area);
        assertEquals(OrderInfoActivity.class.getName(), toOrder.getComponent().getClassName());
        assertEquals("o9", toOrder.getStringExtra("orderid"));
    }

    @Test
    public void leavingAPlacedOrderCancelsIt() throws Exception {
        login("u1");
        // Once an order is placed, going back asks for confirmation, cancels o1 for u1, and the
        // screen finishes after a delay that the 300 ms idle covers.
        GroundAreaActivity area = openArea(schedule(""));
        cell(area, 0, 0).performClick();
        answer("apiSetOrderField", "{\"orderid\":\"o1\",\"realExpense\":100}");
        tap(area, R.id.sumbitTV);
        waitForRequest("apiSetOrderField");
        tap(area, R.id.tb_backiv_);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(dialog, "返回后，您当前选中的时段将不再保留"));
        clickText(dialog, "返回");
        Map<String, Object> sent = waitForRequest("apiCancelOrder");
        assertEquals("o1", sent.get("orderid"));
        assertEquals("u1", sent.get("userid"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertTrue(area.isFinishing());
    }

    @Test
    public void aPaidOrderReloadsTheCourtsOnReturn() throws Exception {
        // A controller lets the activity be stopped and restarted around the groundPayOK event; on
        // return it asks for the schedule again and the selection is gone.
        answer("apiGetStadiumShedule", schedule(""));
        ActivityController<GroundAreaActivity> area = Robolectric.buildActivity(GroundAreaActivity.class,
                new Intent().putExtra("stadiumid", "s1").putExtra("date", DAY)).setup();
        waitForRequest("apiGetStadiumShedule");
        cell(area.get(), 0, 0).performClick();
        area.pause().stop();
        EventBus.getDefault().post(PreOrderActivity.TAG, "groundPayOK");
        server.clearRequests();
        area.restart().start().resume();
        waitForRequest("apiGetStadiumShedule");
        assertEquals("请选择时段", text(area.get(), R.id.sumbitTV));
    }

    @Test
    public void aSlotChosenInTheSearchIsPickedOnArrival() throws Exception {
        // A FieldListBean passed as fieldBean preselects court f1 from 9 to 10, so both the 9 and
        // 10 o'clock cells are picked: 100 plus the member price 80 gives ¥180.00.
        com.ixtaro.newtennis.bean.GroundBean.FieldListBean chosen = new com.ixtaro.newtennis.bean.GroundBean.FieldListBean();
        chosen.fieldid = "f1";
        chosen.startPiont = 9;
        chosen.endPoint = 10;
        answer("apiGetStadiumShedule", schedule(""));
        GroundAreaActivity area = open(GroundAreaActivity.class, new Intent().putExtra("stadiumid", "s1")
                .putExtra("date", DAY).putExtra("fieldBean", chosen));
        waitForRequest("apiGetStadiumShedule");
        assertTrue(point(area, 0, 1).isSelect());
        assertEquals("¥180.00", text(area, R.id.pay_money));
    }

    /**
     * Parses the sent JSON array and writes it back with its map keys sorted, so that an assertion
     * compares content regardless of key order.
     */
    static String normalise(Object json) {
        return com.alibaba.fastjson.JSON.toJSONString(com.alibaba.fastjson.JSON.parseArray((String) json),
                com.alibaba.fastjson.serializer.SerializerFeature.MapSortField);
    }

    /**
     * Each digit becomes KEYCODE_0 plus its value, so '8' gives KEYCODE_8, and is fed to the
     * PasswordView as a key-down; the idle afterwards lets the finished password's action run.
     */
    static void enterPassword(Dialog dialog, String digits) {
        PasswordView view = (PasswordView) dialog.findViewById(R.id.passwordView);
        for (char c : digits.toCharArray()) {
            int key = KeyEvent.KEYCODE_0 + (c - '0');
            view.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aCouponPickedOnCouponUseableRepricesTheOrder() throws Exception {
        // count 1 in the reply shows one usable coupon.
        login("u1");
        answer("apiGetPreOrder", "{\"stadiumName\":\"东园网球中心\",\"count\":1}");
        PreOrderActivity order = open(PreOrderActivity.class, new Intent().putExtra("stadiumid", "s1")
                .putExtra("date", DAY).putExtra("orderid", "o1").putExtra("payMoney", 200f));
        waitForRequest("apiGetPreOrder");
        assertEquals("1张可用", text(order, R.id.gcoupTV));

        click(order, R.id.gcoupll);
        Intent toCoupons = nextStarted(order);
        assertEquals(CouponUseableActivity.class.getName(), toCoupons.getComponent().getClassName());
        // c1 is valid with 20.5 off, and c2 is invalid with a disable remark; the ".50" text found
        // below comes from c1's 20.5.
        answer("apiGetPromo", "{\"couponList\":[{\"couponid\":\"c1\",\"name\":\"满100减20\",\"couponOff\":20.5,\"coponValid\":\"0\",\"expireTime\":\"" + DAY + "\"},"
                + "{\"couponid\":\"c2\",\"name\":\"周末券\",\"couponOff\":30,\"coponValid\":\"1\",\"disableRemark\":\"仅限周末\",\"expireTime\":\"" + DAY + "\"}]}");
        CouponUseableActivity coupons = open(CouponUseableActivity.class, toCoupons);
        Map<String, Object> sent = waitForRequest("apiGetPromo");
        assertEquals("s1", sent.get("stadiumid"));
        assertEquals(DAY, sent.get("date"));
        assertNotNull(findText(root(coupons), ".50"));
        // Tapping the invalid coupon shows its disableRemark; tapping the valid one sets result
        // code 200 with the coupon in the result intent.
        clickText(root(coupons), "周末券");
        assertEquals("仅限周末", lastToast());
        clickText(root(coupons), "满100减20");
        assertEquals(200, shadowOf(coupons).getResultCode());

        answer("apiSetCoupon", "{\"realExpense\":179.5}");
        // Passing that result to the order screen sends apiSetCoupon with c1 as promotion; 200
        // less 20.5 gives the realExpense of 179.5, shown as -¥20.5 and ¥179.50.
        shadowOf(order).receiveResult(toCoupons, 200, shadowOf(coupons).getResultIntent());
        sent = waitForRequest("apiSetCoupon");
        assertEquals("c1", sent.get("promotion"));
        assertEquals("o1", sent.get("orderid"));
        assertEquals("-¥20.5", text(order, R.id.gcoupTV));
        assertEquals("¥179.50", text(order, R.id.gpriceTV));

        // The price detail lists the coupon and the new total.
        click(order, R.id.gpricell);
        View detail = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(detail, "-¥20.50"));
        assertNotNull(findText(detail, "¥179.50"));
    }

    @Test
    public void theRefundRuleMustBeAcceptedAndLinksToTheRules() throws Exception {
        PreOrderActivity order = open(PreOrderActivity.class, new Intent().putExtra("stadiumid", "s1")
                .putExtra("date", DAY).putExtra("orderid", "o1").putExtra("payMoney", 200f));
        // gruleIV toggles acceptance of the refund rule: the first tap disables submit and the
        // second enables it again.
        click(order, R.id.gruleIV);
        assertTrue(!order.findViewById(R.id.sumbitTV).isEnabled());
        click(order, R.id.gruleIV);
        assertTrue(order.findViewById(R.id.sumbitTV).isEnabled());

        android.widget.TextView rule = (android.widget.TextView) order.findViewById(R.id.ggzmoreTV);
        android.text.Spanned text = (android.text.Spanned) rule.getText();
        // The rule text holds a ClickableSpan, and calling its onClick opens the web screen titled
        // 退款规则.
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(rule);
        Intent web = nextStarted(order);
        assertEquals("退款规则", web.getStringExtra("title"));
    }

    @Test
    public void theOrderIsHeldForFifteenMinutes() throws Exception {
        PreOrderActivity order = open(PreOrderActivity.class, new Intent().putExtra("stadiumid", "s1")
                .putExtra("date", DAY).putExtra("orderid", "o1").putExtra("payMoney", 200f));
        // After one second the hold shows 14:59; 899 more seconds reach 00:00, since 900 seconds
        // is 15 minutes, and the screen then finishes.
        idleFor(1000);
        assertEquals("14:59", text(order, R.id.timeCountTV));
        for (int second = 2; second <= 900; second++) {
            idleFor(1000);
        }
        assertEquals("00:00", text(order, R.id.timeCountTV));
        assertTrue(order.isFinishing());
    }

    @Test
    public void thePaidScreenSharesItsRedPacketsAndOffersTheReleasedCoupon() throws Exception {
        login("u1");
        // apiPaySuccessStadium returns profileid p1, which the following apiCouponRelease request
        // carries, so the release waits on that reply.
        answer("apiPaySuccessStadium", "{\"profileid\":\"p1\"}");
        answer("apiCouponRelease", "{\"expense\":\"15\",\"type\":\"0\",\"targettype\":\"1\",\"targetid\":\"s1\"}");
        answer("apiCouponShare", "{\"isShare\":\"0\",\"redPackageURL\":\"http://red.example/p\",\"redPackageTitle\":\"红包\"}");
        PayOkActivity paid = open(PayOkActivity.class, new Intent().putExtra("orderid", "o1")
                .putExtra("stadiumid", "s1").putExtra("payMoney", 200f));
        // The coupon share request is sent with orderType 3.
        assertEquals("3", waitForRequest("apiCouponShare").get("orderType"));
        assertEquals("o1", waitForRequest("apiPaySuccessStadium").get("orderid"));
        Map<String, Object> sent = waitForRequest("apiCouponRelease");
        assertEquals("p1", sent.get("profileid"));
        assertEquals("o1", sent.get("targetid"));

        // The released coupon dialog shows expense 15, and tapping it opens its target, stadium
        // s1, in GroundInfoActivity.
        Dialog coupon = ShadowDialog.getLatestDialog();
        assertEquals("15", ((android.widget.TextView) coupon.findViewById(R.id.moneyTV)).getText().toString());
        coupon.findViewById(R.id.couponLayout).performClick();
        Intent venue = nextStarted(paid);
        assertEquals(GroundInfoActivity.class.getName(), venue.getComponent().getClassName());
        assertEquals("s1", venue.getStringExtra("stadiumid"));

        // With isShare 0 the red-packet row stays visible; its dialog offers 10 red packets, and
        // the friend option ends in 分享失败.
        assertEquals(View.VISIBLE, paid.findViewById(R.id.layoutll2).getVisibility());
        click(paid, R.id.shareTV);
        Dialog share = ShadowDialog.getLatestDialog();
        assertNotNull(findText(share.getWindow().getDecorView(), "把10个红包分享给好友"));
        share.findViewById(R.id.friendll).performClick();
        assertEquals("分享失败", lastToast());
    }
}
