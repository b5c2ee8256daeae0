/*
 * Abstract base for one login provider. Subclasses start login in doLogin, fetch user info from a
 * token, receive activity results through handleResult, report whether the provider is installed,
 * and implement recycle. The base constructor ignores all of its arguments.
 */
package com.ixtaro.newtennis.shareutil.login.instance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixtaro.newtennis.shareutil.login.LoginListener;
import com.ixtaro.newtennis.shareutil.login.result.BaseToken;

public abstract class LoginInstance {

    public LoginInstance(Activity activity, LoginListener listener, boolean fetchUserInfo) {
    }

    public abstract void doLogin(Activity activity, LoginListener listener, boolean fetchUserInfo);

    public abstract void recycle();

    public abstract void fetchUserInfo(BaseToken token);

    public abstract boolean isInstall(Context context);

    public abstract void handleResult(int requestCode, int resultCode, Intent data);

}
