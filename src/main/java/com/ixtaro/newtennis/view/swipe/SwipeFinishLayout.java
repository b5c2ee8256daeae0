/*
 * Lets a downward drag move a given view down with the finger, then on release either slides it
 * out and runs a callback or animates it back to 0. onInterceptTouchEvent watches each gesture
 * from its down event and claims it only when the move is downward past the touch slop, more
 * vertical than horizontal, isScrollTop is true and no view under the finger can still scroll up.
 * onTouchEvent then translates moveView and hands the release to animateTo. The gesture fields are
 * shared by both touch methods, and until attachToActivity supplies moveView both defer to
 * FrameLayout.
 */
package com.ixtaro.newtennis.view.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Swipe down to close: while the content is scrolled to its top, a downward drag moves the
 * attached view down with the finger. Let go past a quarter of the height (or with a fast fling)
 * and the view slides out and the callback runs; otherwise it springs back.
 * Screens with their own scroll view keep isScrollTop up to date.
 */
public class SwipeFinishLayout extends FrameLayout {

    /**
     * Set by the screen: true while its scrolling content is at the top.
     */
    public boolean isScrollTop = true;

    private View moveView;
    private OnFinishCallBack onFinishCallBack;
    private final int touchSlop;
    private final int minFlingVelocity;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging = false;
    private VelocityTracker velocityTracker;

    public interface OnFinishCallBack {
        void callback();
    }

    public SwipeFinishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeFinishLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // Eight times the platform minimum, so only a quick downward flick closes the view on
        // speed alone.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
    }

    /**
     * moveView is the view that follows the finger (the page, or the dialog's root view).
     */
    public void attachToActivity(Activity activity, View moveView, OnFinishCallBack onFinishCallBack) {
        // Setting moveView switches the swipe handling on.
        this.moveView = moveView;
        this.onFinishCallBack = onFinishCallBack;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (moveView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates stay put if this layout itself is the view being moved,
                // so the distance isn't skewed by its translation.
                downX = ev.getRawX();
                downY = ev.getRawY();
                lastY = downY;
                // Clearing the flag at each down keeps an earlier gesture's state from carrying
                // over.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                // E.g. with a slop of 16, a move of dx 10, dy 20 is claimed and dx 30, dy 20 is
                // left to the children. The child check uses local coordinates because it compares
                // against child bounds in this layout.
                if (dy > touchSlop && dy > Math.abs(dx) && isScrollTop
                        && !canChildScrollUp(this, (int) ev.getX(), (int) ev.getY())) {
                    dragging = true;
                    // Restarting lastY at the claim point keeps the view from jumping by the
                    // distance already moved past the slop.
                    lastY = ev.getRawY();
                    // Returning true sends the child ACTION_CANCEL and routes the rest of the
                    // gesture to onTouchEvent.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (moveView == null) {
            return super.onTouchEvent(event);
        }
        // One tracker per gesture, obtained on first use and recycled at up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the down event; returning true keeps the rest of
                // the gesture coming here.
                downY = event.getRawY();
                lastY = downY;
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getRawY();
                // When the gesture arrives without interception, dragging starts once the finger
                // is more than the slop below the down point.
                if (!dragging && y - downY > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Moves by the change since the last event, clamped at 0 so the view can't go
                    // above its start; e.g. translation 100 with a 30 px upward move gives 70.
                    float translation = Math.max(0, moveView.getTranslationY() + y - lastY);
                    moveView.setTranslationY(translation);
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 1000 give pixels per second, positive downward, the unit
                // minFlingVelocity is in.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityY = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (dragging) {
                    dragging = false;
                    // E.g. height 1600: let go past 400 px, or faster than the fling threshold,
                    // and it slides out; otherwise it returns to 0.
                    boolean finish = moveView.getTranslationY() > moveView.getHeight() / 4f || velocityY > minFlingVelocity;
                    animateTo(finish ? moveView.getHeight() : 0, finish);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void animateTo(float target, final boolean finish) {
        // Starts from the current translation so the motion continues where the finger left it,
        // taking 200 ms whatever the distance.
        ValueAnimator animator = ValueAnimator.ofFloat(moveView.getTranslationY(), target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveView.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback runs only after a slide-out, never after a spring-back.
                if (finish && onFinishCallBack != null) {
                    onFinishCallBack.callback();
                }
            }
        });
        animator.start();
    }

    /**
     * Whether a view under (x, y) inside parent can still scroll up; then the drag is its own.
     */
    private static boolean canChildScrollUp(ViewGroup parent, int x, int y) {
        // Checks children from last to first, the topmost drawn first, skipping any not visible or
        // not containing the point.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() != VISIBLE || x < child.getLeft() || x >= child.getRight()
                    || y < child.getTop() || y >= child.getBottom()) {
                continue;
            }
            if (child.canScrollVertically(-1)) {
                return true;
            }
            // Recurses with the point converted into the child's coordinates, scroll offset
            // included, so scrollable views nested deeper are found too.
            if (child instanceof ViewGroup && canChildScrollUp((ViewGroup) child,
                    x - child.getLeft() + child.getScrollX(), y - child.getTop() + child.getScrollY())) {
                return true;
            }
        }
        return false;
    }
}
