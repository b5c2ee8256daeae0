/*
 * Base class for login callbacks: subclasses must handle success, failure and cancel, and may
 * override the token hook.
 */
package com.ixtaro.newtennis.shareutil.login;

import com.ixtaro.newtennis.shareutil.login.result.BaseToken;

public abstract class LoginListener {
    public void beforeFetchUserInfo(BaseToken token) {
    }

    public abstract void loginSuccess(LoginResult result);

    public abstract void loginFailure(Exception e);

    public abstract void loginCancel();
}
