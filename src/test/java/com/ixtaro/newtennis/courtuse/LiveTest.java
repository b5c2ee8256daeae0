/*
 * Exercises the live-court screens against a local ChatServer started with port 0 before each test
 * and stopped after it. The server's address reaches the app through the chatserver system
 * property, which is cleared again afterwards. openLive builds LiveActivity with field, stadium
 * and device extras and waits for its apiGetStadiumStream request. tab finds the info and chat
 * fragments, and chatLine waits for a chat row before reading it. A second MessageClient plays
 * another viewer exchanging packets with the screen, while the chat server records what it
 * receives for the join and leave checks.
 */
package com.ixtaro.newtennis.courtuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.config.LoginActivity;
import com.ixtaro.newtennis.activity.sport.PersonInfoActivity;
import com.ixtaro.newtennis.activity.video.LiveActivity;
import com.ixtaro.newtennis.activity.video.LiveActivity2;
import com.ixtaro.newtennis.client.MessageClient;
import com.ixtaro.newtennis.client.PacketContent;
import com.ixtaro.newtennis.client.PacketsUtils;
import com.ixtaro.newtennis.fragment.live.LiveFg_Chat;
import com.ixtaro.newtennis.fragment.live.LiveFg_Info;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ChatServer;

import static org.robolectric.Shadows.shadowOf;

/** Job: watch a live court, with its chat over the chat server stand-in. */
public class LiveTest extends CourtTest {

    /**
     * A new server for each test; its address and port link the screen's client and the viewer
     * client.
     */
    private ChatServer chat;

    @Before
    public void startChat() throws Exception {
        chat = new ChatServer(0).start();
        // Set before any test body runs, so every live screen opened in a test finds this server.
        System.setProperty("chatserver", chat.address());
    }

    @After
    public void stopChat() {
        // Cleared before stopping, so no later test sees this server's address.
        System.clearProperty("chatserver");
        chat.stop();
    }

    private void answerStream() {
        // Stream reply with two devices, d1 at index 1 and d2 at index 2, and creator c1 whose
        // nickname 驻场大神 shows in both tabs.
        answer("apiGetStadiumStream", "{\"stadiumName\":\"中心球场\",\"user_nickName\":\"驻场大神\",\"createuser\":\"c1\","
                + "\"m3u8\":\"http://live.example/f1.m3u8\",\"isLive\":\"0\",\"index\":\"1\",\"devices\":["
                + "{\"id\":\"d1\",\"name\":\"东侧\",\"index\":\"1\"},{\"id\":\"d2\",\"name\":\"西侧\",\"index\":\"2\"}]}");
    }

    private ActivityController<LiveActivity> openLive(String fieldid) throws Exception {
        Intent intent = new Intent().putExtra("fieldid", fieldid).putExtra("stadiumid", "s1").putExtra("deviceid", "d1");
        // Keeps the controller so a test can later pause, stop and destroy the screen and check
        // what it sends on leaving.
        ActivityController<LiveActivity> live = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        waitForRequest("apiGetStadiumStream");
        return live;
    }

    /**
     * Returns the first attached fragment of the given class; if none is found an AssertionError
     * fails the test.
     */
    private <T extends Fragment> T tab(FragmentActivity live, Class<T> cls) {
        for (Fragment fragment : live.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private String chatLine(View chatView, int position) throws Exception {
        // Polls until the chat list has more than position rows, so a message still in transit is
        // waited for; position 1 waits for two rows.
        waitUntil(() -> ((android.support.v7.widget.RecyclerView) ((com.ixtaro.newtennis.view.SwipeRecyclerView)
                chatView.findViewById(R.id.swipeRefreshLayout)).getRecyclerView()).getAdapter().getItemCount() > position);
        return text(row(chatView, R.id.swipeRefreshLayout, position), R.id.item_content);
    }

    private static JSONObject p(JSONObject packet) {
        // The packet's payload is a JSON string under jsonData; this parses it and returns its P
        // object, which holds type and fieldId.
        return JSON.parseObject(packet.getString("jsonData")).getJSONObject("P");
    }

    /** Another viewer of the room, on the app's own client. */
    private MessageClient viewer(final List<PacketContent> heard) {
        MessageClient other = new MessageClient("127.0.0.1", chat.port());
        other.setIoHandler(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession session, Object message) {
                heard.add(PacketsUtils.parsePacket(message.toString()));
            }
        });
        return other;
    }

