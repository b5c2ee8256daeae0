/*
 * Checks the two ways a booking is shared from the order detail screen. The invite case follows
 * the intent into the invite screen, answers apiGetTravelInfo with sessions built by session and
 * tomorrowAt, and checks which session carries the selection icon. The red packet case answers
 * apiCouponShare and inspects the share dialog. On both paths sharing is expected to end in the
 * failure toast.
 */
package com.ixtaro.newtennis.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.order.OrderInfoActivity;
import com.ixtaro.newtennis.activity.order.SportInviteActivity;

import org.junit.Test;

import java.util.Calendar;
import java.util.Map;

/** Job: share a booking: invite friends to one of its sessions, or share the order's red packets. */
public class ShareTest extends OrderTest {

    /** Time stamp (seconds) of tomorrow at hour o'clock, local time. */
    static String tomorrowAt(int hour) {
        Calendar calendar = Calendar.getInstance();
        // A day is added before the hour is set, so the result stays on tomorrow's date. Minutes
        // and seconds are zeroed, and any milliseconds left over from the current time vanish in
        // the division by 1000.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return String.valueOf(calendar.getTimeInMillis() / 1000);
    }

    /**
     * Builds one session entry that ends two hours after it starts: session("t2", 10, "2号场") runs
     * from tomorrow 10:00 to 12:00, which the screen lists as "10:00-12:00  2号场".
     */
    static String session(String id, int from, String field) {
        return "{\"travelId\":\"" + id + "\",\"starTime\":\"" + tomorrowAt(from) + "\",\"endTime\":\"" + tomorrowAt(from + 2)
                + "\",\"fieldName\":\"" + field + "\"}";
    }

    @Test
    public void invitesFriendsToASessionOfThePaidBooking() throws Exception {
        OrderInfoActivity info = openDetail("1", "", "");
        click(info, R.id.noticeTV);
        Intent toInvite = started(info, SportInviteActivity.class);
        assertEquals("o1", toInvite.getStringExtra("orderid"));

        answer("apiGetTravelInfo", "{\"stadiumName\":\"东园网球中心\",\"stadiumAddress\":\"东园路1号\",\"date\":\"" + tomorrowAt(0)
                + "\",\"travelInfoList\":[" + session("t1", 8, "1号场") + "," + session("t2", 10, "2号场") + "]}");
        SportInviteActivity invite = open(SportInviteActivity.class, toInvite);
        Map<String, Object> sent = waitForRequest("apiGetTravelInfo");
        assertEquals("u1", sent.get("userid"));
        assertEquals("o1", sent.get("orderid"));
        assertEquals("东园网球中心", text(invite, R.id.stadiumNameTV));
        assertEquals("东园路1号", text(invite, R.id.addressTV));
        ViewGroup sessions = (ViewGroup) root(invite).findViewById(R.id.myListView);
        // The first session is expected to be selected when the list first shows.
        assertTrue(sessions.getChildAt(0).findViewById(R.id.itemIV).isShown());

        // Clicking the second session moves the selection, so the first row's icon turns GONE and
        // the second's shows; the list is looked up again from root after the click.
        clickText(root(invite), "10:00-12:00  2号场");
        sessions = (ViewGroup) root(invite).findViewById(R.id.myListView);
        assertEquals(View.GONE, sessions.getChildAt(0).findViewById(R.id.itemIV).getVisibility());
        assertTrue(sessions.getChildAt(1).findViewById(R.id.itemIV).isShown());

        // WeChat is not on this device: the share reports it failed.
        click(invite, R.id.friendll);
        assertEquals("分享失败", lastToast());
        click(invite, R.id.cancelTV);
        assertTrue(invite.isFinishing());
    }

    @Test
    public void sharesTheRedPacketsOfACompletedOrder() throws Exception {
        OrderInfoActivity info = openDetail("2", "\"isShare\":\"0\"", "");
        // With isShare "0" in the detail reply, the red packet icon is shown.
        assertTrue(info.findViewById(R.id.redpacketIV).isShown());
        answer("apiCouponShare", "{\"isShare\":\"0\",\"redPackageURL\":\"http://red.example/p\",\"redPackageTitle\":\"红包\",\"redPackageDetail\":\"10个红包\"}");
        click(info, R.id.redpacketIV);
        Map<String, Object> sent = waitForRequest("apiCouponShare");
        assertEquals("s1", sent.get("stadiumid"));
        assertEquals("3", sent.get("orderType"));
        assertEquals("o1", sent.get("orderid"));
        View share = dialog();
        // The dialog text embeds redPackageDetail, so "10个红包" from the reply appears inside it.
        assertNotNull(findText(share, "把10个红包分享给好友"));
        share.findViewById(R.id.groupll).performClick();
        assertEquals("分享失败", lastToast());
    }
}
