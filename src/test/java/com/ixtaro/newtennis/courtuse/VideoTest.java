/*
 * Tests the video screens: a court's video list, one video's detail with its comments, posting a
 * comment, sharing, comment paging, and the videos tab of LiveActivity. VIDEOS is the one-entry
 * list reply, and detail builds a detail reply with a chosen number of comments plus one hot
 * video. openVideo opens the detail screen, waits for its request and lays out the views so their
 * rows can be read and clicked. Where a step's requests must be told apart, recorded requests are
 * cleared first.
 */
package com.ixtaro.newtennis.courtuse;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.config.LoginActivity;
import com.ixtaro.newtennis.activity.video.GroundVideoActivity;
import com.ixtaro.newtennis.activity.video.LiveActivity;
import com.ixtaro.newtennis.activity.video.VideoInfoActivity;
import com.ixtaro.newtennis.fragment.live.LiveFg_Videos;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import cn.jzvd.JZVideoPlayer;

import org.junit.Test;

import java.util.Map;

/** Job: a court's videos, one video with its comments, and sharing it. */
public class VideoTest extends CourtTest {

    /**
     * One video 75 seconds long, which the list shows as 01:15.
     */
    private static final String VIDEOS = "{\"videos\":[{\"videoid\":\"v1\",\"videoname\":\"好球\",\"timelen\":\"75\",\"quantity\":\"12\"}]}";

