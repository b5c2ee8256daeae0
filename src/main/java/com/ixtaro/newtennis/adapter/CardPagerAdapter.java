/*
 * Pages a ViewPager through a fixed list of prepared views, one per page, with no click handling.
 */
package com.ixtaro.newtennis.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * ViewPager over ready-made page views (one card per page).
 */
public class CardPagerAdapter extends PagerAdapter {

    private final ArrayList<View> views;

    public CardPagerAdapter(ArrayList<View> views) {
        this.views = views;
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
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view that still has a parent is detached before it is added, since addView throws for
        // a view that already has one.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached and stays in the list for the next instantiate.
        container.removeView((View) object);
    }
}
