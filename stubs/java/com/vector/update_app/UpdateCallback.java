// Stand-in for update-app (com.vector.update_app.UpdateCallback): how a version check reports back.
package com.vector.update_app;

public class UpdateCallback {

    /** Turns the server's answer into an UpdateAppBean; getUpdate() "Yes" means a new version. */
    protected UpdateAppBean parseJson(String json) {
        return new UpdateAppBean();
    }

    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
    }

    protected void onBefore() {
    }

    protected void onAfter() {
    }

    protected void noNewApp(String error) {
    }
}
