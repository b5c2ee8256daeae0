// Stand-in for DToast (com.dovar.dtoast): a toast showing a custom view. make(ctx) starts one,
// setText puts text into a TextView of that view, show()/showLong() hand it to the system as an
// android.widget.Toast; cancel() takes back every toast still showing.
package com.dovar.dtoast;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dovar.dtoast.inner.DovaToast;

public class DToast {

    private final Context context;
    private View view;
    private int gravity = -1;
    private int xOffset;
    private int yOffset;

    private DToast(Context context) {
        this.context = context;
    }

    public static DToast make(Context context) {
        return new DToast(context);
    }

    public DToast setView(View view) {
        this.view = view;
        return this;
    }

    public DToast setText(int textViewId, String text) {
        ((TextView) view.findViewById(textViewId)).setText(text);
        return this;
    }

    public DToast setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        return this;
    }

    public void show() {
        show(Toast.LENGTH_SHORT);
    }

    public void showLong() {
        show(Toast.LENGTH_LONG);
    }

    private void show(int duration) {
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(duration);
        if (gravity != -1) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        DovaToast.shown(context, toast);
        toast.show();
    }

    public static void cancel() {
        DovaToast.cancelAll();
    }
}
