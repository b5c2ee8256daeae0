/*
 * Builds a PopupWindow from a layout resource through PopupWindowBuilder. The builder collects the
 * layout and the focusable and outside-touch flags, both true unless changed, and create inflates
 * the layout into a wrap-content popup. Callers show it with showAsDropDown, which returns the
 * same object for chaining, and close it with onDismiss; getPopupWindow exposes the PopupWindow
 * for anything else.
 */
package com.ixtaro.newtennis.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow built from a layout through PopupWindowBuilder; wraps its content, transparent
 * background, dismissed by onDismiss().
 */
public class CustomPopWindow {

    private final PopupWindow mPopupWindow;

    private CustomPopWindow(PopupWindowBuilder builder) {
        // With a null parent the layout root's own layout parameters are dropped, so the popup
        // size comes from the WRAP_CONTENT arguments below.
        View contentView = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(builder.focusable);
        mPopupWindow.setOutsideTouchable(builder.outsideTouchable);
        // Without a background the outside touch does not close the popup on older systems.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    public void onDismiss() {
        // Dismisses only a showing popup, so extra calls do nothing.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public static class PopupWindowBuilder {
        private final Context context;
        /**
         * setView must be called before create; layoutRes starts at 0, which names no layout to
         * inflate.
         */
        private int layoutRes;
        private boolean focusable = true;
        private boolean outsideTouchable = true;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        public PopupWindowBuilder setView(@LayoutRes int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}
