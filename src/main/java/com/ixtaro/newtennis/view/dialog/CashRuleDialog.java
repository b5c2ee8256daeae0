/*
 * A centered dialog shows the cash-out rule text, in which one styled span opens a web page of
 * rules. The agree button reports onItemClick(1, 0, null) to the listener and then closes the
 * dialog. The cancel button only closes it.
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

public class CashRuleDialog extends BaseDialog<CashRuleDialog> implements View.OnClickListener {
    private TextView ruleTV;
    private OnItemClickListener<String> onItemClickListener;

    /**
     * The listener is stored unchecked, and the agree button calls it without a null test, so it
     * must be non-null.
     */
    public CashRuleDialog(Context context, OnItemClickListener onItemClickListener) {
        super(context);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateView() {
        widthScale(0.75f);
        showAnim(new ZoomInEnter().duration(300));
        setCanceledOnTouchOutside(false);
        dismissAnim(new ZoomOutExit());
        View rootView = View.inflate(mContext, R.layout.dialog_cashrule, null);
        rootView.findViewById(R.id.agreeTV).setOnClickListener(this);
        rootView.findViewById(R.id.cancelTV).setOnClickListener(this);
        ruleTV = rootView.findViewById(R.id.ruleTV);

        // The text is built from three string resources: cashrule1 and cashrule3 are plain, and
        // cashrule2 in between is drawn blue on white and is clickable, all set on ruleTV.
        new StyleBuilder()
                .text(getContext().getResources().getString(R.string.cashrule1))
                .addTextStyle(getContext().getResources().getString(R.string.cashrule2))
                .backgroundColor(Color.parseColor("#ffffff"))
                .textColor(Color.parseColor("#2196f3"))
                .click(new ClickListener() {
                    @Override
                    public void click(String clickText) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "http://api.example/api/ydb/withdrawMoney.html");
                        bundle.putString("title", "提现规则");
                        bundle.putBoolean("showTitle", true);
                        // mContext is cast to Activity, so the dialog must be created with an
                        // Activity context or this click throws ClassCastException.
                        IntentUtil.startActivity((Activity) mContext, WebActivity.class, bundle);
                    }
                })
                .commit()
                .text(getContext().getResources().getString(R.string.cashrule3))
                .show(ruleTV);
        return rootView;
    }

    @Override
    public void setUiBeforShow() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreeTV:
                // The listener gets type 1 with a null payload before the dialog closes.
                onItemClickListener.onItemClick(1, 0, null);
                dismiss();
                break;
            case R.id.cancelTV:
                this.dismiss();
                break;
        }
    }
}
