/*
 * Clips the image drawing to a rounded rectangle the size of the view, with a separate radius for
 * each corner. setRadius turns dp into pixels and stores them in the radii array. On every draw,
 * onDraw builds the clip path from that array and then lets the ImageView draw inside it.
 */
package com.ixtaro.newtennis.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * ImageView with rounded corners; each corner's radius is set in dp (4dp on all corners unless
 * setRadius says otherwise).
 */
public class RoundImageView extends AppCompatImageView {

    /**
     * Four corners as pairs of x and y radii, in the order top-left, top-right, bottom-right,
     * bottom-left, which is the layout addRoundRect expects.
     */
    private final float[] radii = new float[8];
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setRadius(4, 4, 4, 4);
    }

    /**
     * Corner radii in dp: top-left, top-right, bottom-right, bottom-left.
     */
    public void setRadius(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        float[] dps = {leftTop, rightTop, rightBottom, leftBottom};
        for (int i = 0; i < dps.length; i++) {
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps[i], getResources().getDisplayMetrics());
            radii[i * 2] = px;
            // Both radii of a corner get the same value, so each corner is a circular arc.
            radii[i * 2 + 1] = px;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(rect, radii, Path.Direction.CW);
        // Saved and restored around the parent's drawing so the clip applies only to the image.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
