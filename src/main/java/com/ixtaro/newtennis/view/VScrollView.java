/*
 * Turns vertical scrolling into three kinds of report: a start, a stream of positions, and an end,
 * by combining touch state with a delayed check. onScrollChanged reports every position and raises
 * start once per scroll. The end check is posted when the finger lifts, and again after each
 * change made while no finger is down. It reports the end only when no finger is down and scrollY
 * has held still for one delay; otherwise it reposts itself. isScrolling is shared by both paths,
 * so start and end alternate.
 */
package com.ixtaro.newtennis.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports the scroll position, and when a scroll starts and when it has come to
 * rest (finger up and no movement for a moment).
 */
public class VScrollView extends ScrollView {

    /**
     * Wait in ms between two looks at scrollY; motion after the finger lifts counts as ended once
     * the position holds for this long.
     */
    private static final long END_DELAY = 100;

    private OnVScrollListener onVScrollListener;
    private boolean isScrolling = false;
    private boolean isTouching = false;
    private int lastScrollY;

    public interface OnVScrollListener {
        void onScroll(int scrollY);

        void onScrollStart();

        void onScrollEnd();
    }

    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            // Example: the finger lifts at scrollY 300 and the view moves on to 420 within 100 ms,
            // so the check reposts with 420; on the next run it is still 420, so the end is
            // reported.
            if (!isTouching && lastScrollY == getScrollY()) {
                if (isScrolling) {
                    isScrolling = false;
                    if (onVScrollListener != null) {
                        onVScrollListener.onScrollEnd();
                    }
                }
            } else {
                lastScrollY = getScrollY();
                postDelayed(this, END_DELAY);
            }
        }
    };

    public VScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnOnVScrollListener(OnVScrollListener onVScrollListener) {
        this.onVScrollListener = onVScrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                isTouching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                removeCallbacks(endCheck);
                lastScrollY = getScrollY();
                postDelayed(endCheck, END_DELAY);
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onVScrollListener == null) {
            return;
        }
        onVScrollListener.onScroll(t);
        if (!isScrolling) {
            isScrolling = true;
            onVScrollListener.onScrollStart();
        }
        if (!isTouching) {
            removeCallbacks(endCheck);
            lastScrollY = t;
            postDelayed(endCheck, END_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(endCheck);
        super.onDetachedFromWindow();
    }
}
