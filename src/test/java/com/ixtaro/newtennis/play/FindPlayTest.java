/*
 * Walks the find-a-play tab of the main screen and the join and pay flow that follows it.
 * findJoinAndPayForAPlay answers every request up front. It then follows each started intent by
 * hand, from the list to PlayInfoActivity, PlayPreOrderActivity, PlayWatingPayActivity and
 * PlayPayOKActivity, and checks the request behind each step. openPlaysTab logs in, sets up dates
 * and follow counts for the shorter tab tests, and returns the tab fragment's view found by
 * Main_Player.TAG. The paid and polling cases open the pre-order and waiting screens directly with
 * their extras.
 */
package com.ixtaro.newtennis.play;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.ixtaro.newtennis.MainActivity;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.activity.player.PlayInfoActivity;
import com.ixtaro.newtennis.activity.player.PlayPayOKActivity;
import com.ixtaro.newtennis.activity.player.PlayPreOrderActivity;
import com.ixtaro.newtennis.activity.player.PlayWatingPayActivity;
import com.ixtaro.newtennis.bean.PlayInfoBean;
import com.ixtaro.newtennis.fragment.mainadd.Main_Player;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import org.junit.Test;

import java.util.Map;

public class FindPlayTest extends ScreenTest {

    @Test
    public void findJoinAndPayForAPlay() throws Exception {
        login("u1");
        // Two dates are answered, so the tab strip is expected to have two tabs, the first
        // labelled as today.
        answer("apiGetFetureWeather", "{\"dateList\":[{\"date\":\"{day+0}\",\"flag\":\"0\"},{\"date\":\"{day+1}\"}]}");
        // A non-zero followedCount shows the dot on the third filter, itemIV3.
        answer("apiGetFollowedActivityCount", "{\"followedCount\":2,\"coachActivityCount\":0}");
        answer("apiGetAppointmentBallList", "{\"appointmentballList\":[{\"activityid\":\"a1\",\"title\":\"周末双打\","
                + "\"status\":\"0\",\"expense\":\"0\",\"enrollCount\":\"1\",\"upperlimit\":\"4\",\"stadiumName\":\"中心球场\"}]}");
        answer("apiGetAppointmentBallDetail", "{\"activityid\":\"a1\",\"title\":\"周末双打\",\"expense\":\"0\",\"enrollStatus\":\"0\","
                + "\"status\":\"0\",\"enrollCount\":\"1\",\"upperlimit\":\"4\",\"enablelevel\":\"1\",\"address\":\"中山路1号\"}");
        // With payMoney "0" the order goes straight on to apiSetPayForTrain with no dialog to
        // click. This is unlike the 30 in aPaidPlayPaidByWeChatStaysUnpaidHere, which needs the
        // dialog.
        answer("apiCreateAppointmentBallOrder", "{\"orderuid\":\"ou1\",\"orderid\":\"o1\",\"payMoney\":\"0\"}");
        // payflag "2" with isvalid "0" moves the waiting screen on to PlayPayOKActivity. isvalid
        // "1" in waitingKeepsPollingUntilSettledAndShowsARefusal gives the refusal instead.
        answer("apiGetOrderStatus", "{\"payflag\":\"2\",\"isvalid\":\"0\",\"status\":\"0\"}");

        MainActivity main = open(MainActivity.class);
        click(main, R.id.tab3TV);
        Map<String, Object> sent = waitForRequest("apiGetAppointmentBallList");
        // Opening the tab lists plays with type "1"; the filter tabs switch this to "2" and "3".
        assertEquals("1", sent.get("type"));
        waitForRequest("apiGetFollowedActivityCount");
        View tab = main.getSupportFragmentManager().findFragmentByTag(Main_Player.TAG).getView();
        TabLayout dates = (TabLayout) tab.findViewById(R.id.sliding_tabs);
        assertEquals(2, dates.getTabCount());
        assertEquals("今天", ((TextView) dates.getTabAt(0).getCustomView().findViewById(R.id.weekTV)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.itemIV3).getVisibility());
        View row = rowAt(((SwipeRecyclerView) tab.findViewById(R.id.swipeRefreshLayout)).getRecyclerView(), 0);
        assertEquals("周末双打", ((TextView) row.findViewById(R.id.nameTV)).getText().toString());
        row.performClick();
        Intent next = nextStarted(main);
        assertEquals(PlayInfoActivity.class.getName(), next.getComponent().getClassName());

        PlayInfoActivity info = open(PlayInfoActivity.class, next);
        waitForRequest("apiGetTennisCommentList");
        assertEquals("周末双打", text(info, R.id.titleTV));
        assertEquals("立即报名", text(info, R.id.sumbitTV));
        click(info, R.id.sumbitTV);
        next = nextStarted(info);
        assertEquals(PlayPreOrderActivity.class.getName(), next.getComponent().getClassName());

        PlayPreOrderActivity pre = open(PlayPreOrderActivity.class, next);
        Thread.sleep(600); // past the screen's double-tap guard
        click(pre, R.id.sumbitTV);
        assertEquals("a1", waitForRequest("apiCreateAppointmentBallOrder").get("activityid"));
        assertEquals("ou1", waitForRequest("apiSetPayForTrain").get("orderuid"));
        next = nextStarted(pre);
        assertEquals(PlayWatingPayActivity.class.getName(), next.getComponent().getClassName());

        PlayWatingPayActivity waiting = open(PlayWatingPayActivity.class, next);
        // The waiting screen asks for the order status after time passes, so the clock is advanced
        // 3000 ms before the request is expected.
        idleFor(3000);
        assertEquals("o1", waitForRequest("apiGetOrderStatus").get("orderid"));
        next = nextStarted(waiting);
        assertEquals(PlayPayOKActivity.class.getName(), next.getComponent().getClassName());
        PlayPayOKActivity ok = open(PlayPayOKActivity.class, next);
        assertEquals("周末双打", text(ok, R.id.titleTV));
    }

