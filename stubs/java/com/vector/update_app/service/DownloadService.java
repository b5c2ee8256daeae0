// Stand-in for update-app (com.vector.update_app.service.DownloadService): only its callback
// interface is used; UpdateAppManager.download does the download itself through the HttpManager.
package com.vector.update_app.service;

import java.io.File;

public class DownloadService {

    public interface DownloadCallback {
        void onStart();

        /** progress is a fraction from 0 to 1 of totalSize bytes. */
        void onProgress(float progress, long totalSize);

        void setMax(long totalSize);

        /** Returns true to have the downloaded APK installed. */
        boolean onFinish(File file);

        void onError(String msg);

        /** Returns true when the caller installs the APK itself while the app is in the foreground. */
        boolean onInstallAppAndAppOnForeground(File file);
    }
}
