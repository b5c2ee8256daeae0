/*
 * Follows a booked court from the scanner to the service screen and the actions on it. Scans are
 * fed straight into the scanner's CaptureFragment through onScanned. A qr link with a uuid is
 * resolved through apiGetQRCodeInfo and its targettype picks the next screen, while a field link
 * goes to the service screen directly. answerService sets the stadium-service reply that each
 * service screen asks for as it opens, and openService waits for that request so later checks see
 * a loaded page. The tests then cover paying for lights, the unlock and light cooldowns, the
 * camera device picker, and the guide, group and player screens.
 */
package com.ixtaro.newtennis.courtuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.ScanQRcodeActivity;
import com.ixtaro.newtennis.activity.order.LightOrderInfoActivity;
import com.ixtaro.newtennis.activity.shop.GoodsInfoActivity;
import com.ixtaro.newtennis.activity.sport.GroundServiceActivity;
import com.ixtaro.newtennis.activity.sport.LiveStrategyActivity;
import com.ixtaro.newtennis.activity.sport.OpenLightOKActivity;
import com.ixtaro.newtennis.activity.sport.PlayerActivity;
import com.ixtaro.newtennis.activity.video.LiveActivity;
import com.ixtaro.newtennis.utils.aes.MD5Util;
import com.ixtaro.newtennis.view.PasswordView;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;

import java.util.Map;

/** Job: use a booked court, from the scanned code to the service screen and what it opens. */
public class CourtServiceTest extends CourtTest {

    /**
     * Sets a stadium-service reply with one participant and a trip running from secs(-600) to
     * secs(3000), that is from ten minutes ago to fifty minutes ahead. The no-trip case passes an
     * empty travelid here.
     */
    private void answerService(String travelid) {
        answer("apiGetStadiumService", "{\"name\":\"中心球场\",\"fieldName\":\"1号场\",\"address\":\"江湾路1号\","
                + "\"lat\":\"31.2\",\"lng\":\"121.4\",\"distance\":\"1200\",\"deviceflag\":\"0\",\"videoflag\":\"0\","
                + "\"stadiumid\":\"s1\",\"fieldid\":\"f1\",\"nickName\":\"tester\",\"orderuserid\":\"u1\","
                + "\"wechatName\":\"球友群\",\"wechatCode\":\"qyq01\",\"participantsCount\":\"1\","
                + "\"travelInfo\":{\"travelid\":\"" + travelid + "\",\"starTime\":\"" + secs(-600) + "\",\"endTime\":\""
                + secs(3000) + "\",\"normalorderid\":\"9\"},"
                + "\"travelParticipantsList\":[{\"travelid\":\"t1\",\"userid\":\"u1\",\"nickName\":\"tester\"}]}");
    }

