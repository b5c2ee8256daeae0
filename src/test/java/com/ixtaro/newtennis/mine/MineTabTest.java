/*
 * Drives the mine tab inside MainActivity. openMineTab builds the main screen, clicks the tab
 * button and returns the tab fragment's view, found by Main_Mine.TAG; tap clicks an entry and then
 * idles. The tests cover three cases: a logged-in user with unread messages and a pay password, a
 * logged-out user, and a logged-in user with no pay password and nothing unread. Each checks the
 * tab's text, the badge on both the tab and the main screen, and which screen each entry starts.
 */
package com.ixtaro.newtennis.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.MainActivity;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.config.LoginActivity;
import com.ixtaro.newtennis.activity.userinfo.CooperationActivity;
import com.ixtaro.newtennis.activity.userinfo.HelpActivity;
import com.ixtaro.newtennis.activity.userinfo.InviteActivity;
import com.ixtaro.newtennis.activity.userinfo.MoneyPacketActivity;
import com.ixtaro.newtennis.activity.userinfo.MyCardPacketActivity;
import com.ixtaro.newtennis.activity.userinfo.MyCollectActivity;
import com.ixtaro.newtennis.activity.userinfo.MyCourseActivity;
import com.ixtaro.newtennis.activity.userinfo.MyLevelActivity;
import com.ixtaro.newtennis.activity.userinfo.NewStrategyActivity;
import com.ixtaro.newtennis.activity.userinfo.NoticeActivity;
import com.ixtaro.newtennis.activity.userinfo.SetMoneyPacketPwdActivity;
import com.ixtaro.newtennis.fragment.Main_Mine;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job: the mine tab shows the user's info and counts, the unread badge, and opens each entry (guarded ones ask for login). */
public class MineTabTest extends MineTest {

    /**
     * Set by openMineTab and read for the started checks and the main screen's badge, so
     * openMineTab must run first in each test.
     */
    private MainActivity main;

    /** Opens the app on the mine tab; returns the tab's view. */
    private View openMineTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        click(main, R.id.tab7TV);
        return main.getSupportFragmentManager().findFragmentByTag(Main_Mine.TAG).getView();
    }

    private void tap(View tab, int id) {
        tab.findViewById(id).performClick();
        idle();
    }

    @Test
    public void showsTheUsersInfoAndBadgeAndOpensEachEntry() throws Exception {
        login("u1");
        // unreadCount 150 is over 99, so the tab shows the count capped as 99+ while the app keeps
        // the full 150. payPwdFlag 0 lets the wallet entry open the wallet directly.
        answer("getPersonnalInfo", "{\"nickName\":\"小王\",\"days\":\"12\",\"unreadCount\":\"150\",\"userLevel\":\"3\","
                + "\"payPwdFlag\":\"0\",\"balance\":\"88.50\",\"headImage\":\"\"}");
        View tab = openMineTab();
        assertEquals("u1", waitForRequest("getPersonnalInfo").get("userid"));
        assertEquals("小王", text(tab, R.id.nickTV));
        assertEquals("已在韵动吧12天", text(tab, R.id.daysTV));
        assertEquals("99+", text(tab, R.id.messageNumTV));
        assertEquals(View.VISIBLE, main.mineMsgNumTV.getVisibility());
        assertEquals(150, App.getInstance().mineUnReadNum);
        // The balance from the reply is kept on the user bean, and the same value reaches the
        // wallet screen as its balance extra.
        assertEquals("88.50", App.getInstance().getUserBean().balance);

        tap(tab, R.id.couponll);
        assertEquals("88.50", started(main, MoneyPacketActivity.class).getStringExtra("balance"));
        tap(tab, R.id.levelIV);
        started(main, MyLevelActivity.class);
        tap(tab, R.id.noticeIV);
        started(main, NoticeActivity.class);
        tap(tab, R.id.cardll);
        started(main, MyCardPacketActivity.class);
        tap(tab, R.id.itemll2);
        started(main, MyCollectActivity.class);
        tap(tab, R.id.itemll_course);
        started(main, MyCourseActivity.class);
        tap(tab, R.id.itemllinvate);
        started(main, InviteActivity.class);
        tap(tab, R.id.itemll5);
        // The help entry passes the help page's address as its url extra.
        assertEquals("https://api.tennisclub.example/api/ydb/help.jsp", started(main, HelpActivity.class).getStringExtra("url"));
        tap(tab, R.id.itemll3);
        started(main, NewStrategyActivity.class);
        tap(tab, R.id.itemll4);
        started(main, CooperationActivity.class);
    }

    @Test
    public void loggedOutTheGuardedEntriesAskForLoginFirst() throws Exception {
        // Without login, the nickname falls back to the mine_str1 string resource and no info
        // request is expected.
        View tab = openMineTab();
        assertEquals(main.getString(R.string.mine_str1), text(tab, R.id.nickTV));
        assertEquals(View.GONE, main.mineMsgNumTV.getVisibility());
        // The card and wallet entries lead to login, while the cooperation entry opens without it.
        tap(tab, R.id.cardll);
        started(main, LoginActivity.class);
        tap(tab, R.id.couponll);
        started(main, LoginActivity.class);
        tap(tab, R.id.itemll4);
        started(main, CooperationActivity.class);
        assertNull(server.lastRequest("getPersonnalInfo"));
    }

    @Test
    public void withoutAPayPasswordTheWalletAsksToSetOne_andNoUnreadHidesTheBadge() throws Exception {
        login("u1");
        // payPwdFlag 1 is the no-pay-password case: the wallet entry opens the set-password screen
        // with from "mine" and balance 5. unreadCount 0 hides both badges.
        answer("getPersonnalInfo", "{\"nickName\":\"小王\",\"unreadCount\":\"0\",\"payPwdFlag\":\"1\",\"balance\":\"5\"}");
        View tab = openMineTab();
        waitForRequest("getPersonnalInfo");
        assertEquals(View.GONE, tab.findViewById(R.id.messageNumTV).getVisibility());
        assertEquals(View.GONE, main.mineMsgNumTV.getVisibility());
        tap(tab, R.id.couponll);
        android.content.Intent toPwd = started(main, SetMoneyPacketPwdActivity.class);
        assertEquals("mine", toPwd.getStringExtra("from"));
        assertEquals("5", toPwd.getStringExtra("balance"));
    }
}
