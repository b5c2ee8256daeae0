/*
 * Walks through signing up for a match: the roster screen, adding adult and junior players,
 * submitting, paying from the wallet and managing the team afterwards. Replies are registered by
 * API name up front, and each screen is opened from the Intent the previous one started, so the
 * test follows the same path a user takes. Results from the add screens reach the roster through
 * Robolectric's receiveResult with request and result code 100. The validation tests check the
 * toast each wrong input gives, in the order the screens check them, since each submit stops at
 * the first unmet rule.
 */
package com.ixtaro.newtennis.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.activity.match.MatchAddPlayerActivity;
import com.ixtaro.newtennis.activity.match.MatchAddYoungActivity;
import com.ixtaro.newtennis.activity.match.MatchBaoMingActivity;
import com.ixtaro.newtennis.activity.match.MatchInfoActivity;
import com.ixtaro.newtennis.activity.match.MatchManageActivity;
import com.ixtaro.newtennis.activity.match.MatchPreSumbitOkActivity;
import com.ixtaro.newtennis.activity.match.MatchSumbitOkActivity;
import com.ixtaro.newtennis.bean.MatchUserBean;
import com.ixtaro.newtennis.view.PasswordView;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class RegisterTeamTest extends ScreenTest {

    /**
     * No age or gender bounds and a level cap of 4.0, so a 3.0 player passes and a 4.5 player is
     * refused.
     */
    private static final String RULES = "\"limitRule\":{\"age_min\":\"0\",\"age_max\":\"0\",\"gender_limit\":\"0\",\"max_level\":\"4.0\"}";


    /** Taps as a user would, after the half second the screen's double-tap guard waits for. */
    private void tap(android.app.Activity activity, int id) throws InterruptedException {
        // Thread.sleep uses real time, so each tap adds 0.6 s to the run rather than moving
        // Robolectric's clock.
        Thread.sleep(600);
        click(activity, id);
    }

    /**
     * teamid 0 opens the roster for a new team; the display block asks for no id card and leaves
     * the extra note empty.
     */
    private MatchBaoMingActivity openRoster(String detail) throws Exception {
        answer("api-get-apply-match-detail", "{\"matchDetail\":" + detail + ",\"display\":{\"isidcard\":\"0\",\"otherremark\":\"\"}}");
        MatchBaoMingActivity roster = open(MatchBaoMingActivity.class, new Intent().putExtra("id", "m1").putExtra("teamid", "0"));
        waitForRequest("api-get-apply-match-detail");
        return roster;
    }

    /**
     * Skips the add-player screen: it starts it for request 100 and at once feeds back a result
     * holding a player with only custid and name, which is enough for the roster checks.
     */
    private static void addToRoster(MatchBaoMingActivity roster, String custid, String name) {
        MatchUserBean player = new MatchUserBean();
        player.custid = custid;
        player.name = name;
        Intent asked = new Intent(roster, MatchAddPlayerActivity.class);
        roster.startActivityForResult(asked, 100);
        shadowOf(roster).receiveResult(shadowOf(roster).getNextStartedActivity(), 100, new Intent().putExtra("data", player));
    }

    @Test
    public void registerPayAndManageATeam() throws Exception {
        login("u1");
        answer("getPersonnalInfo", "{\"balance\":\"500\",\"payPwdFlag\":\"0\"}");
        answer("api-get-match-detail", "{\"matchDetail\":{\"id\":\"m1\",\"name\":\"春季公开赛\",\"applytype\":\"1\",\"expense\":\"100\",\"jointoplimit\":\"8\",\"applynum\":\"2\"}}");
        answer("api-get-player-info-and-limit-rule", "{\"userInfo\":{\"custid\":\"c2\",\"name\":\"小李\",\"mobile\":\"13900000000\",\"skillslevel\":\"3.0\"}," + RULES + "}");
        answer("api-set-apply-info", "{\"teamid\":\"t9\",\"validCount\":1,\"player\":1}");
        answer("apiSetOrderFieldForMatch", "{\"orderid\":\"o9\",\"orderuid\":\"ou9\",\"expense\":\"100\"}");
        answer("api-get-pay-status", "{\"payStatus\":\"1\"}");
        answer("api-get-save-team-info", "{\"teamInfo\":{\"matchid\":\"m1\",\"match_name\":\"春季公开赛\",\"player\":1,\"validCount\":1,"
                + "\"applyPlayerList\":[{\"name\":\"小李\"}]}}");
        answer("api-get-apply-list", "{\"applyList\":[{\"matchid\":\"m1\",\"teamid\":\"t9\",\"match_name\":\"春季公开赛\",\"paystatus\":\"1\","
                + "\"player\":1,\"validCount\":1,\"applyPlayerList\":[{\"name\":\"小李\"}]}]}");

        MatchInfoActivity info = open(MatchInfoActivity.class, new Intent().putExtra("id", "m1"));
        waitForRequest("api-get-match-detail");
        click(info, R.id.sumbitTV);
        Intent next = nextStarted(info);
        assertEquals(MatchBaoMingActivity.class.getName(), next.getComponent().getClassName());
        // teamid 0 marks a new registration, unlike the saved team id used when the team is opened
        // from the manage list.
        assertEquals("0", next.getStringExtra("teamid"));

        MatchBaoMingActivity roster = openRoster("{\"name\":\"春季公开赛\",\"applytype\":\"1\",\"matchtype\":\"2\",\"player\":\"1\",\"alterplayer\":\"0\",\"expense\":\"100\"}");
        assertEquals("春季公开赛", text(roster, R.id.nameTV));
        // applytype 1 and matchtype 2 are expected to show as singles and knockout.
        assertEquals("单打  淘汰赛", text(roster, R.id.typeTV));
        // player 1 is the minimum team size; with nobody added one more is needed, and after the
        // add it drops to 0.
        assertEquals("队伍最少1人，还需1人", text(roster, R.id.peoNumTV));
        tap(roster, R.id.addPeoll);
        Intent ask = nextStarted(roster);
        assertEquals(MatchAddPlayerActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("m1", ask.getStringExtra("id"));

        MatchAddPlayerActivity add = open(MatchAddPlayerActivity.class, ask);
        type(add, R.id.phoneET, "13900000000");
        click(add, R.id.queryTV);
        assertEquals("13900000000", waitForRequest("api-get-player-info-and-limit-rule").get("mobile"));
        assertEquals("小李", text(add, R.id.nameET));
        click(add, R.id.sumbiTV);
        // The add screen ends with result code 100 and the player in its result Intent, which is
        // handed to the roster as the answer to ask.
        assertEquals(100, shadowOf(add).getResultCode());
        shadowOf(roster).receiveResult(ask, 100, shadowOf(add).getResultIntent());
        assertEquals("队伍最少1人，还需0人", text(roster, R.id.peoNumTV));

        tap(roster, R.id.sumbitTV);
        Map<String, Object> sent = waitForRequest("api-set-apply-info");
        assertEquals("m1", sent.get("matchid"));
        // applyInfo is sent as an object, so a JSON round trip turns it into a JSONObject before
        // the roster's custid is read.
        JSONObject applyInfo = JSON.parseObject(JSON.toJSONString(sent.get("applyInfo")));
        assertEquals("c2", applyInfo.getJSONArray("applyList").getJSONObject(0).getString("custid"));
        // The order request carries the team id t9 returned by the apply call, so the apply must
        // succeed before the order is made.
        assertEquals("t9", waitForRequest("apiSetOrderFieldForMatch").get("teamid"));
        Dialog payTypes = ShadowDialog.getLatestDialog();
        // Choosing the wallet and confirming is what opens the password dialog fetched next.
        payTypes.findViewById(R.id.balancell).performClick();
        payTypes.findViewById(R.id.sumbiTV).performClick();
        idle();
        PasswordView password = (PasswordView) ShadowDialog.getLatestDialog().findViewById(R.id.passwordView);
        for (char c : "860217".toCharArray()) {
            // Each digit becomes its key code by offset, e.g. '8' gives KEYCODE_0 + 8, which is
            // KEYCODE_8.
            int key = KeyEvent.KEYCODE_0 + (c - '0');
            password.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        idle();
        // The payment uses the orderuid from the order reply, ou9.
        assertEquals("ou9", waitForRequest("apiSetPayForMatch").get("orderuid"));
        next = nextStarted(roster);
        assertEquals(MatchPreSumbitOkActivity.class.getName(), next.getComponent().getClassName());

        MatchPreSumbitOkActivity paying = open(MatchPreSumbitOkActivity.class, next);
        // Advances Robolectric's clock 2.6 s so the waiting screen gets to ask for the pay status.
        idleFor(2600);
        assertEquals("t9", waitForRequest("api-get-pay-status").get("teamid"));
        next = nextStarted(paying);
        assertEquals(MatchSumbitOkActivity.class.getName(), next.getComponent().getClassName());
        // A payStatus of 1 leads to the done screen with type 1; the unpaid submit in the next
        // test gets type 0.
        assertEquals("1", next.getStringExtra("type"));

        MatchSumbitOkActivity done = open(MatchSumbitOkActivity.class, next);
        waitForRequest("api-get-save-team-info");
        assertEquals("支付成功", text(done, R.id.itemTV1));
        assertEquals("报名成功", text(done, R.id.matchType));
        assertEquals("小李", text(done, R.id.peoNameTV));
        click(done, R.id.manageTV);
        next = nextStarted(done);
        assertEquals(MatchManageActivity.class.getName(), next.getComponent().getClassName());

        MatchManageActivity manage = open(MatchManageActivity.class, next);
        assertEquals("u1", waitForRequest("api-get-apply-list").get("userid"));
        View row = rowAt(((SwipeRecyclerView) manage.findViewById(R.id.swipeRefreshLayout)).getRecyclerView(), 0);
        // paystatus 1 in the apply list is expected to show the same success label as the done
        // screen.
        assertEquals("报名成功", ((TextView) row.findViewById(R.id.statusTV)).getText().toString());
        row.performClick();
        next = nextStarted(manage);
        assertEquals(MatchBaoMingActivity.class.getName(), next.getComponent().getClassName());
        // Opening a managed team reuses the roster screen with the saved team id instead of 0.
        assertEquals("t9", next.getStringExtra("teamid"));
    }

    @Test
    public void rosterChecksAndAShortTeamIsSubmittedWithoutPaying() throws Exception {
        login("u1");
        answer("api-set-apply-info", "{\"teamid\":\"t9\",\"validCount\":1,\"player\":2}");
        // applytype 3 shows the team fields; player 2 sets a minimum of two that this test never
        // reaches.
        MatchBaoMingActivity roster = openRoster("{\"name\":\"团体赛\",\"applytype\":\"3\",\"player\":\"2\",\"alterplayer\":\"1\"}");
        assertEquals(View.VISIBLE, roster.findViewById(R.id.teamll).getVisibility());
        // Submitting an empty roster stops at the first check, before the team name is looked at.
        tap(roster, R.id.sumbitTV);
        assertEquals("还没添加队员", lastToast());
        addToRoster(roster, "c2", "小李");
        tap(roster, R.id.sumbitTV);
        assertEquals("团队名称不能为空", lastToast());
        type(roster, R.id.teamNameET, "飞虎队");
        tap(roster, R.id.sumbitTV);
        assertEquals("飞虎队", JSON.parseObject(JSON.toJSONString(waitForRequest("api-set-apply-info").get("applyInfo"))).getString("teamName"));
        // A team below its minimum is saved without an order, so no order request is recorded and
        // the done screen gets type 0.
        assertNull(server.lastRequest("apiSetOrderFieldForMatch"));
        Intent next = nextStarted(roster);
        assertEquals(MatchSumbitOkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("type"));
    }

    @Test
    public void addPlayerChecks() throws Exception {
        login("u1");
        MatchUserBean already = new MatchUserBean();
        already.custid = "c2";
        Intent intent = new Intent().putExtra("id", "m1").putExtra("teamid", "0").putExtra("otherremark", "衣服尺码")
                .putExtra("peopleBeans", JSON.toJSONString(java.util.Collections.singletonList(already)));
        MatchAddPlayerActivity add = open(MatchAddPlayerActivity.class, intent);
        click(add, R.id.queryTV);
        assertEquals("手机号不能为空", lastToast());
        type(add, R.id.phoneET, "12345");
        click(add, R.id.queryTV);
        // 12345 fails the phone format check, so no lookup is made.
        assertEquals("手机号格式不对", lastToast());
        click(add, R.id.sumbiTV);
        assertEquals("先查询队员信息", lastToast());

        answer("api-get-player-info-and-limit-rule", "{\"userInfo\":{\"custid\":\"c2\",\"name\":\"小李\",\"mobile\":\"13900000000\",\"skillslevel\":\"4.5\"}," + RULES + "}");
        type(add, R.id.phoneET, "13900000000");
        click(add, R.id.queryTV);
        waitForRequest("api-get-player-info-and-limit-rule");
        click(add, R.id.sumbiTV);
        // The skill level 4.5 exceeds the 4.0 cap from RULES.
        assertEquals("等级不符，等级限制为4.0以下", lastToast());

        // Earlier requests are cleared so the next wait matches the second query.
        server.clearRequests();
        answer("api-get-player-info-and-limit-rule", "{\"userInfo\":{\"custid\":\"c2\",\"name\":\"小李\",\"mobile\":\"13900000000\",\"skillslevel\":\"3.0\"}," + RULES + "}");
        click(add, R.id.queryTV);
        waitForRequest("api-get-player-info-and-limit-rule");
        click(add, R.id.sumbiTV);
        assertEquals("需求信息不能为空", lastToast());
        type(add, R.id.contentET, "XL");
        click(add, R.id.sumbiTV);
        // With every other check passed, c2 is refused as already in peopleBeans and the screen
        // stays open.
        assertEquals("已添加该队员", lastToast());
        assertTrue(!add.isFinishing());
    }

    @Test
    public void addABoundJuniorFromTheList() throws Exception {
        login("u1");
        answer("api-get-young-list", "{\"youngList\":[{\"name\":\"小明\",\"idcardnumber\":\"fr123456\"}]}");
        answer("api-get-player-info-and-limit-rule-young", "{\"userInfo\":{\"name\":\"小明\",\"idcardnumber\":\"fr123456\",\"gender\":\"1\",\"birth_day\":\"1262275200\"}," + RULES + "}");
        answer("api-set-create-young-bind", "{\"custid\":\"c5\"}");
        // isidcard 1 makes the screen look juniors up by id card.
        Intent intent = new Intent().putExtra("id", "m1").putExtra("teamid", "0").putExtra("isidcard", "1");
        MatchAddYoungActivity add = open(MatchAddYoungActivity.class, intent);
        click(add, R.id.queryTV);
        assertEquals("证件号不能为空", lastToast());
        click(add, R.id.sumbiTV);
        assertEquals("先查询队员信息", lastToast());

        click(add, R.id.itemll1);
        waitForRequest("api-get-young-list");
        // Picking a junior from the list dialog queries that junior's details by id card.
        clickText(dialog(), "小明");
        assertEquals("fr123456", waitForRequest("api-get-player-info-and-limit-rule-young").get("idcard"));
        assertEquals("小明", text(add, R.id.nameET));
        type(add, R.id.cardET, "fr999");
        click(add, R.id.sumbiTV);
        // Changing the card number after a query voids it, so a fresh query is asked for and no
        // bind is sent.
        assertEquals("请重新查询队员信息", lastToast());
        assertNull(server.lastRequest("api-set-create-young-bind"));

        type(add, R.id.cardET, "fr123456");
        type(add, R.id.nameET, "");
        click(add, R.id.sumbiTV);
        assertEquals("名字不能为空", lastToast());
        type(add, R.id.nameET, "小明");
        click(add, R.id.sumbiTV);
        // The bind is sent only once the card matches the queried one and the name is filled in
        // again.
        Map<String, Object> sent = waitForRequest("api-set-create-young-bind");
        assertEquals("fr123456", sent.get("idcard"));
        assertEquals(100, shadowOf(add).getResultCode());
        // The returned player's custid is c5, taken from the bind reply rather than the query.
        assertEquals("c5", ((MatchUserBean) shadowOf(add).getResultIntent().getSerializableExtra("data")).custid);
    }
}
