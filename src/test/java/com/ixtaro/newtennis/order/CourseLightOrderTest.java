/*
 * Opens course and lighting order details with canned answers and checks what each order status
 * shows and where its buttons lead. openCourse logs in, answers the course order detail with fixed
 * fields plus fields given by the caller, opens the screen by orderid and checks the request, so
 * each course test varies only orderStatus and flags such as isShare and isComment. Leaving an
 * order for the main screen is read through an EventBus subscriber registered around the click.
 */
package com.ixtaro.newtennis.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.course.CourseExperienceInfoActivity;
import com.ixtaro.newtennis.activity.course.CourseInfoActivity;
import com.ixtaro.newtennis.activity.course.CourseLiuYanActivity;
import com.ixtaro.newtennis.activity.course.CourseShowQrcodeActivity;
import com.ixtaro.newtennis.activity.ground.GroundAreaActivity;
import com.ixtaro.newtennis.activity.ground.GroundInfoActivity;
import com.ixtaro.newtennis.activity.order.CourseOrderInfoActivity;
import com.ixtaro.newtennis.activity.order.CourseRefuseInfoActivity;
import com.ixtaro.newtennis.activity.order.LightOrderInfoActivity;

import org.junit.Test;
import org.simple.eventbus.EventBus;

import java.util.Map;

/** Job: course orders (detail, QR code, review, refund) and lighting orders. */
public class CourseLightOrderTest extends OrderTest {

    /**
     * extra is appended right after the enrollid field, so it must be empty or begin with a comma,
     * as in ",\"isShare\":\"0\"". The amounts are fixed: expense 1200, realExpense 1100 and
     * deductios 100.
     */
    private CourseOrderInfoActivity openCourse(String status, String extra) throws Exception {
        login("u1");
        answer("apiGetTrainOrderDetail", "{\"orderid\":\"c1\",\"orderUid\":\"UC1\",\"orderStatus\":\"" + status + "\",\"trainid\":\"tr1\","
                + "\"trainName\":\"少儿网球班\",\"trainImg\":\"img\",\"groupName\":\"周末班\",\"classNumber\":\"12\",\"expense\":\"1200\","
                + "\"realExpense\":\"1100\",\"deductios\":\"100\",\"paytype\":\"2\",\"enrollid\":\"e1\"" + extra + "}");
        CourseOrderInfoActivity course = open(CourseOrderInfoActivity.class, new Intent().putExtra("orderid", "c1"));
        Map<String, Object> sent = waitForRequest("apiGetTrainOrderDetail");
        assertEquals("u1", sent.get("userid"));
        assertEquals("c1", sent.get("orderid"));
        return course;
    }

    @Test
    public void aCompletedCourseOrderShowsItsCodeAndTakesAReview() throws Exception {
        // orderStatus 2 with isShare 0 and isComment 1 gives a finished order whose course name
        // opens the trial info and which can take a review.
        CourseOrderInfoActivity course = openCourse("2", ",\"isShare\":\"0\",\"isComment\":\"1\"");
        assertEquals("订单已完成", text(course, R.id.statusTV));
        assertEquals("少儿网球班", text(course, R.id.courseNameTV));
        assertEquals("12课次", text(course, R.id.classNumberTV));
        // The team price keeps the raw 1200, while the coupon and paid amounts get two decimals:
        // deductios 100 becomes -¥100.00 and realExpense 1100 becomes ¥1100.00; paytype 2 is shown
        // with the WeChat label.
        assertEquals("¥1200", text(course, R.id.teamPriceTV));
        assertEquals("-¥100.00", text(course, R.id.couponPriceTV));
        assertEquals("¥1100.00", text(course, R.id.realPriceTV));
        assertEquals("微信", text(course, R.id.payType));

        click(course, R.id.qrcodeTV);
        Intent qr = started(course, CourseShowQrcodeActivity.class);
        assertEquals("tr1", qr.getStringExtra("trainid"));
        assertEquals("e1", qr.getStringExtra("enrollid"));
        click(course, R.id.courseNameTV);
        assertEquals("tr1", started(course, CourseExperienceInfoActivity.class).getStringExtra("trainid"));
        click(course, R.id.commentTV);
        Intent review = started(course, CourseLiuYanActivity.class);
        assertEquals("c1", review.getStringExtra("orderid"));
        assertEquals("少儿网球班", review.getStringExtra("trainName"));

        // The subscriber is registered only around the click, so it catches just the event posted
        // by the go-home button, whose tab must read "course".
        MainTab main = new MainTab();
        EventBus.getDefault().register(main);
        click(course, R.id.goMainIV);
        EventBus.getDefault().unregister(main);
        assertEquals("course", main.tab);
        assertTrue(course.isFinishing());
    }

