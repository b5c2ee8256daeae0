/*
 * Tests buying a course: the pre-order screen, the coupon picker, the rules page, payment from the
 * balance with a six-digit password, a cancelled Alipay payment, the paid page's coupon grant and
 * share, and the coupon amount format. Each step registers a canned answer by API name, opens or
 * taps a screen, waits for the matching request and checks its fields and the rendered text.
 * Activities started for a result are captured rather than run, so the test opens the target
 * screen itself from the captured intent and feeds the result back by hand.
 */
package com.ixtaro.newtennis.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.course.CoupUseableActivity;
import com.ixtaro.newtennis.activity.course.CourseInfoActivity;
import com.ixtaro.newtennis.activity.course.CoursePayOKActivity;
import com.ixtaro.newtennis.activity.course.CoursePreOrderActivity;
import com.ixtaro.newtennis.activity.course.CourseRuleActivity;
import com.ixtaro.newtennis.activity.order.CourseOrderInfoActivity;
import com.ixtaro.newtennis.utils.SPUtils;
import com.ixtaro.newtennis.utils.aes.MD5Util;
import com.ixtaro.newtennis.view.PasswordView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** Job: confirm a course order, pick a coupon, agree to the rules, pay from the balance. */
public class CourseBuyTest extends CourseTest {

    /**
     * Shared enroll answer: orderid o1 is passed to the coupon picker, orderuid U1 to the payment,
     * couponCount 2 gives "2张可用", payMoney the price text, and rule the rules page.
     */
    static final String ENROLL = "{'orderid':'o1','orderuid':'U1','trainName':'网球进阶','groupName':'周末班','isSet':'1',"
            + "'stadiumName':'中心球场','classnumber':'10','nickName':'tester','mobile':'13800000000','couponCount':'2',"
            + "'expense':'999.00','deductions':'0.00','payMoney':'999.00','rule':'开课前可退'}";

    /**
     * Builds the pre-order intent; type is passed on as a request field, and the tests use "0".
     */
    static Intent order(String type) {
        return new Intent().putExtra("trainid", "c1").putExtra("type", type).putExtra("projectgroupid", "g1");
    }

