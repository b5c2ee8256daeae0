// Stand-in for OkGo 2.x (com.lzy.okgo), which Maven Central does not serve: what every request has
// (url, tag, form fields, cache mode) and how it is sent.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest> {

    protected String url;
    protected Object tag;
    protected LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected String cacheKey;
    protected CacheMode cacheMode = CacheMode.NO_CACHE;

    public BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    /** The okhttp request this one stands for. */
    protected abstract Request generateRequest();

    private String getCacheKey() {
        return cacheKey != null ? cacheKey : url + params;
    }

    /** Sends the request; the callback hears of it on the main thread. */
    @SuppressWarnings("unchecked")
    public <T> void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        callback.onBefore(this);
        // Only FIRST_CACHE_THEN_REQUEST reads the cache in this stub. OkGo's
        // REQUEST_FAILED_READ_CACHE reads the cache when the request fails, and its
        // IF_NONE_CACHE_REQUEST uses a cached result instead of sending the request. Here both of
        // those modes only store results after a successful response.
        if (cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST) {
            final Object cached = okGo.getCache().get(getCacheKey());
            if (cached != null) {
                okGo.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCacheSuccess((T) cached, null);
                    }
                });
            }
        }
        final Call call = okGo.getOkHttpClient().newCall(generateRequest());
        okGo.addPending(tag, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverError(call, null, e, callback);
            }

            @Override
            public void onResponse(Call c, final Response response) {
                if (!response.isSuccessful()) {
                    deliverError(call, response, new IllegalStateException("HTTP " + response.code()), callback);
                    return;
                }
                final T t;
                try {
                    t = callback.convertSuccess(response);
                } catch (Exception e) {
                    deliverError(call, response, e, callback);
                    return;
                } finally {
                    response.close();
                }
                if (cacheMode != CacheMode.NO_CACHE) {
                    okGo.getCache().put(getCacheKey(), t);
                }
                okGo.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!okGo.removePending(call)) {
                            return;
                        }
                        callback.onSuccess(t, call, response);
                        callback.onAfter(t, null);
                    }
                });
            }
        });
    }

    private <T> void deliverError(final Call call, final Response response, final Exception e, final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        okGo.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (!okGo.removePending(call)) {
                    return;
                }
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }
}
