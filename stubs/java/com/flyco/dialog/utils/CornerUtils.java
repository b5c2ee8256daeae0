// Stand-in for com.flyco.dialog.utils.CornerUtils (FlycoDialog library): rounded backgrounds for
// dialog buttons.
package com.flyco.dialog.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class CornerUtils {

    /**
     * A pressed/normal background with corners of radius px. postion picks the rounded corners:
     * 0 bottom-left, 1 bottom-right, 2 both bottom ones, -1 all four, any other none.
     */
    public static StateListDrawable btnSelector(float radius, int normalColor, int pressColor, int postion) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, corner(pressColor, radius, postion));
        selector.addState(new int[]{}, corner(normalColor, radius, postion));
        return selector;
    }

    private static Drawable corner(int color, float r, int postion) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        float bl = postion == 0 || postion == 2 || postion == -1 ? r : 0;
        float br = postion == 1 || postion == 2 || postion == -1 ? r : 0;
        float top = postion == -1 ? r : 0;
        drawable.setCornerRadii(new float[]{top, top, top, top, br, br, bl, bl});
        return drawable;
    }
}
