/*
 * Covers the settings screen and the pages behind it: log out, account and password change, WeChat
 * binding, notice and privacy switches, language choice, about and contact. Most tests log in as
 * u1 first, since these pages read the current user from App and post with its userid. Switch
 * screens send apiMessageSeting with a type naming the switch and the status it turns to, and show
 * the new state once the server agrees. Choosing a language changes the app configuration and
 * restarts MainActivity, so screens opened afterwards come up in that language.
 */
package com.ixtaro.newtennis.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.MainActivity;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.activity.config.LoginActivity;
import com.ixtaro.newtennis.activity.userinfo.AboutUsActivity;
import com.ixtaro.newtennis.activity.userinfo.ChangePwdActivity;
import com.ixtaro.newtennis.activity.userinfo.ContactActivity;
import com.ixtaro.newtennis.activity.userinfo.EditAccountActivity;
import com.ixtaro.newtennis.activity.userinfo.EditUserInfoActivity;
import com.ixtaro.newtennis.activity.userinfo.LanguageSetActivity;
import com.ixtaro.newtennis.activity.userinfo.SettingActivity;
import com.ixtaro.newtennis.activity.userinfo.privacy.NoticeSettingActivity;
import com.ixtaro.newtennis.activity.userinfo.privacy.PrivacySettingActivity;
import com.ixtaro.newtennis.bean.UserBean;
import com.ixtaro.newtennis.common.UserLocalData;
import com.ixtaro.newtennis.shareutil.login.instance.WxLoginInstance;
import com.ixtaro.newtennis.shareutil.login.result.WxUser;
import com.ixtaro.newtennis.utils.language.MultiLanguageUtil;
import com.ixtaro.newtennis.utils.aes.MD5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.Map;

/** Job: settings and log out, account and password, notice and privacy switches, language, about and contact. */
public class SettingsTest extends AccountTest {

    /**
     * Returns the class name of the next activity started from the given screen; it fails if that
     * screen started none.
     */
    private String started(Activity from) {
        return nextStarted(from).getComponent().getClassName();
    }

    @Test
    public void opensItsPagesClearsTheCacheAndLogsOut() throws Exception {
        login("u1");
        SettingActivity setting = open(SettingActivity.class);
        // The two arrays run in parallel: row i must open page i; the cache row and the log-out
        // button are checked apart.
        int[] rows = {R.id.itemll1, R.id.itemll2, R.id.itemll3, R.id.itemll6, R.id.itemll7, R.id.itemll5};
        Class<?>[] pages = {EditUserInfoActivity.class, EditAccountActivity.class, NoticeSettingActivity.class,
                PrivacySettingActivity.class, LanguageSetActivity.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(setting, rows[i]);
            assertEquals(pages[i].getName(), started(setting));
        }
        click(setting, R.id.itemll4);
        // The cache row opens no page; it only clears and reports with a toast.
        assertEquals("缓存已清除", lastToast());

        click(setting, R.id.submitTV);
        // Log-out asks for confirmation; after 确定 the app is no longer loaded, the stored user has
        // an empty userid, LoginActivity starts and settings finishes.
        clickText(dialog(), "确定");
        assertFalse(App.getInstance().isLoad());
        assertEquals("", UserLocalData.getUser(setting).userid);
        assertEquals(LoginActivity.class.getName(), started(setting));
        assertTrue(setting.isFinishing());

        // With nobody logged in, a freshly opened settings screen hides the log-out button.
        assertEquals(View.GONE, open(SettingActivity.class).findViewById(R.id.submitTV).getVisibility());
    }

    @Test
    public void changesThePassword() throws Exception {
        login("u1");
        EditAccountActivity account = open(EditAccountActivity.class);
        // The phone is shown with its middle four digits masked, keeping the first three and the
        // last four.
        assertEquals("138****0000", text(account, R.id.phoneTV));
        assertEquals("未绑定", text(account, R.id.wechatflag));
        click(account, R.id.itemll1);
        Intent toChange = nextStarted(account);
        assertEquals(ChangePwdActivity.class.getName(), toChange.getComponent().getClassName());

        ChangePwdActivity change = open(ChangePwdActivity.class, toChange);
        type(change, R.id.oldPwdET, "old111");
        type(change, R.id.newPwdET, "new222");
        click(change, R.id.tb_rtv);
        Map<String, Object> sent = waitForRequest("modifyPwd");
        assertEquals("u1", sent.get("userid"));
        assertEquals(MD5Util.GetMD5Code("old111"), sent.get("oldPwd"));
        assertEquals(MD5Util.GetMD5Code("new222"), sent.get("newPwd"));
        waitForToast("修改成功");
        assertFinishes(change);
    }

