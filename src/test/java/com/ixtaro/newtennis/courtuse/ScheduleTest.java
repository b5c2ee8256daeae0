/*
 * Checks the schedule shown by MyScheduleActivity and by MainActivity's sport tab; both page
 * SportFragment lists by day. answerSchedule queues the sport summary and one arrangement, and
 * card waits for the list request and returns the first row of the current page. The tests then
 * work the card's map, unlock, share and open actions. In the sport tab the schedule loads after
 * login once a loginChange event is posted.
 */
package com.ixtaro.newtennis.courtuse;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixtaro.newtennis.MainActivity;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.config.LoginActivity;
import com.ixtaro.newtennis.activity.player.PlayServiceActivity;
import com.ixtaro.newtennis.activity.sport.GroundServiceActivity;
import com.ixtaro.newtennis.activity.userinfo.MyScheduleActivity;
import com.ixtaro.newtennis.fragment.Main_Sport;
import com.ixtaro.newtennis.fragment.SportFragment;

import org.junit.Test;
import org.simple.eventbus.EventBus;

import java.util.Calendar;
import java.util.Map;

/** Job: the schedule (MyScheduleActivity, the sport tab) over SportFragment. */
public class ScheduleTest extends CourtTest {

    /**
     * Epoch seconds of local midnight n days from today; day(1) is the date that the request for
     * tomorrow's page must carry.
     */
    private static String day(int n) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, n);
        return String.valueOf(c.getTimeInMillis() / 1000);
    }

    /**
     * The summary gives 3 days, 5 hours, rank 2 and two dates, hence two tabs; the arrangement's
     * valid window runs from secs(-600) to secs(3000), which the card shows as 进行中, and targettype
     * picks a booking (0) or a play (1).
     */
    private void answerSchedule(String targettype, String lat) {
        answer("apiGetUserSportDetail", "{\"sportDays\":3,\"playTime\":5,\"ranking\":2,\"dateList\":["
                + "{\"date\":\"{day+0}\",\"flag\":\"1\"},{\"date\":\"{day+1}\",\"flag\":\"0\"}]}");
        answer("apiGetArrangeList", "{\"arrangeList\":[{\"arrangeid\":\"t1\",\"fieldid\":\"f1\",\"stadiumName\":\"中心球场\","
                + "\"fieldName\":\"1号场\",\"time\":\"10:00-11:00\",\"bookCount\":1,\"bookName\":\"tester\",\"lat\":\"" + lat
                + "\",\"lng\":\"121.4\",\"targettype\":\"" + targettype + "\",\"validstarttime\":\"" + secs(-600)
                + "\",\"validendtime\":\"" + secs(3000) + "\"}]}");
    }

    /** The card of the day shown, once its list has come. */
    private View card(View root) throws Exception {
        // Waiting for the list request first means the page holds its data before its row is read;
        // the current page's fragment is taken from the pager's adapter.
        waitForRequest("apiGetArrangeList");
        ViewPager pager = (ViewPager) root.findViewById(R.id.viewpager);
        SportFragment page = (SportFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem());
        return row(page.getView(), R.id.swipeRefreshLayout, 0);
    }

    @Test
    public void myScheduleShowsTheDaysAndUnlocksTheCourt() throws Exception {
        login("u1");
        answerSchedule("0", "31.2");
        MyScheduleActivity activity = open(MyScheduleActivity.class);

        assertEquals("u1", waitForRequest("apiGetUserSportDetail").get("userid"));
        assertEquals("3", text(activity, R.id.sportDays));
        assertEquals("5", text(activity, R.id.playHours));
        assertEquals("2", text(activity, R.id.paiweiIndex));
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.sliding_tabs);
        // Two dates give two tabs, and the pager opens on the second, labelled 明天, whose list
        // request carries day(1).
        assertEquals(2, tabs.getTabCount());
        assertEquals("明天", text(tabs.getTabAt(1).getCustomView(), R.id.weekTV));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());

        View card = card(activity.getWindow().getDecorView());
        assertEquals(day(1), server.lastRequest("apiGetArrangeList").get("date"));
        assertEquals("中心球场", text(card, R.id.itemName));
        assertEquals("进行中", text(card, R.id.itemStatus));

        // The map action asks for confirmation, then starts an ACTION_VIEW intent whose data
        // carries the latitude 31.2.
        click(card, R.id.itemll1);
        clickText(dialog(), "确定");
        android.content.Intent map = nextStarted(activity);
        assertEquals(android.content.Intent.ACTION_VIEW, map.getAction());
        assertEquals(true, map.getDataString().contains("31.2"));

        // The first unlock sends operateDevice for this trip, court and user; a second tap right
        // after is refused with a 30 second wait toast and sends nothing, so one request is
        // recorded.
        click(card, R.id.itemll2);
        Map<String, Object> unlock = waitForRequest("operateDevice");
        assertEquals("t1", unlock.get("travelid"));
        assertEquals("f1", unlock.get("fieldid"));
        assertEquals("u1", unlock.get("userid"));
        assertEquals("开锁成功，请及时开门", lastToast());
        click(card, R.id.itemll2);
        assertEquals("30秒后可再次开锁", lastToast());
        assertEquals(1, server.requests("operateDevice").size());

        // A booking card (targettype 0) opens GroundServiceActivity with type 1 and the trip's
        // ids.
        click(card, R.id.itemll);
        android.content.Intent service = started(activity, GroundServiceActivity.class);
        assertEquals("t1", service.getStringExtra("travelid"));
        assertEquals("f1", service.getStringExtra("fieldid"));
        assertEquals("1", service.getStringExtra("type"));
    }

    @Test
    public void sportTabAsksToLogInThenLoadsTheSchedule() throws Exception {
        // With no login the sport tab shows a prompt, and tapping it opens LoginActivity.
        MainActivity main = open(MainActivity.class);
        click(main, R.id.tab6TV);
        View sport = main.getSupportFragmentManager().findFragmentByTag(Main_Sport.TAG).getView();
        TextView orderTV = (TextView) sport.findViewById(R.id.orderTV);
        assertEquals("登录以查看行程", orderTV.getText().toString());
        click(sport, R.id.orderTV);
        started(main, LoginActivity.class);

        login("u1");
        answerSchedule("1", "");
        // Posting loginChange after logging in makes the tab request u1's summary, reword the
        // prompt and show the day tabs.
        EventBus.getDefault().post("login", "loginChange");
        assertEquals("u1", waitForRequest("apiGetUserSportDetail").get("userid"));
        assertEquals("点击刷新", orderTV.getText().toString());
        assertEquals(View.VISIBLE, sport.findViewById(R.id.sliding_tabs).getVisibility());
        View card = card(sport);

        // a play (targettype 1): no unlock, share instead; it opens the play's service screen
        assertEquals(View.GONE, card.findViewById(R.id.itemll2).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.itemll3).getVisibility());
        // With an empty lat the map action stops at 经纬度为空; the share's friend option ends in
        // 分享链接有误, since the reply has no share link.
        click(card, R.id.itemll1);
        assertEquals("经纬度为空", lastToast());
        click(card, R.id.itemll3);
        click(dialog(), R.id.friendll);
        assertEquals("分享链接有误", lastToast());
        click(card, R.id.itemll);
        assertEquals("t1", started(main, PlayServiceActivity.class).getStringExtra("travelid"));
    }
}
