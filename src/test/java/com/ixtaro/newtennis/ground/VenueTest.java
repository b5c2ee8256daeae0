/*
 * Drives the venue screens under Robolectric with canned server replies: a venue list leads to a
 * venue page, and from that page to reviews, facilities, map, videos and booking. Each test
 * registers a reply by API name before the screen that needs it opens, then reads back the
 * parameters the screen sent and the text it shows. DETAIL is the shared venue reply, and its
 * fields feed most assertions, so changing a value there means changing the matching expected
 * label. The other tests open the same venue through openVenue and check collecting, sharing and
 * calling.
 */
package com.ixtaro.newtennis.ground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.activity.ground.GroundAreaActivity;
import com.ixtaro.newtennis.activity.ground.GroundCommentActivity;
import com.ixtaro.newtennis.activity.ground.GroundFacilityActivity;
import com.ixtaro.newtennis.activity.ground.GroundInfoActivity;
import com.ixtaro.newtennis.activity.ground.GroundListActivity;
import com.ixtaro.newtennis.activity.ground.GroundMapActivity;
import com.ixtaro.newtennis.activity.video.GroundVideoActivity;
import com.ixtaro.newtennis.activity.video.VideoInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Job: venue pages, from the venue list to a venue and its reviews, facilities, map and videos. */
public class VenueTest extends ScreenTest {

    /**
     * Reuses the day from FindCourtTest so the venue's date list, review time and booking date
     * agree with that test's data.
     */
    static final String DAY = FindCourtTest.DAY;

    /**
     * The reviewCount of 3 drives the read-all label, the single dateList day becomes the booking
     * date, and lat and stadiumTel are the values later passed to the map screen.
     */
    static final String DETAIL = "{\"name\":\"东园网球中心\",\"address\":\"东园路1号\",\"distance\":\"2.3\","
            + "\"lat\":\"39.92\",\"lng\":\"116.44\",\"stadiumTel\":\"01088886666\",\"reviewScore\":\"0.9\",\"reviewCount\":3,"
            + "\"detail\":\"六片室外硬地\",\"favourite\":\"1\",\"indoor\":\"1\",\"outdoor\":\"0\",\"videoflag\":\"1\",\"showhour\":\"8\","
            + "\"dateList\":[{\"date\":\"" + DAY + "\",\"fieldCount\":\"5\",\"bookFlag\":\"0\"}],"
            + "\"reviewList\":[{\"userid\":\"u9\",\"userName\":\"老张\",\"content\":\"灯光好\",\"reviewScore\":4.5,\"createTime\":\"" + DAY + "\"}],"
            + "\"facilityList\":[{\"facilityid\":\"201001\",\"name\":\"停车场\"}],"
            + "\"images\":[{\"imgUrl\":\"\"}],\"tags\":[{\"name\":\"夜场\"}]}";

    /**
     * The decor view holds the whole window's view tree, so text searches and clicks by text start
     * here.
     */
    private View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Opens venue s1. The detail reply is registered first because the page requests it while
     * starting, and waiting for that request means the labels are filled before the caller clicks.
     */
    private GroundInfoActivity openVenue() throws Exception {
        answer("apiGetStadiumDetail", DETAIL);
        GroundInfoActivity venue = open(GroundInfoActivity.class, new Intent().putExtra("stadiumid", "s1"));
        waitForRequest("apiGetStadiumDetail");
        return venue;
    }