    private static String packet(String type, String json, String text) {
        // Big type is fixed at 1; the type, JSON and text vary, and createPacket serializes the
        // result for sendMessage.
        PacketContent packet = new PacketContent();
        packet.setBigType("1");
        packet.setType(type);
        packet.setJsonData(json);
        packet.setTextData(text);
        return PacketsUtils.createPacket(packet);
    }

    @Test
    public void liveCourtPlaysAndItsChatPassesMessagesBetweenViewers() throws Exception {
        login("u1");
        answerStream();
        ActivityController<LiveActivity> controller = openLive("f1");
        LiveActivity live = controller.get();
        Map<String, Object> asked = server.lastRequest("apiGetStadiumStream");
        assertEquals("u1", asked.get("userid"));
        assertEquals("f1", asked.get("fieldid"));
        assertEquals("d1", asked.get("deviceid"));
        assertEquals("驻场大神", text(tab(live, LiveFg_Info.class).getView(), R.id.userNickTV));
        View chatView = tab(live, LiveFg_Chat.class).getView();
        assertEquals("驻场大神", text(chatView, R.id.item_name));
        // The count passed to waitFor rises with each expected 2004 packet: 1 for the screen's
        // join, 2 for the viewer's, 3 for the screen's leave. The join carries P.type 0 and field
        // f1.
        JSONObject join = chat.waitFor("2004", 1);
        assertNotNull("no join", join);
        assertEquals("0", p(join).getString("type"));
        assertEquals("f1", p(join).getString("fieldId"));

        // A CopyOnWriteArrayList because the client's handler adds packets on the connection's
        // thread while the test reads them.
        List<PacketContent> heard = new CopyOnWriteArrayList<>();
        MessageClient other = viewer(heard);
        other.sendMessage(packet("2004", "{\"P\":{\"type\":\"0\",\"fieldId\":\"f1\"}}", ""));
        // Waiting for the second join means the viewer is in the room before the screen sends.
        chat.waitFor("2004", 2);

        ((EditText) chatView.findViewById(R.id.contentET)).setText("hello");
        // The sender sees its own line as nickname：text at row 0, and its input is cleared.
        click(chatView, R.id.sumbitTV);
        assertEquals("tester：hello", chatLine(chatView, 0));
        assertEquals("", ((EditText) chatView.findViewById(R.id.contentET)).getText().toString());
        waitUntil(() -> !heard.isEmpty());
        // The viewer must receive a 2006 packet whose text is hello; any other packets it hears
        // are ignored.
        boolean viewerGotIt = false;
        for (PacketContent packet : heard) {
            viewerGotIt |= "2006".equals(packet.getType()) && "hello".equals(packet.getTextData());
        }
        assertEquals(true, viewerGotIt);

        // A 2005 packet from u2 named 球友 with text hi must appear as row 1.
        other.sendMessage(packet("2005", "{\"P\":{\"nickname\":\"球友\",\"fieldId\":\"f1\"},\"U\":{\"F\":\"u2\",\"T\":\"\"}}", "hi"));
        assertEquals("球友：hi", chatLine(chatView, 1));
        other.close();

        // Tearing the activity down through its lifecycle makes it send the third 2004 packet,
        // this time with type 1.
        controller.pause().stop().destroy();
        JSONObject leave = chat.waitFor("2004", 3);
        assertNotNull("no leave", leave);
        assertEquals("1", p(leave).getString("type"));
        assertEquals("f1", p(leave).getString("fieldId"));
    }

    @Test
    public void chatAsksToLogInFirstAndRefusesEmptyText() throws Exception {
        answerStream();
        LiveActivity live = openLive("f1").get();
        View chatView = tab(live, LiveFg_Chat.class).getView();
        // Signed out, sending starts LoginActivity for a result and no packet reaches the chat
        // server.
        click(chatView, R.id.sumbitTV);
        ShadowActivity.IntentForResult toLogin = shadowOf(live).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        assertEquals(0, chat.packets().size());

        login("u1");
        // Delivering the login result makes the screen join field f1 only now; the empty input
        // then gets its own toast.
        shadowOf(live).receiveResult(toLogin.intent, android.app.Activity.RESULT_OK, new Intent());
        assertEquals("f1", p(chat.waitFor("2004", 1)).getString("fieldId"));
        click(chatView, R.id.sumbitTV);
        assertEquals("输入内容不能为空", lastToast());
    }

