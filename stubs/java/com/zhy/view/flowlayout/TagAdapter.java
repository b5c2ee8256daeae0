// Stand-in for com.zhy.view.flowlayout.TagAdapter (FlowLayout library): supplies a TagFlowLayout's
// tag views from a list; notifyDataChanged() rebuilds the tags.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's TagAdapter, this stub keeps no selection state, such as preselected
 * positions or selection callbacks.
 */
public abstract class TagAdapter<T> {
    private final List<T> datas;
    private TagFlowLayout tagFlowLayout;

    public TagAdapter(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public void notifyDataChanged() {
        if (tagFlowLayout != null) {
            tagFlowLayout.rebuildTags();
        }
    }

    void attach(TagFlowLayout tagFlowLayout) {
        this.tagFlowLayout = tagFlowLayout;
    }
}
