/*
 * Loads one font from assets at construction and applies it, with optional fake bold, to any
 * number of TextViews. If the asset cannot be loaded, it falls back to Typeface.DEFAULT.
 */
package com.ixtaro.newtennis.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * 用 assets 里的字体文件显示文字；字体文件不在时用系统默认字体。
 */
public class TypefaceUtil {

    private Typeface typeface;

    public TypefaceUtil(Context context, String fontPath) {
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        } catch (Exception e) {
            e.printStackTrace();
            typeface = Typeface.DEFAULT;
        }
    }

    /**
     * fakeBold 为 true 时加粗描画。
     */
    public void setTypeface(TextView textView, boolean fakeBold) {
        textView.setTypeface(typeface);
        textView.getPaint().setFakeBoldText(fakeBold);
        // Changing the paint flag alone does not redraw the view, so the view is invalidated.
        textView.invalidate();
    }
}
