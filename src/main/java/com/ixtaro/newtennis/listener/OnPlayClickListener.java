/*
 * Callback for a play click on the given view.
 */
package com.ixtaro.newtennis.listener;

import android.view.View;

public interface OnPlayClickListener {
    void onPlayClick(View v);
}
