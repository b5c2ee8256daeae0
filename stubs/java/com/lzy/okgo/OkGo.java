// Stand-in for OkGo 2.x (com.lzy.okgo), which Maven Central does not serve. Requests go out on okhttp3,
// callbacks come back on the main thread, requests can be cancelled by tag, and answers asked for with a
// cache mode are kept in memory by cache key.
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {

    private static OkGo instance;

    private final OkHttpClient okHttpClient = new OkHttpClient();
    private Handler delivery;
    /** Calls not yet answered (or whose answer is not yet delivered), with the tag they were sent with. */
    private final List<Object[]> pending = new ArrayList<>();
    /** Answers kept by cache key. */
    private final Map<String, Object> cache = new ConcurrentHashMap<>();

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public synchronized Handler getDelivery() {
        if (delivery == null) {
            delivery = new Handler(Looper.getMainLooper());
        }
        return delivery;
    }

    public Map<String, Object> getCache() {
        return cache;
    }

    /** Cancels every request sent with this tag; their callbacks are not called any more. */
    public void cancelTag(Object tag) {
        List<Call> calls = new ArrayList<>();
        synchronized (pending) {
            Iterator<Object[]> it = pending.iterator();
            while (it.hasNext()) {
                Object[] entry = it.next();
                if (tag != null && tag.equals(entry[0])) {
                    calls.add((Call) entry[1]);
                    it.remove();
                }
            }
        }
        for (Call call : calls) {
            call.cancel();
        }
    }

    public void addPending(Object tag, Call call) {
        synchronized (pending) {
            pending.add(new Object[]{tag, call});
        }
    }

    /** Removes the call from the pending list; false if it was cancelled in the meantime. */
    public boolean removePending(Call call) {
        synchronized (pending) {
            Iterator<Object[]> it = pending.iterator();
            while (it.hasNext()) {
                if (it.next()[1] == call) {
                    it.remove();
                    return !call.isCanceled();
                }
            }
        }
        return false;
    }
}
