/*
 * Password-entry dialog for a payment. It shows the amount and a label chosen by moneyType: "1"
 * means withdrawal, and anything else means balance payment. For withdrawals it also shows the fee
 * and the fee-rate rows. The caller must call setPasswordListener before onCreateView runs,
 * because the listener is handed to PasswordView only there. The keyboard is requested 300 ms
 * after the view is built.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.widget.base.BaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.view.PasswordView;

public class PayPwdDialog extends BaseDialog<PayPwdDialog> implements View.OnClickListener {

    /**
     * For moneyType "1", dmoney, fee and feelv are parsed with Double.valueOf, so they must be
     * numeric strings. The three-argument constructor leaves fee and feelv null, so it fits only
     * non-withdrawal use.
     */
    private String dmoney;
    private String fee;
    private String feelv;
    private String moneyType;//1提现
    private PasswordView.PasswordListener passwordListener;

    public PayPwdDialog(Context context, String dmoney,String moneyType) {
        super(context);
        this.dmoney = dmoney;
        this.moneyType = moneyType;
    }

    public PayPwdDialog(Context context, String dmoney,String moneyType, String fee, String feelv) {
        super(context);
        this.dmoney = dmoney;
        this.moneyType = moneyType;
        this.fee = fee;
        this.feelv = feelv;
    }

    /**
     * Takes effect only if called before the view is created, since onCreateView reads the field
     * once.
     */
    public void setPasswordListener(PasswordView.PasswordListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        showAnim(new ZoomInEnter().duration(300L));
        setCanceledOnTouchOutside(false);
        dismissAnim(new ZoomOutExit());
        View rootView = View.inflate(mContext, R.layout.dialog_paypwd, null);
        final PasswordView passwordView = (PasswordView) rootView.findViewById(R.id.passwordView);
        passwordView.setCursorEnable(false);
        TextView moneyTV = (TextView) rootView.findViewById(R.id.moneyTV);
        TextView moneyTypeTV = (TextView) rootView.findViewById(R.id.moneyTypeTV);
        LinearLayout feebg = (LinearLayout) rootView.findViewById(R.id.feebg);
        LinearLayout feelvbg = (LinearLayout) rootView.findViewById(R.id.feelvbg);
        TextView feeTV = (TextView) rootView.findViewById(R.id.feeTV);
        TextView feelvTV = (TextView) rootView.findViewById(R.id.feelvTV);
        rootView.findViewById(R.id.cancleIV).setOnClickListener(this);
        moneyTV.setText("¥" + dmoney);
        moneyTypeTV.setText("1".equals(moneyType)?"提现":"余额支付");
        // Both fee rows are visible only for withdrawals and are removed from layout otherwise.
        feebg.setVisibility("1".equals(moneyType)?View.VISIBLE:View.GONE);
        feelvbg.setVisibility("1".equals(moneyType)?View.VISIBLE:View.GONE);
        if ("1".equals(moneyType)){//提现
            feeTV.setText("¥" + fee);
            String minString = "";
            // Shows the minimum note when the rate-based fee is below the charged fee, for example
            // 5.00 × 0.006 = 0.03 < 0.10. The note text is a fixed string, not derived from fee.
            if (Double.valueOf(dmoney)*Double.valueOf(feelv)<Double.valueOf(fee)){
                minString = "(最低¥ 0.10)";
            }
            // feelv is a fraction, so 0.006 becomes 0.6 and is shown as "0.60%".
            Double feelvRate = Double.valueOf(feelv)*100;
            feelvTV.setText(String.format("%.2f", feelvRate)  + "%"+minString);
        }
        passwordView.setPasswordListener(passwordListener);
        // The 300 ms delay equals the zoom-in duration set above, so the keyboard request runs
        // after the dialog has appeared.
        passwordView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 弹出输入法
                KeyboardUtils.showInputMethod(passwordView);
            }
        }, 300);
        return rootView;
    }

    @Override
    public void setUiBeforShow() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancleIV:
                dismiss();
                break;
        }
    }


}
