/*
 * Covers four screens under the mine tab. The invite page is checked for its friend list, rules
 * dialog and share dialog. The help web page's JavaScript bridge is called directly to open the
 * guide or offer a phone call, and the feedback form it leads to is filled in. The beginner's
 * guide is checked for its two images, and the cooperation page for its call button. CALL_PHONE is
 * granted on the application shadow before each step that dials.
 */
package com.ixtaro.newtennis.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.ground.GroundListActivity;
import com.ixtaro.newtennis.activity.userinfo.CooperationActivity;
import com.ixtaro.newtennis.activity.userinfo.FeedBackActivity;
import com.ixtaro.newtennis.activity.userinfo.HelpActivity;
import com.ixtaro.newtennis.activity.userinfo.InviteActivity;
import com.ixtaro.newtennis.activity.userinfo.NewStrategyActivity;
import com.ixtaro.newtennis.utils.JsInterface;
import com.ixtaro.newtennis.view.dialog.InviteDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs: invite friends (rules, share); help and feedback; the beginner's guide; venue cooperation. */
public class InviteHelpTest extends MineTest {

    @Test
    public void showsMyInvitesTheRulesAndSharesTheInvite() throws Exception {
        login("u1");
        answer("apiGetUserInviteList", "{\"inviteUserList\":[{\"nickName\":\"小李\"}],\"shareTitle\":\"来打球\","
                + "\"shareDetail\":\"送你订场券\",\"shareUrl\":\"http://invite.example/u1\",\"expense\":\"10\"}");
        InviteActivity invite = open(InviteActivity.class);
        assertEquals("u1", waitForRequest("apiGetUserInviteList").get("userid"));
        // The single entry in inviteUserList gives the count of 1 in this text.
        assertEquals("已经成功邀请1位好友", text(invite, R.id.countTV));
        assertTrue(text(invite, R.id.coupTV1).endsWith("订场优惠券"));
        View friend = ((ViewGroup) root(invite).findViewById(R.id.myListView)).getChildAt(0);
        assertEquals("小李", text(friend, R.id.nameTV));
        click(invite, R.id.actRuleTV);
        assertTrue(ShadowDialog.getLatestDialog() instanceof InviteDialog);
        click(invite, R.id.sumbitTV);
        click(dialog(), R.id.friendll);
        // Sharing to friends is expected to report failure with this toast in the test
        // environment.
        assertEquals("分享失败", lastToast());
    }

    @Test
    public void helpsPageOpensTheGuideOrACall_andLeadsToFeedbackWhichNeedsItsText() throws Exception {
        login("u1");
        HelpActivity help = open(HelpActivity.class, new Intent().putExtra("url", "http://help.example/help.jsp").putExtra("title", "帮助中心"));
        // The page's bridge is taken from the WebView shadow under the name WebViewInterface and
        // called the way the page's script would call it.
        JsInterface page = (JsInterface) shadowOf((WebView) help.findViewById(R.id.webView)).getJavascriptInterface("WebViewInterface");
        // Called with no arguments, the bridge opens the beginner's guide; called with a number,
        // it shows a dialog holding that number.
        page.showInfoFromJs();
        started(help, NewStrategyActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        page.showInfoFromJs(new String[]{"400-1234"});
        assertNotNull(findText(dialog(), "400-1234"));
        click(help, R.id.tb_rtv);
        started(help, FeedBackActivity.class);

        answer("apiGetCustFeedbackInfo", "{\"Tel\":\"400-1234\",\"wechatNumber\":\"ydb_help\"}");
        FeedBackActivity feedback = open(FeedBackActivity.class);
        waitForRequest("apiGetCustFeedbackInfo");
        assertTrue(text(feedback, R.id.infoTV).contains("400-1234"));
        click(feedback, R.id.tb_rtv);
        // Submitting before any text is typed is refused with this toast.
        assertEquals("反馈内容不能为空", lastToast());
        type(feedback, R.id.contentET, "灯太暗");
        // The counter shows the typed length over the limit of 200, so three characters give
        // 3/200.
        assertEquals("3/200", text(feedback, R.id.numTV));
        click(feedback, R.id.tb_rtv);
        assertEquals("灯太暗", waitForRequest("apiCustFeedback").get("content"));
        waitForToast("提交成功");
        // 600 ms are allowed to pass after the success toast, after which the screen is expected
        // to be finishing.
        idleFor(600);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void theGuideShowsItsTwoPicturesAndLeadsToTheVenues_andCooperationCallsUs() throws Exception {
        assertEquals(2131558763, R.mipmap.new_strategy1);
        assertEquals(2131558764, R.mipmap.new_strategy2);
        NewStrategyActivity guide = open(NewStrategyActivity.class);
        assertNotNull(((ImageView) guide.findViewById(R.id.imageIV)).getDrawable());
        assertNotNull(((ImageView) guide.findViewById(R.id.imageIV2)).getDrawable());
        click(guide, R.id.imageIV2);
        started(guide, GroundListActivity.class);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        CooperationActivity cooperation = open(CooperationActivity.class);
        assertNotNull(((ImageView) cooperation.findViewById(R.id.imageIV)).getDrawable());
        click(cooperation, R.id.phoneTV);
        clickText(dialog(), "确定");
        // Confirming the call dialog starts an intent whose data is the tel: URI of the
        // cooperation number.
        assertEquals("tel:400-0000-000", nextStarted(cooperation).getDataString());
    }
}
