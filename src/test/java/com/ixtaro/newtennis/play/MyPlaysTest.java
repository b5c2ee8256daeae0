/*
 * Checks the screens that list a user's own plays. MyPlayActivity2 holds several fragment pages.
 * row finds the page of a given class among its fragments and returns a row of that page's list,
 * so a test can reach the published, joined or story page. The tests answer the list requests
 * first, open the screen, wait for the request, then click rows or their buttons and check the
 * intent each click starts. One case instead checks MyPlayActivity's title button.
 */
package com.ixtaro.newtennis.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.activity.MainAddActivity;
import com.ixtaro.newtennis.activity.article.ArticlePreInfoActivity;
import com.ixtaro.newtennis.activity.order.OrderInfoActivity;
import com.ixtaro.newtennis.activity.player.MyPlayActivity;
import com.ixtaro.newtennis.activity.player.MyPlayActivity2;
import com.ixtaro.newtennis.activity.player.PlayCommActivity;
import com.ixtaro.newtennis.activity.player.PlayInfoActivity;
import com.ixtaro.newtennis.activity.player.PlayServiceActivity;
import com.ixtaro.newtennis.activity.player.PublishPlayActivity;
import com.ixtaro.newtennis.activity.playscore.ScoreActivity;
import com.ixtaro.newtennis.fragment.play.PlayFg_Join;
import com.ixtaro.newtennis.fragment.play.PlayFg_Publish;
import com.ixtaro.newtennis.fragment.play.PlayFg_Story;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import org.junit.Test;

public class MyPlaysTest extends ScreenTest {

