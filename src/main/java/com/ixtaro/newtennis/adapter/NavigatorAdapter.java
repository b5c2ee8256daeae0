/*
 * Supplies a MagicIndicator CommonNavigator with one title view per string and a single underline
 * indicator. Titles fade between grey and blue as the selection changes. A tap calls
 * OnItemIndicatorListener with the title's index, and moving the pager is left to that listener.
 */
package com.ixtaro.newtennis.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.ArrayList;

/**
 * Tab titles for a MagicIndicator: grey titles, the selected one blue with a blue underline a bit
 * wider than the text. A tap on a title reports its index to the listener.
 */
public class NavigatorAdapter extends CommonNavigatorAdapter {

    private final ArrayList<String> mTitle;
    private OnItemIndicatorListener onItemIndicatorListener;
    /**
     * The default is 14 sp; getTitleView reads it each time it builds a title, so a change affects
     * only titles built afterwards.
     */
    private int textSize = 14;

    public interface OnItemIndicatorListener {
        void onItemClick(int index);
    }

    public NavigatorAdapter(ArrayList<String> mTitle) {
        this.mTitle = mTitle;
    }

    public void setOnListener(OnItemIndicatorListener onItemIndicatorListener) {
        this.onItemIndicatorListener = onItemIndicatorListener;
    }

    /**
     * Title text size in sp; set before the navigator builds its titles.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public int getCount() {
        // A null title list counts as zero tabs instead of throwing.
        return mTitle == null ? 0 : mTitle.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // ColorTransitionPagerTitleView blends the normal and selected colors with scroll progress
        // rather than switching at once.
        SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);
        titleView.setText(mTitle.get(index));
        titleView.setTextSize(textSize);
        titleView.setNormalColor(Color.parseColor("#999999"));
        titleView.setSelectedColor(Color.parseColor("#2196f3"));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps do nothing.
                if (onItemIndicatorListener != null) {
                    onItemIndicatorListener.onItemClick(index);
                }
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // In wrap-content mode the line follows the title text width; the negative 10 dp x offset
        // stretches it past the text, and the line is 2 dp high.
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        indicator.setXOffset(-UIUtil.dip2px(context, 10));
        indicator.setLineHeight(UIUtil.dip2px(context, 2));
        indicator.setColors(Color.parseColor("#2196f3"));
        return indicator;
    }
}
