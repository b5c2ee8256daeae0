/*
 * Builds folders under the external storage root and writes bitmaps into one of them. Both
 * directory getters create their folder when it is missing, so saveBitmap can open a file in the
 * download folder directly. After a write it asks the media scanner to index the file so the
 * gallery lists it.
 */
package com.ixtaro.newtennis.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 下载与图片保存目录（外部存储 NewTennis/ 下）。
 */
public class FileUtils {

    private static final String ROOT = "NewTennis";

    /**
     * 下载文件（图片、安装包）的目录，不存在时创建。
     */
    public static String getDownLoadPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), ROOT + "/download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 压缩图片等临时文件的目录，不存在时创建。
     */
    public static String getDownloadDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), ROOT + "/image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 把图片存成 JPEG 放进下载目录并通知相册；返回文件路径，失败时返回 ""。
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        // The millisecond timestamp in the name keeps separate saves from overwriting each other,
        // unless two land in the same millisecond.
        File file = new File(getDownLoadPath(), "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // The close runs on both the success and the error path, and a failure to close is
            // swallowed so it cannot replace the earlier result.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        // This is reached only when opening, compressing and flushing threw no exception, so the
        // scanner is told only about files that were written.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getAbsolutePath();
    }
}
