// Stand-in for PullZoomView (com.lzy.widget): a ScrollView whose header picture grows when the
// content is pulled down at the top and springs back over the zoom time when let go. The picture is
// the descendant tagged "zoom" (plain tag, or tag keyed by its own id). Pull distance is divided by
// the sensitivity; with parallax on, the picture scrolls at half speed. The OnScrollListener hears
// every scroll, and whether it happened over the header (the picture's height) or the content.
package com.lzy.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class PullZoomView extends ScrollView {

    public static class OnScrollListener {
        public void onScroll(int l, int t, int oldl, int oldt) {
        }

        public void onHeaderScroll(int currentY, int maxY) {
        }

        public void onContentScroll(int l, int t, int oldl, int oldt) {
        }
    }

    private boolean isParallax = true;
    private boolean isZoomEnable = true;
    private float sensitive = 1.5f;
    private int zoomTime = 500;
    private OnScrollListener onScrollListener;

    private View zoomView;
    private int zoomHeight;
    private float lastY = -1;
    private boolean zooming;
    private ValueAnimator backAnimator;

    public PullZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsParallax(boolean isParallax) {
        this.isParallax = isParallax;
    }

    public void setIsZoomEnable(boolean isZoomEnable) {
        this.isZoomEnable = isZoomEnable;
    }

    public void setSensitive(float sensitive) {
        this.sensitive = sensitive;
    }

    public void setZoomTime(int zoomTime) {
        this.zoomTime = zoomTime;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    private View findZoomView(View view) {
        if ("zoom".equals(view.getTag()) || (view.getId() != View.NO_ID && "zoom".equals(view.getTag(view.getId())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findZoomView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private View zoomView() {
        if (zoomView == null || zoomView.getParent() == null) {
            zoomView = getChildCount() > 0 ? findZoomView(getChildAt(0)) : null;
            zoomHeight = 0;
        }
        if (zoomView != null && zoomHeight == 0) {
            zoomHeight = zoomView.getHeight();
        }
        return zoomView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View header = zoomView();
        if (header != null && isParallax) {
            header.setTranslationY(t / 2f);
        }
        if (onScrollListener != null) {
            onScrollListener.onScroll(l, t, oldl, oldt);
            // The header scroll is measured against the zoom picture's height in this stub. The
            // library instead looks for a separate view tagged "header" (and one tagged "content")
            // and measures the header scroll against that view.
            int headerHeight = header != null ? header.getHeight() : 0;
            if (t < headerHeight) {
                onScrollListener.onHeaderScroll(t, headerHeight);
            } else {
                onScrollListener.onContentScroll(l, t - headerHeight, oldl, oldt - headerHeight);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isZoomEnable || zoomView() == null || zoomHeight == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) lastY = ev.getY();
                float pulled = (ev.getY() - lastY) / sensitive;
                if (getScrollY() == 0 && (pulled > 0 || zooming)) {
                    if (backAnimator != null) backAnimator.cancel();
                    zooming = pulled > 0;
                    setZoomHeight(zoomHeight + (int) Math.max(pulled, 0));
                    if (zooming) return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (zooming) {
                    zooming = false;
                    springBack();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setZoomHeight(int height) {
        ViewGroup.LayoutParams params = zoomView.getLayoutParams();
        params.height = height;
        zoomView.setLayoutParams(params);
    }

    private void springBack() {
        int from = zoomView.getLayoutParams().height;
        if (from <= zoomHeight) return;
        backAnimator = ValueAnimator.ofInt(from, zoomHeight);
        backAnimator.setDuration(zoomTime);
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setZoomHeight((Integer) animation.getAnimatedValue());
            }
        });
        backAnimator.start();
    }
}
