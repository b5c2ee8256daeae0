/*
 * Drives the login screens end to end: most tests queue a server reply, fill fields, click, then
 * check the request the screen sent and the state it left behind. Replies are queued with answer
 * before the click that triggers them, and waitForRequest, waitUntil and waitForLogin let
 * background calls finish before anything is asserted. A successful login shows both in App.isLoad
 * and in the stored user id u7 taken from USER. WeChat sign-in is faked through
 * WxLoginInstance.signInAs, which the base class clears after each test.
 */
package com.ixtaro.newtennis.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.MainActivity;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.config.BindPhoneActivity;
import com.ixtaro.newtennis.activity.config.LoginActivity;
import com.ixtaro.newtennis.activity.config.QuickLoginActivity;
import com.ixtaro.newtennis.shareutil.login.instance.WxLoginInstance;
import com.ixtaro.newtennis.shareutil.login.result.WxUser;
import com.ixtaro.newtennis.utils.aes.MD5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Jobs: log in with phone and password, by SMS code, and with WeChat (binding a phone when needed). */
public class LoginTest extends AccountTest {

    @Test
    public void logsInFromTheMineTabAndGoesBack() throws Exception {
        // The login screen is reached the way a user reaches it: the mine tab, then its settings
        // icon, which here starts LoginActivity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        click(main.get(), R.id.tab7TV);
        click(main.get(), R.id.setIV);
        Intent toLogin = nextStarted(main.get());
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // Main is paused and stopped while the login screen runs, so the later restart replays the
        // lifecycle that makes it fetch the profile again.
        main.pause().stop();

        answer("userLogin", USER);
        LoginActivity login = open(LoginActivity.class, toLogin);
        type(login, R.id.phoneET, PHONE);
        type(login, R.id.pwdET, "secret1");
        click(login, R.id.sumbiTV);
        Map<String, Object> sent = waitForRequest("userLogin");
        assertEquals(PHONE, sent.get("mobile"));
        // The password goes out as the MD5 of the typed text, while the phone is sent as typed.
        assertEquals(MD5Util.GetMD5Code("secret1"), sent.get("password"));
        waitForLogin();
        assertEquals("u7", App.getInstance().getUserBean().userid);
        assertFinishes(login);

        // Clearing the recorded requests means the next wait can only match the fetch made on
        // restart, which must carry the new user id u7.
        server.clearRequests();
        main.restart().start().resume();
        assertEquals("u7", waitForRequest("getPersonnalInfo").get("userid"));
    }

    @Test
    public void loginChecksItsFields() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // The checks run in order: empty phone, then a bad format (2391234567 has ten digits and
        // starts with 2), then an empty password.
        assertFalse(login.findViewById(R.id.sumbiTV).isEnabled());
        click(login, R.id.sumbiTV);
        assertEquals("手机号码不能为空", lastToast());
        type(login, R.id.phoneET, "2391234567");
        click(login, R.id.sumbiTV);
        assertEquals("手机号码格式不正确", lastToast());
        type(login, R.id.phoneET, PHONE);
        click(login, R.id.sumbiTV);
        assertEquals("密码不能为空", lastToast());
        assertFalse(login.findViewById(R.id.sumbiTV).isEnabled());

