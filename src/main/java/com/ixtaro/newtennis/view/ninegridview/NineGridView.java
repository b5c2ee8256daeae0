/*
 * Lays out up to nine square cells built from a NineGridAdapter. setNineGridAdapter replaces all
 * children, inflating and binding one per item, and hides the view when there are none. onMeasure
 * and onLayout then place them on a grid whose cell is a third of the padded width minus two gaps,
 * so four cells in 2x2 keep the same size as cells in a three-wide grid. Both passes derive the
 * cell size and column count from the width and the child count, so they agree when onLayout gets
 * the measured width.
 */
package com.ixtaro.newtennis.view.ninegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Up to nine square cells in rows of three (four cells make a 2x2 square), built from a
 * NineGridAdapter: each cell is inflated from getItemLayoutRes(i) and bound with onBindItemView.
 */
public class NineGridView extends ViewGroup {

    private static final int MAX_COUNT = 9;

    private final int gap;

    public NineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Gap between cells, 4 dp converted to px once at construction.
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    public void setNineGridAdapter(NineGridAdapter<?> adapter) {
        removeAllViews();
        // Items past the ninth get no cell.
        int count = Math.min(adapter.getCount(), MAX_COUNT);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < count; i++) {
            // Inflating against this view with attachToRoot false gives the item layout params
            // from this ViewGroup. The view is added before onBindItemView is called with it.
            View itemView = inflater.inflate(adapter.getItemLayoutRes(i), this, false);
            addView(itemView);
            adapter.onBindItemView(i, itemView);
        }
        setVisibility(count == 0 ? GONE : VISIBLE);
        requestLayout();
    }

    private int columns() {
        return getChildCount() == 4 ? 2 : 3;
    }

    private int cellSize(int width) {
        // E.g. width 1080, no padding, gap 8: (1080 - 16) / 3 = 354 px per cell.
        return (width - getPaddingLeft() - getPaddingRight() - gap * 2) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int cell = cellSize(width);
        // Ceiling division: 5 cells in 3 columns give 2 rows, 4 cells in 2 columns give 2 rows.
        int rows = count == 0 ? 0 : (count + columns() - 1) / columns();
        int cellSpec = MeasureSpec.makeMeasureSpec(Math.max(0, cell), MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        int height = getPaddingTop() + getPaddingBottom() + (rows == 0 ? 0 : rows * cell + (rows - 1) * gap);
        // The width comes straight from the spec; the height is the grid's own height resolved
        // against the parent's spec.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / columns;
            int column = i % columns;
            // Each column step is one cell plus one gap; e.g. column 2 with cell 354 and gap 8
            // starts 724 px past the left padding.
            int left = getPaddingLeft() + column * (cell + gap);
            int top = getPaddingTop() + row * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
