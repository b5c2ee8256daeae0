/*
 * Walks the registration chain (phone and SMS code, then a password, then a nickname, ending in
 * the register call and a login) and the forgotten-password chain (code, then a new password sent
 * with forgetPwd). The phone, code and password typed on earlier screens reach the final request,
 * so it carries all of them. Separate tests open the later screens directly with only the extras
 * they need and check their field rules one at a time, making sure nothing is sent when a rule
 * fails.
 */
package com.ixtaro.newtennis.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.config.FindPasswordActivity;
import com.ixtaro.newtennis.activity.config.LoginActivity;
import com.ixtaro.newtennis.activity.config.RegisterActivity;
import com.ixtaro.newtennis.activity.config.ResetPasswordActivity;
import com.ixtaro.newtennis.activity.config.SetNickNameActivity;
import com.ixtaro.newtennis.activity.config.SetPasswordActivity;
import com.ixtaro.newtennis.utils.aes.MD5Util;

import org.junit.Test;

import java.util.Map;

/** Jobs: register (phone and code, password, nickname) and reset a forgotten password. */
public class RegisterTest extends AccountTest {

    @Test
    public void registersAndIsLoggedIn() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // The header button on the login screen starts registration, and the login screen finishes
        // as it does.
        click(login, R.id.tb_rtv);
        RegisterActivity register = open(RegisterActivity.class, nextStarted(login));
        assertTrue(login.isFinishing());
        click(register, R.id.seviceTV);
        // The agreement link opens a page titled 服务协议.
        assertEquals("服务协议", nextStarted(register).getStringExtra("title"));

        type(register, R.id.phoneET, PHONE);
        answerCode("2468", PHONE);
        click(register, R.id.getCodeTV);
        // Registration asks for its code with SMS type 2.
        assertEquals("2", waitForRequest("sendMsg").get("type"));
        waitUntil(() -> !register.findViewById(R.id.getCodeTV).isEnabled());
        type(register, R.id.codeET, "2468");
        click(register, R.id.sumbiTV);
        SetPasswordActivity password = open(SetPasswordActivity.class, nextStarted(register));
        type(password, R.id.pwdET, "abc123");
        click(password, R.id.tb_rtv);
        Intent toNick = nextStarted(password);
        assertEquals(SetNickNameActivity.class.getName(), toNick.getComponent().getClassName());

        // The register reply is queued before the nickname screen opens; the call sends the phone,
        // the MD5 of abc123 and the nickname gathered across the three screens.
        answer("register", USER);
        SetNickNameActivity nick = open(SetNickNameActivity.class, toNick);
        type(nick, R.id.nameET, "小王");
        click(nick, R.id.tb_rtv);
        Map<String, Object> sent = waitForRequest("register");
        assertEquals(PHONE, sent.get("mobile"));
        assertEquals(MD5Util.GetMD5Code("abc123"), sent.get("password"));
        assertEquals("小王", sent.get("nickName"));
        waitForLogin();
        assertEquals("u7", App.getInstance().getUserBean().userid);
        // A successful registration logs the user in and finishes every screen of the chain.
        assertTrue(register.isFinishing());
        assertTrue(password.isFinishing());
        assertFinishes(nick);
    }

    @Test
    public void registerChecksCodePasswordAndNickname() throws Exception {
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.phoneET, PHONE);
        click(register, R.id.sumbiTV);
        // Submitting before any code has been requested is refused.
        assertEquals("先获取验证码", lastToast());
        answerCode("2468", PHONE);
        click(register, R.id.getCodeTV);
        waitForRequest("sendMsg");
        waitUntil(() -> !register.findViewById(R.id.getCodeTV).isEnabled());
        // Changing the phone after the code was sent is caught: the code belongs to PHONE, not to
        // 13900000000.
        type(register, R.id.phoneET, "13900000000");
        click(register, R.id.sumbiTV);
        assertEquals("输入的手机号与发验证码的手机号不一致", lastToast());
        type(register, R.id.phoneET, PHONE);
        type(register, R.id.codeET, "1357");
        click(register, R.id.sumbiTV);
        assertEquals("验证码不正确", lastToast());
        // None of the failed checks starts the password screen.
        assertNull(nextStarted(register));

        SetPasswordActivity password = open(SetPasswordActivity.class, new Intent().putExtra("mobile", PHONE));
        click(password, R.id.tb_rtv);
        assertEquals("密码不能为空", lastToast());
        // abc12 has five characters and is refused as the wrong length, while the six-character
        // abc123 passes in the registration test.
        type(password, R.id.pwdET, "abc12");
        click(password, R.id.tb_rtv);
        assertEquals("密码位数不符", lastToast());
        assertNull(nextStarted(password));

        SetNickNameActivity nick = open(SetNickNameActivity.class);
        click(nick, R.id.tb_rtv);
        assertEquals("昵称不能为空", lastToast());
        // No failed check on these screens reaches the register call.
        assertNull(server.lastRequest("register"));
    }

    @Test
    public void resetsAForgottenPassword() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.forgetTV);
        FindPasswordActivity find = open(FindPasswordActivity.class, nextStarted(login));
        type(find, R.id.phoneET, PHONE);
        answerCode("9999", PHONE);
        click(find, R.id.getCodeTV);
        // The forgotten-password flow asks for its code with SMS type 1, the same type as quick
        // login.
        assertEquals("1", waitForRequest("sendMsg").get("type"));
        waitUntil(() -> !find.findViewById(R.id.getCodeTV).isEnabled());
        type(find, R.id.codeET, "9999");
        click(find, R.id.tb_rtv);
        Intent toReset = nextStarted(find);
        assertEquals(ResetPasswordActivity.class.getName(), toReset.getComponent().getClassName());
        // The code screen finishes once it hands over to the reset screen.
        assertTrue(find.isFinishing());

        ResetPasswordActivity reset = open(ResetPasswordActivity.class, toReset);
        type(reset, R.id.pwdET, "newpass");
        type(reset, R.id.pwdET2, "newpass");
        click(reset, R.id.tb_rtv);
        Map<String, Object> sent = waitForRequest("forgetPwd");
        assertEquals(PHONE, sent.get("mobile"));
        // The checkCode typed on the earlier screen is sent with the reset, and the new password
        // goes as its MD5.
        assertEquals("9999", sent.get("checkCode"));
        assertEquals(MD5Util.GetMD5Code("newpass"), sent.get("newPwd"));
        assertFinishes(reset);
    }

    @Test
    public void resetChecksBothPasswords() throws Exception {
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, new Intent().putExtra("mobile", PHONE));
        click(reset, R.id.tb_rtv);
        assertEquals("输入新密码", lastToast());
        type(reset, R.id.pwdET, "newpass");
        click(reset, R.id.tb_rtv);
        assertEquals("重复新密码", lastToast());
        // The checks run in order: empty new password, empty repeat, then a mismatch; newpass and
        // newpasz differ only in the last letter.
        type(reset, R.id.pwdET2, "newpasz");
        click(reset, R.id.tb_rtv);
        assertEquals("密码不相同", lastToast());
        assertNull(server.lastRequest("forgetPwd"));
        assertFalse(reset.isFinishing());
    }
}