    private CaptureFragment camera(ScanQRcodeActivity scan) {
        // The cast expects the scanner's CaptureFragment in fl_my_container; it fails if another
        // fragment sits there.
        return (CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
    }

    private GroundServiceActivity openService(Intent intent) throws Exception {
        GroundServiceActivity service = open(GroundServiceActivity.class, intent);
        // Blocks until the screen has sent its service request, so assertions that follow see the
        // reply applied.
        waitForRequest("apiGetStadiumService");
        return service;
    }

    @Test
    public void scannedCourtCodeOpensTheServiceWhereTheLightsArePaidFor() throws Exception {
        login("u1");
        // targettype 0 with targetid f1 is the court case: the scanner must start the service
        // screen for field f1 with type 0.
        answer("apiGetQRCodeInfo", "{\"stadiumid\":\"s1\",\"targetid\":\"f1\",\"targettype\":\"0\"}");
        answerService("t1");
        ScanQRcodeActivity scan = open(ScanQRcodeActivity.class);
        // onScanned is called directly, so no camera runs; the uuid value q1 from the link is what
        // gets sent.
        camera(scan).onScanned("http://web.example/qr?uuid=q1");
        assertEquals("q1", waitForRequest("apiGetQRCodeInfo").get("uuid"));
        Intent toService = started(scan, GroundServiceActivity.class);
        assertEquals("f1", toService.getStringExtra("fieldid"));
        assertEquals("0", toService.getStringExtra("type"));
        // The scanner finishes itself once it has started the service screen.
        assertTrue(scan.isFinishing());

        GroundServiceActivity service = openService(toService);
        Map<String, Object> asked = server.lastRequest("apiGetStadiumService");
        assertEquals("u1", asked.get("userid"));
        assertEquals("f1", asked.get("fieldid"));
        // The scan carried no trip, so the request sends an empty travelid, while the reply still
        // holds trip t1.
        assertEquals("", asked.get("travelid"));
        assertEquals("中心球场", text(service, R.id.stadiumNameTV));
        assertEquals("预订人：tester", text(service, R.id.orderNameTV));
        assertEquals("江湾路1号", text(service, R.id.addressTV));
        assertEquals("共1人", text(service, R.id.playCountTV));

        // Light reply: expense 10 and freetime 21:00 feed the price dialog and the paid screen,
        // and orderuid ou1 is what the payment must use.
        answer("operateLamp", "{\"balance\":\"50\",\"expense\":\"10\",\"orderuid\":\"ou1\",\"orderid\":\"o1\","
                + "\"title\":\"开灯\",\"content\":\"每小时10元\",\"starttime\":\"18:00\",\"endtime\":\"22:00\",\"freetime\":\"21:00\"}");
        click(service, R.id.lightTV);
        // The lamp request takes trip t1 from the loaded reply, since the intent from the scan had
        // none.
        assertEquals("t1", waitForRequest("operateLamp").get("travelid"));
        // Three dialogs follow in order: the price, the pay type where the balance row is chosen,
        // then the password.
        View price = dialog();
        assertEquals("21:00后照明免费", text(price, R.id.closeTimeTV));
        click(price, R.id.sumbitTV);
        View payType = dialog();
        click(payType, R.id.balancell);
        click(payType, R.id.sumbiTV);
        PasswordView password = (PasswordView) dialog().findViewById(R.id.passwordView);
        // Six presses of key 1 fill the PasswordView; the payment request follows with no further
        // tap.
        for (int i = 0; i < 6; i++) {
            password.onKeyDown(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
        }
        Map<String, Object> pay = waitForRequest("apiSetPayForTrain");
        assertEquals("ou1", pay.get("orderuid"));
        // Choosing the balance row sends paytype 0, and the password goes out as MD5Util's hash of
        // 111111.
        assertEquals("0", pay.get("paytype"));
        assertEquals(MD5Util.GetMD5Code("111111"), pay.get("pwd"));
        Intent toOk = started(service, OpenLightOKActivity.class);
        // The expense of 10 travels as an extra and is shown as ¥10 on the paid screen.
        assertEquals("10", toOk.getStringExtra("expense"));

        OpenLightOKActivity ok = open(OpenLightOKActivity.class, toOk);
        assertEquals("¥10", text(ok, R.id.payMoneyTV));
        click(ok, R.id.orderTV);
        // The order button opens the light order o1 named in the lamp reply.
        assertEquals("o1", started(ok, LightOrderInfoActivity.class).getStringExtra("orderid"));
    }

    @Test
    public void scanOfOtherCodes() throws Exception {
        ScanQRcodeActivity scan = open(ScanQRcodeActivity.class);
        // An unknown scheme, a null result and a qr link without a uuid all end in the same
        // format-error toast.
        camera(scan).onScanned("weixin://not-ours");
        assertEquals("扫描失败，二维码格式有误", lastToast());
        camera(scan).onScanned(null);
        assertEquals("扫描失败，二维码格式有误", lastToast());
        camera(scan).onScanned("http://web.example/qr?other=1");
        assertEquals("扫描失败，二维码格式有误", lastToast());

        // targettype 1 resolves to a product: targetid p1 becomes the productid passed to
        // GoodsInfoActivity.
        answer("apiGetQRCodeInfo", "{\"targetid\":\"p1\",\"targettype\":\"1\"}");
        camera(scan).onScanned("http://web.example/qr?uuid=q2");
        waitForRequest("apiGetQRCodeInfo");
        assertEquals("p1", started(scan, GoodsInfoActivity.class).getStringExtra("productid"));

        scan = open(ScanQRcodeActivity.class);
        // targettype 5 only shows the 暂不支持 toast; this case uses a newly opened scanner.
        answer("apiGetQRCodeInfo", "{\"targetid\":\"x\",\"targettype\":\"5\"}");
        camera(scan).onScanned("http://web.example/qr?uuid=q3");
        waitForRequest("apiGetQRCodeInfo");
        assertEquals("暂不支持", lastToast());

        scan = open(ScanQRcodeActivity.class);
        // A field link needs no lookup: fieldid f2 goes straight to the service screen with an
        // empty travelid.
        camera(scan).onScanned("http://web.example/field?fieldid=f2");
        Intent toService = started(scan, GroundServiceActivity.class);
        assertEquals("f2", toService.getStringExtra("fieldid"));
        assertEquals("", toService.getStringExtra("travelid"));
    }

    @Test
    public void unlockWaitsThirtySecondsAndNeedsATrip() throws Exception {
        login("u1");
        answerService("t1");
        Intent intent = new Intent().putExtra("travelid", "t1").putExtra("fieldid", "f1").putExtra("type", "1");
        GroundServiceActivity service = openService(intent);
        // The first tap unlocks with trip t1 and field f1 from the intent and the reply.
        click(service, R.id.lockTV);
        Map<String, Object> unlock = waitForRequest("operateDevice");
        assertEquals("t1", unlock.get("travelid"));
        assertEquals("f1", unlock.get("fieldid"));
        assertEquals("开锁成功，请及时开门", lastToast());
        // A second tap within 30 seconds is refused on the screen with a cooldown toast, so the
        // server still saw exactly one operateDevice request.
        click(service, R.id.lockTV);
        assertEquals("30秒后可再次开锁", lastToast());
        assertEquals(1, server.requests("operateDevice").size());

        answerService("");
        // An empty travelid with type 0 shows the no-trip block itemll1, whose stadiumNameTV2
        // carries the stadium name.
        service = openService(new Intent().putExtra("travelid", "").putExtra("fieldid", "f1").putExtra("type", "0"));
        assertEquals(View.VISIBLE, service.findViewById(R.id.itemll1).getVisibility());
        assertEquals("中心球场", text(service, R.id.stadiumNameTV2));
        // Each of the four actions only shows the book-first toast, and the operateDevice count
        // stays at one.
        for (int id : new int[]{R.id.lockTV, R.id.lightTV, R.id.liveTV, R.id.playerll}) {
            click(service, id);
            assertEquals("当前时段暂无行程，请先订场", lastToast());
        }
        assertEquals(1, server.requests("operateDevice").size());
    }

    @Test
    public void lightsAlreadyOnAndTheirCooldown() throws Exception {
        login("u1");
        answerService("t1");
        GroundServiceActivity service = openService(new Intent().putExtra("travelid", "t1").putExtra("fieldid", "f1").putExtra("type", "1"));
        // A lamp reply with orderid -1 leads to the 已开启照明 toast.
        answer("operateLamp", "{\"orderid\":\"-1\"}");
        click(service, R.id.lightTV);
        waitForRequest("operateLamp");
        assertEquals("已开启照明", lastToast());
        // A second tap within ten seconds is refused with the light cooldown toast.
        click(service, R.id.lightTV);
        assertEquals("10秒后可再次开灯", lastToast());
    }

    @Test
    public void cameraPicksADeviceAndOpensTheLiveCourt() throws Exception {
        login("u1");
        answerService("t1");
        // Two devices, d1 and d2: choosing 以上全部 sends both joined as d1,d2, and the live screen
        // opens on the first, d1.
        answer("apiGetFieldDeviceList", "{\"deviceList\":[{\"id\":\"d1\",\"name\":\"东侧\"},{\"id\":\"d2\",\"name\":\"西侧\"}]}");
        GroundServiceActivity service = openService(new Intent().putExtra("travelid", "t1").putExtra("fieldid", "f1").putExtra("type", "1"));
        click(service, R.id.liveTV);
        assertEquals("t1", waitForRequest("apiGetFieldDeviceList").get("travelid"));
        clickText(dialog(), "以上全部");
        assertEquals("d1,d2", waitForRequest("apiTravelStartVideo").get("devices"));
        Intent live = started(service, LiveActivity.class);
        assertEquals("f1", live.getStringExtra("fieldid"));
        assertEquals("s1", live.getStringExtra("stadiumid"));
        assertEquals("d1", live.getStringExtra("deviceid"));
    }

    @Test
    public void playersGuideAndGroupOpenFromTheService() throws Exception {
        login("u1");
        answerService("t1");
        GroundServiceActivity service = openService(new Intent().putExtra("travelid", "t1").putExtra("fieldid", "f1").putExtra("type", "1"));
        click(service, R.id.explanationIV);
        // The started intent is opened to check the guide's title and that its image view holds a
        // drawable.
        LiveStrategyActivity guide = open(LiveStrategyActivity.class, started(service, LiveStrategyActivity.class));
        assertEquals("使用攻略", text(guide, R.id.tb_ctv));
        assertNotNull(((ImageView) guide.findViewById(R.id.imageIV)).getDrawable());
        click(service, R.id.wxgroupIV);
        // The group dialog shows wechatCode qyq01 from the service reply.
        assertEquals("微信号：qyq01", text(dialog(), R.id.itemTV2));
        click(service, R.id.playerll);
        Intent toPlayers = started(service, PlayerActivity.class);
        assertEquals("t1", toPlayers.getStringExtra("travelid"));

        // The second participant, u2 on trip t2, is the one removed below.
        answer("apiGetTravelParticipantsList", "{\"travelParticipantsList\":[{\"travelid\":\"t1\",\"userid\":\"u1\","
                + "\"nickName\":\"tester\"},{\"travelid\":\"t2\",\"userid\":\"u2\",\"nickName\":\"球友\"}]}");
        PlayerActivity players = open(PlayerActivity.class, toPlayers);
        assertEquals("t1", waitForRequest("apiGetTravelParticipantsList").get("travelid"));
        assertEquals("共2人", text(players, R.id.playCountTV));
        click(players, R.id.tb_rtv);
        // After tapping tb_rtv, the delete icon of row 1 (球友) is tapped and confirmed in the
        // dialog.
        click(row(players, R.id.swipeRefreshLayout, 1), R.id.delIV);
        clickText(dialog(), "确定");
        // Deleting sends trip t2, drops the count to 共1人 and hides tb_rtv.
        assertEquals("t2", waitForRequest("apiDeleteTravelById").get("travelid"));
        assertEquals("共1人", text(players, R.id.playCountTV));
        assertEquals(View.GONE, players.findViewById(R.id.tb_rtv).getVisibility());
    }
}
