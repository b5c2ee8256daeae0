// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface). Push is a remote service this
// build has no connection to: the calls are accepted and kept (alias, tags, stopped state) and
// nothing is sent.
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    private static boolean stopped;
    private static String alias;
    private static final Set<String> tags = new LinkedHashSet<>();

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    /** sequence identifies the call in JPush's answer. */
    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.tags.clear();
        JPushInterface.tags.addAll(tags);
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.tags.addAll(tags);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.tags.removeAll(tags);
    }
}
