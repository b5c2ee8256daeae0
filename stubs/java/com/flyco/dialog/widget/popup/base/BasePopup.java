// Stand-in for com.flyco.dialog.widget.popup.base.BasePopup (FlycoDialog library): a BaseDialog
// whose content comes from onCreatePopupView(). The content is built when the popup is
// constructed, so a subclass may use the views it creates there before the popup is shown.
package com.flyco.dialog.widget.popup.base;

import android.content.Context;
import android.view.View;

import com.flyco.dialog.widget.base.BaseDialog;

public abstract class BasePopup<T extends BasePopup<T>> extends BaseDialog<T> {
    private final View popupView;

    public BasePopup(Context context) {
        super(context);
        widthScale(0);
        dimEnabled(false);
        popupView = onCreatePopupView();
    }

    /** Builds the popup's content view. */
    public abstract View onCreatePopupView();

    @Override
    public final View onCreateView() {
        return popupView;
    }
}
