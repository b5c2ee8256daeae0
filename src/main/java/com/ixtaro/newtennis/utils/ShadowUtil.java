/*
 * Adds a drawn shadow under a view through ShadowDrawable, converting every size from dp to pixels
 * with DensityUtil. The two attach variants differ in colour, in sizes and in where the parent
 * height comes from.
 */
package com.ixtaro.newtennis.utils;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.aos.shadowlib.drawable.ShadowDrawable;
import com.aos.shadowlib.utils.DensityUtil;
import com.ixtaro.newtennis.R;

/**
 * 控件加阴影
 */
public class ShadowUtil {
  public static void attach(Context context, View parentView) {
    ShadowDrawable shadowDrawable = new ShadowDrawable();
    // Takes the view's current height, which is 0 until the view has been laid out, so call this
    // after layout.
    shadowDrawable
      .setColor(ContextCompat.getColor(context, R.color.tv_gray999))
      .setOffsetY(DensityUtil.dip2px(context, 5))
      .setRadius(DensityUtil.dip2px(context, 8))
      .setEdgeShadowWidth(DensityUtil.dip2px(context, 5))
      .setFilterColor(0x56FFFFFF)
      .setTopMargin(DensityUtil.dip2px(context, 3))
      .setParentHeight(parentView.getHeight())
      .attach(parentView)
      .build();
  }

  public static void attach(Context context, View parentView, int parentDpValue, @ColorRes int id) {
    ShadowDrawable shadowDrawable = new ShadowDrawable();
    // Gives a smaller shadow in a caller-chosen colour resource; the height is passed in dp, so it
    // doesn't depend on layout.
    shadowDrawable
      .setColor(ContextCompat.getColor(context, id))
      .setOffsetY(DensityUtil.dip2px(context, 3))
      .setRadius(DensityUtil.dip2px(context, 4))
      .setEdgeShadowWidth(DensityUtil.dip2px(context, 2))
      .setFilterColor(0x56FFFFFF)
      .setTopMargin(DensityUtil.dip2px(context, 3))
      .setParentHeight(DensityUtil.dip2px(context, parentDpValue))
      .attach(parentView)
      .build();
  }
}
