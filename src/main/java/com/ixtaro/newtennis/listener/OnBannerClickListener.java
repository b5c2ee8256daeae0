/*
 * Callback for a click on a banner item, given the view and its position.
 */
package com.ixtaro.newtennis.listener;

import android.view.View;

public interface OnBannerClickListener {
    void onItemClick(View v, int pos);
}
