/*
 * Walks an experience course from its detail page through the pre-order page, payment and the paid
 * page, using detail() to build course replies with any number of classes. Each page is opened
 * from the Intent the page before it started, so the ids checked at each step (x1, U2, o2) are the
 * ones carried forward. The second test shows a signed-out user is sent to login for ordering and
 * gets a login prompt, with a cancel path, for sharing.
 */
package com.ixtaro.newtennis.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.config.LoginActivity;
import com.ixtaro.newtennis.activity.course.CourseCommActivity;
import com.ixtaro.newtennis.activity.course.CourseExpPayOKActivity;
import com.ixtaro.newtennis.activity.course.CourseExpPreOrderActivity;
import com.ixtaro.newtennis.activity.course.CourseExperienceInfoActivity;
import com.ixtaro.newtennis.activity.course.CourseInviteExpActivity;
import com.ixtaro.newtennis.activity.course.CourseStadiumListActivity;
import com.ixtaro.newtennis.activity.order.CourseOrderInfoActivity;

import org.junit.Test;

import java.util.Map;

/** Job: an experience course, from its page to the paid page. */
public class CourseExperienceTest extends CourseTest {

    /**
     * Each %d gets the same index, so group i has id gi and stadium 球场i; every group costs 9.9
     * against an original 99.
     */
    private static final String G = "{'projectgroupid':'g%d','stadiumName':'球场%d','realPrice':'9.9','expense':'99','distance':'1.26'}";

    /**
     * Builds g1 to gN; typecode 202013 is what the invite page receives, and reviewCount 5 sits
     * beside a single review in the list.
     */
    static String detail(int groups) {
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= groups; i++) {
            list.append(i > 1 ? "," : "").append(String.format(G, i, i));
        }
        return "{'trainid':'x1','trainName':'网球体验课','isvalid':'0','trainShare':'0','typecode':'202013','minPrice':'9.9',"
                + "'shareUrl':'http://share','rule':'<p>须知</p>','reviewCount':'5','photoList':[{'srcpath':'p.png'}],"
                + "'projectGroupList':[" + list + "],'reviewList':[{'userName':'小李','content':'有趣','createTime':'1600000000'}]}";
    }

    @Test
    public void experienceCourseOrderedAndPaid() throws Exception {
        login("u1");
        // Four classes are sent but the page lists three and shows the more button; with one
        // class, as in the second test, that button is hidden.
        answer("apiGetTrainDetail", detail(4));
        CourseExperienceInfoActivity info = open(CourseExperienceInfoActivity.class, new Intent().putExtra("trainid", "x1"));
        Map<String, Object> sent = waitForRequest("apiGetTrainDetail");
        assertEquals("x1", sent.get("trainid"));
        // Signed in, so the detail request carries the user id.
        assertEquals("u1", sent.get("userid"));
        assertEquals("网球体验课", text(info, R.id.groundNameTV));
        assertEquals("9.9", text(info, R.id.realPriceTV));
        assertEquals("99", text(info, R.id.originPriceTV));
        assertEquals(3, ((ListView) info.findViewById(R.id.groupList)).getAdapter().getCount());
        assertEquals(View.VISIBLE, info.findViewById(R.id.moreGround).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.moreComm).getVisibility());
        assertEquals("有趣", text(info, R.id.contentTV));
        click(info, R.id.moreGround);
        started(info, CourseStadiumListActivity.class);
        click(info, R.id.moreComm);
        started(info, CourseCommActivity.class);
        click(info, R.id.tuijianll);
        assertEquals("202013", started(info, CourseInviteExpActivity.class).getStringExtra("typecode"));

        click(info, R.id.orderTV);
        Intent order = started(info, CourseExpPreOrderActivity.class);
        // couponCount 0 gives 无可用优惠券, and deductions equal to expense leave payMoney 0.00, shown
        // as 实付:¥0.00.
        answer("apiTrainShareEnroll", "{'orderid':'o2','orderuid':'U2','trainName':'网球体验课','stadiumName':'球场1','classnumber':'1',"
                + "'nickName':'tester','mobile':'13800000000','couponCount':'0','expense':'9.90','deductions':'9.90','payMoney':'0.00'}");
        // The pay reply is queued before the page opens so the payment step below has an answer.
        answer("apiSetPayForTrain", "{}");
        CourseExpPreOrderActivity pre = open(CourseExpPreOrderActivity.class, order);
        sent = waitForRequest("apiTrainShareEnroll");
        assertEquals("x1", sent.get("trainid"));
        // Started from the course page, the enrolment is sent with an empty leaderid.
        assertEquals("", sent.get("leaderid"));
        assertEquals("无可用优惠券", text(pre, R.id.coupTV));
        assertEquals("实付:¥0.00", text(pre, R.id.priceTV));
        // The agreement is ticked before submitting, then the dialog's confirm is pressed.
        tap(pre, R.id.xieyiIV);
        tap(pre, R.id.sumbitTV);
        clickInDialog(R.id.sumbiTV);
        sent = waitForRequest("apiSetPayForTrain");
        // Payment uses orderuid U2 from the enrolment reply, while the paid page is given orderid
        // o2.
        assertEquals("U2", sent.get("orderuid"));
        assertEquals("支付成功", lastToast());
        Intent ok = started(pre, CourseExpPayOKActivity.class);
        assertEquals("o2", ok.getStringExtra("orderid"));

        // The paid page fetches its details by trainid and shows the expense 0.00 as the amount
        // paid.
        answer("apiPaySuccess", "{'orderid':'o2','trainid':'x1','trainName':'网球体验课','expense':'0.00'}");
        CourseExpPayOKActivity paid = open(CourseExpPayOKActivity.class, ok);
        assertEquals("x1", waitForRequest("apiPaySuccess").get("trainid"));
        assertEquals("¥0.00", text(paid, R.id.payMoneyTV));
        click(paid, R.id.orderTV);
        assertEquals("o2", started(paid, CourseOrderInfoActivity.class).getStringExtra("orderid"));
        click(paid, R.id.trainNameTV);
        // The course name leads back to the same experience course.
        assertEquals("x1", started(paid, CourseExperienceInfoActivity.class).getStringExtra("trainid"));
    }

    @Test
    public void signedOutUsersAreAskedToLogInToOrderOrShare() throws Exception {
        answer("apiGetTrainDetail", detail(1));
        CourseExperienceInfoActivity info = open(CourseExperienceInfoActivity.class, new Intent().putExtra("trainid", "x1"));
        waitForRequest("apiGetTrainDetail");
        // With a single class the more-stadiums button is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.moreGround).getVisibility());
        click(info, R.id.orderTV);
        started(info, LoginActivity.class);

        click(info, R.id.shareIV);
        // Signed out, sharing first asks the user to log in; the prompt is found by its text.
        View ask = lastDialog().getWindow().getDecorView();
        assertNotNull(findText(ask, "登录后分享有机会获取返现哦"));
        clickText(ask, "取消");
        // Cancelling the prompt continues to the share dialog with the QR image.
        assertNotNull(lastDialog().findViewById(R.id.qrIV));
        click(info, R.id.shareIV);
        clickText(lastDialog().getWindow().getDecorView(), "去登录");
        started(info, LoginActivity.class);
    }
}
