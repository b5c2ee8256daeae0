// Stand-in for the UnionPay SDK's payment screen (com.unionpay.uppay.PayActivity). Payment is not
// available in this build, so it closes at once answering pay_result "cancel": nothing is paid.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", "cancel");
        setResult(RESULT_OK, data);
        finish();
    }
}