    @Test
    public void changePasswordChecksItsFields() throws Exception {
        login("u1");
        ChangePwdActivity change = open(ChangePwdActivity.class);
        click(change, R.id.tb_rtv);
        assertEquals("旧密码不能为空", lastToast());
        type(change, R.id.oldPwdET, "old111");
        click(change, R.id.tb_rtv);
        assertEquals("新密码不能为空", lastToast());
        type(change, R.id.newPwdET, "old111");
        click(change, R.id.tb_rtv);
        assertEquals("新旧密码不能相同", lastToast());
        assertNull(server.lastRequest("modifyPwd"));
    }

    @Test
    public void bindsWeChatToTheAccount() throws Exception {
        UserBean user = login("u1");
        // The login name is changed and saved so the bind request can be seen to send it as
        // loginName.
        user.login_name = "13800000000";
        App.getInstance().saveCurrentUserBean();
        WxLoginInstance.signInAs(new WxUser("openid1", "微信小王", "", "union1"));
        EditAccountActivity account = open(EditAccountActivity.class);
        click(account, R.id.itemll2);
        Map<String, Object> sent = waitForRequest("appUserBindThird");
        assertEquals("3", sent.get("ttype"));
        assertEquals("openid1", sent.get("tId"));
        assertEquals("union1", sent.get("unionid"));
        assertEquals("13800000000", sent.get("loginName"));
        waitForToast("绑定成功");
        assertEquals("已绑定", text(account, R.id.wechatflag));
        // After binding the screen reads 已绑定 and the stored user has weixinflag 0.
        assertEquals("0", UserLocalData.getUser(account).weixinflag);

        server.clearRequests();
        // Once bound, tapping the row again sends no bind request.
        click(account, R.id.itemll2);
        idleFor(100);
        assertNull(server.lastRequest("appUserBindThird"));
    }

    @Test
    public void readsAndSavesNoticeSwitches() throws Exception {
        login("u1");
        // In these replies 0 means on: sysNotice 0 selects the first switch and preferential 1
        // leaves the second off.
        answer("apiGetMessageSetingInfo", "{\"sysNotice\":\"0\",\"preferential\":\"1\"}");
        NoticeSettingActivity notice = open(NoticeSettingActivity.class);
        waitForRequest("apiGetMessageSetingInfo");
        waitUntil(() -> notice.findViewById(R.id.swichIV1).isSelected());
        assertTrue(notice.findViewById(R.id.swichIV1).isSelected());
        assertFalse(notice.findViewById(R.id.swichIV2).isSelected());
        // A tap sends the switch's type (0 for the first, 1 for the second) and the opposite
        // status; the view changes only after the reply, hence the waits.
        click(notice, R.id.swichIV1);
        Map<String, Object> sent = waitForRequest("apiMessageSeting");
        assertEquals("0", sent.get("type"));
        assertEquals("1", sent.get("status"));
        waitUntil(() -> !notice.findViewById(R.id.swichIV1).isSelected());
        assertFalse(notice.findViewById(R.id.swichIV1).isSelected());
        click(notice, R.id.swichIV2);
        sent = waitForRequest("apiMessageSeting");
        assertEquals("1", sent.get("type"));
        assertEquals("0", sent.get("status"));
        waitUntil(() -> notice.findViewById(R.id.swichIV2).isSelected());
        assertTrue(notice.findViewById(R.id.swichIV2).isSelected());
    }

    @Test
    public void noticeSwitchesWaitForTheirSettingsAndKeepStateOnRefusal() throws Exception {
        login("u1");
        // When the settings fetch is refused the switches stay inert, so a tap sends nothing.
        server.answer("apiGetMessageSetingInfo", "{\"returnCode\":1,\"returnMsg\":\"稍后再试\",\"returnData\":{}}");
        NoticeSettingActivity notice = open(NoticeSettingActivity.class);
        waitForRequest("apiGetMessageSetingInfo");
        waitForToast("稍后再试");
        click(notice, R.id.swichIV1);
        idleFor(100);
        assertNull(server.lastRequest("apiMessageSeting"));

        // login is called again to get the user bean to edit; personal 0 starts the first privacy
        // switch on.
        UserBean user = login("u1");
        user.personal = "0";
        // A refused change leaves the switch as it was, still selected.
        server.answer("apiMessageSeting", "{\"returnCode\":1,\"returnMsg\":\"设置失败\",\"returnData\":{}}");
        PrivacySettingActivity privacy = open(PrivacySettingActivity.class);
        click(privacy, R.id.swichIV1);
        waitForRequest("apiMessageSeting");
        waitForToast("设置失败");
        assertTrue(privacy.findViewById(R.id.swichIV1).isSelected());
    }