    @Test
    public void aRefundedCourseOrderLeadsToItsRefund() throws Exception {
        // Refunded (status 3): the QR code is hidden, submit opens the trial info, and courseTV,
        // relabelled as refund details, opens the refund by orderid.
        CourseOrderInfoActivity course = openCourse("3", ",\"isShare\":\"0\"");
        assertEquals("订单已退款", text(course, R.id.statusTV));
        assertEquals("退款详情", text(course, R.id.courseTV));
        assertEquals(View.GONE, course.findViewById(R.id.qrcodeTV).getVisibility());
        click(course, R.id.submitTV);
        assertEquals("tr1", started(course, CourseExperienceInfoActivity.class).getStringExtra("trainid"));
        click(course, R.id.courseTV);
        Intent toRefund = started(course, CourseRefuseInfoActivity.class);
        assertEquals("c1", toRefund.getStringExtra("orderid"));

        // refundflag 0 gives the processed message, rerutnflag 1 gives the expected refund channel
        // label, and refundExpense 1100 is shown with two decimals.
        answer("apiTrainRefundDetail", "{\"refundflag\":\"0\",\"rerutnflag\":\"1\",\"refundExpense\":\"1100\",\"orderExpense\":\"1100\","
                + "\"trainName\":\"少儿网球班\",\"classNumber\":\"12\",\"refundDetail\":\"全额退款\"}");
        CourseRefuseInfoActivity refund = open(CourseRefuseInfoActivity.class, toRefund);
        assertEquals("c1", waitForRequest("apiTrainRefundDetail").get("orderid"));
        assertEquals("¥1100.00", text(refund, R.id.refuseMoneyTV));
        assertEquals("退款已处理，请留意退款信息", text(refund, R.id.statusInfoTV));
        assertEquals("支付宝", text(refund, R.id.refuseTypeTV));
        assertEquals("少儿网球班", text(refund, R.id.courseNameTV));
        assertEquals("12课次", text(refund, R.id.orderFieldTV));
    }

    @Test
    public void aPaidCourseOrderOpensTheCourse() throws Exception {
        // Paid (status 1) with isShare 1 hides both the QR code and the review, and courseTV opens
        // the regular course screen instead of the trial one.
        CourseOrderInfoActivity course = openCourse("1", ",\"isShare\":\"1\"");
        assertEquals("已支付", text(course, R.id.statusTV));
        assertEquals(View.GONE, course.findViewById(R.id.qrcodeTV).getVisibility());
        assertEquals(View.GONE, course.findViewById(R.id.commentTV).getVisibility());
        click(course, R.id.courseTV);
        assertEquals("tr1", started(course, CourseInfoActivity.class).getStringExtra("trainid"));
    }

    @Test
    public void showsALightingOrder() throws Exception {
        login("u1");
        // No deductios is sent, expense equals realExpense, and the coupon row is expected hidden;
        // paytype 0 is shown as balance.
        answer("apiGetLampOrderDetail", "{\"orderid\":\"l1\",\"orderUid\":\"UL1\",\"orderStatus\":\"2\",\"stadiumid\":\"s1\","
                + "\"stadiumName\":\"东园网球中心\",\"duration\":\"60\",\"expense\":\"30\",\"realExpense\":\"30\",\"paytype\":\"0\"}");
        LightOrderInfoActivity light = open(LightOrderInfoActivity.class, new Intent().putExtra("orderid", "l1"));
        assertEquals("l1", waitForRequest("apiGetLampOrderDetail").get("orderid"));
        assertEquals("订单已完成", text(light, R.id.statusTV));
        assertEquals("东园网球中心", text(light, R.id.courseNameTV));
        // Only the end of the duration text is pinned: 60 minutes.
        assertTrue(text(light, R.id.classNumberTV).endsWith("60分钟"));
        assertEquals("¥30.00", text(light, R.id.priceTV));
        assertEquals(View.GONE, light.findViewById(R.id.couponll).getVisibility());
        assertEquals("余额", text(light, R.id.payType));
        assertEquals("UL1", text(light, R.id.orderNumTV));
        click(light, R.id.courseNameTV);
        assertEquals("s1", started(light, GroundInfoActivity.class).getStringExtra("stadiumid"));
        // The venue name leads to the venue by stadiumid, and orderTV leads to the venue's area
        // screen with the same id.
        click(light, R.id.orderTV);
        assertEquals("s1", started(light, GroundAreaActivity.class).getStringExtra("stadiumid"));
    }
}
