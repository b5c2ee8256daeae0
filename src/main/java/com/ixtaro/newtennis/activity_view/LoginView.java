/*
 * Callbacks a login screen implements to receive LoginPresenter's results.
 */
package com.ixtaro.newtennis.activity_view;

import com.ixtaro.newtennis.bean.UserBean;

public interface LoginView {
    void loginSuccess(UserBean userBean);

    void loginFail(String msg);

    void wxLogin(boolean isBind);
}
