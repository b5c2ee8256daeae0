// Stand-in for com.flyco.dialog.listener.OnOperItemClickL (FlycoDialog library): the callback for a
// tapped ActionSheetDialog item.
package com.flyco.dialog.listener;

import android.widget.AdapterView;
import android.view.View;

public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
