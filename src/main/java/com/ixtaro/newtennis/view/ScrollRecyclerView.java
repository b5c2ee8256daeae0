package com.ixtaro.newtennis.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView (mostly a horizontal row) placed inside a vertical scroll view or refresh layout:
 * while the finger moves more sideways than up or down, the parents are kept from taking the
 * gesture.
 */
public class ScrollRecyclerView extends RecyclerView {

    private float downX;
    private float downY;

    public ScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                boolean horizontal = Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY);
                getParent().requestDisallowInterceptTouchEvent(horizontal && getLayoutManager() != null && getLayoutManager().canScrollHorizontally());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