    @Test
    public void orderWithCouponPaidFromBalance() throws Exception {
        login("u1");
        answer("getPersonnalInfo", "{'balance':'2000','payPwdFlag':'0','nickName':'tester'}");
        answer("apiTrainEnroll", ENROLL);
        CoursePreOrderActivity pre = open(CoursePreOrderActivity.class, order("0"));
        Map<String, Object> sent = waitForRequest("apiTrainEnroll");
        assertEquals("g1", sent.get("projectgroupid"));
        assertEquals("0", sent.get("type"));
        assertEquals("u1", sent.get("userid"));
        assertEquals("周末班", text(pre, R.id.classNameTV));
        assertEquals("2张可用", text(pre, R.id.coupTV));
        assertEquals("实付:¥999.00", text(pre, R.id.priceTV));

        // The picker is only recorded as started for a result, so it is opened below from the same
        // intent, which carries orderid o1.
        tap(pre, R.id.coupll);
        ShadowActivity.IntentForResult pick = shadowOf(pre).getNextStartedActivityForResult();
        assertEquals(CoupUseableActivity.class.getName(), pick.intent.getComponent().getClassName());
        answer("apiGetUseableCouponListForOrder", "{'couponList':[{'couponid':'k1','name':'满减券','couponOff':50,'couponType':'2',"
                + "'limitExpense':'500','coponValid':'0','targettype':'2','expireTime':'1900000000'},"
                + "{'couponid':'k2','name':'场地券','couponOff':20,'couponType':'1','coponValid':'1','targettype':'1',"
                + "'disableRemark':'仅限订场','expireTime':'1900000000'}]}");
        CoupUseableActivity coupons = open(CoupUseableActivity.class, pick.intent);
        sent = waitForRequest("apiGetUseableCouponListForOrder");
        assertEquals("o1", sent.get("orderid"));
        // targettype '2' is shown as "限课程使用".
        assertEquals("限课程使用", text(coupons, R.id.desTV));
        clickRow(coupons, R.id.swipeRefreshLayout, 0);
        assertEquals(200, shadowOf(coupons).getResultCode());
        Intent chosen = shadowOf(coupons).getResultIntent();
        assertEquals("k1", chosen.getStringExtra("couponid"));

        answer("apiSetCouponForOrder", "{'orderid':'o1','couponExpense':'50.00','realExpense':'949.00'}");
        // Feeding the picked intent back with code 200 makes the pre-order screen send
        // apiSetCouponForOrder with promotion k1; couponExpense 50.00 then shows as "-¥50.00" and
        // realExpense as the new price.
        shadowOf(pre).receiveResult(pick.intent, 200, chosen);
        sent = waitForRequest("apiSetCouponForOrder");
        assertEquals("k1", sent.get("promotion"));
        assertEquals("-¥50.00", text(pre, R.id.coupTV));
        assertEquals("实付:¥949.00", text(pre, R.id.priceTV));

        tap(pre, R.id.xieyiTV);
        Intent rule = started(pre, CourseRuleActivity.class);
        // The rule text from the enroll answer reaches the rules page through the started intent.
        assertEquals("开课前可退", text(open(CourseRuleActivity.class, rule), R.id.contentTV));

        // Submitting is refused until xieyiIV is tapped to agree.
        tap(pre, R.id.sumbitTV);
        assertEquals("请先同意购买须知", lastToast());
        tap(pre, R.id.xieyiIV);
        tap(pre, R.id.sumbitTV);
        // The pay dialog picks the balance and submits, which brings up the password dialog.
        clickInDialog(R.id.balancell);
        clickInDialog(R.id.sumbiTV);
        PasswordView password = lastDialog().findViewById(R.id.passwordView);
        // Six key presses enter a six-digit password, after which the balance payment request is
        // awaited.
        for (int i = 0; i < 6; i++) {
            password.onKeyDown(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
        }
        sent = waitForRequest("apiSetPayForTrain");
        assertEquals("U1", sent.get("orderuid"));
        // paytype is "0" for a balance payment here and "1" for Alipay in the next test.
        assertEquals("0", sent.get("paytype"));
        Intent ok = started(pre, CoursePayOKActivity.class);
        assertEquals("o1", ok.getStringExtra("orderid"));
        assertEquals("c1", ok.getStringExtra("trainid"));
        // A paid order leaves the isBuyCourse preference set to "1".
        assertEquals("1", SPUtils.getInstance(pre).getString("isBuyCourse", "0"));

        answer("apiPaySuccess", "{'orderid':'o1','trainid':'c1','trainName':'网球进阶','expense':'949.00','redPackageURL':'',"
                + "'isShare':'1','profileid':'','shareURL':'http://share','shareImg':''}");
        CoursePayOKActivity paid = open(CoursePayOKActivity.class, ok);
        sent = waitForRequest("apiPaySuccess");
        assertEquals("o1", sent.get("orderid"));
        assertEquals("网球进阶", text(paid, R.id.trainNameTV));
        assertEquals("¥949.00", text(paid, R.id.payMoneyTV));
        // With an empty redPackageURL and profileid, the coupon row stays hidden.
        assertEquals(View.GONE, paid.findViewById(R.id.coupll1).getVisibility());
        click(paid, R.id.orderTV);
        assertEquals("o1", started(paid, CourseOrderInfoActivity.class).getStringExtra("orderid"));
        click(paid, R.id.trainNameTV);
        assertEquals("c1", started(paid, CourseInfoActivity.class).getStringExtra("trainid"));
    }

    @Test
    public void alipayAnswersUnpaidAndTheOrderStays() throws Exception {
        login("u1");
        // With the flag already "1", the submit tap below reaches the pay dialog without the
        // agreement tap that the first test needed.
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).putString("isBuyCourse", "1");
        answer("apiTrainEnroll", ENROLL);
        answer("apiSetPayForTrain", "{'aliPayInfo':{'content':'signed'}}");
        CoursePreOrderActivity pre = open(CoursePreOrderActivity.class, order("0"));
        waitForRequest("apiTrainEnroll");
        tap(pre, R.id.sumbitTV);
        clickInDialog(R.id.alipayll);
        clickInDialog(R.id.sumbiTV);
        assertEquals("1", waitForRequest("apiSetPayForTrain").get("paytype"));
        // The toast comes later, so it is polled for; nothing is started, so the order screen
        // stays where it is.
        waitUntil(() -> "支付取消".equals(lastToast()));
        assertEquals("支付取消", lastToast());
        assertNull(nextStarted(pre));
    }