    private View row(MyPlayActivity2 activity, Class<? extends Fragment> page, int position) {
        // Only fragments the manager currently holds are searched. A page that isn't among them
        // fails the test with an AssertionError naming its class.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return rowAt(((SwipeRecyclerView) f.getView().findViewById(R.id.swipeRefreshLayout)).getRecyclerView(), position);
            }
        }
        throw new AssertionError(page.getSimpleName() + " is not shown");
    }


    @Test
    public void myPlaysCancelOneIPublished() throws Exception {
        login("u1");
        answer("apiUserTennisInfo", "{\"nickName\":\"小王\",\"skillslevel\":\"3.0\",\"activityCount\":\"12\",\"gender\":\"1\"}");
        answer("apiGetUserCreateAppointmentBallList", "{\"activityList\":[{\"activityid\":\"a1\",\"title\":\"周末双打\","
                + "\"status\":\"0\",\"flag\":\"0\",\"enrollCount\":\"1\",\"upperlimit\":\"4\"}]}");
        answer("apiInitiatorCancelAppointmentBall", "{\"fieldorderid\":\"f7\"}");

        MainAddActivity add = open(MainAddActivity.class);
        layout(add.getWindow().getDecorView());
        clickText(add.getWindow().getDecorView(), "我的约球");
        Intent next = nextStarted(add);
        assertEquals(MyPlayActivity2.class.getName(), next.getComponent().getClassName());

        MyPlayActivity2 mine = open(MyPlayActivity2.class, next);
        LinearLayout tabs = (LinearLayout) ((TabLayout) mine.findViewById(R.id.tl)).getChildAt(0);
        assertTrue(((LinearLayout.LayoutParams) tabs.getChildAt(0).getLayoutParams()).leftMargin > 0);
        waitForRequest("apiUserTennisInfo");
        assertEquals("小王", text(mine, R.id.nameTV));
        // activityCount "12" from the profile reply appears as the play count, "约球  12".
        assertEquals("约球  12", text(mine, R.id.itemTV2));
        assertEquals("u1", waitForRequest("apiGetUserCreateAppointmentBallList").get("userid"));
        View row = row(mine, PlayFg_Publish.class, 0);
        assertEquals("周末双打", text(row, R.id.stadiumName));
        // A published play with status "0" and flag "0" is labelled as still taking sign-ups.
        assertEquals("报名中", text(row, R.id.itemStatus));
        // Cancelling takes two dialogs. The confirmation sends apiInitiatorCancelAppointmentBall
        // for a1, then a second dialog's "前往" button opens the order detail for the returned
        // fieldorderid, f7.
        row.findViewById(R.id.cancleTV).performClick();
        clickText(dialog(), "确定");
        assertEquals("a1", waitForRequest("apiInitiatorCancelAppointmentBall").get("activityid"));
        clickText(dialog(), "前往");
        next = nextStarted(mine);
        assertEquals(OrderInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("f7", next.getStringExtra("orderid"));
    }

    @Test
    public void theTwoTabScreenStartsANewPlayFromItsTitle() throws Exception {
        login("u1");
        MyPlayActivity mine = open(MyPlayActivity.class);
        click(mine, R.id.tb_rtv);
        started(mine, PublishPlayActivity.class);
    }

    @Test
    public void joinedRowsOpenTheirPlayOrTripAndTheirButtons() throws Exception {
        login("u1");
        // The first row (status 4, isComment "0", fightRecord "1") shows the paid label with both
        // the comment and score buttons. The second row has a travelid and status 5.
        answer("apiGetUserAppointmentBallList", "{\"activityList\":[{\"activityid\":\"a1\",\"status\":\"4\",\"isComment\":\"0\",\"fightRecord\":\"1\"},"
                + "{\"activityid\":\"a2\",\"travelid\":\"t2\",\"status\":\"5\"}]}");
        MyPlayActivity2 mine = open(MyPlayActivity2.class);
        waitForRequest("apiGetUserAppointmentBallList");
        View first = row(mine, PlayFg_Join.class, 0);
        assertEquals("已支付", text(first, R.id.itemStatus));
        first.performClick();
        // A row without travelid opens the play itself.
        assertEquals(PlayInfoActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
        first.findViewById(R.id.commTV).performClick();
        assertEquals(PlayCommActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
        first.findViewById(R.id.scoreTV).performClick();
        assertEquals(ScoreActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
        View second = row(mine, PlayFg_Join.class, 1);
        // The second row hides the comment button. Because it has a travelid, it opens the trip
        // service screen with that id instead of the play.
        assertEquals(View.GONE, second.findViewById(R.id.commTV).getVisibility());
        second.performClick();
        Intent next = nextStarted(mine);
        assertEquals(PlayServiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("t2", next.getStringExtra("travelid"));
    }

    @Test
    public void storiesShowAYearHeaderOnTheFirstRowOfEachYear() throws Exception {
        login("u1");
        // 2024-06-01, 2024-03-01 and 2023-12-01 (seconds)
        answer("getMyNoteList", "{\"tennisNoteList\":[{\"tennisnoteid\":\"n1\",\"title\":\"a\",\"createtime\":\"1717200000\"},"
                + "{\"tennisnoteid\":\"n2\",\"title\":\"b\",\"createtime\":\"1709251200\"},{\"tennisnoteid\":\"n3\",\"title\":\"c\",\"createtime\":\"1701388800\"}]}");
        // fromtype "2" opens the screen on its story page, so row can find PlayFg_Story among the
        // fragments.
        Intent intent = new Intent().putExtra("fromtype", "2");
        MyPlayActivity2 mine = open(MyPlayActivity2.class, intent);
        waitForRequest("getMyNoteList");
        // A year header shows on a row whose year differs from the row before: row 0 (the first
        // 2024 note) and row 2 (2023) get one, and row 1 (also 2024) does not. The bottom line is
        // hidden on row 0 and shown on row 1.
        assertEquals(View.VISIBLE, row(mine, PlayFg_Story.class, 0).findViewById(R.id.yearll).getVisibility());
        assertEquals(View.GONE, row(mine, PlayFg_Story.class, 0).findViewById(R.id.bottomline).getVisibility());
        assertEquals(View.GONE, row(mine, PlayFg_Story.class, 1).findViewById(R.id.yearll).getVisibility());
        assertEquals(View.VISIBLE, row(mine, PlayFg_Story.class, 1).findViewById(R.id.bottomline).getVisibility());
        assertEquals(View.VISIBLE, row(mine, PlayFg_Story.class, 2).findViewById(R.id.yearll).getVisibility());
        // Opening a story passes its tennisnoteid, n2 for the second row.
        row(mine, PlayFg_Story.class, 1).performClick();
        Intent next = nextStarted(mine);
        assertEquals(ArticlePreInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("n2", next.getStringExtra("tennisnoteid"));
    }
}
