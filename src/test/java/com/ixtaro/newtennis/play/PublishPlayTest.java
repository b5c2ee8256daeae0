/*
 * Drives the match-publishing screens under Robolectric. Server replies are set with answer before
 * each screen opens, and the fields each request carried are read back from waitForRequest. The
 * main path starts in the add menu and opens PublishPlayActivity. It then fills level, place,
 * start and end times, title and fee, sends the form, and follows the result through
 * PublishOKActivity to PlayInfoActivity. The other tests cover the order of the form's checks, a
 * booked court as the place, a profile without a level, editing a published match, and the success
 * screen's delayed dialog and court collecting.
 */
package com.ixtaro.newtennis.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.activity.MainAddActivity;
import com.ixtaro.newtennis.activity.player.EditPlayInfoActivity;
import com.ixtaro.newtennis.activity.player.PlayInfoActivity;
import com.ixtaro.newtennis.activity.player.PublishOKActivity;
import com.ixtaro.newtennis.activity.player.PublishPlayActivity;
import com.ixtaro.newtennis.activity.userinfo.MapToAddressActivity;
import com.ixtaro.newtennis.bean.PlayInfoBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class PublishPlayTest extends ScreenTest {

    @Test
    public void publishAPlayOnAPickedPlace() throws Exception {
        login("u1");
        // The profile carries enablelevel "1". The tests that use "0" end on a level dialog or a
        // closed screen, so this value lets the form open for filling.
        answer("getPersonnalInfo", "{\"enablelevel\":\"1\",\"nickName\":\"tester\"}");
        // The activityid "a9" in this reply is what the success screen later hands to
        // PlayInfoActivity.
        answer("apiCreateAppointmentBall", "{\"activityid\":\"a9\",\"couponid\":\"c1\",\"shareUrl\":\"http://share\",\"stadiumid\":\"0\"}");

        MainAddActivity add = open(MainAddActivity.class);
        layout(add.getWindow().getDecorView());
        clickText(add.getWindow().getDecorView(), "我要约球");
        // The add menu must open the form with fromtype "1". openPublish opens it directly with
        // "2" instead.
        Intent next = nextStarted(add);
        assertEquals(PublishPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("fromtype"));

        PublishPlayActivity publish = open(PublishPlayActivity.class, next);
        // The profile request is awaited before any tap so that its reply has reached the screen.
        waitForRequest("getPersonnalInfo");
        click(publish, R.id.levelll);
        // Confirms the level dialog without changing it, so the level is whatever the dialog
        // preselects. That text is read next and compared with what is sent.
        dialog().findViewById(R.id.sumbitTV).performClick();
        String level = text(publish, R.id.levelTV);
        click(publish, R.id.addressll);
        // Choosing the map option must launch MapToAddressActivity. Its result is then fed back by
        // hand.
        clickText(dialog(), "自选场地");
        Intent map = nextStarted(publish);
        assertEquals(MapToAddressActivity.class.getName(), map.getComponent().getClassName());
        PoiItem poi = new PoiItem("p1", new LatLonPoint(31.2, 121.5), "世纪公园球场", "锦绣路1001号");
        // Request code 100 with a PoiItem under "poiItem" is the return the screen reads. The POI
        // title becomes the address text.
        shadowOf(publish).receiveResult(map, 100, new Intent().putExtra("poiItem", poi));
        assertEquals("世纪公园球场", text(publish, R.id.addressTV));
        click(publish, R.id.startDatell);
        // Confirming each date dialog unchanged keeps its default time, and the test relies on
        // both defaults passing the checks.
        clickText(dialog(), "确定");
        click(publish, R.id.endDatell);
        clickText(dialog(), "确定");
        ((EditText) publish.findViewById(R.id.titleET)).setText("周末双打");
        ((EditText) publish.findViewById(R.id.payMoneyET)).setText("20");
        send(publish);

        Map<String, Object> sent = waitForRequest("apiCreateAppointmentBall");
        assertEquals("周末双打", sent.get("name"));
        assertEquals("世纪公园球场", sent.get("stadiumname"));
        assertEquals("20", sent.get("expense"));
        // A "不限" level is sent as "0.0". Any other level goes out as the same text the screen
        // shows.
        assertEquals("不限".equals(level) ? "0.0" : level, sent.get("skillslevel"));
        // The phone field is never typed, so the number sent is the one the screen fills in by
        // itself.
        assertEquals("13800000000", sent.get("telephone"));
        // Type "1" goes with a place picked on the map. The booked-court test expects "2".
        assertEquals("1", sent.get("type"));
        next = nextStarted(publish);
        assertEquals(PublishOKActivity.class.getName(), next.getComponent().getClassName());

        PublishOKActivity ok = open(PublishOKActivity.class, next);
        // The success screen's dialog appears only after a delay, and 600 ms is enough for it.
        // Leaving earlier suppresses it, as leavingBeforeTheCouponShowsShowsNoCoupon checks.
        idleFor(600);
        assertNotNull(dialog());
        click(ok, R.id.orderTV);
        next = nextStarted(ok);
        assertEquals(PlayInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a9", next.getStringExtra("activityid"));
    }

    /**
     * Opens the form directly with fromtype "2" under the given profile reply. It returns once the
     * profile request has gone out.
     */
    private PublishPlayActivity openPublish(String profile) throws Exception {
        answer("getPersonnalInfo", profile);
        PublishPlayActivity publish = open(PublishPlayActivity.class, new Intent().putExtra("fromtype", "2"));
        waitForRequest("getPersonnalInfo");
        return publish;
    }

    /** Taps send after the half second the screen's double-tap guard waits for; returns the toast. */
    private String send(PublishPlayActivity publish) throws InterruptedException {
        Thread.sleep(600);
        click(publish, R.id.sumbitTV);
        return lastToast();
    }


    @Test
    public void publishChecksEachFieldInTurn() throws Exception {
        login("u1");
        PublishPlayActivity publish = openPublish("{\"enablelevel\":\"1\"}");
        // One tap up from the default headcount is already out of range. numMinus1 restores it so
        // the next check can be reached.
        click(publish, R.id.numAdd1);
        assertEquals("招募人数范围有误", send(publish));
        click(publish, R.id.numMinus1);
        assertEquals("未填写等级", send(publish));
        click(publish, R.id.levelll);
        dialog().findViewById(R.id.sumbitTV).performClick();
        assertEquals("未选择地址", send(publish));
        click(publish, R.id.addressll);
        clickText(dialog(), "自选场地");
        PoiItem poi = new PoiItem("p1", new LatLonPoint(31.2, 121.5), "世纪公园球场", "锦绣路1001号");
        shadowOf(publish).receiveResult(nextStarted(publish), 100, new Intent().putExtra("poiItem", poi));
        assertEquals("未选择开始时间", send(publish));
        click(publish, R.id.startDatell);
        clickText(dialog(), "确定");
        assertEquals("未选择结束时间", send(publish));
        click(publish, R.id.endDatell);
        clickText(dialog(), "确定");
        // The phone is prefilled, so it has to be cleared to reach the empty-phone check.
        type(publish, R.id.phoneET, "");
        assertEquals("联系电话不能为空", send(publish));
        type(publish, R.id.phoneET, "12345");
        assertEquals("手机号码格式不正确", send(publish));
        type(publish, R.id.phoneET, "13800000000");
        assertEquals("约球的标题不能为空", send(publish));
        type(publish, R.id.titleET, "周末双打");
        assertEquals("金额不能为空", send(publish));
        // "-5" is not empty but fails the amount check, whereas "0" passes in the booked-court
        // test.
        type(publish, R.id.payMoneyET, "-5");
        assertEquals("金额输入有误", send(publish));
        assertEquals(null, server.lastRequest("apiCreateAppointmentBall"));
    }

    @Test
    public void aBookedCourtGivesThePlaceAndTimes() throws Exception {
        login("u1");
        // An empty orderList means there is no usable booking, which gives the toast checked
        // below.
        answer("apiGetValidFieldOrderList", "{\"orderList\":[]}");
        PublishPlayActivity publish = openPublish("{\"enablelevel\":\"1\"}");
        click(publish, R.id.addressll);
        clickText(dialog(), "已订场地");
        waitForRequest("apiGetValidFieldOrderList");
        assertEquals("未订场或已订场地在3小时内", lastToast());

        answer("apiGetValidFieldOrderList", "{\"orderList\":[{\"stadiumid\":\"s1\",\"stadiumName\":\"东园网球中心\",\"fieldOrderList\":"
                + "[{\"fieldorderid\":\"fo1\",\"fieldName\":\"1号场\",\"startdateTime\":\"{day+1}\",\"enddateTime\":\"{day+1}\",\"selfflag\":\"1\"}]}]}");
        // Old requests are cleared so that the next wait sees the second list request, not the
        // first.
        server.clearRequests();
        click(publish, R.id.addressll);
        clickText(dialog(), "已订场地");
        waitForRequest("apiGetValidFieldOrderList");
        // Confirms the picker with its first order selected: court s1, field order fo1.
        dialog().findViewById(R.id.sumbitTV).performClick();
        assertEquals("东园网球中心", text(publish, R.id.addressTV));
        // A place taken from a booked court hides rightSIV.
        assertEquals(View.GONE, publish.findViewById(R.id.rightSIV).getVisibility());
        click(publish, R.id.levelll);
        dialog().findViewById(R.id.sumbitTV).performClick();
        type(publish, R.id.titleET, "周末双打");
        type(publish, R.id.payMoneyET, "0");
        send(publish);
        Map<String, Object> sent = waitForRequest("apiCreateAppointmentBall");
        assertEquals("s1", sent.get("stadiumid"));
        assertEquals("fo1", sent.get("fieldorderid"));
        // A booked court is sent by stadiumid and fieldorderid, with an empty stadiumname and type
        // "2".
        assertEquals("", sent.get("stadiumname"));
        assertEquals("2", sent.get("type"));
    }

    @Test
    public void withoutALevelPublishingAsksForOneOrCloses() throws Exception {
        login("u1");
        // With enablelevel "0" a dialog opens at once, and cancelling it must close the screen.
        PublishPlayActivity publish = openPublish("{\"enablelevel\":\"0\"}");
        clickText(dialog(), "取消");
        assertTrue(publish.isFinishing());
    }

    @Test
    public void openedForABookedOrderWithoutALevelTheLoadingCloses() throws Exception {
        login("u1");
        answer("getPersonnalInfo", "{\"enablelevel\":\"0\"}");
        // Opened for an existing order and stadium, with no fromtype.
        open(PublishPlayActivity.class, new Intent().putExtra("orderid", "o1").putExtra("stadiumid", "s1"));
        waitForRequest("getPersonnalInfo");
        // The level dialog must be the latest, and every other dialog shown, such as the loading
        // one, must no longer be showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof NormalDialog);
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(shown instanceof NormalDialog || !shown.isShowing());
        }
    }

    @Test
    public void editAPlayIPublished() throws Exception {
        login("u1");
        PlayInfoBean play = new PlayInfoBean();
        play.activityid = "a1";
        play.title = "周末双打";
        play.lowerlimit = "2";
        play.upperlimit = "4";
        play.organizerlimit = "1";
        // A skillslevel of "0" must show as "不限" and, left untouched, be sent back as "0.0".
        play.skillslevel = "0";
        play.expense = "20";
        play.mobile = "13800000000";
        EditPlayInfoActivity edit = open(EditPlayInfoActivity.class, new Intent().putExtra("mPlayInfoBean", play));
        assertEquals("不限", text(edit, R.id.levelTV));
        // numTV2 shows upperlimit. One numAdd2 tap then raises 4 to 5, which is sent as "5".
        assertEquals("4", text(edit, R.id.numTV2));
        ((EditText) edit.findViewById(R.id.titleET)).setText("");
        // The edit screen is tapped without send's wait, and the first tap already reaches
        // validation.
        click(edit, R.id.sumbitTV);
        assertEquals("约球的标题不能为空", lastToast());
        ((EditText) edit.findViewById(R.id.titleET)).setText("周日双打");
        click(edit, R.id.numAdd2);
        click(edit, R.id.sumbitTV);
        Map<String, Object> sent = waitForRequest("apiUpdateTennis");
        assertEquals("a1", sent.get("activityid"));
        assertEquals("周日双打", sent.get("name"));
        assertEquals("5", sent.get("upperlimit"));
        assertEquals("0.0", sent.get("skillslevel"));
        assertEquals("修改成功", lastToast());
        // After "修改成功" the screen closes within 600 ms.
        idleFor(600);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void leavingBeforeTheCouponShowsShowsNoCoupon() throws Exception {
        login("u1");
        PublishOKActivity ok = open(PublishOKActivity.class, new Intent().putExtra("activityid", "a9").putExtra("couponid", "c1"));
        // Leaving right away, before the delayed dialog, must leave no dialog shown afterwards.
        click(ok, R.id.orderTV);
        idleFor(600);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void publishedPlayCollectsItsCourt() throws Exception {
        login("u1");
        Intent intent = new Intent().putExtra("activityid", "a9").putExtra("stadiumid", "5").putExtra("stadiumName", "东园网球中心")
                .putExtra("stadiumAttentionStatus", "1");
        PublishOKActivity ok = open(PublishOKActivity.class, intent);
        assertEquals("东园网球中心", text(ok, R.id.groundNameTV));
        assertEquals("收藏", text(ok, R.id.collectIV));
        click(ok, R.id.collectIV);
        Map<String, Object> sent = waitForRequest("apiCollectStadium");
        assertEquals("5", sent.get("stadiumid"));
        assertEquals("0", sent.get("type"));
        assertEquals("已收藏", text(ok, R.id.collectIV));
    }
}