    /** Opens the course order's coupon picker on the one coupon given, with couponid picked. */
    private CoupUseableActivity openCouponPicker(String coupon, String couponid) throws Exception {
        login("u1");
        answer("apiGetUseableCouponListForOrder", "{'couponList':[" + coupon + "]}");
        CoupUseableActivity coupons = open(CoupUseableActivity.class, new Intent().putExtra("orderid", "o1").putExtra("couponid", couponid));
        waitForRequest("apiGetUseableCouponListForOrder");
        return coupons;
    }

    @Test
    public void couponPickerRefusesInvalidCouponsAndCanChooseNone() throws Exception {
        CoupUseableActivity coupons = openCouponPicker("{'couponid':'k2','name':'场地券','couponOff':20,'couponType':'1',"
                + "'coponValid':'1','targettype':'1','disableRemark':'仅限订场','expireTime':'1900000000'}", "k2");
        assertEquals("限订场使用", text(coupons, R.id.desTV));
        clickRow(coupons, R.id.swipeRefreshLayout, 0);
        assertEquals("仅限订场", lastToast());
        // nousell ends with code 200 and an empty couponid, which means that no coupon is used.
        click(coupons, R.id.nousell);
        assertEquals(200, shadowOf(coupons).getResultCode());
        assertEquals("", shadowOf(coupons).getResultIntent().getStringExtra("couponid"));
    }

    @Test
    public void paidPageGrantsItsCouponAndSharesTheRedPacket() throws Exception {
        login("u1");
        answer("apiPaySuccess", "{'orderid':'o1','trainid':'c1','trainName':'网球进阶','expense':'949.00','redPackageURL':'http://red',"
                + "'redPackageTitle':'红包','isShare':'0','profileid':'p9','shareURL':'http://share','shareImg':''}");
        answer("apiCouponRelease", "{'expense':'5','limitExpense':'50','profileName':'课程券','targettype':'2','targetid':'','couponList':[]}");
        CoursePayOKActivity paid = open(CoursePayOKActivity.class, new Intent().putExtra("orderid", "o1").putExtra("trainid", "c1"));
        // A non-empty profileid makes the paid page send apiCouponRelease for order o1 and profile
        // p9.
        Map<String, Object> sent = waitForRequest("apiCouponRelease");
        assertEquals("o1", sent.get("targetid"));
        assertEquals("p9", sent.get("profileid"));
        // The token is the MD5 of a fixed string with the order id o1 appended.
        assertEquals(MD5Util.GetMD5Code("TOKEN_SALT_PLACEHOLDERo1"), sent.get("token"));
        assertNotNull(lastDialog().findViewById(R.id.couponLayout));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.coupll1).getVisibility());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.sharell).getVisibility());
        // After the coupon dialog is closed, noticeIV opens the share dialog, and sharing to
        // groupll ends with the "分享失败" toast.
        clickInDialog(R.id.cancle);
        click(paid, R.id.noticeIV);
        clickInDialog(R.id.groupll);
        assertEquals("分享失败", lastToast());
    }

    @Test
    public void couponPickerShowsTheAmountToTheCent() throws Exception {
        CoupUseableActivity coupons = openCouponPicker("{'couponid':'k1','name':'课程券','couponOff':4.2,'couponType':'0',"
                + "'coponValid':'0','targettype':'2','expireTime':'1900000000'}", "");
        // couponOff 4.2 shows as "4" and ".20": the cents are always padded to two digits.
        assertEquals("4", text(coupons, R.id.money1TV));
        assertEquals(".20", text(coupons, R.id.money2TV));
    }
}
