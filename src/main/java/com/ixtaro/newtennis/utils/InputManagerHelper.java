/*
 * Keeps the focused field of a form above the soft keyboard. bind registers a global layout
 * listener on the window's decor view. The listener infers the keyboard from how much of the root
 * view lies below the visible frame, reports show and hide changes to the optional callback, and
 * scrolls the bound ScrollView. offset and the callback are read on each layout pass, so they may
 * be set before or after bind.
 */
package com.ixtaro.newtennis.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

/**
 * 软键盘弹出时滚动绑定的 ScrollView，让获得焦点的输入框露在键盘上方（再留 offset 像素）。
 * 用法：attachToActivity(activity).bind(scrollView).offset(px)，可加 OnKeybroadCall 监听键盘显示/隐藏。
 */
public class InputManagerHelper {

    public interface OnKeybroadCall {
        void callBack(boolean isShow);
    }

    private final Activity activity;
    private ScrollView scrollView;
    private int offset;
    private OnKeybroadCall keybroadCall;
    /**
     * Holds the last keyboard state seen, so the callback fires only when the state changes, not
     * on every layout pass.
     */
    private boolean keyboardShown;

    private InputManagerHelper(Activity activity) {
        this.activity = activity;
    }

    public static InputManagerHelper attachToActivity(Activity activity) {
        return new InputManagerHelper(activity);
    }

    public InputManagerHelper bind(ScrollView scrollView) {
        this.scrollView = scrollView;
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int screenHeight = root.getRootView().getHeight();
                // The keyboard counts as shown when more than a quarter of the root height is
                // hidden; with a 2000 px root and a visible bottom of 1200, 800 > 500, so it is
                // shown.
                boolean shown = screenHeight - visible.bottom > screenHeight / 4;
                if (shown != keyboardShown) {
                    keyboardShown = shown;
                    if (keybroadCall != null) {
                        keybroadCall.callBack(shown);
                    }
                }
                // Scrolling is attempted on every layout pass while the keyboard is up, so moving
                // focus to another field also brings that field into view.
                if (shown) {
                    scrollToFocus(visible.bottom);
                }
            }
        });
        return this;
    }

    public InputManagerHelper offset(int offset) {
        this.offset = offset;
        return this;
    }

    public InputManagerHelper OnKeybroadCall(OnKeybroadCall keybroadCall) {
        this.keybroadCall = keybroadCall;
        return this;
    }

    private void scrollToFocus(int visibleBottom) {
        View focus = activity.getCurrentFocus();
        if (scrollView == null || focus == null) {
            return;
        }
        int[] location = new int[2];
        focus.getLocationInWindow(location);
        // The bottom of the focused view in window coordinates is pushed down by offset, so the
        // field stops that many pixels above the keyboard.
        int focusBottom = location[1] + focus.getHeight() + offset;
        // Scrolls only by the overlap; a focus bottom of 1300 against a visible bottom of 1200
        // scrolls 100 px, and fields already above the keyboard cause no scroll.
        if (focusBottom > visibleBottom) {
            scrollView.smoothScrollBy(0, focusBottom - visibleBottom);
        }
    }
}
