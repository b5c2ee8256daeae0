// Stand-in for com.contrarywind.interfaces.IPickerViewData (Android-PickerView wheelview library):
// an item that names the text a WheelView shows for it.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
