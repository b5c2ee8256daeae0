/*
 * Checks the play message list: how rows show read state, what clicking, long-pressing and marking
 * all read send, and which screen each message type opens. row reads a row by position from the
 * screen's SwipeRecyclerView. eachKindOfMessageOpensItsScreen builds its message list from a table
 * of target types and expected screens, so adding one pair to kinds covers a new type.
 */
package com.ixtaro.newtennis.play;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.activity.article.ArticlePreInfoActivity;
import com.ixtaro.newtennis.activity.articleshop.ArtShopOrderInfoActivity;
import com.ixtaro.newtennis.activity.player.MyPlayActivity2;
import com.ixtaro.newtennis.activity.player.PlayCommActivity;
import com.ixtaro.newtennis.activity.player.PlayInfoActivity;
import com.ixtaro.newtennis.activity.player.PlayMessageActivity;
import com.ixtaro.newtennis.activity.playscore.ScoreActivity;
import com.ixtaro.newtennis.activity.playscore.ScoreRecordActivity;
import com.ixtaro.newtennis.activity.order.GoodsOrderInfoActivity;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import org.junit.Test;

import java.util.Map;

public class PlayMessagesTest extends ScreenTest {

    private View row(PlayMessageActivity activity, int position) {
        return rowAt(((SwipeRecyclerView) activity.findViewById(R.id.swipeRefreshLayout)).getRecyclerView(), position);
    }

    @Test
    public void readDeleteAndMarkAllPlayMessagesRead() throws Exception {
        login("u1");
        answer("apiGetUserActivityMessageList", "{\"messageList\":[{\"messageid\":\"m1\",\"title\":\"请评价球友\",\"content\":\"周末双打已结束\","
                + "\"targettype\":\"11\",\"targetid\":\"a1\",\"readflag\":\"1\"},{\"messageid\":\"m2\",\"title\":\"约球已成行\",\"targettype\":\"13\",\"readflag\":\"0\"}]}");
        PlayMessageActivity messages = open(PlayMessageActivity.class);
        assertEquals("u1", waitForRequest("apiGetUserActivityMessageList").get("userid"));
        View first = row(messages, 0);
        assertEquals("请评价球友", ((android.widget.TextView) first.findViewById(R.id.itemName)).getText().toString());
        // readflag "1" shows the unread dot and "0" hides it; the type 13 row also hides its
        // lookInfoll section.
        assertEquals(View.VISIBLE, first.findViewById(R.id.dotTV).getVisibility());
        assertEquals(View.GONE, row(messages, 1).findViewById(R.id.dotTV).getVisibility());
        assertEquals(View.GONE, row(messages, 1).findViewById(R.id.lookInfoll).getVisibility());

        // Clicking the type 11 message opens PlayCommActivity for its targetid. It also sends
        // apiUpdateMessageStatus with that messageid and an empty isdelete.
        row(messages, 0).findViewById(R.id.itemll).performClick();
        Intent next = nextStarted(messages);
        assertEquals(PlayCommActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a1", next.getStringExtra("activityid"));
        Map<String, Object> sent = waitForRequest("apiUpdateMessageStatus");
        assertEquals("m1", sent.get("messageid"));
        assertEquals("", sent.get("isdelete"));

        // Requests are cleared so the next waits match the delete request and the list reload that
        // follows it.
        server.clearRequests();
        // A long press asks for confirmation, then sends isdelete "1" for m2 and loads the list
        // again.
        row(messages, 1).findViewById(R.id.itemll).performLongClick();
        clickText(dialog(), "确定");
        sent = waitForRequest("apiUpdateMessageStatus");
        assertEquals("m2", sent.get("messageid"));
        assertEquals("1", sent.get("isdelete"));
        waitForRequest("apiGetUserActivityMessageList");

        server.clearRequests();
        // Marking all read sends the user id and is followed by a reload of the list.
        clickText(messages.getWindow().getDecorView(), "全部已读");
        assertEquals("u1", waitForRequest("apiReadAllTheUserActivityMessage").get("userid"));
        waitForRequest("apiGetUserActivityMessageList");
    }

    @Test
    public void eachKindOfMessageOpensItsScreen() throws Exception {
        login("u1");
        String[][] kinds = {{"10", PlayInfoActivity.class.getName()}, {"12", PlayInfoActivity.class.getName()},
                {"13", MyPlayActivity2.class.getName()}, {"14", ScoreRecordActivity.class.getName()},
                {"15", ScoreActivity.class.getName()}, {"17", ArticlePreInfoActivity.class.getName()},
                {"18", GoodsOrderInfoActivity.class.getName()}, {"19", ArtShopOrderInfoActivity.class.getName()}};
        StringBuilder list = new StringBuilder();
        for (String[] kind : kinds) {
            // Entries are joined with a comma before every one but the first, and each targetid is
            // "t" plus its type, such as t10 for type 10.
            list.append(list.length() == 0 ? "" : ",").append("{\"targettype\":\"").append(kind[0]).append("\",\"targetid\":\"t").append(kind[0]).append("\"}");
        }
        answer("apiGetUserActivityMessageList", "{\"messageList\":[" + list + "]}");
        PlayMessageActivity messages = open(PlayMessageActivity.class);
        waitForRequest("apiGetUserActivityMessageList");
        for (int i = 0; i < kinds.length; i++) {
            // Rows keep the table's order, so row i is checked against the screen named in
            // kinds[i].
            row(messages, i).findViewById(R.id.itemll).performClick();
            assertEquals(kinds[i][1], nextStarted(messages).getComponent().getClassName());
        }
    }
}
