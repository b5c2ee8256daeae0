// Stand-in for SlideBack (com.parfoismeng.slidebacklib): swipe back from the screen edge.
// register() lays a transparent view over the activity's window; a touch that starts within 18dp
// of a watched edge (edgeMode 0 left, 1 right, 2 both) is taken, a half-disc with an arrow follows
// the finger out from the edge, and letting go after 60dp or more calls the SlideCallBack with the
// edge; a plain tap there is handed on to the views below. Touches elsewhere pass through to the
// activity, scrolling views included, which is what haveScroll(true) asks for.
// unregister(activity) removes the view.
package com.parfoismeng.slidebacklib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.parfoismeng.slidebacklib.callback.SlideCallBack;

import java.util.Map;
import java.util.WeakHashMap;

public class SlideBack {

    public static final int EDGE_LEFT = 0;
    public static final int EDGE_RIGHT = 1;
    public static final int EDGE_BOTH = 2;

    private static final Map<Activity, View> REGISTERED = new WeakHashMap<>();

    private final Activity activity;
    private int edgeMode = EDGE_LEFT;
    private SlideCallBack callBack;

    private SlideBack(Activity activity) {
        this.activity = activity;
    }

    public static SlideBack with(Activity activity) {
        return new SlideBack(activity);
    }

    public SlideBack haveScroll(boolean haveScroll) {
        return this;
    }

    public SlideBack edgeMode(int edgeMode) {
        this.edgeMode = edgeMode;
        return this;
    }

    public SlideBack callBack(SlideCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public void register() {
        unregister(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        EdgeView edgeView = new EdgeView(activity, edgeMode, callBack);
        decor.addView(edgeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        REGISTERED.put(activity, edgeView);
    }

    public static void unregister(Activity activity) {
        View edgeView = REGISTERED.remove(activity);
        if (edgeView != null && edgeView.getParent() != null) {
            ((ViewGroup) edgeView.getParent()).removeView(edgeView);
        }
    }

    private static class EdgeView extends View {
        private final int edgeMode;
        private final SlideCallBack callBack;
        private final float edgeWidth;
        private final float triggerDistance;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path arrow = new Path();
        private final int touchSlop;
        private int edge = -1;
        private MotionEvent down;
        private float startX;
        private float touchX;
        private float touchY;

        EdgeView(Context context, int edgeMode, SlideCallBack callBack) {
            super(context);
            this.edgeMode = edgeMode;
            this.callBack = callBack;
            float density = context.getResources().getDisplayMetrics().density;
            edgeWidth = 18 * density;
            triggerDistance = 60 * density;
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            paint.setStrokeWidth(2 * density);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    edge = edgeAt(event.getX());
                    if (edge < 0) {
                        return false;
                    }
                    down = MotionEvent.obtain(event);
                    startX = event.getX();
                    touchX = startX;
                    touchY = event.getY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (edge < 0) return false;
                    touchX = event.getX();
                    touchY = event.getY();
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (edge < 0) return false;
                    int from = edge;
                    float distance = Math.abs(event.getX() - startX);
                    edge = -1;
                    invalidate();
                    if (distance >= triggerDistance) {
                        if (callBack != null) callBack.onSlide(from);
                    } else if (distance < touchSlop && Math.abs(event.getY() - down.getY()) < touchSlop) {
                        passTap(event);
                    }
                    down.recycle();
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    edge = -1;
                    invalidate();
                    return true;
                default:
                    return edge >= 0;
            }
        }

        /** A tap at the edge was no swipe: hands it to the views below. */
        private void passTap(MotionEvent up) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = parent.indexOfChild(this) - 1; i >= 0; i--) {
                View child = parent.getChildAt(i);
                if (child.getVisibility() != VISIBLE) continue;
                float dx = getLeft() - child.getLeft();
                float dy = getTop() - child.getTop();
                MotionEvent childDown = MotionEvent.obtain(down);
                childDown.offsetLocation(dx, dy);
                boolean taken = child.dispatchTouchEvent(childDown);
                childDown.recycle();
                if (taken) {
                    MotionEvent childUp = MotionEvent.obtain(up);
                    childUp.offsetLocation(dx, dy);
                    child.dispatchTouchEvent(childUp);
                    childUp.recycle();
                    return;
                }
            }
        }

        private int edgeAt(float x) {
            boolean left = x <= edgeWidth;
            boolean right = x >= getWidth() - edgeWidth;
            if (left && (edgeMode == EDGE_LEFT || edgeMode == EDGE_BOTH)) return EDGE_LEFT;
            if (right && (edgeMode == EDGE_RIGHT || edgeMode == EDGE_BOTH)) return EDGE_RIGHT;
            return -1;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (edge < 0) return;
            float pulled = Math.min(Math.abs(touchX - startX), triggerDistance);
            if (pulled <= 0) return;
            float edgeX = edge == EDGE_LEFT ? 0 : getWidth();
            float sign = edge == EDGE_LEFT ? 1 : -1;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb((int) (160 * pulled / triggerDistance), 0, 0, 0));
            canvas.drawCircle(edgeX, touchY, pulled, paint);
            float size = pulled / 5;
            float tipX = edgeX + sign * pulled / 2 - sign * size / 2;
            arrow.reset();
            arrow.moveTo(tipX + sign * size, touchY - size);
            arrow.lineTo(tipX, touchY);
            arrow.lineTo(tipX + sign * size, touchY + size);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawPath(arrow, paint);
        }
    }
}