    @Test
    public void browsesAVenueAndItsPages() throws Exception {
        login("u1");
        answer("apiGetstadiumList", "{\"stadiumList\":[{\"stadiumid\":\"s1\",\"stadiumName\":\"东园网球中心\","
                + "\"minPrice\":\"80\",\"distance\":\"2.3\",\"outdoor\":\"0\"}]}");
        GroundListActivity list = open(GroundListActivity.class);
        // The first page is requested as pageNum 1 with the logged-in user id, both sent as
        // strings.
        Map<String, Object> sent = waitForRequest("apiGetstadiumList");
        assertEquals("1", sent.get("pageNum"));
        assertEquals("u1", sent.get("userid"));
        assertEquals("场馆列表", text(list, R.id.tb_ctv));
        clickText(root(list), "东园网球中心");
        Intent toVenue = started(list, GroundInfoActivity.class);
        assertEquals("s1", toVenue.getStringExtra("stadiumid"));

        answer("apiGetStadiumDetail", DETAIL);
        GroundInfoActivity venue = open(GroundInfoActivity.class, toVenue);
        sent = waitForRequest("apiGetStadiumDetail");
        assertEquals("s1", sent.get("stadiumid"));
        assertEquals("u1", sent.get("userid"));
        assertEquals("东园网球中心", text(venue, R.id.groundNameTV));
        assertEquals("东园路1号", text(venue, R.id.addressTV));
        // The reply has indoor 1 and outdoor 0, and the expected kind label for that pair is the
        // outdoor one.
        assertEquals("室外", text(venue, R.id.itemIndorTV));
        // The distance 2.3 from the reply is expected with a prefix and a km unit.
        assertEquals("距 2.3km", text(venue, R.id.distanceTV));
        assertEquals("老张", text(venue, R.id.reviewNameTV));
        // The count in this label comes from reviewCount (3), not from the single entry in
        // reviewList.
        assertEquals("阅读全部3条球友评价", text(venue, R.id.reviewMoreTV));
        assertNotNull(findText(root(venue), "夜场"));
        assertNotNull(findText(root(venue), "停车场"));

        // Reviews.
        click(venue, R.id.reviewMoreTV);
        Intent toComments = started(venue, GroundCommentActivity.class);
        answer("apiGetCommentList", "{\"reviewList\":[{\"userName\":\"老张\",\"content\":\"灯光好\",\"reviewScore\":4.5,"
                + "\"createTime\":\"" + DAY + "\"}]}");
        GroundCommentActivity comments = open(GroundCommentActivity.class, toComments);
        assertEquals("s1", waitForRequest("apiGetCommentList").get("stadiumid"));
        // The count 3 matches the venue's reviewCount even though this reply lists one review; 4.5
        // is that review's score.
        assertEquals("3条评价", text(comments, R.id.itemCount));
        assertEquals("4.5分", text(comments, R.id.itemScore));
        assertNotNull(findText(root(comments), "灯光好"));

        // Facilities (the whole list from the server).
        answer("apiGetstadiumFacilityList", "{\"facilityList\":[{\"facilityid\":\"201001\",\"name\":\"停车场\"},"
                + "{\"facilityid\":\"201003\",\"name\":\"淋浴\"}]}");
        // Opened straight from an Intent rather than by a click, to check that the screen lists
        // every facility in its own reply, including one the venue detail lacked.
        GroundFacilityActivity facilities = open(GroundFacilityActivity.class,
                new Intent().putExtra("stadiumid", "s1"));
        assertEquals("s1", waitForRequest("apiGetstadiumFacilityList").get("stadiumid"));
        assertNotNull(findText(root(facilities), "淋浴"));

        // Map.
        click(venue, R.id.addressll);
        Intent toMap = started(venue, GroundMapActivity.class);
        // Coordinates and the phone number reach the map screen as string extras copied from
        // DETAIL.
        assertEquals("39.92", toMap.getStringExtra("lat"));
        assertEquals("01088886666", toMap.getStringExtra("stadiumTel"));
        GroundMapActivity map = open(GroundMapActivity.class, toMap);
        assertNotNull(map.findViewById(R.id.mapView));

        // Videos.
        click(venue, R.id.videoll);
        Intent toVideos = started(venue, GroundVideoActivity.class);
        answer("apiGetStadiumVideoList", "{\"videos\":[{\"videoid\":\"v1\",\"videoname\":\"周六双打\",\"timelen\":\"75\",\"quantity\":\"12\"}]}");
        GroundVideoActivity videos = open(GroundVideoActivity.class, toVideos);
        assertEquals("s1", waitForRequest("apiGetStadiumVideoList").get("stadiumid"));
        // timelen 75 is expected to show as 01:15, that is 75 split into 1 and 15.
        assertNotNull(findText(root(videos), "01:15"));
        clickText(root(videos), "01:15");
        assertEquals("v1", started(videos, VideoInfoActivity.class).getStringExtra("videoid"));

        // Book from the venue.
        click(venue, R.id.orderTV);
        Intent toArea = started(venue, GroundAreaActivity.class);
        // The booking date is the one day in DETAIL's dateList.
        assertEquals(DAY, toArea.getStringExtra("date"));
    }

    @Test
    public void collectingNeedsALoginThenTogglesTheVenue() throws Exception {
        GroundInfoActivity venue = openVenue();
        click(venue, R.id.collectIV);
        // With no user logged in, the collect button opens a dialog asking the user to log in
        // instead of toggling.
        Dialog register = ShadowDialog.getLatestDialog();
        assertTrue(register.isShowing());
        assertNotNull(findText(register.getWindow().getDecorView(), "登录后才能继续哦"));
        register.dismiss();

        login("u1");
        click(venue, R.id.collectIV);
        Map<String, Object> sent = waitForRequest("apiCollectStadium");
        // type 0 adds the venue to the collection, after which the button is expected to be
        // selected.
        assertEquals("0", sent.get("type"));
        assertEquals("u1", sent.get("userid"));
        assertEquals("收藏成功，可收到黄金时段退订推送消息", lastToast());
        assertTrue(venue.findViewById(R.id.collectIV).isSelected());

        click(venue, R.id.collectIV);
        // A collect request from the first toggle is already recorded, so the test waits until the
        // latest one carries type 1 before reading it.
        waitUntil(() -> "1".equals(server.lastRequest("apiCollectStadium").get("type")));
        waitForRequest("apiCollectStadium");
        assertEquals("取消收藏成功", lastToast());
        assertFalse(venue.findViewById(R.id.collectIV).isSelected());
    }

    @Test
    public void sharingGoesToWeChatWhichIsNotInstalledHere() throws Exception {
        GroundInfoActivity venue = openVenue();
        click(venue, R.id.shareIV);
        Dialog share = ShadowDialog.getLatestDialog();
        assertNotNull(findText(share.getWindow().getDecorView(), "分享到"));
        // The friend share target needs an app the test device lacks, so the share is expected to
        // end in a failure toast.
        share.findViewById(R.id.friendll).performClick();
        idle();
        assertEquals("分享失败", lastToast());
    }

    @Test
    public void callingAsksForThePhonePermissionThenDials() throws Exception {
        GroundInfoActivity venue = openVenue();
        click(venue, R.id.groundTelDV);
        // Robolectric grants no runtime permissions by default, so the first tap only shows the
        // denial toast naming the permission.
        assertEquals("[android.permission.CALL_PHONE]权限拒绝", lastToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(venue, R.id.groundTelDV);
        Dialog call = ShadowDialog.getLatestDialog();
        assertNotNull(findText(call.getWindow().getDecorView(), "01088886666"));
        clickText(call.getWindow().getDecorView(), "确定");
        // Confirming the dialog starts a dial intent with a tel: URI built from stadiumTel, which
        // opens the dialer rather than placing a call.
        Intent dial = nextStarted(venue);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01088886666", dial.getDataString());
    }
}
