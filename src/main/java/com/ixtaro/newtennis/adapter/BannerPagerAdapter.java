/*
 * Pages a ViewPager through a fixed list of prepared views. instantiateItem reattaches the view
 * for a position and sets a click listener that passes the view and that position to
 * OnBannerClickListener, if one was given.
 */
package com.ixtaro.newtennis.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.newtennis.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager over ready-made banner views; a tap on a page reports the view and its position.
 */
public class BannerPagerAdapter extends PagerAdapter {

    private final List<View> views;
    private final OnBannerClickListener onBannerClickListener;

    public BannerPagerAdapter(List<View> views, OnBannerClickListener onBannerClickListener) {
        this.views = views;
        this.onBannerClickListener = onBannerClickListener;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = views.get(position);
        // A View can have only one parent, so a view still attached elsewhere is detached first;
        // otherwise addView would throw.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The listener is set again on every instantiate and captures the current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBannerClickListener != null) {
                    onBannerClickListener.onItemClick(v, position);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached and stays in the list for reuse.
        container.removeView((View) object);
    }
}
