/*
 * Exercises the level screen and its two claim screens against canned replies. levels builds the
 * apiGetLevelRights reply, and page finds a level's fragment by the level string stored under the
 * argument key "date". With these the tests check how rights are shown, that the user's level icon
 * and its neighbours fit inside the band, and that a reply with four levels raises an error toast.
 * The claim screens are opened from intents: the trial course checks the phone number before
 * sending, and the coupon claim reloads after claiming and then shows its button as done.
 */
package com.ixtaro.newtennis.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.ground.GroundListActivity;
import com.ixtaro.newtennis.activity.userinfo.MyCouponActivity;
import com.ixtaro.newtennis.activity.userinfo.MyLevelActivity;
import com.ixtaro.newtennis.activity.userinfo.level.LevelCouponActivity;
import com.ixtaro.newtennis.activity.userinfo.level.LevelCourseNewActivity;
import com.ixtaro.newtennis.activity.userinfo.level.LevelCourseNewOkActivity;
import com.ixtaro.newtennis.view.dialog.LevelDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Job: my level with its rights per level; claim a level's coupons and its trial course. */
public class LevelTest extends MineTest {

    /**
     * Builds a reply with count levels numbered from 1. Each level has an empty rightsList except
     * level 2, which gets level2Rights spliced in raw, so the caller must pass valid JSON list
     * items. For count 3 the list reads level 1 with [], level 2 with the given rights, and level
     * 3 with []. The user is fixed at level 2 with 500 growth; tests that need another level edit
     * the returned string.
     */
    static String levels(int count, String level2Rights) {
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            // The comma goes before every item but the first, so the list never ends with a
            // trailing comma.
            list.append(i > 1 ? "," : "").append("{\"level\":\"").append(i).append("\",\"rightsList\":[")
                    .append(i == 2 ? level2Rights : "").append("]}");
        }
        return "{\"nickName\":\"小王\",\"growthval\":\"500\",\"userLevel\":\"2\",\"levelList\":[" + list + "]}";
    }

    /** The view of the level page for level (1-5). */
    static View page(MyLevelActivity activity, String level) {
        layout(activity.getWindow().getDecorView());
        // Fragments are matched by their argument rather than by index, so the order of pages in
        // the fragment manager does not matter. Fragments without arguments are skipped.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && level.equals(fragment.getArguments().getString("date"))) {
                return fragment.getView();
            }
        }
        // Reached when no page carries that level, which fails the calling test.
        throw new AssertionError("no page " + level);
    }

    @Test
    public void showsTheLevelsRightsAndOpensTheirClaims() throws Exception {
        login("u1");
        answer("apiGetUserRightsLevel", "{\"isLevel\":\"1\",\"userLevel\":\"2\",\"growthval\":\"500\"}");
        // Level 2 gets a course right and a coupon right. couponCount 3 and couponSumExpense 60
        // become the coupon count and the monthly amount shown on page 2.
        answer("apiGetLevelRights", levels(5, "{\"targettype\":\"2\",\"rightsid\":\"r2\",\"status\":\"0\",\"rightsName\":\"体验课\"},"
                + "{\"targettype\":\"1\",\"rightsid\":\"r1\",\"status\":\"0\",\"couponCount\":\"3\",\"couponSumExpense\":\"60\"}"));
        MyLevelActivity level = open(MyLevelActivity.class);
        assertEquals("u1", waitForRequest("apiGetUserRightsLevel").get("userid"));
        waitForRequest("apiGetLevelRights");
        assertEquals("小王", text(level, R.id.nameTV));
        assertEquals("500 韵动值", text(level, R.id.growthvalTV));
        View two = page(level, "2");
        assertEquals("体验课", text(two, R.id.courseTV));
        assertEquals("优惠券*3", text(two, R.id.coupTV));
        assertEquals("优惠福利月月领，每月可领60元优惠券", text(two, R.id.coupinfoTV));
        // Level 1 has no rights, so its page shows its empty-state view.
        assertEquals(View.VISIBLE, page(level, "1").findViewById(R.id.nodatall).getVisibility());

        two.findViewById(R.id.itemll2).performClick();
        // The course claim is started for a result, so it is read from the started-for-result
        // record rather than through started.
        Intent toCourse = shadowOf(level).getNextStartedActivityForResult().intent;
        assertEquals(LevelCourseNewActivity.class.getName(), toCourse.getComponent().getClassName());
        assertEquals("r2", toCourse.getStringExtra("rightsid"));
        two.findViewById(R.id.itemll3).performClick();
        assertEquals("r1", started(level, LevelCouponActivity.class).getStringExtra("rightsid"));
    }

    @Test
    public void theBandShowsTheUsersLevelBetweenItsNeighboursWhole() throws Exception {
        login("u1");
        App.getInstance().getUserBean().userLevel = "3";
        // The reply is rewritten so that it agrees with the user bean, which was set to level 3
        // just above.
        answer("apiGetLevelRights", levels(5, "").replace("\"userLevel\":\"2\"", "\"userLevel\":\"3\""));
        MyLevelActivity level = open(MyLevelActivity.class);
        waitForRequest("apiGetLevelRights");
        layout(level.getWindow().getDecorView());
        View band = level.findViewById(R.id.containerFL);
        for (int id : new int[]{R.id.levelll2, R.id.levelll3, R.id.levelll4}) {
            View icon = level.findViewById(id);
            // Each icon's bounds are passed through its transform matrix and shifted by its
            // position, which gives where it is drawn within the band. Levels 2, 3 and 4 must each
            // lie fully inside the band's width and height.
            RectF shown = new RectF(0, 0, icon.getWidth(), icon.getHeight());
            icon.getMatrix().mapRect(shown);
            shown.offset(icon.getLeft(), icon.getTop());
            assertTrue(shown.toString(), shown.left >= 0 && shown.top >= 0
                    && shown.right <= band.getWidth() && shown.bottom <= band.getHeight());
        }
    }

    @Test
    public void aNewLevelShowsTheLevelDialog_andTooFewLevelsAreReported() throws Exception {
        login("u1");
        // isLevel 0 here, unlike 1 in the first test, is the case that brings up the level dialog;
        // the reply's level 3 and growth 1200 are then expected on the app's user bean.
        answer("apiGetUserRightsLevel", "{\"isLevel\":\"0\",\"userLevel\":\"3\",\"growthval\":\"1200\"}");
        // Only four levels are returned, which the screen is expected to report as bad level data.
        answer("apiGetLevelRights", levels(4, ""));
        open(MyLevelActivity.class);
        waitForRequest("apiGetLevelRights");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LevelDialog);
        assertEquals("3", App.getInstance().getUserBean().userLevel);
        assertEquals("1200", App.getInstance().getUserBean().growthval);
        waitForToast("等级数据异常");
    }

    @Test
    public void claimsTheTrialCourseWithAPhoneNumber() throws Exception {
        login("u1");
        answer("apiGetTrainRightsInfo", "{\"trainDescription\":[{\"title\":\"课程介绍\",\"content\":\"一节体验课\",\"image\":\"\"}]}");
        LevelCourseNewActivity claim = open(LevelCourseNewActivity.class, new Intent().putExtra("rightsid", "r2"));
        Map<String, Object> asked = waitForRequest("apiGetTrainRightsInfo");
        assertEquals("r2", asked.get("rightsid"));
        // This request is expected to carry the right's id and no userid.
        assertNull(asked.get("userid"));
        View first = ((ViewGroup) root(claim).findViewById(R.id.myListView)).getChildAt(0);
        assertEquals("课程介绍", text(first, R.id.titleTV));
        // An empty image string leaves the item's head image view gone.
        assertEquals(View.GONE, first.findViewById(R.id.headImg).getVisibility());

        click(claim, R.id.sumbitTV);
        assertEquals("号码不能为空!", lastToast());
        // A seven-digit number passes the empty check but fails the format check; the eleven-digit
        // number below is accepted.
        type(claim, R.id.phoneET, "1391234");
        click(claim, R.id.sumbitTV);
        assertEquals("手机号码格式不对!", lastToast());
        type(claim, R.id.phoneET, "13912345678");
        click(claim, R.id.sumbitTV);
        Map<String, Object> sent = waitForRequest("apiReceiveRights");
        assertEquals("r2", sent.get("rightsid"));
        assertEquals("13912345678", sent.get("mobile"));
        Intent toOk = started(claim, LevelCourseNewOkActivity.class);
        // On success the claim screen starts the confirmation screen, sets result code 10 and
        // finishes. The intent that started the confirmation screen is reused below to open it.
        assertEquals(10, shadowOf(claim).getResultCode());
        assertTrue(claim.isFinishing());

        LevelCourseNewOkActivity ok = open(LevelCourseNewOkActivity.class, toOk);
        waitForRequest("apiGetTrainRightsInfo");
        View shown = ((ViewGroup) root(ok).findViewById(R.id.myListView)).getChildAt(0);
        assertEquals("一节体验课", text(shown, R.id.contentTV));
    }

    @Test
    public void claimsTheLevelCoupons() throws Exception {
        login("u1");
        answer("apiGetRightsCouponList", "{\"status\":\"0\",\"expense\":\"20\",\"expenseable\":\"60\",\"sumExpense\":\"40\","
                + "\"couponList\":[{\"name\":\"订场券\",\"couponOff\":\"20\",\"status\":\"0\"}]}");
        LevelCouponActivity coupons = open(LevelCouponActivity.class, new Intent().putExtra("rightsid", "r1"));
        assertEquals("r1", waitForRequest("apiGetRightsCouponList").get("rightsid"));
        assertEquals("累计已领40元", text(coupons, R.id.lingquTV));
        // expense 20 and expenseable 60 are shown as ¥20/60, and sumExpense 40 appears as the
        // total claimed so far.
        assertEquals("¥20/60", text(coupons, R.id.centerTV));
        assertEquals("提交领取", text(coupons, R.id.sumbitTV));
        View coupon = ((ViewGroup) root(coupons).findViewById(R.id.myListView)).getChildAt(0);
        assertEquals("订场券", text(coupon, R.id.titleTV));
        coupon.findViewById(R.id.useIV).performClick();
        started(coupons, GroundListActivity.class);
        click(coupons, R.id.tb_rtv);
        started(coupons, MyCouponActivity.class);

        // Earlier requests are dropped so that the wait below matches the reload after claiming,
        // not the first load.
        server.clearRequests();
        // The second reply has status 1 and no coupon list. The screen reloads after claiming, and
        // status 1 turns the submit button into a disabled, already-claimed label.
        answer("apiGetRightsCouponList", "{\"status\":\"1\",\"expense\":\"20\",\"expenseable\":\"60\",\"sumExpense\":\"60\"}");
        click(coupons, R.id.sumbitTV);
        assertEquals("r1", waitForRequest("apiReceiveRights").get("rightsid"));
        waitForRequest("apiGetRightsCouponList");
        assertEquals("已领取", text(coupons, R.id.sumbitTV));
        assertFalse(coupons.findViewById(R.id.sumbitTV).isEnabled());
    }
}
