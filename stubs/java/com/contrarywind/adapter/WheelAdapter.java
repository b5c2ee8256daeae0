// Stand-in for com.contrarywind.adapter.WheelAdapter (Android-PickerView wheelview library): the
// items of a WheelView.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
