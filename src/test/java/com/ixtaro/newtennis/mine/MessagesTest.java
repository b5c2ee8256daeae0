/*
 * Covers the notice screen's two tabs: system notices at fragment index 0 and offers at index 1.
 * notice builds one system-notice entry whose title and content derive from its id, and tapRow
 * clicks a row's item area in the first tab and then idles. The first test checks that tapping a
 * notice with readflag "1" marks it read and opens the screen its targettype names, and that
 * tapping notices with readflag "0" sends no status update. The second test follows an offer to
 * its detail screen.
 */
package com.ixtaro.newtennis.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.course.CourseSignEnd2Activity;
import com.ixtaro.newtennis.activity.order.OrderInfoActivity;
import com.ixtaro.newtennis.activity.userinfo.MyCourseActivity;
import com.ixtaro.newtennis.activity.userinfo.NoticeActivity;
import com.ixtaro.newtennis.activity.userinfo.NoticeDetailActivity;

import org.junit.Test;

import java.util.Map;

/** Job: the messages screen, its system notices (marked read, opening their targets) and its offers (opening their detail). */
public class MessagesTest extends MineTest {

    /**
     * The title becomes 通知 plus the id and the content 内容 plus the id, so n1 is shown as 通知n1.
     * readflag, targettype, targetid and remarks are copied as given.
     */
    static String notice(String id, String readflag, String targettype, String targetid, String remarks) {
        return "{\"messageid\":\"" + id + "\",\"title\":\"通知" + id + "\",\"content\":\"内容" + id + "\",\"readflag\":\"" + readflag
                + "\",\"targettype\":\"" + targettype + "\",\"targetid\":\"" + targetid + "\",\"remarks\":\"" + remarks + "\"}";
    }

    /** The view of tab index, laid out. */
    static View tab(NoticeActivity notices, int index) {
        layout(notices.getWindow().getDecorView());
        Fragment fragment = notices.getSupportFragmentManager().getFragments().get(index);
        return fragment.getView();
    }

    private void tapRow(NoticeActivity notices, int position) {
        row(tab(notices, 0), R.id.swipeRefreshLayout, position).findViewById(R.id.itemll).performClick();
        idle();
    }

    @Test
    public void readsSystemNoticesAndOpensTheirTargets() throws Exception {
        login("u1");
        // n1 has readflag 1 and targettype 5 pointing at order o1. n2 and n3 have readflag 0 and
        // targettype 16; n2 carries remarks g1 and n3 carries none.
        answer("apiGetSystemMessageNew", "{\"systemMessage\":[" + notice("n1", "1", "5", "o1", "") + ","
                + notice("n2", "0", "16", "t1", "g1") + "," + notice("n3", "0", "16", "t2", "") + "]}");
        NoticeActivity notices = open(NoticeActivity.class);
        Map<String, Object> sent = waitForRequest("apiGetSystemMessageNew");
        assertEquals("1", sent.get("pageNum"));
        View first = row(tab(notices, 0), R.id.swipeRefreshLayout, 0);
        assertEquals("通知n1", text(first, R.id.itemName));
        assertEquals(View.VISIBLE, first.findViewById(R.id.dotTV).getVisibility());

        tapRow(notices, 0);
        assertEquals("n1", waitForRequest("apiUpdateMessageStatus").get("messageid"));
        assertEquals("o1", started(notices, OrderInfoActivity.class).getStringExtra("orderid"));
        // Read again after the tap, n1's row is expected to have its dot hidden.
        assertEquals(View.GONE, row(tab(notices, 0), R.id.swipeRefreshLayout, 0).findViewById(R.id.dotTV).getVisibility());
        // Cleared here so that the final check shows the two readflag-0 notices sent no status
        // update.
        server.clearRequests();
        tapRow(notices, 1);
        Intent toSign = started(notices, CourseSignEnd2Activity.class);
        assertEquals("t1", toSign.getStringExtra("trainid"));
        // remarks g1 is passed on as projectgroupid; n3, with empty remarks, goes to the course
        // list instead.
        assertEquals("g1", toSign.getStringExtra("projectgroupid"));
        tapRow(notices, 2);
        started(notices, MyCourseActivity.class);
        assertNull(server.lastRequest("apiUpdateMessageStatus"));
    }

    @Test
    public void opensAnOfferFromTheOffersTab() throws Exception {
        login("u1");
        answer("apiGetDiscountBroadcast", "{\"discountBroadcast\":[{\"broadcastid\":\"b1\",\"title\":\"周末特惠\",\"content\":\"八折\"}]}");
        NoticeActivity notices = open(NoticeActivity.class);
        ((ViewPager) notices.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertEquals("1", waitForRequest("apiGetDiscountBroadcast").get("pageNum"));
        View offer = row(tab(notices, 1), R.id.swipeRefreshLayout, 0);
        assertEquals("周末特惠", text(offer, R.id.itemName));
        offer.findViewById(R.id.itemll).performClick();
        Intent toDetail = started(notices, NoticeDetailActivity.class);
        assertEquals("b1", toDetail.getStringExtra("broadcastid"));

        answer("apiGetDiscountBroadcastDetail", "{\"title\":\"周末特惠\",\"content\":\"八折\",\"detail\":\"周末全场八折\"}");
        NoticeDetailActivity detail = open(NoticeDetailActivity.class, toDetail);
        assertEquals("b1", waitForRequest("apiGetDiscountBroadcastDetail").get("broadcastid"));
        assertEquals("周末特惠", text(detail, R.id.titleTV));
        assertEquals("周末全场八折", text(detail, R.id.contentTV));
        // The detail reply carries no image, and the detail screen is expected to hide its image
        // view.
        assertEquals(View.GONE, detail.findViewById(R.id.imageIV).getVisibility());
    }
}
