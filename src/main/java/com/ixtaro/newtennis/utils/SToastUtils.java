/*
 * Shows toasts through DToast with the app's own layouts, writing the text into the view's
 * contentTV. Every show method returns early on null or empty text, and the cancel methods clear
 * either all toasts or only those of one Activity.
 */
package com.ixtaro.newtennis.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.dovar.dtoast.DToast;
import com.dovar.dtoast.inner.DovaToast;
import com.ixtaro.newtennis.R;

public class SToastUtils {

  public static void customShow(Context context, CharSequence text) {
    if (TextUtils.isEmpty(text)) return;
    // Blue layout, centred on screen with no offset.
    DToast.make(context)
      .setView(View.inflate(context, R.layout.layout_toastblue, null))
      .setText(R.id.contentTV, text.toString())
      .setGravity(Gravity.CENTER,0,0)
      .show();
  }

  public static void show(Context context, CharSequence text) {
    if (TextUtils.isEmpty(text)) return;
    // Standard layout at the bottom centre, raised by a y offset of 100; showLong differs only in
    // using DToast's long duration.
    DToast.make(context)
      .setView(View.inflate(context, R.layout.layout_toast, null))
      .setText(R.id.contentTV, text.toString())
      .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100)
      .show();
  }

  public static void showLong(Context context, CharSequence text) {
    if (TextUtils.isEmpty(text)) return;
    DToast.make(context)
      .setView(View.inflate(context, R.layout.layout_toast, null))
      .setText(R.id.contentTV, text.toString())
      .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100)
      .showLong();
  }

  public static void cancelAll() {
    DToast.cancel();
  }

  public static void cancelActivityToast(Activity mActivity) {
    DovaToast.cancelActivityToast(mActivity);
  }

}
