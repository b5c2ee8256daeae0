/*
 * Caps a ListView at half the screen height, or at the parent's limit when that is smaller. It
 * always measures with AT_MOST, so the list wraps its rows up to that cap.
 */
package com.ixtaro.newtennis.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for dialogs: as tall as its rows, but at most half the screen; beyond that it scrolls.
 */
public class ConstraintHeightListView extends ListView {

    private static final float MAX_SCREEN_RATIO = 0.5f;

    public ConstraintHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * MAX_SCREEN_RATIO);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // For example, a 1920 px screen gives 960, and a parent limit of 600 lowers it to 600,
        // while an UNSPECIFIED size is ignored. An EXACTLY spec also becomes AT_MOST, so the list
        // can be shorter than asked.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && heightSize < maxHeight) {
            maxHeight = heightSize;
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
