// Stand-in for com.weigan.loopview.LoopView (LoopView library): a looping wheel of strings. It is
// built on the WheelView stand-in (com.contrarywind.view.WheelView), which draws and scrolls it.
package com.weigan.loopview;

import android.content.Context;
import android.util.AttributeSet;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends WheelView {

    public LoopView(Context context) {
        super(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<String> items) {
        final List<String> list = new ArrayList<>(items);
        setAdapter(new WheelAdapter<String>() {
            @Override
            public int getItemsCount() {
                return list.size();
            }

            @Override
            public String getItem(int index) {
                return list.get(index);
            }

        });
    }

    /** The item shown in the middle at first. */
    public void setInitPosition(int initPosition) {
        setCurrentItem(initPosition);
    }

    /** The index of the item in the middle. */
    public int getSelectedItem() {
        return getCurrentItem();
    }
}