    /**
     * Comments are numbered 评论1, 评论2 and so on, joined by commas, and 0 gives an empty list;
     * hotVideoArray adds v2 named 热门, which the paging test taps.
     */
    private static String detail(String name, int comments) {
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= comments; i++) {
            list.append(i > 1 ? "," : "").append("{\"content\":\"评论").append(i).append("\",\"userNickName\":\"球友\","
                    + "\"commentTime\":\"2024-05-02 09:00:00\",\"userId\":\"u2\"}");
        }
        return "{\"videoName\":\"" + name + "\",\"quantity\":\"12\",\"createtime\":\"2024-05-01 10:00:00\",\"nickName\":\"驻场大神\","
                + "\"url\":\"http://video.example/v1.mp4\",\"h5URL\":\"http://web.example/v/v1\",\"commentList\":[" + list
                + "],\"hotVideoArray\":[{\"videoid\":\"v2\",\"videoname\":\"热门\",\"timelen\":\"30\",\"quantity\":\"99\"}]}";
    }

    /**
     * The layout pass after the detail arrives lets rows be found and clicked by text.
     */
    private VideoInfoActivity openVideo(Intent intent) throws Exception {
        VideoInfoActivity video = open(VideoInfoActivity.class, intent);
        waitForRequest("apiGetVideoDetail");
        layout(video.getWindow().getDecorView());
        return video;
    }


    @Test
    public void courtVideosOpenOneToCommentOnAndShare() throws Exception {
        login("u1");
        answer("apiGetStadiumVideoList", VIDEOS);
        GroundVideoActivity list = open(GroundVideoActivity.class, new Intent().putExtra("stadiumid", "s1"));
        Map<String, Object> asked = waitForRequest("apiGetStadiumVideoList");
        assertEquals("s1", asked.get("stadiumid"));
        assertEquals("1", asked.get("pageindex"));
        View row = row(list, R.id.swipeRefreshLayout, 0);
        assertEquals("好球", text(row, R.id.item_title));
        // 75 seconds is 1 minute 15, shown as 01:15.
        assertEquals("01:15", text(row, R.id.item_len));
        row.performClick();
        Intent toVideo = started(list, VideoInfoActivity.class);
        assertEquals("v1", toVideo.getStringExtra("videoid"));

        answer("apiGetVideoDetail", detail("好球", 1));
        // Marks the player's Wi-Fi tip as already shown, so the tip does not come up while the
        // detail plays.
        JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;
        VideoInfoActivity video = openVideo(toVideo);
        assertEquals("v1", server.lastRequest("apiGetVideoDetail").get("videoid"));
        // Row 0 is the video's head with its title, play count and creation day; row 1 is the
        // first comment.
        View head = row(video, R.id.swipeRefreshLayout, 0);
        assertEquals("好球", text(head, R.id.vtitleTV));
        assertEquals("12次播放", text(head, R.id.vcountTV));
        assertEquals("05月01日", text(head, R.id.vtimeTV));
        assertEquals("评论1", text(row(video, R.id.swipeRefreshLayout, 1), R.id.itemContent));

        ((EditText) video.findViewById(R.id.commET)).setText("漂亮");
        // Clearing first lets the next two waits see the comment and the detail reload that
        // follows it, not the opening request.
        server.clearRequests();
        click(video, R.id.sumbitTV);
        Map<String, Object> comment = waitForRequest("apiVideoComment");
        assertEquals("v1", comment.get("videoid"));
        assertEquals("漂亮", comment.get("content"));
        assertEquals("u1", comment.get("userid"));
        // A posted comment reloads the detail and empties the input box.
        waitForRequest("apiGetVideoDetail");
        assertEquals("", ((EditText) video.findViewById(R.id.commET)).getText().toString());

        // The link option copies the h5URL to the clipboard, while the friend option ends in 分享失败.
        click(video, R.id.shareIV);
        click(dialog(), R.id.linkll);
        ClipboardManager clipboard = (ClipboardManager) video.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://web.example/v/v1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(video, R.id.shareIV);
        click(dialog(), R.id.friendll);
        assertEquals("分享失败", lastToast());
    }

    @Test
    public void commentNeedsTextAndALogin() throws Exception {
        answer("apiGetVideoDetail", detail("好球", 0));
        // Without text the comment is refused with a toast; with text but no login LoginActivity
        // starts and no comment is sent.
        VideoInfoActivity video = openVideo(new Intent().putExtra("videoid", "v1"));
        click(video, R.id.sumbitTV);
        assertEquals("内容不能为空", lastToast());
        ((EditText) video.findViewById(R.id.commET)).setText("漂亮");
        click(video, R.id.sumbitTV);
        started(video, LoginActivity.class);
        assertEquals(0, server.requests("apiVideoComment").size());
    }

    @Test
    public void moreCommentsStartAgainAtPageTwoForAHotVideo() throws Exception {
        // With ten comments in the detail, scrolling to the end asks apiGetVideoCommentList for
        // page 2.
        answer("apiGetVideoDetail", detail("好球", 10));
        answer("apiGetVideoCommentList", "{\"commentList\":[]}");
        VideoInfoActivity video = openVideo(new Intent().putExtra("videoid", "v1"));
        RecyclerView comments = ((SwipeRecyclerView) video.findViewById(R.id.swipeRefreshLayout)).getRecyclerView();
        comments.scrollBy(0, 100000);
        idleFor(200);
        assertEquals("2", waitForRequest("apiGetVideoCommentList").get("pageindex"));

        server.clearRequests();
        comments.scrollToPosition(0);
        layout(video.getWindow().getDecorView());
        // Tapping the hot video loads v2 in the same screen; its comment paging starts again at
        // page 2 rather than going on from the first video's page.
        clickText(video.getWindow().getDecorView(), "热门");
        assertEquals("v2", waitForRequest("apiGetVideoDetail").get("videoid"));
        layout(video.getWindow().getDecorView());
        comments.scrollBy(0, 100000);
        idleFor(200);
        Map<String, Object> more = waitForRequest("apiGetVideoCommentList");
        assertEquals("v2", more.get("videoid"));
        assertEquals("2", more.get("pageindex"));
    }

    @Test
    public void liveCourtVideosTabOpensAVideo() throws Exception {
        answer("apiGetStadiumVideoList", VIDEOS);
        // Page 2 of the pager is the videos tab, whose list is asked for with the stadiumid passed
        // in.
        LiveActivity live = open(LiveActivity.class, new Intent().putExtra("fieldid", "f1").putExtra("stadiumid", "s1"));
        ((ViewPager) live.findViewById(R.id.viewPager)).setCurrentItem(2);
        idle();
        assertEquals("s1", waitForRequest("apiGetStadiumVideoList").get("stadiumid"));
        View tab = null;
        // The tab's view is found by fragment type, since the pager keeps its fragments in the
        // activity's manager.
        for (Fragment fragment : live.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LiveFg_Videos) {
                tab = fragment.getView();
            }
        }
        row(tab, R.id.swipeRefreshLayout, 0).performClick();
        assertEquals("v1", started(live, VideoInfoActivity.class).getStringExtra("videoid"));
    }
}
