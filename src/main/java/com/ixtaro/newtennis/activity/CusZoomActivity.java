/*
 * A full-screen image viewer built on the preview library's GPreviewActivity, with a download
 * button added. A tap on that button takes the URL of the image on the current pager page and
 * downloads it through OkGo into FileUtils.getDownLoadPath(). A toast then shows either the saved
 * file's absolute path or a failure message. The activity itself is the request tag, so a new tap
 * cancels any download that is still running.
 */
package com.ixtaro.newtennis.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.previewlibrary.GPreviewActivity;
import com.previewlibrary.view.BasePhotoFragment;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.utils.FileUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.StatusBarUtil;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class CusZoomActivity extends GPreviewActivity implements View.OnClickListener {
    @Override
    public int setContentLayout() {
        return R.layout.activity_cuszoom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is first set to dark mode and black, and then made transparent, so the
        // image can show underneath it.
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.black),
                ContextCompat.getColor(this, R.color.black), 0);
        StatusBarUtil.setTransparent(this);
        findViewById(R.id.downloadIV).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.downloadIV: {
                // Finds the image on screen by using the pager's current item as the index into
                // the base class's fragment list. This assumes every fragment in that list is a
                // BasePhotoFragment.
                final String url = ((BasePhotoFragment) getFragments().get(getViewPager().getCurrentItem())).getBeanViewInfo().getUrl();
                final String name;
                // The extension is chosen by a case-insensitive suffix test. For example,
                // ".../a.GIF" saves as "d<millis>.gif", and ".../a.png" saves as "d<millis>.jpg".
                if (url.toLowerCase().endsWith("gif")) {
                    name = "d" + System.currentTimeMillis() + ".gif";
                } else {
                    name = "d" + System.currentTimeMillis() + ".jpg";
                }
                // Cancels any earlier request tagged with this activity, so only the most recent
                // tap can finish and show a toast.
                OkGo.getInstance().cancelTag(this);
                OkGo.get(url).tag(this)
                        .execute(new FileCallback(FileUtils.getDownLoadPath(), name) {
                            @Override
                            public void onSuccess(File file, Call call, Response response) {
                                SToastUtils.show(CusZoomActivity.this, file.getAbsolutePath());
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                // The base error handling runs before the failure toast is shown.
                                super.onError(call, response, e);
                                SToastUtils.showLong(CusZoomActivity.this, "下载失败");
                            }
                        });
                break;
            }
            default:
                break;
        }
    }

}
