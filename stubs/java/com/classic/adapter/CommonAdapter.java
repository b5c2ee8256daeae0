// Stand-in for com.classic.adapter.CommonAdapter (CommonAdapter library): a ListView/GridView
// adapter that inflates the item layout (fixed, or per item via getLayoutResId) and binds it in
// onUpdate. The adapter keeps its own copy of the list; replaceAll/add/clear change it.
package com.classic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
    private final Context context;
    private final int layoutResId;
    private final List<T> data;

    public CommonAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    /** Binds one item into its views. */
    public abstract void onUpdate(BaseAdapterHelper helper, T item, int position);

    /** The layout of the item at position; the constructor's layout unless overridden. */
    public int getLayoutResId(T item, int position) {
        return layoutResId;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        int layout = getLayoutResId(item, position);
        BaseAdapterHelper helper = convertView == null ? null : (BaseAdapterHelper) convertView.getTag();
        // A recycled row of another layout cannot be reused.
        if (helper == null || helper.layoutResId != layout) {
            View view = LayoutInflater.from(context).inflate(layout, parent, false);
            helper = new BaseAdapterHelper(view, layout);
            view.setTag(helper);
        }
        onUpdate(helper, item, position);
        return helper.itemView;
    }

    public void add(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }
}
