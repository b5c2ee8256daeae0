/*
 * Abstract data source for a nine-grid view: subclasses supply the items and their count, a layout
 * resource, and bind each item's view by position.
 */
package com.ixtaro.newtennis.view.ninegridview;

import android.support.annotation.LayoutRes;
import android.view.View;

public abstract class NineGridAdapter<T> {
    public abstract T getItem(int position);

    public abstract int getCount();

    public abstract int getItemLayoutRes(@LayoutRes int resource);

    public abstract void onBindItemView(int position,View view);
}
