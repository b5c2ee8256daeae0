/*
 * Reuses the refund-rule layout as a one-button notice: onCreateView replaces the rule text with a
 * fixed notice, relabels the agree button as an acknowledgement and hides cancel. Acknowledging
 * calls the listener from the constructor with code 1, the same code as agreeing in the full rule
 * dialog, and then dismisses.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.widget.base.BaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.listener.OnItemClickListener;

public class RefundRuleNoticeDialog extends BaseDialog<RefundRuleNoticeDialog> implements View.OnClickListener
{
    private OnItemClickListener<String>        onItemClickListener;
    private TextView ruleTV;
    private TextView agreeTV;
    private TextView cancelTV;
    public RefundRuleNoticeDialog(Context context, OnItemClickListener onItemClickListener) {
        super(context);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateView()
    {
        widthScale(0.75f);
        showAnim(new ZoomInEnter().duration(300));
        setCanceledOnTouchOutside(false);
        dismissAnim(new ZoomOutExit());
        View inflate = View.inflate(mContext, R.layout.dialog_refundrule, null);

        //注册按钮事件
        inflate.findViewById(R.id.agreeTV).setOnClickListener(this);
        inflate.findViewById(R.id.cancelTV).setOnClickListener(this);
        ruleTV = inflate.findViewById(R.id.ruleTV);
        agreeTV   = inflate.findViewById(R.id.agreeTV);
        cancelTV  = inflate.findViewById(R.id.cancelTV);

        ruleTV.setText("5月14日起，距订场时间24小时内申请个人原因退款均全额扣款，申请场馆原因退款由场馆方审核是否全额退款。");
        agreeTV.setText("我知道了");
        // cancelTV keeps its click listener but is hidden, and onClick has no case for it. Only
        // agreeTV closes the dialog, apart from the back key, which is not disabled here.
        cancelTV.setVisibility(View.GONE);
        return inflate;
    }
    @Override
    public void setUiBeforShow() {
    }
    //弹窗点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.agreeTV:
                onItemClickListener.onItemClick(1, 0, null);
                dismiss();
                break;
        }
    }
}
