/*
 * Drives a verification-code countdown on a TextView by re-posting message 0 to itself every
 * second, while holding the screen and the view only weakly. Once either is collected, incoming
 * messages are ignored and the countdown chain stops.
 */
package com.ixtaro.newtennis.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.ixtaro.newtennis.common.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * 弱引用持有Activity的验证码倒计时Handler,防止内存泄露
 */
public class MyHandler extends Handler {

  private WeakReference<BaseActivity> activityWeakReference;
  private WeakReference<TextView>     codeTVWeakReference;
  private int                         second = 60;

  public MyHandler(BaseActivity activity, TextView codeTV) {
    activityWeakReference = new WeakReference<BaseActivity>(activity);
    codeTVWeakReference = new WeakReference<TextView>(codeTV);
  }

  @Override
  public void handleMessage(Message msg) {
    BaseActivity activity = activityWeakReference.get();
    TextView codeTV = codeTVWeakReference.get();
    if (activity != null && codeTV != null) {
      switch (msg.what) {
      case 0:
        // Starting from 60, the first message shows "59s" and disables the view; the message that
        // brings it to 0 resets it to 60 and re-enables the view.
        second = second - 1;
        codeTV.setText(second + "s后重试");
        if (second <= 0) {
          second = 60;
          codeTV.setText("重发验证码");
          codeTV.setEnabled(true);
        }
        else {
          codeTV.setEnabled(false);
          this.sendEmptyMessageDelayed(0, 1000);
        }
        break;
      default:
        break;
      }
    }
  }
}
