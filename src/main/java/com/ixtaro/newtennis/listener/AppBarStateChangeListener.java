/*
 * Turns AppBarLayout offset callbacks into a state and a fraction. onOffsetChanged is final, so
 * subclasses only implement onStateChanged and cannot change how offsets are sorted into states.
 */
package com.ixtaro.newtennis.listener;

import android.support.design.widget.AppBarLayout;

/**
 * <p>appbarlayout 渐变监听器</p>
 */

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    /**
     * IDLE means the bar is between fully open and fully closed.
     */
    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * @param verticalOffset appBarLayout 的内容偏移位置
     */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {//展开
            onStateChanged(appBarLayout, State.EXPANDED,1.0f);
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {//折叠
            onStateChanged(appBarLayout, State.COLLAPSED,0);
        } else {// 展开和折叠之间
            // For example, with a total scroll range of 300 and an offset of -150, the fraction is
            // 150 / 300.0 = 0.5.
            float bfb = Math.abs(verticalOffset) / (appBarLayout.getTotalScrollRange()*1.0f);//计算滚动的百分比
            onStateChanged(appBarLayout, State.IDLE,bfb);
        }
    }

    /**
     * @param a 百分比
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, State state, float a);
}
