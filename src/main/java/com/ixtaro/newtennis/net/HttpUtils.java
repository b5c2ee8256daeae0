package com.ixtaro.newtennis.net;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * 网络请求
 * Every request carries a tag (the calling screen) so OkGo.getInstance().cancelTag(ctx) drops it.
 * When the JVM system property "server" is set (for example -Dserver=http://127.0.0.1:8080), every
 * request goes to that scheme, host and port, keeping its path and query; otherwise URLs are used as
 * written.
 */
public class HttpUtils {

    /**
     * 表单请求
     */
    public static void requestPostForOkGo(Context ctx, Object tag, String url, Map<String, String> params, StringCallback callback) {
        OkGo.post(serverUrl(url))
                .tag(tag)
                .params(params)
                .execute(callback);
    }

    /**
     * 表单请求，带缓存
     */
    public static void requestPostForOkGo(Context ctx, Object tag, String url, String cacheKey, CacheMode cacheMode, Map<String, String> params, StringCallback callback) {
        OkGo.post(serverUrl(url))
                .tag(tag)
                .cacheKey(cacheKey)
                .cacheMode(cacheMode)
                .params(params)
                .execute(callback);
    }

    /**
     * 请求由调用者补充参数（params 或 upJson）后执行
     */
    public static PostRequest postRequest(Context ctx, String url) {
        return OkGo.post(serverUrl(url)).tag(ctx);
    }

    /**
     * 先读缓存再请求，缓存以 url 为键
     */
    public static PostRequest postRequestCache(Context ctx, String url) {
        return OkGo.post(serverUrl(url))
                .tag(ctx)
                .cacheKey(url)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

    /**
     * 上传文件
     * type 文件用途：CUST 头像，NOTE 文章，COMMENT 评论
     */
    public static void UpdateFileForOkGo(Context ctx, Object tag, String url, Map<String, String> params, String type, ArrayList<File> files, StringCallback callback) {
        OkGo.post(serverUrl(url))
                .tag(tag)
                .params(params)
                .params("type", type)
                .addFileParams("file", files)
                .execute(callback);
    }

    static String serverUrl(String url) {
        String server = System.getProperty("server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl target = HttpUrl.parse(server);
        return HttpUrl.parse(url).newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build()
                .toString();
    }
}
