// Stand-in for the preview library's IThumbViewInfo (com.previewlibrary.enitity): one picture for
// the previewer, its address, the on-screen bounds of its thumbnail and an optional video address.
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {
    String getUrl();

    Rect getBounds();

    String getVideoUrl();
}