    @Test
    public void readsAndSavesPrivacySwitches() throws Exception {
        UserBean user = login("u1");
        // personal 0 selects the first privacy switch and ranking 1 leaves the second off.
        user.personal = "0";
        user.ranking = "1";
        PrivacySettingActivity privacy = open(PrivacySettingActivity.class);
        assertTrue(privacy.findViewById(R.id.swichIV1).isSelected());
        assertFalse(privacy.findViewById(R.id.swichIV2).isSelected());
        click(privacy, R.id.swichIV2);
        Map<String, Object> sent = waitForRequest("apiMessageSeting");
        // The second privacy switch uses type 3; turning it on sends status 0 and also updates the
        // ranking held by the current user.
        assertEquals("3", sent.get("type"));
        assertEquals("0", sent.get("status"));
        waitUntil(() -> privacy.findViewById(R.id.swichIV2).isSelected());
        assertTrue(privacy.findViewById(R.id.swichIV2).isSelected());
        assertEquals("0", App.getInstance().getUserBean().ranking);
    }

    @Test
    public void choosesALanguageAndRestartsTheMainScreen() throws Exception {
        LanguageSetActivity language = open(LanguageSetActivity.class);
        // The first language row is marked at the start; English is the third row.
        assertEquals(View.VISIBLE, language.findViewById(R.id.selectIV1).getVisibility());
        assertEquals(View.GONE, language.findViewById(R.id.selectIV3).getVisibility());
        clickText(language.getWindow().getDecorView(), "English");
        assertEquals(View.VISIBLE, language.findViewById(R.id.selectIV3).getVisibility());
        // Choosing English stores language type 1.
        assertEquals(1, MultiLanguageUtil.getInstance().getLanguageType(language));
        assertEquals(MainActivity.class.getName(), started(language));
        assertTrue(language.isFinishing());
        // The app configuration changes at once, and a newly created MainActivity also starts in
        // English.
        assertEquals(Locale.ENGLISH, RuntimeEnvironment.getApplication().getResources().getConfiguration().locale);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(Locale.ENGLISH, main.getResources().getConfiguration().locale);

        // Screens opened afterwards are in English too, as the About title shows.
        assertEquals("About us", text(open(AboutUsActivity.class), R.id.tb_ctv));

        language = open(LanguageSetActivity.class);
        assertEquals(View.VISIBLE, language.findViewById(R.id.selectIV3).getVisibility());
        // Switching back to 简体中文 brings the Chinese title back.
        clickText(language.getWindow().getDecorView(), "简体中文");
        assertEquals("关于我们", text(open(AboutUsActivity.class), R.id.tb_ctv));
    }

    @Test
    public void showsAboutAndContact() throws Exception {
        AboutUsActivity about = open(AboutUsActivity.class);
        assertTrue(text(about, R.id.versionTV).startsWith("version "));
        // A reply with versionCode 0 leads to the already-latest toast.
        answer("apiUpdateEdition", "{\"versionCode\":\"0\"}");
        click(about, R.id.checkll);
        waitForRequest("apiUpdateEdition");
        waitForToast("当前已经是最新版本");
        click(about, R.id.itemll1);
        // The agreement row opens a page titled 用户协议.
        assertEquals("用户协议", nextStarted(about).getStringExtra("title"));
        click(about, R.id.itemll2);
        Intent toContact = nextStarted(about);
        assertEquals(ContactActivity.class.getName(), toContact.getComponent().getClassName());

        // The contact screen shows the phone from its reply, and tapping the WeChat entry copies
        // wechatMP to the clipboard with a 复制成功 toast.
        answer("apiGetCustFeedbackInfo", "{\"Tel\":\"4008001234\",\"wechatMP\":\"ydb-tennis\"}");
        ContactActivity contact = open(ContactActivity.class, toContact);
        waitForRequest("apiGetCustFeedbackInfo");
        waitUntil(() -> "4008001234".equals(text(contact, R.id.phoneTV)));
        assertEquals("4008001234", text(contact, R.id.phoneTV));
        click(contact, R.id.wxTV);
        ClipboardManager clipboard = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ydb-tennis", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", lastToast());
    }
}
