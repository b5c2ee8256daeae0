// Stand-in for com.youth.banner.loader.ImageLoader (Banner 1.4 library): the app's way to load one
// banner picture into the ImageView the banner creates for it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
