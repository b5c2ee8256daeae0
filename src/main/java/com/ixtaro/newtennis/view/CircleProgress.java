/*
 * Draws a 3dp ring with an arc over it for the current fraction, starting at twelve o'clock.
 * setProgress clamps the value and redraws, and setRingProgressColor changes only the arc colour.
 */
package com.ixtaro.newtennis.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ixtaro.newtennis.R;

/**
 * Ring showing a fraction from 0 to 1: a grey ring with the filled part drawn clockwise from the
 * top in the progress colour.
 */
public class CircleProgress extends View {

    private float progress = 0;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(ContextCompat.getColor(context, R.color.tv_graye0));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.tv_blue));
    }

    /**
     * Fraction filled, 0 to 1.
     */
    public void setProgress(float progress) {
        // Out-of-range input is clamped: 1.4 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    public void setRingProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 40dp is the wanted size; resolveSize keeps an exact size from the parent and shrinks to
        // an at-most limit.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = ringPaint.getStrokeWidth() / 2;
        // The ring uses the largest square that fits inside the padding, centred along the longer
        // side.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        // The oval is inset by half the stroke so the stroke, which is centred on the path, is not
        // clipped. An 80 px square with a 6 px stroke gives an oval from 3 to 77.
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        if (progress > 0) {
            // -90 degrees is the top because 0 is three o'clock. The sweep runs clockwise, so a
            // progress of 0.25 ends at three o'clock.
            canvas.drawArc(oval, -90, 360 * progress, false, progressPaint);
        }
    }
}
