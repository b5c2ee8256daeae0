// Stand-in for the preview library's GPreviewBuilder (com.previewlibrary): starts a previewer
// activity (GPreviewActivity, or a subclass named with to()) on a list of pictures at a given index.
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;

import com.previewlibrary.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

public class GPreviewBuilder {

    private final Activity activity;
    private final Intent intent = new Intent();
    private Class<? extends GPreviewActivity> target = GPreviewActivity.class;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public GPreviewBuilder to(Class<? extends GPreviewActivity> activityClass) {
        target = activityClass;
        return this;
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setData(List<T> data) {
        intent.putParcelableArrayListExtra(GPreviewActivity.KEY_DATA, new ArrayList<>(data));
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int index) {
        intent.putExtra(GPreviewActivity.KEY_INDEX, index);
        return this;
    }

    public void start() {
        intent.setClass(activity, target);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
}
