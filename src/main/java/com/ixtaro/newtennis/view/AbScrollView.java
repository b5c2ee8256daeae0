/*
 * A ScrollView that lets go of sideways drags. It remembers where a touch went down, and once a
 * move is wider than it is tall and beyond the touch slop, it declines to intercept so the child
 * keeps the gesture.
 */
package com.ixtaro.newtennis.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * ScrollView for forms: it takes a drag only when it is mostly vertical, so sideways gestures
 * reach the rows inside.
 */
public class AbScrollView extends ScrollView {

    private float downX;
    private float downY;
    private final int touchSlop;

    public AbScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public AbScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // For example, with a slop of 16 px, a move of 30 px across and 10 px down returns
                // false. A move of 10 across and 30 down goes to ScrollView, which may start
                // scrolling.
                if (dx > dy && dx > touchSlop) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
