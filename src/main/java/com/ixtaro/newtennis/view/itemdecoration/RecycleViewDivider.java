/*
 * Reserves room for a line after each child in getItemOffsets, then paints that line in onDraw at
 * the same edge, so it fills the gap rather than covering the item. The orientation checked in the
 * constructor picks the edge for both calls: bottom for HORIZONTAL, right for VERTICAL. Each draw
 * walks only the children attached at that moment.
 */
package com.ixtaro.newtennis.view.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Solid divider after every row. LinearLayoutManager.HORIZONTAL draws horizontal lines under the
 * rows of a vertical list; VERTICAL draws vertical lines to the right of the items of a
 * horizontal list.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mDividerHeight;
    private final Paint mPaint;

    /**
     * @param orientation   LinearLayoutManager.HORIZONTAL or VERTICAL, see above
     * @param dividerHeight line thickness in px
     * @param dividerColor  colour int
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        // Any other value fails at once, rather than silently falling into one of the two edges.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("orientation must be LinearLayoutManager.HORIZONTAL or VERTICAL");
        }
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // The last row also gets the gap and a line.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The margin and translation are added so the line follows the child's actual bottom
            // edge, including while an animation moves it. Example: bottom 200, margin 4 and
            // translationY 10.4 give top 214; with a thickness of 2 the line spans 214 to 216.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            canvas.drawRect(left, top, right, top + mDividerHeight, mPaint);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Works like the horizontal case on the x axis: the line starts just past the child's
            // right margin and its moved edge.
            int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
            canvas.drawRect(left, top, left + mDividerHeight, bottom, mPaint);
        }
    }
}
