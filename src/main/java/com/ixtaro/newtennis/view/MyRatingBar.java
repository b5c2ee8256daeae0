/*
 * Draws five star outlines in the empty colour and fills each one from the left by how much of the
 * rating falls on it, clipping a filled copy of the same path. Star size comes from an exact
 * measured height, or else 14dp. Drawing and touch both recompute the size from the laid-out view
 * through currentStarSize. setRating, whether called from code or from a touch, clamps and
 * redraws, and calls the listener only when the value changes.
 */
package com.ixtaro.newtennis.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.ixtaro.newtennis.R;

/**
 * Five stars showing a score from 0 to 5; fractions fill part of a star (4.5 = four and a half).
 * When the view is clickable (android:clickable="true") a tap or drag sets a whole-star rating
 * from 1 to 5 and tells the listener.
 */
public class MyRatingBar extends View {

    private static final int STAR_COUNT = 5;

    private float rating = 0;
    private int starSize;
    private int starSpace;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private OnRatingBarChangeListener onRatingBarChangeListener;

    public interface OnRatingBarChangeListener {
        void onRatingChanged(MyRatingBar ratingBar, float rating, boolean fromUser);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults in pixels; at density 2 a star is 28px and a gap 6px.
        starSize = dp(14);
        starSpace = dp(3);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.tv_orange));
        emptyPaint.setColor(ContextCompat.getColor(context, R.color.tv_graye0));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float rating, boolean fromUser) {
        // Clamped to 0..5, so 7 becomes 5 and -1 becomes 0; setting the current value again
        // neither redraws nor notifies.
        float value = Math.max(0, Math.min(STAR_COUNT, rating));
        if (value != this.rating) {
            this.rating = value;
            invalidate();
            if (onRatingBarChangeListener != null) {
                onRatingBarChangeListener.onRatingChanged(this, value, fromUser);
            }
        }
    }

    public float getRating() {
        return rating;
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener onRatingBarChangeListener) {
        this.onRatingBarChangeListener = onRatingBarChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = starSize;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            size = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom());
        }
        // Five stars and four gaps; with 28px stars, 6px gaps and no padding this asks for 164 by
        // 28.
        int width = getPaddingLeft() + getPaddingRight() + size * STAR_COUNT + starSpace * (STAR_COUNT - 1);
        int height = getPaddingTop() + getPaddingBottom() + size;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private int currentStarSize() {
        // The smaller of the content height and one fifth of the width left after the four gaps,
        // so stars stay square and fit both ways; 0 when padding leaves no room.
        return Math.max(0, Math.min(getHeight() - getPaddingTop() - getPaddingBottom(),
                (getWidth() - getPaddingLeft() - getPaddingRight() - starSpace * (STAR_COUNT - 1)) / STAR_COUNT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = currentStarSize();
        if (size <= 0) {
            return;
        }
        // Centres the row of stars vertically in the content height.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + starSpace);
            buildStar(left, top, size);
            canvas.drawPath(starPath, emptyPaint);
            // Share of this star covered by the rating: at 3.5, stars 0 to 2 get 1, star 3 gets
            // 0.5 and star 4 gets 0.
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                // The clip is saved and restored for each star so it does not cut off the next
                // star.
                canvas.save();
                canvas.clipRect(left, top, left + size * fill, top + size);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    /**
     * Five-pointed star inside the square at (left, top) with the given side.
     */
    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2f;
        // The centre sits 5% of the size below the middle of the square.
        float cy = top + size / 2f + size * 0.05f;
        float outer = size / 2f;
        float inner = outer * 0.4f;
        // Ten points at 36° steps, starting straight up at -90°, make the five tips and five
        // notches: even points lie on the outer radius, odd ones on the inner radius at 0.4 of it.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = (i % 2 == 0) ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false passes the touch on to the parents unless the view is both clickable and
        // enabled.
        if (!isClickable() || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // While the finger is down the parents are kept from taking the gesture as a
                // scroll; the lift releases them.
                getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
                int size = currentStarSize();
                if (size > 0) {
                    float x = event.getX() - getPaddingLeft();
                    // Counts the star slots up to the finger: with 28px stars and 6px gaps, x = 40
                    // gives ceil(40 / 34) = 2. A touch left of the first star gives 0 or less and
                    // is raised to 1; a touch past the last star is held at 5.
                    int stars = (int) Math.ceil(x / (size + starSpace));
                    setRating(Math.max(1, Math.min(STAR_COUNT, stars)), true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
