/*
 * A centered, 75%-width dialog with three choices and no cancel button. Each choice reports 0, 1
 * or 2 to the listener as the first argument, with 0 and null as the other arguments, and the
 * dialog closes right after. The listener is not called when the dialog is closed any other way.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.view.View;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.widget.base.BaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.listener.OnItemClickListener;

public class ShowWifiDialog extends BaseDialog<ShowWifiDialog> implements View.OnClickListener {
    private OnItemClickListener<String> onItemClickListener;

    /**
     * Takes a raw listener type; the data argument passed back is always null.
     */
    public ShowWifiDialog(Context context, OnItemClickListener onItemClickListener) {
        super(context);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateView() {
        widthScale(0.75f);
        showAnim(new ZoomInEnter().duration(300L));
        dismissAnim(new ZoomOutExit());
        View inflate = View.inflate(mContext, R.layout.dialog_wifinotice, null);
        inflate.findViewById(R.id.itemTV1).setOnClickListener(this);
        inflate.findViewById(R.id.itemTV2).setOnClickListener(this);
        inflate.findViewById(R.id.itemTV3).setOnClickListener(this);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemTV1:
                // Called before dismiss, so the listener runs while the dialog is still shown.
                onItemClickListener.onItemClick(0, 0, null);
                dismiss();
                break;
            case R.id.itemTV2:
                onItemClickListener.onItemClick(1, 0, null);
                dismiss();
                break;
            case R.id.itemTV3:
                onItemClickListener.onItemClick(2, 0, null);
                dismiss();
                break;
        }
    }
}
