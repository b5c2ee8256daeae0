// Stand-in for the UnionPay SDK (com.unionpay.UPPayAssistEx). Payment is not available in this
// build: startPay/startSEPay open com.unionpay.uppay.PayActivity, which answers the caller's
// onActivityResult with pay_result "cancel" (unpaid); the phone-pay (SE) query answers "not
// supported" through its callback.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
    /** Request code the payment screen is started with. */
    public static final int REQUEST_CODE = 10;

    /** tn is the order's trade number, mode "00" the production environment. */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return 0;
    }

    public static int startSEPay(Context context, String spId, String sysProvider, String tn, String mode, String seType) {
        return startPay(context, spId, sysProvider, tn, mode);
    }

    public static int getSEPayInfo(Context context, final UPQuerySEPayInfoCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(null, null, UPSEInfoResp.ERROR_NOT_SUPPORT, "not supported");
            }
        });
        return 0;
    }
}
