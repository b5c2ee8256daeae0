/*
 * Draws a horizontal bar whose filled width is curProgress percent of the view width, in a strip
 * 2dp high. setNormalProgress sets the value at once, and setCurProgress animates from the value
 * now shown to the target. Both paths pass through setProgressValue, which clamps to 0..100 and
 * redraws. Only one animator is kept: starting a new one or detaching the view strips the old
 * one's listeners and cancels it, so a replaced or detached animation never calls its end
 * listener.
 */
package com.ixtaro.newtennis.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.ixtaro.newtennis.R;

/**
 * Thin page-loading bar across the top of a web page, 0 to 100. setNormalProgress jumps to a
 * value; setCurProgress runs to a value over a given time and then calls the listener.
 */
public class HProgressBarLoading extends View {

    private int curProgress = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;

    public interface OnEndListener {
        void onEnd();
    }

    public HProgressBarLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HProgressBarLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(ContextCompat.getColor(context, R.color.tv_blue));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 2dp in pixels for the screen density; resolveSize keeps this height unless the parent
        // gives an exact height or a smaller maximum.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * A running setCurProgress animation is not stopped here, so its next frame sets the value
     * again.
     */
    public void setNormalProgress(int progress) {
        setProgressValue(progress);
    }

    public void setCurProgress(int progress, long duration, final OnEndListener onEndListener) {
        // Listeners are removed before cancel because cancel ends the animation, which would
        // otherwise call the old onEnd listener.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        // Starts from the value now shown, so a new target carries on from mid-animation; the
        // target is clamped, e.g. 150 runs to 100.
        animator = ValueAnimator.ofInt(curProgress, Math.max(0, Math.min(100, progress)));
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgressValue((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onEndListener != null) {
                    onEndListener.onEnd();
                }
            }
        });
        animator.start();
    }

    private void setProgressValue(int progress) {
        curProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a view 1080px wide at progress 40 fills from 0 to 432px.
        canvas.drawRect(0, 0, getWidth() * curProgress / 100f, getHeight(), paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
