/*
 * Keeps a single static horizontal ProgressDialog: show replaces any open one, setProgress moves
 * its bar, and cancel dismisses it and clears the reference. Calls made while no dialog exists do
 * nothing.
 */
package com.ixtaro.newtennis.view;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One horizontal progress dialog (0 to 100) at a time, e.g. for the app download.
 */
public class HProgressDialogUtils {

    private static ProgressDialog sHorizontalProgressDialog;

    private HProgressDialogUtils() {
    }

    public static void showHorizontalProgressDialog(Activity activity, String msg, boolean isShowSize) {
        // The previous dialog goes first, so no old dialog is left even when the activity check
        // below returns early.
        cancel();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        sHorizontalProgressDialog = new ProgressDialog(activity);
        sHorizontalProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Neither back nor an outside tap closes it; only cancel does.
        sHorizontalProgressDialog.setCanceledOnTouchOutside(false);
        sHorizontalProgressDialog.setCancelable(false);
        sHorizontalProgressDialog.setMax(100);
        // Without sizes the dialog shows only the percentage.
        if (!isShowSize) {
            sHorizontalProgressDialog.setProgressNumberFormat(null);
        }
        sHorizontalProgressDialog.setMessage(msg);
        sHorizontalProgressDialog.show();
    }

    /**
     * Percent done, 0 to 100.
     */
    public static void setProgress(int current) {
        if (sHorizontalProgressDialog != null) {
            sHorizontalProgressDialog.setProgress(current);
        }
    }

    public static void cancel() {
        if (sHorizontalProgressDialog != null) {
            if (sHorizontalProgressDialog.isShowing()) {
                sHorizontalProgressDialog.dismiss();
            }
            // Cleared even when the dialog is not showing, so setProgress does nothing until the
            // next show.
            sHorizontalProgressDialog = null;
        }
    }
}
