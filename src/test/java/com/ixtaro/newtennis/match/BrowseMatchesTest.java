/*
 * Checks the match tab of the main screen: its list of matches and sets, search filtering on both
 * child tabs, and the screens a row opens. MATCHES mixes one set (classification 1) and two single
 * matches (classification 0), so row 0 opens a set's match list and row 1 a match detail. The
 * helpers reach into the Main_Match fragment's children to get the RecyclerView of a given tab,
 * and each test waits for the list request before reading rows.
 */
package com.ixtaro.newtennis.match;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtaro.newtennis.MainActivity;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.activity.match.MatchInfoActivity;
import com.ixtaro.newtennis.activity.match.MatchListActivity;
import com.ixtaro.newtennis.fragment.Main_Match;
import com.ixtaro.newtennis.fragment.match.MatchFg_Game;
import com.ixtaro.newtennis.fragment.match.MatchFg_Look;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import org.junit.Test;

import java.util.Map;

public class BrowseMatchesTest extends ScreenTest {

    /**
     * Row order matters: the tests read and click rows by position, and the search assertions
     * count how many of these three remain.
     */
    private static final String MATCHES = "{\"matchList\":[{\"id\":\"s1\",\"classification\":\"1\",\"name\":\"城市联赛\",\"setMatchCount\":\"3\"},"
            + "{\"id\":\"m1\",\"classification\":\"0\",\"name\":\"春季公开赛\",\"applytype\":\"1\",\"applynum\":\"2\",\"jointoplimit\":\"8\"},"
            + "{\"id\":\"m2\",\"classification\":\"0\",\"name\":\"混双邀请赛\",\"applytype\":\"2\",\"applynum\":\"8\",\"jointoplimit\":\"8\"}]}";

    /**
     * Finds the host fragment by its tag and scans its child fragments for one of the requested
     * type; a tab whose fragment has not been created yet fails with an AssertionError naming the
     * tab class.
     */
    private RecyclerView list(MainActivity main, Class<? extends Fragment> tab) {
        Fragment host = main.getSupportFragmentManager().findFragmentByTag(Main_Match.TAG);
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return ((SwipeRecyclerView) f.getView().findViewById(R.id.swipeRefreshLayout)).getRecyclerView();
            }
        }
        throw new AssertionError(tab.getSimpleName() + " is not shown");
    }

    private String name(RecyclerView list, int position) {
        return ((TextView) rowAt(list, position).findViewById(R.id.nameTV)).getText().toString();
    }

    private MainActivity openMatchTab() throws Exception {
        MainActivity main = open(MainActivity.class);
        // Switching to the match tab is what triggers the match list request the tests then wait
        // for.
        click(main, R.id.tab5TV);
        return main;
    }

    @Test
    public void findAMatchAndReadItsDetailAndPlayers() throws Exception {
        login("u1");
        answer("api-get-match-list", MATCHES);
        answer("api-get-match-detail", "{\"matchDetail\":{\"id\":\"m1\",\"name\":\"春季公开赛\",\"applytype\":\"1\",\"expense\":\"100\","
                + "\"organizer\":\"市网协\",\"jointoplimit\":\"8\",\"applynum\":\"2\",\"teamid\":\"\"}}");
        answer("api-get-match-apply-list", "{\"applyList\":[{\"applytype\":\"1\",\"player\":[{\"name\":\"小李\",\"skillslevel\":\"3.5\"}]}]}");

        MainActivity main = openMatchTab();
        Map<String, Object> sent = waitForRequest("api-get-match-list");
        assertEquals("u1", sent.get("userid"));
        RecyclerView games = list(main, MatchFg_Game.class);
        // Lets the list bind its rows before rowAt reads them.
        idle();
        assertEquals("城市联赛", name(games, 0));
        rowAt(games, 1).performClick();
        Intent next = nextStarted(main);
        assertEquals(MatchInfoActivity.class.getName(), next.getComponent().getClassName());
        // The single match at row 1 opens the detail screen with its id as the id extra.
        assertEquals("m1", next.getStringExtra("id"));

        MatchInfoActivity info = open(MatchInfoActivity.class, next);
        assertEquals("m1", waitForRequest("api-get-match-detail").get("matchid"));
        assertEquals("春季公开赛", text(info, R.id.nameTV));
        assertEquals("主办方：市网协", text(info, R.id.organizerTV));
        // applytype 1 and expense 100 are expected as the singles label followed by the price.
        assertEquals("单打   ¥100", text(info, R.id.priceTV));
        assertEquals("我要报名", text(info, R.id.sumbitTV));
        click(info, R.id.itemDV2);
        assertEquals("m1", waitForRequest("api-get-match-apply-list").get("matchid"));
        // The apply list reply holds one entry and jointoplimit is 8, giving 1/8.
        assertEquals("报名列表  1/8", text(info, R.id.peoNumTV));
        assertEquals("小李", ((TextView) findText(info.getWindow().getDecorView(), "小李")).getText().toString());
    }

    @Test
    public void searchFiltersBothTabsAndASetOpensItsMatches() throws Exception {
        login("u1");
        answer("api-get-match-list", MATCHES);
        answer("api-get-watch-list", MATCHES);
        answer("api-get-set-list", "{\"matchList\":[{\"id\":\"m3\",\"classification\":\"0\",\"name\":\"联赛第一站\"}]}");
        MainActivity main = openMatchTab();
        waitForRequest("api-get-match-list");
        ((EditText) main.findViewById(R.id.searchET)).setText("双打");
        idle();
        RecyclerView games = list(main, MatchFg_Game.class);
        idle();
        // Only one of the three rows is left after this search.
        assertEquals(1, games.getAdapter().getItemCount());
        assertEquals("混双邀请赛", name(games, 0));
        ((EditText) main.findViewById(R.id.searchET)).setText("");
        idle();
        rowAt(games, 0).performClick();
        Intent next = nextStarted(main);
        assertEquals(MatchListActivity.class.getName(), next.getComponent().getClassName());

        MatchListActivity set = open(MatchListActivity.class, next);
        // The set's match list is requested with the set's id, s1, sent as setid.
        assertEquals("s1", waitForRequest("api-get-set-list").get("setid"));
        assertEquals("城市联赛", text(set, R.id.tb_ctv));
        RecyclerView matches = ((SwipeRecyclerView) set.findViewById(R.id.swipeRefreshLayout)).getRecyclerView();
        idle();
        assertEquals("联赛第一站", name(matches, 0));

        ((EditText) main.findViewById(R.id.searchET)).setText("公开");
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        // Selecting the second tab loads the watch list from its own API.
        waitForRequest("api-get-watch-list");
        RecyclerView looks = list(main, MatchFg_Look.class);
        idle();
        assertEquals("春季公开赛", name(looks, 0));
    }
}
