/*
 * Follows a group buy from the class's group page to a team page, the pre-order and balance
 * payment, and the paid page, using canned apiCollageDetail, apiTeamDetail and
 * apiCollagePaySuccess replies. Remaining team time comes as a seconds count that the pages show
 * as a ticking countdown. The team page's button depends on the reply: join when the user is not a
 * member, invite when they are, disabled when the team is full or expired. Opening a new team
 * sends no teamid, and the paid page then repeats its request while open.
 */
package com.ixtaro.newtennis.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.course.CoursePTActivity;
import com.ixtaro.newtennis.activity.course.CoursePTInfoActivity;
import com.ixtaro.newtennis.activity.course.CoursePTPayOKActivity;
import com.ixtaro.newtennis.activity.course.CoursePreOrderActivity;
import com.ixtaro.newtennis.view.PasswordView;

import org.junit.Test;

import java.util.Map;

/** Job: join a group buy, pay, and see the group. */
public class CourseGroupBuyTest extends CourseTest {

    /**
     * Every team has grouplimit 3; lackCount, timestamp and the member list are the parts the
     * tests vary.
     */
    private static String team(String lackCount, String timestamp, String people) {
        return "{'trainName':'网球进阶','groupName':'周末班','grouplimit':'3','lackCount':'" + lackCount + "','timestamp':'" + timestamp + "',"
                + "'teamPrice':'700','expense':'999','shareTitle':'拼团','shareUrl':'http://share',"
                + "'collagePeopleList':[" + people + "],'collageList':[]}";
    }

    @Test
    public void joinATeamPayAndSeeTheGroup() throws Exception {
        login("u1");
        // One open team t1, short by one, with 3725 seconds left.
        answer("apiCollageDetail", "{'trainName':'网球进阶','groupName':'周末班','grouplimit':'3','classNumber':'8','teamPrice':'700',"
                + "'expense':'999','telephone':'','photoList':[],'collageList':[{'teamid':'t1','nickName':'小王','lackCount':'1','timestamp':'3725'}]}");
        CoursePTActivity pt = open(CoursePTActivity.class, new Intent().putExtra("trainid", "c1").putExtra("projectgroupid", "g1"));
        Map<String, Object> sent = waitForRequest("apiCollageDetail");
        assertEquals("g1", sent.get("projectgroupid"));
        assertEquals("周末班", text(pt, R.id.groupTV1));
        assertEquals("8课次", text(pt, R.id.groupTV2));
        assertEquals("还差1人成团", text(pt, R.id.countTV));
        // 3725 seconds is 1 h 2 min 5 s, shown as 01:02:05, and one second of idle time later it
        // reads 01:02:04.
        assertEquals("剩余01:02:05", text(pt, R.id.timeTV));
        idleFor(1000);
        assertEquals("剩余01:02:04", text(pt, R.id.timeTV));
        click(pt, R.id.groupTV5);
        Intent teamPage = started(pt, CoursePTInfoActivity.class);
        assertEquals("t1", teamPage.getStringExtra("teamid"));

        // The members are u2 and u3, not the signed-in u1, so the button offers to join.
        answer("apiTeamDetail", team("1", "3725", "{'userid':'u2','headImg':''},{'userid':'u3','headImg':''}"));
        CoursePTInfoActivity info = open(CoursePTInfoActivity.class, teamPage);
        sent = waitForRequest("apiTeamDetail");
        assertEquals("t1", sent.get("teamid"));
        assertEquals("u1", sent.get("userid"));
        assertEquals("立即参团", text(info, R.id.sumbitTV));
        // The hours field of the 3725-second countdown is 01.
        assertEquals("01", text(info, R.id.dhourTV));
        // Three slots for grouplimit 3, though only two members are listed.
        assertEquals(3, ((LinearLayout) info.findViewById(R.id.peopleContentll)).getChildCount());
        click(info, R.id.sumbitTV);
        Intent order = started(info, CoursePreOrderActivity.class);
        // type "1" marks a group buy, and teamid t1 means joining an existing team.
        assertEquals("1", order.getStringExtra("type"));
        assertEquals("t1", order.getStringExtra("teamid"));

        // A balance of 2000 and payPwdFlag 0 set up the balance payment below; the enrolment reply
        // is the one the plain-buy test uses.
        answer("getPersonnalInfo", "{'balance':'2000','payPwdFlag':'0'}");
        answer("apiTrainEnroll", CourseBuyTest.ENROLL);
        CoursePreOrderActivity pre = open(CoursePreOrderActivity.class, order);
        assertEquals("t1", waitForRequest("apiTrainEnroll").get("teamid"));
        tap(pre, R.id.xieyiIV);
        tap(pre, R.id.sumbitTV);
        // Balance is picked, confirmed, and then six digits typed into the password field send the
        // payment.
        clickInDialog(R.id.balancell);
        clickInDialog(R.id.sumbiTV);
        PasswordView password = lastDialog().findViewById(R.id.passwordView);
        for (int i = 0; i < 6; i++) {
            password.onKeyDown(KeyEvent.KEYCODE_2, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2));
        }
        waitForRequest("apiSetPayForTrain");
        Intent paid = started(pre, CoursePTPayOKActivity.class);
        assertEquals("o1", paid.getStringExtra("orderid"));
        assertEquals("t1", paid.getStringExtra("teamid"));
        // After payment both the pre-order and the team page finish, so going back does not land
        // on either.
        assertTrue(pre.isFinishing());
        assertTrue(info.isFinishing());

