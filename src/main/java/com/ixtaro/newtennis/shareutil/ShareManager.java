/*
 * Keeps the ShareConfig passed to init in a static field and records that init ran.
 */
package com.ixtaro.newtennis.shareutil;

public class ShareManager {
    private static boolean isInit = false;
    public static ShareConfig CONFIG;

    public static void init(ShareConfig config) {
        isInit = true;
        CONFIG = config;
    }
}
