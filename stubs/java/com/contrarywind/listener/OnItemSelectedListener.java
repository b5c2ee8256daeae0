// Stand-in for com.contrarywind.listener.OnItemSelectedListener (Android-PickerView wheelview
// library): told the index a WheelView settled on after the user scrolled it.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
