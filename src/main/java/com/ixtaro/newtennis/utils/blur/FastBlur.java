/*
 * Blurs a picture of the current window for frosted backgrounds. shotActivity draws the decor view
 * into a bitmap, and fastBlur shrinks it and runs three rounds of a row pass followed by a column
 * pass. Each pass keeps running channel sums, so every pixel costs the same whatever the radius.
 */
package com.ixtaro.newtennis.utils.blur;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 毛玻璃背景：截当前页面，再缩小、模糊。
 */
public class FastBlur {

    /**
     * 当前页面（整个窗口）的截图。
     */
    public static Bitmap shotActivity(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Width and height are at least 1 because createBitmap rejects zero, which a view that has
        // not been laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 先缩小到 1/scale，再做半径 radius 的模糊（三遍盒式模糊，近似高斯模糊）。返回缩小后的新图，原图不变。
     */
    public static Bitmap fastBlur(Bitmap source, int scale, int radius) {
        // Integer division: a 1080 x 1920 shot with scale 4 gives 270 x 480.
        int width = Math.max(1, source.getWidth() / scale);
        int height = Math.max(1, source.getHeight() / scale);
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            // Each round blurs rows from pixels into temp, then columns from temp back into
            // pixels, so after the loop the result is in pixels.
            boxBlur(pixels, temp, width, height, radius, true);
            boxBlur(temp, pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 一个方向上的滑动窗口平均（窗口 2*radius+1，边缘处用边缘像素补齐）。
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                // Positions before 0 or past the end are clamped to the edge pixel. With radius 2,
                // the first window counts pixel 0 three times plus pixels 1 and 2.
                int p = in[index(line, clamp(i, length), width, horizontal)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, width, horizontal)] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // After pixel i is written, the window slides by one: the pixel at i - radius
                // leaves and the one at i + radius + 1 enters, both clamped.
                int pOut = in[index(line, clamp(i - radius, length), width, horizontal)];
                int pIn = in[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
