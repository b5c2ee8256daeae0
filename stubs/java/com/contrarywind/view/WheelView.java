// Stand-in for com.contrarywind.view.WheelView (Android-PickerView wheelview library): a vertical
// wheel of items from a WheelAdapter with the current item in the middle between two lines. It is
// dragged or flung and always settles on an item, then reports it to the OnItemSelectedListener;
// a tap above or below the middle moves to that item. Cyclic wheels wrap around (the default).
// IPickerViewData items show their getPickerViewText(), others their toString().
package com.contrarywind.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private boolean cyclic = true;
    private OnItemSelectedListener onItemSelectedListener;
    /** Scroll position in pixels; item i is centred at i * itemHeight. */
    private float scrollY;
    private final float itemHeight;
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private ValueAnimator settleAnimator;
    private float downY;
    private float lastY;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    /**
     * Here attrs only goes to View, and text size, colours and lines are fixed. The library's
     * WheelView also reads its own XML attributes from attrs, such as text colours, text size,
     * divider colour and line spacing; this stub ignores them.
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        itemHeight = textSize * 2.2f;
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(Color.parseColor("#2a2a2a"));
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(textSize * 0.9f);
        outerPaint.setColor(Color.parseColor("#a8a8a8"));
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#d5d5d5"));
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        if (!cyclic && count > 0) {
            scrollY = Math.max(0, Math.min(scrollY, (count - 1) * itemHeight));
        }
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        stopSettling();
        scrollY = currentItem * itemHeight;
        invalidate();
    }

    /** The index of the item in the middle, within 0..count-1. */
    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        int index = Math.round(scrollY / itemHeight);
        return cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private String getText(int index) {
        Object item = adapter.getItem(index);
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int first = (int) Math.floor(scrollY / itemHeight) - VISIBLE_ITEMS / 2 - 1;
        int last = (int) Math.ceil(scrollY / itemHeight) + VISIBLE_ITEMS / 2 + 1;
        for (int i = first; i <= last; i++) {
            int index = i;
            if (cyclic) {
                index = ((i % count) + count) % count;
            } else if (i < 0 || i >= count) {
                continue;
            }
            float y = centerY + i * itemHeight - scrollY;
            boolean center = Math.abs(y - centerY) < itemHeight / 2;
            Paint paint = center ? centerPaint : outerPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(getText(index), centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSettling();
                downY = lastY = event.getY();
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollBy(lastY - event.getY());
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float target;
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getYVelocity();
                    target = scrollY - velocity * 0.3f;
                } else {
                    // A tap moves the tapped item to the middle.
                    target = scrollY + (event.getY() - getHeight() / 2f);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                settleTo(Math.round(target / itemHeight));
                break;
            default:
                break;
        }
        return true;
    }

    private void scrollBy(float dy) {
        scrollY += dy;
        if (!cyclic) {
            float max = (getItemsCount() - 1) * itemHeight;
            scrollY = Math.max(-itemHeight / 2, Math.min(scrollY, max + itemHeight / 2));
        }
        invalidate();
    }

    private void settleTo(int index) {
        int count = getItemsCount();
        if (!cyclic) {
            index = Math.max(0, Math.min(count - 1, index));
        }
        float target = index * itemHeight;
        long duration = (long) Math.min(600, 150 + Math.abs(target - scrollY) / itemHeight * 40);
        settleAnimator = ValueAnimator.ofFloat(scrollY, target);
        settleAnimator.setDuration(duration);
        settleAnimator.setInterpolator(new DecelerateInterpolator());
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                int count = getItemsCount();
                if (cyclic && count > 0) {
                    // Keep the position small so it never drifts far from 0.
                    scrollY = getCurrentItem() * itemHeight;
                }
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(getCurrentItem());
                }
            }
        });
        settleAnimator.start();
    }

    private void stopSettling() {
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }
    }
}
