/*
 * Asks the connectivity service for the active network, and counts a missing service or no active
 * network as offline.
 */
package com.ixtaro.newtennis.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态。
 */
public class NetUtils {

    /**
     * 有可用且已连接的网络时为 true。
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // isConnected is required, not just a network's presence, so a network that is still
        // connecting counts as offline.
        return info != null && info.isConnected();
    }
}
