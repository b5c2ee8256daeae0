/*
 * Static helpers that build and show library NormalDialog instances for notices and phone calls,
 * plus an SMS launcher. showTelDialogAndRequestPremission requests the CALL_PHONE permission
 * first. Only once it is granted does it hand off to showTelDialog, which shows a cancel/confirm
 * dialog. Confirming opens the dialer with the number filled in.
 */
package com.ixtaro.newtennis.view.dialog;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.utils.SToastUtils;

import java.util.List;

/**
 * Dialog管理器
 */

public class UIDialog {
    /**
     * @param content : 弹窗内容
     */
    public static void showTelDialogAndRequestPremission(final Context ctx, final String content,final String tel) {
        // The dialog appears only in onGranted. On denial, a toast lists the denied permissions
        // and no dialog is shown.
        Acp.getInstance(ctx).request(new AcpOptions.Builder()
                .setPermissions(Manifest.permission.CALL_PHONE)
                .build(), new AcpListener() {
            @Override
            public void onGranted() {
                showTelDialog(ctx,content,tel);
            }

            @Override
            public void onDenied(List<String> permissions) {
                SToastUtils.show(ctx, permissions.toString() + "权限拒绝");
            }
        });
    }

    /**
     * Untitled notice dialog with a single 我知道了 button whose only action is to dismiss it.
     */
    public static void showDialog(final Context ctx, final String content) {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)//
                .content(content)
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(16)
                .btnNum(1)
                .btnText("我知道了")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        // The listener is attached after show(), so it is in place before the user can press the
        // button.
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });

    }

    public static void showTelDialog(final Context ctx, final String content, final String tel) {
        // An empty or null number shows a toast and returns before any dialog is created.
        if (TextUtils.isEmpty(tel)) {
            SToastUtils.show(ctx, "电话号码为空");
            return;
        }
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)//
                .content(content)
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14)
                .btnText("取消", "确定")
                .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue), ContextCompat.getColor(ctx, R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        // Outside touches are disabled, so the user must choose one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        // The first listener handles the left 取消 button and only dismisses. The second handles 确定,
        // dismisses, and then opens the dialer.
        dialog.setOnBtnClickL(new OnBtnClickL() {
                                  @Override
                                  public void onBtnClick() {

                                      dialog.dismiss();
                                  }
                              },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {

                        dialog.dismiss();
                        try {
                            // ACTION_DIAL opens the dialer with the number filled in, without
                            // placing the call. FLAG_ACTIVITY_NEW_TASK lets ctx be a non-Activity
                            // context. Any exception, such as no app handling the intent, is
                            // caught and printed, and the dialog stays closed.
                            Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                            intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ctx.startActivity(intentPhone);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public static void sendSMS(Context ctx,String tel,String content) {
        // The smsto: URI sets the recipient and the sms_body extra fills in the message text for
        // the messaging app. Unlike showTelDialog, no exception from startActivity is caught here,
        // so it reaches the caller.
        Uri smsToUri = Uri.parse("smsto:"+tel);
        Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        mIntent.putExtra("sms_body", content);
        ctx.startActivity(mIntent);
    }
}
