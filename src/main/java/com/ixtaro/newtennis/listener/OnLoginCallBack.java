/*
 * Callback that reports a login result as a boolean status.
 */
package com.ixtaro.newtennis.listener;

public interface OnLoginCallBack {
    void callback(boolean status);
}
