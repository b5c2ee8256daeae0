package com.ixtaro.newtennis.view.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gap in px between the items of a horizontal list (none after the last one).
 */
public class HSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public HSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.set(0, 0, position == count - 1 ? 0 : space, 0);
    }
}
