/*
 * Tests match scoring for activity a1. ScoreActivity loads players and past bouts from
 * apiSaveActivtyFightRecordReady. A bout is saved with the picked sides and scores, which reloads
 * and clears the form, and a past bout can be deleted. ScoreRecordActivity then shows the totals
 * and leads to FriendRecordActivity's ranking, where the ranking switch hides the list. Other
 * tests cover the form's checks, the case where scoring time has passed, and the ranking being
 * hidden when the logged-in user's ranking is "1".
 */
package com.ixtaro.newtennis.playscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.activity.playscore.FriendRecordActivity;
import com.ixtaro.newtennis.activity.playscore.ScoreActivity;
import com.ixtaro.newtennis.activity.playscore.ScoreRecordActivity;

import org.junit.Test;

import java.util.Map;

public class ScoreMatchTest extends ScreenTest {

    /**
     * This is a JSON fragment, not a whole object, spliced into the ready replies: three players
     * with u1 first.
     */
    private static final String PLAYERS = "\"enrollMenberList\":[{\"userid\":\"u1\",\"userNickName\":\"我\"},"
            + "{\"userid\":\"u2\",\"userNickName\":\"小李\"},{\"userid\":\"u3\",\"userNickName\":\"小张\"}]";

    private ScoreActivity openScore(String ready) throws Exception {
        answer("apiSaveActivtyFightRecordReady", ready);
        ScoreActivity score = open(ScoreActivity.class, new Intent().putExtra("activityid", "a1"));
        waitForRequest("apiSaveActivtyFightRecordReady");
        return score;
    }

    /**
     * Taps the player grid cell at position, passing the position as the id as well.
     */
    private static void pick(ScoreActivity score, int position) {
        ((GridView) score.findViewById(R.id.playGV)).performItemClick(null, position, position);
    }

    @Test
    public void scoreAGameReadTheRecordsAndTheFriendsRanking() throws Exception {
        // A ranking of "0" on the logged-in user lets the friends ranking load; "1" hides it.
        login("u1").ranking = "0";
        ScoreActivity score = openScore("{\"status\":\"0\"," + PLAYERS + ",\"fightRecordList\":[{\"fightrecordid\":\"r1\",\"playtype\":\"1\","
                + "\"status\":\"0\",\"boutscore\":\"6:4\",\"leftplayer1Name\":\"我\",\"rightplayer1Name\":\"小张\"}]}");
        assertEquals("共3人", text(score, R.id.playNumTV));
        // boutscore "6:4" is shown with spaces around the colon.
        assertEquals("6  :  4", text(score, R.id.scoreTV));
        pick(score, 0);
        // In singles the first pick fills addTV1 and the second fills addTV3.
        pick(score, 1);
        assertEquals("我", text(score, R.id.addTV1));
        assertEquals("小李", text(score, R.id.addTV3));
        click(score, R.id.singleAdd);
        click(score, R.id.singleAdd);
        // Two singleAdd taps and one doubleAdd give leftscore "2" and rightscore "1" in the saved
        // bout.
        click(score, R.id.doubleAdd);
        // Requests are cleared so that the ready request awaited after saving is the reload, not
        // the one from opening.
        server.clearRequests();
        click(score, R.id.sumbitTV);
        Map<String, Object> sent = waitForRequest("apiSaveActivtyFightRecord");
        assertEquals("1", sent.get("playtype"));
        assertEquals("u1", sent.get("leftplayer1"));
        assertEquals("u2", sent.get("rightplayer1"));
        assertEquals("2", sent.get("leftscore"));
        assertEquals("1", sent.get("rightscore"));
        waitForRequest("apiSaveActivtyFightRecordReady");
        // After the save reloads, the picked players are cleared.
        assertEquals("", text(score, R.id.addTV1));

        ((ListView) score.findViewById(R.id.myListView)).getChildAt(0).findViewById(R.id.delIV).performClick();
        clickText(dialog(), "确定");
        assertEquals("r1", waitForRequest("apiDeleteFightRecord").get("fightrecordid"));

        answer("apiGetActivtyFightDetail", "{\"status\":\"0\",\"activityName\":\"周末双打\",\"totalCount\":\"1\",\"winCount\":\"1\",\"loserCount\":\"0\","
                + "\"userNickName\":\"我\",\"fightRecordList\":[{\"playtype\":\"1\",\"boutscore\":\"2:1\"}],\"ranking\":[{\"userid\":\"u1\",\"rank\":\"5\",\"userNickName\":\"我\",\"totalCount\":\"1\"}]}");
        ScoreRecordActivity record = open(ScoreRecordActivity.class, new Intent().putExtra("activityid", "a1"));
        assertEquals("a1", waitForRequest("apiGetActivtyFightDetail").get("activityid"));
        assertEquals(View.VISIBLE, record.findViewById(R.id.datall).getVisibility());
        assertEquals("周末双打", text(record, R.id.binfoTV2));
        // Built from userNickName plus the totals: 1 bout, 1 win, 0 losses.
        assertEquals("我  1局1胜0负，制霸全场\n还能有谁！", text(record, R.id.binfoTV3));
        click(record, R.id.sumbitTV);
        assertEquals(ScoreActivity.class.getName(), nextStarted(record).getComponent().getClassName());
        click(record, R.id.allRankll);
        Intent next = nextStarted(record);
        assertEquals(FriendRecordActivity.class.getName(), next.getComponent().getClassName());

        answer("apiGetActivityFightRanking", "{\"ranking\":[{\"userid\":\"u2\",\"rank\":\"4\",\"userNickName\":\"小李\",\"winCount\":\"3\",\"loserCount\":\"1\"}]}");
        FriendRecordActivity friends = open(FriendRecordActivity.class, next);
        // The ranking is requested for the logged-in userid.
        assertEquals("u1", waitForRequest("apiGetActivityFightRanking").get("userid"));
        assertEquals("小李", text(friends, R.id.nameTV));
        click(friends, R.id.swichIV);
        sent = waitForRequest("apiMessageSeting");
        assertEquals("3", sent.get("type"));
        // The switch sends type "3" with status "1", after which the list hides and errorTV
        // explains why, the same as a ranking of "1".
        assertEquals("1", sent.get("status"));
        assertEquals(View.GONE, friends.findViewById(R.id.titlell).getVisibility());
        assertEquals("公开战绩才可查看排行榜", text(friends, R.id.errorTV));
    }