    @Test
    public void refusedJoinShowsTheServersMessage() throws Exception {
        login("u1");
        answerStream();
        // An empty field id gets the join refused, and the server's message becomes the chat's
        // first row.
        LiveActivity live = openLive("").get();
        assertEquals("没有这个直播间", chatLine(tab(live, LiveFg_Chat.class).getView(), 0));
    }

    @Test
    public void playsOnMobileDataOnceAskedThenSwitchesDevicesAndShares() throws Exception {
        login("u1");
        answerStream();
        // Resetting the Wi-Fi tip flag makes the player ask before playing; until 继续播放 is chosen
        // no player is current.
        JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = false;
        LiveActivity live = openLive("f1").get();
        assertEquals(null, JZVideoPlayerManager.getCurrentJzvd());
        clickText(dialog(), "继续播放");
        assertEquals(live.findViewById(R.id.jzVideo), JZVideoPlayerManager.getCurrentJzvd());
        // Tapping the device already playing only toasts; requests are cleared so the wait below
        // sees the request for d2.
        click(live, R.id.deviceIndex1);
        assertEquals("当前正在播放", lastToast());
        server.clearRequests();
        click(live, R.id.deviceIndex2);
        assertEquals("d2", waitForRequest("apiGetStadiumStream").get("deviceid"));

        click(live, R.id.shareIV);
        click(dialog(), R.id.linkll);
        // The copied share link must end with the stream query carrying the user, stadium, field
        // and the current device d2.
        ClipboardManager clipboard = (ClipboardManager) live.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals(true, link.endsWith("biz=apiGetStadiumStream&userid=u1&stadiumid=s1&fieldid=f1&deviceid=d2"));

        // The info tab's head image opens the profile of the creator c1.
        click(tab(live, LiveFg_Info.class).getView(), R.id.headImg);
        assertEquals("c1", started(live, PersonInfoActivity.class).getStringExtra("userid"));
    }

    @Test
    public void aCourtWithFourDevicesStillStartsTheLiveScreen() throws Exception {
        login("u1");
        // Four devices: the screen names the first at deviceName and the third at deviceIndex3,
        // and both tabs still fill in.
        answer("apiGetStadiumStream", "{\"stadiumName\":\"中心球场\",\"user_nickName\":\"驻场大神\",\"createuser\":\"c1\","
                + "\"m3u8\":\"http://live.example/f1.m3u8\",\"isLive\":\"0\",\"index\":\"1\",\"devices\":["
                + "{\"id\":\"d1\",\"name\":\"东侧\",\"index\":\"1\"},{\"id\":\"d2\",\"name\":\"西侧\",\"index\":\"2\"},"
                + "{\"id\":\"d3\",\"name\":\"南侧\",\"index\":\"3\"},{\"id\":\"d4\",\"name\":\"北侧\",\"index\":\"4\"}]}");
        LiveActivity live = openLive("f1").get();
        assertEquals("东侧", text(live, R.id.deviceName));
        assertEquals("南侧", text(live, R.id.deviceIndex3));
        assertEquals("驻场大神", text(tab(live, LiveFg_Info.class).getView(), R.id.userNickTV));
        assertEquals("驻场大神", text(tab(live, LiveFg_Chat.class).getView(), R.id.item_name));
    }

    @Test
    public void theRecordedLiveScreenShowsItsChatAndInfoTabs() throws Exception {
        // LiveActivity2 opens with no login and no stream reply; only the presence of both tab
        // views is checked.
        LiveActivity2 live = open(LiveActivity2.class, new Intent().putExtra("fieldid", "f1").putExtra("stadiumid", "s1"));
        assertNotNull(tab(live, LiveFg_Chat.class).getView());
        assertNotNull(tab(live, LiveFg_Info.class).getView());
    }
}
