// Stand-in for update-app (com.vector.update_app.UpdateAppManager): asks the update URL through
// the app's HttpManager, reports through the UpdateCallback, and on download() fetches the APK
// through the HttpManager and hands it to the package installer.
package com.vector.update_app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.vector.update_app.service.DownloadService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateAppManager {
    private final Activity activity;
    private final HttpManager httpManager;
    private final String updateUrl;
    private final boolean post;
    private final Map<String, String> params;
    private final String targetPath;
    private UpdateAppBean updateApp;

    private UpdateAppManager(Builder builder) {
        activity = builder.activity;
        httpManager = builder.httpManager;
        updateUrl = builder.updateUrl;
        post = builder.post;
        params = builder.params;
        targetPath = builder.targetPath;
    }

    public void checkNewApp(final UpdateCallback callback) {
        callback.onBefore();
        HttpManager.Callback answer = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                callback.onAfter();
                UpdateAppBean bean = callback.parseJson(result);
                if (bean != null && bean.isUpdate()) {
                    updateApp = bean;
                    callback.hasNewApp(bean, UpdateAppManager.this);
                } else {
                    callback.noNewApp("没有新版本");
                }
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                callback.noNewApp(error);
            }
        };
        if (post) {
            httpManager.asyncPost(updateUrl, params, answer);
        } else {
            httpManager.asyncGet(updateUrl, params, answer);
        }
    }

    public void download() {
        download(null);
    }

    /** Downloads the APK of the version found by checkNewApp; callback may be null. */
    public void download(final DownloadService.DownloadCallback callback) {
        String apkUrl = updateApp.getApkFileUrl();
        String fileName = apkUrl.substring(apkUrl.lastIndexOf('/') + 1);
        if (!fileName.endsWith(".apk")) {
            fileName = "app_" + updateApp.getNewVersion() + ".apk";
        }
        new File(targetPath).mkdirs();
        httpManager.download(apkUrl, targetPath, fileName, new HttpManager.FileCallback() {
            private boolean maxSet;

            @Override
            public void onBefore() {
                if (callback != null) callback.onStart();
            }

            @Override
            public void onProgress(float progress, long total) {
                if (callback == null) return;
                if (!maxSet) {
                    callback.setMax(total);
                    maxSet = true;
                }
                callback.onProgress(progress, total);
            }

            @Override
            public void onResponse(File file) {
                if (callback == null || (callback.onFinish(file) && !callback.onInstallAppAndAppOnForeground(file))) {
                    installApp(activity.getApplicationContext(), file);
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null) callback.onError(error);
            }
        });
    }

    /** Opens the system installer on the APK; from Android 7 the file is shared through UpdateFileProvider. */
    private static void installApp(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private boolean post;
        private Map<String, String> params = new HashMap<>();
        private String targetPath;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setTargetPath(String targetPath) {
            this.targetPath = targetPath;
            return this;
        }

        /**
         * In this stub, build checks nothing and sets no default target path. The library's build
         * rejects a missing activity, HttpManager or update URL, and picks a download folder of
         * its own when none is set.
         */
        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
