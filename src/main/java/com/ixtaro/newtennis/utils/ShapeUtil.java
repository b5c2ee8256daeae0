/*
 * Creates a solid-color rectangle drawable with its own radius for each corner, for use as a view
 * background.
 */
package com.ixtaro.newtennis.utils;

import android.graphics.drawable.GradientDrawable;

/**
 * 代码里画的形状背景。
 */
public class ShapeUtil {

    /**
     * 纯色圆角矩形；radii 为 8 个值（左上、右上、右下、左下，每角 x、y 半径）。
     */
    public static GradientDrawable drawRoundRect(int color, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // radii is expected to hold 8 values; {r, r, r, r, 0, 0, 0, 0} rounds only the two top
        // corners.
        drawable.setCornerRadii(radii);
        return drawable;
    }
}
