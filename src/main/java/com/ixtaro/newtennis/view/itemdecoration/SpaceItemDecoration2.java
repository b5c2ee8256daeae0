/*
 * Reserves a gap below each row of a vertical list except the one isLast reports, and paints that
 * gap across the list's padded width. getItemOffsets and onDraw share isLast and the px value in
 * space, so the painted strip covers exactly the reserved offset. space starts at 0, so no gap
 * appears until setSpace runs. The paint starts fully transparent, so without setSpaceColor the
 * gap is reserved but painted in a colour that shows nothing.
 */
package com.ixtaro.newtennis.view.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Coloured gap (in dp) between the rows of a vertical list, none after the last row.
 * Set up as new SpaceItemDecoration2(ctx).setSpace(8).setSpaceColor(0xffeeeeee).
 */
public class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {

    private final Context context;
    private int space;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpaceItemDecoration2(Context context) {
        this.context = context;
        paint.setColor(0x00000000);
    }

    /**
     * Gap in dp.
     */
    public SpaceItemDecoration2 setSpace(int spaceDp) {
        // Converts dp to px with the screen density and truncates; e.g. 8 dp at density 2.0 gives
        // 16 px.
        this.space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceDp, context.getResources().getDisplayMetrics());
        return this;
    }

    public SpaceItemDecoration2 setSpaceColor(int color) {
        paint.setColor(color);
        return this;
    }

    private boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // With no adapter every row counts as last, so no gap is reserved or drawn. A position of
        // -1 matches only when the item count is 0.
        return parent.getAdapter() == null || position == parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : space);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            // The strip starts at the child's bottom edge and is space tall, matching the bottom
            // offset set in getItemOffsets.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + space, paint);
        }
    }
}
