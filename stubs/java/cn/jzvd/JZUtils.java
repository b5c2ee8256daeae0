// Stand-in for JiaoZiVideoPlayer's JZUtils (cn.jzvd): finding the activity behind a context, the
// Wi-Fi check, and reading the address out of a player's data source.
package cn.jzvd;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;

import java.util.Map;

public class JZUtils {

    public static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The AppCompatActivity behind the context, or null when it is some other kind. */
    public static AppCompatActivity getAppCompActivity(Context context) {
        Activity activity = scanForActivity(context);
        return activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * dataSourceObjects[0] is a map of addresses (by quality name); index picks one in map order.
     * A plain value in [0] is the address itself.
     */
    static Object getCurrentFromDataSource(Object[] dataSourceObjects, int index) {
        if (dataSourceObjects == null || dataSourceObjects.length == 0) {
            return null;
        }
        if (!(dataSourceObjects[0] instanceof Map)) {
            return dataSourceObjects[0];
        }
        int i = 0;
        for (Object value : ((Map<?, ?>) dataSourceObjects[0]).values()) {
            if (i++ == index) {
                return value;
            }
        }
        return null;
    }
}