    private View openPlaysTab(String dates) throws Exception {
        login("u1");
        answer("apiGetFetureWeather", dates);
        // Here only coachActivityCount is non-zero, so itemIV2 shows and itemIV3 stays hidden.
        answer("apiGetFollowedActivityCount", "{\"followedCount\":0,\"coachActivityCount\":3}");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.tab3TV);
        waitForRequest("apiGetFetureWeather");
        return main.getSupportFragmentManager().findFragmentByTag(Main_Player.TAG).getView();
    }

    @Test
    public void filterTabsAskByTypeAndOpeningOneClearsItsDot() throws Exception {
        View tab = openPlaysTab("{\"dateList\":[{\"date\":\"{day+0}\"}]}");
        waitForRequest("apiGetFollowedActivityCount");
        assertEquals(View.VISIBLE, tab.findViewById(R.id.itemIV2).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.itemIV3).getVisibility());
        // Recorded requests are cleared before each filter click, so the type read next comes from
        // that click and not from the first load.
        server.clearRequests();
        tab.findViewById(R.id.itemll2).performClick();
        assertEquals("2", waitForRequest("apiGetAppointmentBallList").get("type"));
        // Opening the second filter also clears its dot.
        assertEquals(View.GONE, tab.findViewById(R.id.itemIV2).getVisibility());
        server.clearRequests();
        tab.findViewById(R.id.itemll3).performClick();
        assertEquals("3", waitForRequest("apiGetAppointmentBallList").get("type"));
    }

    @Test
    public void noDatesShowTheReloadButton() throws Exception {
        // An empty dateList leaves no tabs, so the empty view with its reload button replaces the
        // pager.
        View tab = openPlaysTab("{\"dateList\":[]}");
        assertEquals(View.VISIBLE, tab.findViewById(R.id.emptyll).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.viewpager).getVisibility());
        server.clearRequests();
        tab.findViewById(R.id.orderTV).performClick();
        // The reload asks for dates again, sending cityid "75".
        assertEquals("75", waitForRequest("apiGetFetureWeather").get("cityid"));
    }

    @Test
    public void aPaidPlayPaidByWeChatStaysUnpaidHere() throws Exception {
        login("u1");
        answer("apiCreateAppointmentBallOrder", "{\"orderuid\":\"ou1\",\"orderid\":\"o1\",\"payMoney\":\"30\"}");
        PlayInfoBean play = new PlayInfoBean();
        play.activityid = "a1";
        play.title = "周末双打";
        play.expense = "30";
        PlayPreOrderActivity pre = open(PlayPreOrderActivity.class, new Intent().putExtra("mPlayInfoBean", play));
        // The price taken from expense "30" is shown with the ¥ sign.
        assertEquals("¥30", text(pre, R.id.moneyTV));
        Thread.sleep(600); // past the screen's double-tap guard
        click(pre, R.id.sumbitTV);
        waitForRequest("apiCreateAppointmentBallOrder");
        // With a non-zero payMoney a pay dialog opens. Its button is expected to send paytype "2",
        // and without WeChat the toast reports it and no next screen is started.
        dialog().findViewById(R.id.sumbiTV).performClick();
        assertEquals("2", waitForRequest("apiSetPayForTrain").get("paytype"));
        assertEquals("未安装微信或微信版本过低", lastToast());
        assertEquals(null, nextStarted(pre));
    }

    @Test
    public void waitingKeepsPollingUntilSettledAndShowsARefusal() throws Exception {
        login("u1");
        answer("apiGetOrderStatus", "{\"payflag\":\"1\"}");
        PlayWatingPayActivity waiting = open(PlayWatingPayActivity.class, new Intent().putExtra("orderid", "o1"));
        // payflag "1" is not settled, so the screen keeps waiting after the first poll. The reply
        // is then changed to payflag "2" with isvalid "1", and a second poll follows once another
        // 3100 ms have passed.
        idleFor(2600);
        waitForRequest("apiGetOrderStatus");
        answer("apiGetOrderStatus", "{\"payflag\":\"2\",\"isvalid\":\"1\",\"status\":\"0\"}");
        idleFor(3100);
        // Exactly two status requests are expected by then: the unsettled one and the refusal.
        waitUntil(() -> server.requests("apiGetOrderStatus").size() == 2);
        waitForRequest("apiGetOrderStatus");
        // A refusal shows its text on the waiting screen itself and starts no next screen.
        assertEquals(true, text(waiting, R.id.itemTV).startsWith("报名失败"));
        assertEquals(null, nextStarted(waiting));
    }
}
