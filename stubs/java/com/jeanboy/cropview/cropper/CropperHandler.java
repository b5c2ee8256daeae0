// Stand-in for cropview's CropperHandler (com.jeanboy.cropview.cropper), as this app's copy names
// it: the screen that asks for crops and hears how they ended.
package com.jeanboy.cropview.cropper;

import android.app.Activity;
import android.net.Uri;

public interface CropperHandler {
    void onCropCancel();

    void onCropFailed(String msg);

    void onCropped(Uri uri);

    Activity getActivity();

    CropperParams getParams_2();
}
