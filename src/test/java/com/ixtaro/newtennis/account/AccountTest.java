package com.ixtaro.newtennis.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.shareutil.login.instance.WxLoginInstance;
import com.ixtaro.newtennis.utils.StringUtils;

import org.junit.After;

/** What the account tests share: the SMS code answer and waiting for an answer's effect. */
public abstract class AccountTest extends ScreenTest {

    static final String PHONE = "13912345678";
    static final String USER = "{\"userid\":\"u7\",\"mobile\":\"" + PHONE + "\",\"nickname\":\"小王\",\"login_name\":\"" + PHONE + "\"}";

    @After
    public void signOutOfWeChat() {
        WxLoginInstance.signInAs(null);
    }


    /** The sendMsg answer: checkCode is the sign of the code the user will type. */
    void answerCode(String code, String phone) {
        answer("sendMsg", "{\"checkCode\":\"" + StringUtils.getCodeSign(code, phone) + "\"}");
    }

    /** Waits until the answer has logged the user in. */
    void waitForLogin() throws Exception {
        waitUntil(() -> App.getInstance().isLoad());
        assertTrue(App.getInstance().isLoad());
    }


    /** Lets the clock run until the screen finishes (screens finish a moment after their answer). */
    void assertFinishes(final Activity activity) throws Exception {
        waitUntil(() -> {
            idleFor(100);
            return activity.isFinishing();
        });
        assertTrue(activity.isFinishing());
    }
}
