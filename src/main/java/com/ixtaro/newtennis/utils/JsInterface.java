/*
 * Bridge for page JavaScript in a WebView: each annotated method passes the call on to the
 * listener given at construction, and the position argument tells the two calls apart.
 */
package com.ixtaro.newtennis.utils;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.ixtaro.newtennis.listener.OnItemClickListener;

/**
 * 网页内部js与Android交互接口类
 */
public class JsInterface {
  private Context                   mContext;
  private OnItemClickListener<String[]> onItemClickListener;

  public JsInterface(Context context, OnItemClickListener<String[]> onItemClickListener) {
    mContext = context;
    this.onItemClickListener = onItemClickListener;
  }

  @JavascriptInterface
  public void showInfoFromJs(String[] name) {
    System.out.println("--------showInfoFromJs------");
    if (name != null && name.length > 0 && onItemClickListener != null) {
      // Position 0 carries the array; null or empty arrays are dropped.
      onItemClickListener.onItemClick(0, 0, name);
    }
  }

  @JavascriptInterface
  public String showInfoFromJs() {
    System.out.println("--------showInfoFromJs---showInfoFromJs---");
    if (onItemClickListener != null) {
      // Position 1, with null data, marks the no-argument call.
      onItemClickListener.onItemClick(1, 0, null);
    }
    return "";
  }

}
