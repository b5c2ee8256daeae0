// Stand-in for OkGo 2.x (com.lzy.okgo), which Maven Central does not serve: the callback base.
// onBefore runs where execute is called, convertSuccess on the network thread, the rest on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Runs on the calling thread when the request is executed, before it is sent. */
    public void onBefore(BaseRequest request) {
    }

    /** Turns the server's answer into T; runs on the network thread. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** The answer kept from an earlier request (CacheMode.FIRST_CACHE_THEN_REQUEST). */
    public void onCacheSuccess(T t, Call call) {
    }

    /** The request failed: no connection, a status other than 2xx, or an answer that could not be read. */
    public void onError(Call call, Response response, Exception e) {
    }

    public void onCacheError(Call call, Exception e) {
    }

    /** How far a download has got: bytes so far, total bytes (-1 if unknown), fraction 0..1, bytes per second. */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    /** Last call for every request that was not cancelled: t on success, e on failure. */
    public void onAfter(T t, Exception e) {
    }
}