        // server.answer takes the whole reply; returnCode 1 with a returnMsg makes the screen show
        // that message as a toast, stay open and leave the user logged out.
        server.answer("userLogin", "{\"returnCode\":1,\"returnMsg\":\"密码错误\",\"returnData\":{}}");
        type(login, R.id.pwdET, "wrong");
        // The submit button becomes enabled once both the phone and the password hold text.
        assertTrue(login.findViewById(R.id.sumbiTV).isEnabled());
        click(login, R.id.sumbiTV);
        waitForRequest("userLogin");
        waitForToast("密码错误");
        assertFalse(App.getInstance().isLoad());
        assertFalse(login.isFinishing());
    }

    @Test
    public void logsInWithAnSmsCode() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.quickTV);
        QuickLoginActivity quick = open(QuickLoginActivity.class, nextStarted(login));
        type(quick, R.id.phoneET, PHONE);
        // The reply is queued before the click; its checkCode is the sign of 4321 with this phone,
        // and the code typed later is matched against it.
        answerCode("4321", PHONE);
        click(quick, R.id.getCodeTV);
        Map<String, Object> sent = waitForRequest("sendMsg");
        assertEquals(PHONE, sent.get("mobile"));
        // The SMS type is 1 for quick login; the bind screen sends 0 and registration sends 2.
        assertEquals("1", sent.get("type"));
        // The countdown covers 60 seconds and its first visible tick reads 59s; the button stays
        // disabled while it runs.
        waitUntil(() -> "59s后重试".equals(text(quick, R.id.getCodeTV)));
        assertEquals("59s后重试", text(quick, R.id.getCodeTV));
        assertFalse(quick.findViewById(R.id.getCodeTV).isEnabled());

        answer("quickLogin", USER);
        type(quick, R.id.codeET, "4321");
        click(quick, R.id.sumbiTV);
        sent = waitForRequest("quickLogin");
        assertEquals(PHONE, sent.get("mobile"));
        assertEquals("4321", sent.get("checkCode"));
        waitForLogin();
        // Quick login also finishes the login screen that opened it, not just itself.
        assertTrue(login.isFinishing());
        assertFinishes(quick);
    }

    @Test
    public void smsCodeButtonChecksThePhoneAndCountsDown() throws Exception {
        QuickLoginActivity quick = open(QuickLoginActivity.class);
        click(quick, R.id.getCodeTV);
        assertEquals("手机号码不能为空", lastToast());
        type(quick, R.id.phoneET, "1391234");
        click(quick, R.id.getCodeTV);
        assertEquals("手机号码格式不正确", lastToast());
        type(quick, R.id.phoneET, PHONE);
        // With a valid phone but no code typed, submit is refused before any request is made.
        click(quick, R.id.sumbiTV);
        assertEquals("验证码不能为空", lastToast());

        click(quick, R.id.getCodeTV);
        waitForRequest("sendMsg");
        waitUntil(() -> !quick.findViewById(R.id.getCodeTV).isEnabled());
        // Two 30-second idles span the 60-second countdown: after the first the button is still
        // disabled, after the second it reads 重发验证码 and is enabled again.
        idleFor(30_000);
        assertFalse(quick.findViewById(R.id.getCodeTV).isEnabled());
        idleFor(30_000);
        assertEquals("重发验证码", text(quick, R.id.getCodeTV));
        assertTrue(quick.findViewById(R.id.getCodeTV).isEnabled());
    }

    @Test
    public void logsInWithWeChatAndBindsAPhone() throws Exception {
        // A real 8×8 PNG is written so the bind step has a head image to upload; the photoArray
        // sent later points under /files/upload/CUST/.
        File head = new File(folder.getRoot(), "head.png");
        try (FileOutputStream out = new FileOutputStream(head)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WxLoginInstance.signInAs(new WxUser("openid1", "微信小王", server.url() + "/files/head.png", "union1"));
        // A reply with an empty login_name means no phone is tied to this WeChat account, so
        // instead of logging in the screen starts BindPhoneActivity with thirdId t9.
        answer("thirdLoginApp", "{\"thirdId\":\"t9\",\"login_name\":\"\"}");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.wechatIV);
        Map<String, Object> sent = waitForRequest("thirdLoginApp");
        // ttype 3 marks WeChat; tId carries the openid and unionid the union id of the signed-in
        // WeChat user.
        assertEquals("3", sent.get("ttype"));
        assertEquals("openid1", sent.get("tId"));
        assertEquals("union1", sent.get("unionid"));
        // The bind screen is started only after the reply arrives, so the test waits for the start
        // instead of peeking at once.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent toBind = nextStarted(login);
        assertEquals(BindPhoneActivity.class.getName(), toBind.getComponent().getClassName());
        assertEquals("t9", toBind.getStringExtra("thirdId"));
        assertFalse(App.getInstance().isLoad());

        BindPhoneActivity bind = open(BindPhoneActivity.class, toBind);
        // The bind screen shows a dialog a moment after opening; it is dismissed before the fields
        // are used.
        idleFor(200);
        assertNotNull(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();
        type(bind, R.id.phoneET, PHONE);
        answerCode("8765", PHONE);
        click(bind, R.id.getCodeTV);
        assertEquals("0", waitForRequest("sendMsg").get("type"));
        waitUntil(() -> !bind.findViewById(R.id.getCodeTV).isEnabled());
        type(bind, R.id.codeET, "8765");
        answer("thirdLoginBindMobile", USER);
        // Binding sends the WeChat nickname and the uploaded head image path together with the
        // phone and thirdId.
        click(bind, R.id.tb_rtv);
        sent = waitForRequest("thirdLoginBindMobile");
        assertEquals(PHONE, sent.get("mobile"));
        assertEquals("微信小王", sent.get("nickName"));
        assertEquals("t9", sent.get("thirdId"));
        assertTrue(((String) sent.get("photoArray")).contains("/files/upload/CUST/"));
        waitForLogin();
        // A successful bind logs the user in and finishes the login screen as well as the bind
        // screen.
        assertTrue(login.isFinishing());
        assertFinishes(bind);
    }

    @Test
    public void weChatUserWithAnAccountIsLoggedInAndCancelIsToldSo() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // No WeChat user is signed in, so the click ends as a cancel: a 登录取消 toast and the screen
        // stays open.
        click(login, R.id.wechatIV);
        assertEquals("登录取消", lastToast());
        assertFalse(login.isFinishing());

        WxLoginInstance.signInAs(new WxUser("openid1", "微信小王", "", "union1"));
        // USER carries a non-empty login_name, so this WeChat account already has a phone and is
        // logged in directly without the bind step.
        answer("thirdLoginApp", USER);
        click(login, R.id.wechatIV);
        waitForRequest("thirdLoginApp");
        waitForLogin();
        assertEquals("u7", App.getInstance().getUserBean().userid);
        assertTrue(login.isFinishing());
    }

    @Test
    public void bindPhoneChecksTheCode() throws Exception {
        BindPhoneActivity bind = open(BindPhoneActivity.class, new Intent().putExtra("thirdId", "t9"));
        type(bind, R.id.phoneET, PHONE);
        // Confirming before any code has been requested is refused locally.
        click(bind, R.id.tb_rtv);
        assertEquals("请先获取验证码", lastToast());
        answerCode("8765", PHONE);
        click(bind, R.id.getCodeTV);
        waitForRequest("sendMsg");
        waitUntil(() -> !bind.findViewById(R.id.getCodeTV).isEnabled());
        click(bind, R.id.tb_rtv);
        assertEquals("验证码不能为空", lastToast());
        type(bind, R.id.codeET, "1111");
        click(bind, R.id.tb_rtv);
        // A typed code that does not match the sign in the sendMsg reply is refused on the device,
        // so no bind request is sent.
        assertEquals("验证码不正确", lastToast());
        assertNull(server.lastRequest("thirdLoginBindMobile"));
    }
}
