/*
 * Asks the user to accept refund rules in a popup that neither outside taps nor the back key can
 * close, so only the agree or cancel button ends it. The rule text is assembled from three string
 * resources, with the middle one styled as a blue link that opens the rules page in WebActivity.
 * Agree reports code 1 and cancel reports code 2 to the listener from the constructor, and each
 * then dismisses.
 */
package com.ixtaro.newtennis.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.widget.base.BaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.utils.IntentUtil;

import org.liushui.textstyleplus.ClickListener;
import org.liushui.textstyleplus.StyleBuilder;

public class RefundRuleDialog extends BaseDialog<RefundRuleDialog> implements View.OnClickListener
{
    private OnItemClickListener<String>        onItemClickListener;
    private TextView ruleTV;
    public RefundRuleDialog(Context context, OnItemClickListener onItemClickListener) {
        super(context);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateView()
    {
        widthScale(0.75f);
        showAnim(new ZoomInEnter().duration(300));
        setCanceledOnTouchOutside(false);
        // Together with the previous line, this means the user can only leave through agree or
        // cancel, so the caller hears back with code 1 or 2.
        setCancelable(false);
        dismissAnim(new ZoomOutExit());
        View inflate = View.inflate(mContext, R.layout.dialog_refundrule, null);

        //注册按钮事件
        inflate.findViewById(R.id.agreeTV).setOnClickListener(this);
        inflate.findViewById(R.id.cancelTV).setOnClickListener(this);
        ruleTV = inflate.findViewById(R.id.ruleTV);

        // The text is built in order: plain refundrule1, then refundrule2 with a white background,
        // blue text and a click handler (commit closes that styled segment), then plain
        // refundrule3. The result is shown in ruleTV.
        new StyleBuilder()
                .text(getContext().getResources().getString(R.string.refundrule1))
                .addTextStyle(getContext().getResources().getString(R.string.refundrule2))
                .backgroundColor(Color.parseColor("#ffffff"))
                .textColor(Color.parseColor("#2196f3"))
                .click(new ClickListener() {
                    @Override
                    public void click(String s) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url","http://web.example/api/rule.html");
                        bundle.putString("title","退款规则");
                        bundle.putBoolean("showTitle",true);
                        // The cast requires the dialog to have been created with an Activity
                        // context; WebActivity gets the page address, title and showTitle flag
                        // through the bundle.
                        IntentUtil.startActivity((Activity) mContext, WebActivity.class,bundle);
                    }
                })
                .commit()
                .text(getContext().getResources().getString(R.string.refundrule3))
                .show(ruleTV);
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
                // The first argument lets the caller tell the outcomes apart (1 agree, 2 cancel);
                // position and data are fixed at 0 and null.
                onItemClickListener.onItemClick(1, 0, null);
                dismiss();
                break;
            case R.id.cancelTV:
                onItemClickListener.onItemClick(2, 0, null);
                dismiss();
                break;
        }
    }
}
