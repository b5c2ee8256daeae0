package com.ixtaro.newtennis.adapter;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.view.WheelView;

import java.util.List;

/**
 * Wheel adapter over a list of picker items (province, city or area); the wheel shows each item's
 * getPickerViewText(). setData swaps the list and redraws the wheel.
 */
public class WVProvinecAdapter<T extends IPickerViewData> implements WheelAdapter<T> {

    private List<T> items;

    public WVProvinecAdapter(List<T> items) {
        this.items = items;
    }

    public void setData(WheelView wheelView, List<T> items) {
        this.items = items;
        wheelView.setAdapter(this);
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return items.get(index);
        }
        return null;
    }
}
