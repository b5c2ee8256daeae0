/*
 * Checks PlayInfoActivity's main button, the level prompt, and the comment, reply and follow
 * actions. openPlay answers the detail request with a base play, a1 with upperlimit 4 and
 * enrollCount 1, extended by the JSON fragment given. It then opens the screen and waits for its
 * comment-list request, so a test can call it several times, each time on a fresh screen.
 */
package com.ixtaro.newtennis.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.activity.player.EditPlayInfoActivity;
import com.ixtaro.newtennis.activity.player.PlayInfoActivity;
import com.ixtaro.newtennis.activity.playscore.ScoreActivity;
import com.ixtaro.newtennis.activity.playscore.ScoreRecordActivity;
import com.ixtaro.newtennis.activity.userinfo.EditUserInfoActivity;

import org.junit.Test;

import java.util.Map;

public class PlayInfoTest extends ScreenTest {

    private PlayInfoActivity openPlay(String detail) throws Exception {
        // Requests from an earlier openPlay are cleared, so the wait below matches this screen's
        // comment-list request.
        server.clearRequests();
        // The fragment is appended after the base fields, so callers pass comma-separated JSON
        // members without braces.
        answer("apiGetAppointmentBallDetail", "{\"activityid\":\"a1\",\"title\":\"周末双打\",\"upperlimit\":\"4\",\"enrollCount\":\"1\"," + detail + "}");
        PlayInfoActivity info = open(PlayInfoActivity.class, new Intent().putExtra("activityid", "a1"));
        waitForRequest("apiGetTennisCommentList");
        return info;
    }

    @Test
    public void theButtonFollowsEnrolmentAndPlayState() throws Exception {
        login("u1");
        // The fragment supplies enrollCount 4, the same as the upperlimit, and the button is
        // expected to show the full label and be disabled.
        PlayInfoActivity full = openPlay("\"enrollStatus\":\"0\",\"status\":\"0\",\"enrollCount\":\"4\"");
        assertEquals("已报满", text(full, R.id.sumbitTV));
        assertFalse(full.findViewById(R.id.sumbitTV).isEnabled());
        assertEquals("已取消", text(openPlay("\"enrollStatus\":\"1\",\"status\":\"3\""), R.id.sumbitTV));
        // enrollStatus "2" with status "0" and another user enrolled gives the no-sign-up-needed
        // label. Without that list, the same pair gives the edit button checked below.
        assertEquals("无需报名", text(openPlay("\"enrollStatus\":\"2\",\"status\":\"0\",\"enrollPeopleList\":[{\"userid\":\"u2\"}]"), R.id.sumbitTV));

        // status "2" hides the main button, and the second button reads the record label and opens
        // ScoreRecordActivity. status "1" with fightRecord "1" instead makes it the scoring button
        // for ScoreActivity.
        PlayInfoActivity played = openPlay("\"enrollStatus\":\"1\",\"status\":\"2\",\"fightRecord\":\"0\"");
        assertEquals(View.GONE, played.findViewById(R.id.sumbitTV).getVisibility());
        assertEquals("对局记录", text(played, R.id.sumbitTV2));
        click(played, R.id.sumbitTV2);
        assertEquals(ScoreRecordActivity.class.getName(), nextStarted(played).getComponent().getClassName());
        PlayInfoActivity playing = openPlay("\"enrollStatus\":\"2\",\"status\":\"1\",\"fightRecord\":\"1\"");
        assertEquals("约球计分", text(playing, R.id.sumbitTV2));
        click(playing, R.id.sumbitTV2);
        assertEquals(ScoreActivity.class.getName(), nextStarted(playing).getComponent().getClassName());

        PlayInfoActivity mine = openPlay("\"enrollStatus\":\"2\",\"status\":\"0\"");
        assertEquals("编辑", text(mine, R.id.sumbitTV));
        click(mine, R.id.sumbitTV);
        Intent next = nextStarted(mine);
        assertEquals(EditPlayInfoActivity.class.getName(), next.getComponent().getClassName());
        // The edit screen receives the play as a serializable PlayInfoBean extra.
        assertEquals(next.getSerializableExtra("mPlayInfoBean").getClass().getSimpleName(), "PlayInfoBean");
    }

    @Test
    public void joiningWithoutALevelAsksToSetItFirst() throws Exception {
        login("u1");
        // With enablelevel "0", joining first asks in a dialog for a level; confirming opens
        // EditUserInfoActivity with type "1".
        PlayInfoActivity info = openPlay("\"enrollStatus\":\"0\",\"status\":\"0\",\"enablelevel\":\"0\"");
        click(info, R.id.sumbitTV);
        clickText(dialog(), "确定");
        Intent next = nextStarted(info);
        assertEquals(EditUserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("type"));
    }

    @Test
    public void commentReplyAndFollowTheOrganiser() throws Exception {
        login("u1");
        // The comment list is answered before openPlay, so the first comment shows once the screen
        // has loaded.
        answer("apiGetTennisCommentList", "{\"commentList\":[{\"commentid\":\"c1\",\"nickName\":\"小李\",\"content\":\"几点到？\",\"initiatorid\":\"u1\"}]}");
        PlayInfoActivity info = openPlay("\"enrollStatus\":\"2\",\"status\":\"0\",\"userid\":\"u9\",\"userNickName\":\"老王\"");
        assertEquals("几点到？", text(info, R.id.contentTV));

        click(info, R.id.liuyanTV);
        View write = dialog();
        write.findViewById(R.id.sendTV).performClick();
        // Sending before any text is entered is refused with a toast.
        assertEquals("内容不能为空", lastToast());
        ((EditText) write.findViewById(R.id.contentET)).setText("我也来");
        write.findViewById(R.id.sendTV).performClick();
        Map<String, Object> sent = waitForRequest("apiCreateTennisComment");
        assertEquals("我也来", sent.get("content"));
        // A new comment goes out with an empty commentid, while a reply from a list row goes to
        // apiReplyToComments with that row's commentid.
        assertEquals("", sent.get("commentid"));

        ((ListView) info.findViewById(R.id.myListView)).getChildAt(0).findViewById(R.id.replyTV).performClick();
        write = dialog();
        ((EditText) write.findViewById(R.id.contentET)).setText("九点");
        write.findViewById(R.id.sendTV).performClick();
        sent = waitForRequest("apiReplyToComments");
        assertEquals("c1", sent.get("commentid"));
        assertEquals("九点", sent.get("content"));

        // Tapping the organiser's head asks for the profile of the play's userid, u9. The follow
        // button in the profile dialog then sends apiAttentionUser and afterwards reads as
        // followed.
        answer("apiUserTennisInfo", "{\"userid\":\"u9\",\"nickName\":\"老王\",\"isAttentionUser\":\"1\"}");
        click(info, R.id.userHeadIV);
        assertEquals("u9", waitForRequest("apiUserTennisInfo").get("userid"));
        View profile = dialog();
        profile.findViewById(R.id.attenTV).performClick();
        sent = waitForRequest("apiAttentionUser");
        assertEquals("u9", sent.get("attentionuserid"));
        assertEquals("已关注", ((android.widget.TextView) profile.findViewById(R.id.attenTV)).getText().toString());
    }
}
