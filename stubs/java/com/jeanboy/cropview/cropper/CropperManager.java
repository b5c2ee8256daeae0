// Stand-in for cropview's CropperManager (com.jeanboy.cropview.cropper): remembers the
// CropperHandler of the screen in front, and turns the result of a CropActivity started with
// request code 10013 into onCropped(uri of the cropped file), onCropCancel() or
// onCropFailed(message). Other request codes are left alone.
package com.jeanboy.cropview.cropper;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class CropperManager {

    public static final int REQUEST_CROP = 10013;

    private static final CropperManager INSTANCE = new CropperManager();

    private WeakReference<CropperHandler> handler = new WeakReference<>(null);

    public static CropperManager getInstance() {
        return INSTANCE;
    }

    public void build(CropperHandler handler) {
        this.handler = new WeakReference<>(handler);
    }

    public void handlerResult(int requestCode, int resultCode, Intent data) {
        CropperHandler h = handler.get();
        if (h == null || requestCode != REQUEST_CROP) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            h.onCropped(data.getData());
        } else if (resultCode == CropActivity.RESULT_ERROR) {
            h.onCropFailed(data != null ? data.getStringExtra(CropActivity.EXTRA_ERROR) : "crop failed");
        } else {
            h.onCropCancel();
        }
    }
}
