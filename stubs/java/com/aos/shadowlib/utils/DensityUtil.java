// Stand-in for shadowlib's DensityUtil (com.aos.shadowlib.utils): dp to pixels on the context's
// screen.
package com.aos.shadowlib.utils;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
