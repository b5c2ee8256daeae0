// Stand-in for shadowlib's ShadowDrawable (com.aos.shadowlib.drawable): a rounded rectangle filled
// with the filter colour and a soft shadow of the shadow colour around it (edge width, y offset),
// the card drawn from the top margin down for the parent height. attach(view) names the view and
// build() makes the drawable that view's background.
package com.aos.shadowlib.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ShadowDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF card = new RectF();
    private int shadowColor;
    private int offsetY;
    private int radius;
    private int edgeShadowWidth;
    private int filterColor = 0xFFFFFFFF;
    private int topMargin;
    private int parentHeight;
    private View view;

    public ShadowDrawable setColor(int color) {
        shadowColor = color;
        return this;
    }

    public ShadowDrawable setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public ShadowDrawable setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public ShadowDrawable setEdgeShadowWidth(int width) {
        edgeShadowWidth = width;
        return this;
    }

    public ShadowDrawable setFilterColor(int color) {
        filterColor = color;
        return this;
    }

    public ShadowDrawable setTopMargin(int topMargin) {
        this.topMargin = topMargin;
        return this;
    }

    public ShadowDrawable setParentHeight(int height) {
        parentHeight = height;
        return this;
    }

    public ShadowDrawable attach(View view) {
        this.view = view;
        return this;
    }

    /** Puts the drawable behind the attached view; the shadow layer needs software drawing. */
    public ShadowDrawable build() {
        if (view != null) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            view.setBackground(this);
        }
        return this;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        float top = bounds.top + topMargin;
        float bottom = parentHeight > 0 ? top + parentHeight - topMargin - edgeShadowWidth - offsetY
                : bounds.bottom - edgeShadowWidth - offsetY;
        if (bottom < top) bottom = top;
        card.set(bounds.left + edgeShadowWidth, top, bounds.right - edgeShadowWidth, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(filterColor | 0xFF000000); // opaque: a see-through card would let its own shadow grey it
        paint.setShadowLayer(edgeShadowWidth, 0, offsetY, shadowColor);
        canvas.drawRoundRect(card, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
