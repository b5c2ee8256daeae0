/*
 * Drives the course-invitation screens: each test sets the reply for the invitation-page API,
 * opens a screen, waits for its request, then checks the texts, colours, dialogs and screens that
 * reply leads to. The shared PAGE reply feeds all three tests. The first follows the invite screen
 * into the invitee list, the second runs it signed out, and the third opens the invitation letter
 * and tries to share it. Replies are set before open because the screens ask for the page as they
 * start.
 */
package com.ixtaro.newtennis.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.activity.config.LoginActivity;
import com.ixtaro.newtennis.activity.course.CourseInviteActivity;
import com.ixtaro.newtennis.activity.course.CourseInviteExpActivity;
import com.ixtaro.newtennis.activity.course.CourseInvitePersonActivity;

import org.junit.Test;

import java.util.Map;

/** Job: invite friends for cashback, see the invitees, share the invitation letter. */
public class CourseInviteTest extends CourseTest {

    /**
     * One reply reused by every test: proportion 10 lines up with the 10% texts on the invite
     * screen, and userCount 1 with its single userList entry feeds the letter's count and masked
     * phone.
     */
    private static final String PAGE = "{'trainid':'x1','trainName':'网球体验课','price':'9.9','proportion':'10','rule':'好友购课后到账',"
            + "'typecode':'202013','shareURL':'http://share','userCount':'1','trainImg':'t.png',"
            + "'userList':[{'nickName':'小王','mobile':'138****0000','createtime':'1600000000','status':'1','expense':'0.99'}]}";

    @Test
    public void inviteForCashbackAndSeeTheInvitees() throws Exception {
        login("u1");
        answer("apiGetTrainInvitationPage", PAGE);
        CourseInviteExpActivity invite = open(CourseInviteExpActivity.class,
                new Intent().putExtra("trainid", "x1").putExtra("typecode", "202013"));
        // The recorded request shows the screen passes on the trainid extra and adds the signed-in
        // user's id u1.
        Map<String, Object> sent = waitForRequest("apiGetTrainInvitationPage");
        assertEquals("x1", sent.get("trainid"));
        assertEquals("u1", sent.get("userid"));
        assertEquals("10%返现", text(invite, R.id.infoTV2));
        assertEquals("成功邀请好友购课，立得课程费用10%奖励金，可提现", text(invite, R.id.infoTV1));
        assertEquals("好友购课后到账", text(invite, R.id.infoTV3));
        // The cast assumes the top layout's background is a plain ColorDrawable; any other
        // drawable fails here rather than at the colour check.
        assertEquals(Color.parseColor("#03A684"), ((ColorDrawable) invite.findViewById(R.id.toplay).getBackground()).getColor());
        click(invite, R.id.ruleTV1);
        assertEquals("活动须知", started(invite, WebActivity.class).getStringExtra("title"));
        click(invite, R.id.inviteTV);
        // Only the presence of a QR image view in the invite dialog is checked, not its picture.
        assertNotNull(lastDialog().findViewById(R.id.qrIV));

        click(invite, R.id.myinvite);
        // This started intent is opened as-is below, so the list screen sees the same trainid
        // extra x1.
        Intent people = started(invite, CourseInvitePersonActivity.class);
        assertEquals("x1", people.getStringExtra("trainid"));
        // The first invitee has status 1 and expense 0.99; the second has status 0 and no expense.
        answer("apiGetTrainInvitationUserList", "{'userList':[{'nickName':'小王','status':'1','expense':'0.99'},{'nickName':'小赵','status':'0'}]}");
        CourseInvitePersonActivity list = open(CourseInvitePersonActivity.class, people);
        assertEquals("x1", waitForRequest("apiGetTrainInvitationUserList").get("trainid"));
        assertEquals("奖励金0.99元", text(list, R.id.jljTV));
        // findViewById returns the first statusTV it finds, so this checks the row with status 1
        // hides its status text.
        assertEquals(View.GONE, list.findViewById(R.id.statusTV).getVisibility());
    }

    @Test
    public void signedOutInviteAsksToLogIn() throws Exception {
        // Without login the page still loads, but both the invitee link and the invite dialog lead
        // to LoginActivity.
        answer("apiGetTrainInvitationPage", PAGE);
        CourseInviteExpActivity invite = open(CourseInviteExpActivity.class, new Intent().putExtra("trainid", "x1"));
        waitForRequest("apiGetTrainInvitationPage");
        click(invite, R.id.myinvite);
        started(invite, LoginActivity.class);
        click(invite, R.id.inviteTV);
        // The dialog's decor view is searched for the 去登录 text, and tapping it must start
        // LoginActivity again.
        clickText(lastDialog().getWindow().getDecorView(), "去登录");
        started(invite, LoginActivity.class);
    }

    @Test
    public void invitationLetterListsFriendsAndSharesItsCard() throws Exception {
        login("u1");
        answer("apiGetTrainInvitationPage", PAGE);
        CourseInviteActivity letter = open(CourseInviteActivity.class, new Intent().putExtra("trainid", "x1"));
        waitForRequest("apiGetTrainInvitationPage");
        assertEquals("已成功邀请1位新朋友", text(letter, R.id.inviteNumTV));
        assertEquals("138****0000", text(letter, R.id.phoneTV));
        // The name shown is tester, a value the PAGE reply does not carry.
        assertEquals("tester", text(letter, R.id.nameTV));
        click(letter, R.id.shareDoIV);
        // Picking the friend option in the share dialog must end in the 分享失败 toast.
        clickInDialog(R.id.friendll);
        assertEquals("分享失败", lastToast());
    }
}
