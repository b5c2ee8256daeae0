/*
 * Shows, hides and watches the soft keyboard. Hiding goes through the input method manager with a
 * window token, taken from the focused view or, if nothing has focus, from the decor view. Showing
 * first makes the view focusable and focused so the keyboard has a target. Watching registers a
 * global layout listener that estimates the keyboard height from the visible window frame.
 */
package com.ixtaro.newtennis.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示、隐藏与监听。
 */
public class KeyboardUtils {

    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
    }

    /**
     * 隐藏当前获得焦点的输入框的软键盘。
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view's token still identifies the window, so the
        // keyboard can be hidden anyway.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideSoftInput(activity, view);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 让 view 获得焦点并弹出软键盘。
     */
    public static void showInputMethod(View view) {
        // showSoftInput acts on the view that holds focus, so the view is made focusable and focus
        // is requested first.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 监听软键盘：窗口可见区域比屏幕矮出四分之一以上时认为键盘已弹出，状态变化时回调键盘高度和是否可见。
     */
    public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Each listener starts as hidden with height 0, so nothing is reported until the
            // keyboard first appears.
            private boolean lastVisible;
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = decorView.getRootView().getHeight();
                // The height is how much of the root view lies below the visible frame; with a
                // 2000 px root and a visible bottom of 1150 that is 850, above the 500 threshold,
                // so the keyboard counts as visible.
                int keyboardHeight = screenHeight - rect.bottom;
                boolean visible = keyboardHeight > screenHeight / 4;
                // Fires on a show or hide change, and also when a visible keyboard changes height,
                // but not on repeated layouts at the same height.
                if (visible != lastVisible || (visible && keyboardHeight != lastHeight)) {
                    lastVisible = visible;
                    lastHeight = keyboardHeight;
                    // While hidden, 0 is reported rather than the small gap measured below the
                    // frame.
                    listener.onSoftKeyBoardChange(visible ? keyboardHeight : 0, visible);
                }
            }
        });
    }
}
