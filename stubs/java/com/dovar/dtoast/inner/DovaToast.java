// Stand-in for DToast's DovaToast (com.dovar.dtoast.inner): keeps the toasts DToast has shown, with
// the context each was made from, so they can be cancelled all at once or those of one activity.
package com.dovar.dtoast.inner;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DovaToast {

    private static final List<Object[]> SHOWN = new ArrayList<>();

    public static void shown(Context context, Toast toast) {
        SHOWN.add(new Object[]{context, toast});
    }

    public static void cancelAll() {
        for (Object[] entry : SHOWN) {
            ((Toast) entry[1]).cancel();
        }
        SHOWN.clear();
    }

    public static void cancelActivityToast(Activity activity) {
        Iterator<Object[]> it = SHOWN.iterator();
        while (it.hasNext()) {
            Object[] entry = it.next();
            if (entry[0] == activity) {
                ((Toast) entry[1]).cancel();
                it.remove();
            }
        }
    }
}