    @Test
    public void scoreChecks() throws Exception {
        login("u1");
        ScoreActivity score = openScore("{\"status\":\"0\"," + PLAYERS + "}");
        // Each submit must stop at the first gap: no players, then no score. A third pick in
        // singles is refused because only two seats exist.
        click(score, R.id.sumbitTV);
        assertEquals("请选择球友", lastToast());
        pick(score, 0);
        pick(score, 1);
        pick(score, 2);
        assertEquals("球友已加满", lastToast());
        click(score, R.id.sumbitTV);
        assertEquals("请录入比分", lastToast());
        // Doubles needs more players than the two picked, so even with a score the submit asks for
        // players again.
        click(score, R.id.playDoublell);
        click(score, R.id.singleAdd);
        click(score, R.id.sumbitTV);
        assertEquals("请选择球友", lastToast());
        pick(score, 2);
        // In doubles the next pick lands in addTV2.
        assertEquals("小张", text(score, R.id.addTV2));
        assertNull(server.lastRequest("apiSaveActivtyFightRecord"));
    }

    @Test
    public void afterTheScoringTimeTheRecordsOpenInstead() throws Exception {
        login("u1");
        // Status "1" means the scoring time is over: the screen toasts, opens the records and
        // finishes.
        ScoreActivity score = openScore("{\"status\":\"1\"}");
        assertEquals("约球活动计分时间已过", lastToast());
        assertEquals(ScoreRecordActivity.class.getName(), nextStarted(score).getComponent().getClassName());
        assertTrue(score.isFinishing());
    }

    @Test
    public void privateRecordsHideTheRanking() throws Exception {
        login("u1").ranking = "1";
        FriendRecordActivity friends = open(FriendRecordActivity.class);
        assertEquals("公开战绩才可查看排行榜", text(friends, R.id.errorTV));
        assertEquals(View.GONE, friends.findViewById(R.id.titlell).getVisibility());
        // With a private ranking no ranking request is made at all.
        assertNull(server.lastRequest("apiGetActivityFightRanking"));
    }
}