        // lackCount 0 with three members matching grouplimit 3 completes the team, so the share
        // button is disabled.
        answer("apiCollagePaySuccess", "{'orderid':'o1','trainid':'c1','trainName':'网球进阶','grouplimit':'3','lackCount':'0','timestamp':'0',"
                + "'collagePeopleList':[{'userid':'u2'},{'userid':'u3'},{'userid':'u1'}]}");
        CoursePTPayOKActivity ok = open(CoursePTPayOKActivity.class, paid);
        assertEquals("o1", waitForRequest("apiCollagePaySuccess").get("orderid"));
        assertEquals("支付成功", text(ok, R.id.tb_ctv));
        assertEquals("网球进阶", text(ok, R.id.trainNameTV));
        assertEquals(View.VISIBLE, ok.findViewById(R.id.payokll).getVisibility());
        assertFalse(ok.findViewById(R.id.sumbitTV).isEnabled());
    }

    @Test
    public void teamPageInvitesMembersAndClosesFullOrExpiredTeams() throws Exception {
        login("u1");
        Intent teamPage = new Intent().putExtra("trainid", "c1").putExtra("projectgroupid", "g1").putExtra("teamid", "t1");
        // The signed-in u1 is already a member, so the button invites friends instead.
        answer("apiTeamDetail", team("1", "3725", "{'userid':'u1','headImg':''}"));
        CoursePTInfoActivity info = open(CoursePTInfoActivity.class, teamPage);
        waitForRequest("apiTeamDetail");
        assertEquals("邀请好友拼团", text(info, R.id.sumbitTV));
        click(info, R.id.sumbitTV);
        clickInDialog(R.id.friendll);
        assertEquals("分享失败", lastToast());

        // lackCount 0 means the team is full: the full message shows and the button is disabled.
        answer("apiTeamDetail", team("0", "3725", "{'userid':'u2'},{'userid':'u3'},{'userid':'u4'}"));
        server.clearRequests();
        info = open(CoursePTInfoActivity.class, teamPage);
        waitForRequest("apiTeamDetail");
        assertEquals("哎呀团长人气太高，已经满员了", text(info, R.id.countTV));
        assertFalse(info.findViewById(R.id.sumbitTV).isEnabled());

        // timestamp 0 with two still missing means time ran out: the expired message shows and the
        // button is disabled.
        answer("apiTeamDetail", team("2", "0", "{'userid':'u2'}"));
        server.clearRequests();
        info = open(CoursePTInfoActivity.class, teamPage);
        waitForRequest("apiTeamDetail");
        assertEquals("真遗憾，时间到期人数未满", text(info, R.id.countTV));
        assertFalse(info.findViewById(R.id.sumbitTV).isEnabled());
    }

    @Test
    public void openingATeamPaysWithoutTeamAndTheNewTeamCountsDown() throws Exception {
        login("u1");
        // With no teams in collageList the join section is hidden, and the submit button opens a
        // new team instead.
        answer("apiCollageDetail", "{'trainName':'网球进阶','grouplimit':'3','teamPrice':'700','photoList':[],'collageList':[]}");
        CoursePTActivity pt = open(CoursePTActivity.class, new Intent().putExtra("trainid", "c1").putExtra("projectgroupid", "g1"));
        waitForRequest("apiCollageDetail");
        assertEquals(View.GONE, pt.findViewById(R.id.peopleptll).getVisibility());
        click(pt, R.id.sumbitTV);
        Intent order = started(pt, CoursePreOrderActivity.class);
        assertEquals("1", order.getStringExtra("type"));
        // A new team has no teamid extra at all.
        assertFalse(order.hasExtra("teamid"));

        // 90061 seconds is 1 day, 1 h, 1 min and 1 s, so the day field shows 1 and the seconds
        // field 01; lackCount 2 makes this a newly opened team.
        answer("apiCollagePaySuccess", "{'orderid':'o1','trainName':'网球进阶','grouplimit':'3','lackCount':'2','timestamp':'90061',"
                + "'shareTitle':'拼团','shareUrl':'http://share','collagePeopleList':[{'userid':'u1'}]}");
        // Opened with only the order id, as after paying without a team.
        CoursePTPayOKActivity ok = open(CoursePTPayOKActivity.class, new Intent().putExtra("orderid", "o1"));
        waitForRequest("apiCollagePaySuccess");
        assertEquals("开团成功", text(ok, R.id.tb_ctv));
        assertEquals("1", text(ok, R.id.ddayTV));
        assertEquals("01", text(ok, R.id.dsecTV));
        assertTrue(ok.findViewById(R.id.sumbitTV).isEnabled());
        idleFor(3000);
        // Within three more seconds of idle time the page sends a second apiCollagePaySuccess, and
        // after three further seconds there are still only two.
        waitUntil(() -> server.requests("apiCollagePaySuccess").size() == 2);
        idleFor(3000);
        assertEquals(2, server.requests("apiCollagePaySuccess").size());
        click(ok, R.id.sumbitTV);
        // Sharing from this page also ends with the failure toast.
        clickInDialog(R.id.groupll);
        assertEquals("分享失败", lastToast());
    }
}
