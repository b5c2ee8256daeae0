/*
 * Adapts the update library's HttpManager to OkGo. Update checks by GET or POST return the
 * response body as a string, and downloads save a file while reporting progress. Both check
 * methods pass the URL through HttpUtils.serverUrl, so a set "server" system property redirects
 * them too. They share answerTo to turn OkGo's callback into the library's Callback. The download
 * method forwards each OkGo FileCallback event to the library's FileCallback in the order OkGo
 * raises them: before, progress, then success or error.
 */
package com.ixtaro.newtennis.net;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 版本更新的网络请求，走 OkGo（检查更新的地址与 HttpUtils 的请求一样可指向 -Dserver）
 */
public class OkGoUpdateHttpUtil implements HttpManager {

    @Override
    public void asyncGet(String url, Map<String, String> params, final Callback callBack) {
        OkGo.get(HttpUtils.serverUrl(url))
                .params(params)
                .execute(answerTo(callBack));
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, final Callback callBack) {
        OkGo.post(HttpUtils.serverUrl(url))
                .params(params)
                .execute(answerTo(callBack));
    }

    /**
     * Wraps the library callback. A successful body goes to onResponse unchanged, and a failure
     * goes to onError as String.valueOf(e), which gives "null" when no exception is passed.
     */
    private static StringCallback answerTo(final Callback callBack) {
        return new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                callBack.onResponse(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                callBack.onError(String.valueOf(e));
            }
        };
    }

    /**
     * 下载
     */
    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        // path is the directory and fileName the file name that OkGo's FileCallback writes the
        // downloaded body to.
        OkGo.get(url)
                .execute(new com.lzy.okgo.callback.FileCallback(path, fileName) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        callback.onBefore();
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                        // progress is OkGo's completed fraction and is passed along with the total
                        // byte count; currentSize and networkSpeed are not forwarded.
                        callback.onProgress(progress, totalSize);
                    }

                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        // file is the saved download at path/fileName.
                        callback.onResponse(file);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        callback.onError(String.valueOf(e));
                    }
                });
    }
}
