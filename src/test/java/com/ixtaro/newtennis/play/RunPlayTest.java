/*
 * Tests an organiser running a match. PlayServiceActivity loads the arrangement by travelid and
 * opens PlayManageActivity, which lists the enrolled players by activityid. The organiser drops
 * one player, which lowers the headcount, and then cancels the match. A cancel reply with a
 * fieldorderid leads to that court order and closes both screens; without one, the screen just
 * toasts and closes. The management controls must show only to u1 and only when the start is more
 * than two hours away.
 */
package com.ixtaro.newtennis.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.activity.order.OrderInfoActivity;
import com.ixtaro.newtennis.activity.player.PlayManageActivity;
import com.ixtaro.newtennis.activity.player.PlayServiceActivity;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import org.junit.Test;

import java.util.Map;

public class RunPlayTest extends ScreenTest {

    /**
     * Three enrolled players, the first being u1, who logs in as the organiser in these tests.
     */
    private static final String ENROLLED = "{\"enrollPeopleList\":[{\"userid\":\"u1\",\"enrollid\":\"e1\",\"nickName\":\"我\"},"
            + "{\"userid\":\"u2\",\"enrollid\":\"e2\",\"nickName\":\"小李\"},{\"userid\":\"u3\",\"enrollid\":\"e3\",\"nickName\":\"小张\"}]}";

    /**
     * validstarttime is given in seconds since the epoch; callers build it from currentTimeMillis
     * / 1000.
     */
    private PlayManageActivity openManage(String startsAt) {
        Intent intent = new Intent().putExtra("activityid", "a1").putExtra("validstarttime", startsAt);
        return open(PlayManageActivity.class, intent);
    }

    @Test
    public void organiserDropsAPlayerThenCancelsThePlay() throws Exception {
        login("u1");
        answer("apiGetAppointmentBallArrangeDetail", "{\"activityid\":\"a1\",\"title\":\"周末双打\",\"enrollCount\":\"3\","
                + "\"validstarttime\":\"{day+2}\",\"validendtime\":\"{day+3}\",\"enrollPeopleList\":[{\"userid\":\"u1\",\"nickName\":\"我\"}]}");
        answer("apiGetAppointmentBallEnrollList", ENROLLED);
        answer("apiInitiatorCancelAppointmentBall", "{\"fieldorderid\":\"f7\"}");

        PlayServiceActivity service = open(PlayServiceActivity.class, new Intent().putExtra("travelid", "t1"));
        assertEquals("t1", waitForRequest("apiGetAppointmentBallArrangeDetail").get("travelid"));
        assertEquals("周末双打", text(service, R.id.stadiumNameTV));
        // "共3人" comes from enrollCount "3", even though the detail lists only one person.
        assertEquals("共3人", text(service, R.id.playCountTV));
        click(service, R.id.playerll);
        Intent next = nextStarted(service);
        assertEquals(PlayManageActivity.class.getName(), next.getComponent().getClassName());

        PlayManageActivity manage = open(PlayManageActivity.class, next);
        assertEquals("a1", waitForRequest("apiGetAppointmentBallEnrollList").get("activityid"));
        assertEquals("共3人", text(manage, R.id.playCountTV));
        click(manage, R.id.tb_rtv);
        // Row 1 is u2, so the request carries enrollid "e2" and custid "u2".
        rowAt(((SwipeRecyclerView) manage.findViewById(R.id.swipeRefreshLayout)).getRecyclerView(), 1).findViewById(R.id.delIV).performClick();
        clickText(dialog(), "确定");
        Map<String, Object> sent = waitForRequest("apiInitiatorCancelAppointmentBallEnroll");
        assertEquals("e2", sent.get("enrollid"));
        assertEquals("u2", sent.get("custid"));
        // Dropping one of three enrolled players brings the count down to 2.
        assertEquals("共2人", text(manage, R.id.playCountTV));

        click(manage, R.id.cancelTV);
        clickText(dialog(), "确定");
        assertEquals("a1", waitForRequest("apiInitiatorCancelAppointmentBall").get("activityid"));
        // The reply's fieldorderid "f7" leads to a dialog whose "前往" opens OrderInfoActivity with
        // that orderid.
        clickText(dialog(), "前往");
        next = nextStarted(manage);
        assertEquals(OrderInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("f7", next.getStringExtra("orderid"));
        assertTrue(manage.isFinishing());
        assertTrue(service.isFinishing());
    }

    @Test
    public void onlyTheOrganiserMoreThanTwoHoursAheadManages() throws Exception {
        answer("apiGetAppointmentBallEnrollList", ENROLLED);
        login("u1");
        // 3 × 3600 s puts the start 3 hours ahead, past the two-hour line, so bottomll shows. 3600
        // s, one hour, hides both bottomll and tb_rtv.
        PlayManageActivity early = openManage(String.valueOf(System.currentTimeMillis() / 1000 + 3 * 3600));
        waitForRequest("apiGetAppointmentBallEnrollList");
        assertEquals(View.VISIBLE, early.findViewById(R.id.bottomll).getVisibility());
        server.clearRequests();
        PlayManageActivity late = openManage(String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        waitForRequest("apiGetAppointmentBallEnrollList");
        assertEquals(View.GONE, late.findViewById(R.id.bottomll).getVisibility());
        assertEquals(View.GONE, late.findViewById(R.id.tb_rtv).getVisibility());
        server.clearRequests();
        // u2 is enrolled but is not the organiser, so bottomll stays hidden even 3 hours ahead.
        login("u2");
        PlayManageActivity player = openManage(String.valueOf(System.currentTimeMillis() / 1000 + 3 * 3600));
        waitForRequest("apiGetAppointmentBallEnrollList");
        assertEquals(View.GONE, player.findViewById(R.id.bottomll).getVisibility());
    }

    @Test
    public void cancellingWithNoCourtOrderClosesTheTrip() throws Exception {
        login("u1");
        answer("apiGetAppointmentBallEnrollList", ENROLLED);
        PlayManageActivity manage = openManage(String.valueOf(System.currentTimeMillis() / 1000 + 3 * 3600));
        waitForRequest("apiGetAppointmentBallEnrollList");
        // No cancel reply is set here, so there is no fieldorderid to follow and the screen toasts
        // and closes.
        click(manage, R.id.cancelTV);
        clickText(dialog(), "确定");
        waitForRequest("apiInitiatorCancelAppointmentBall");
        assertEquals("取消成功", lastToast());
        idleFor(600);
        assertTrue(manage.isFinishing());
    }
}
