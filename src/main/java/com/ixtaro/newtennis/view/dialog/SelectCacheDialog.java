/*
 * An 85%-width bottom dialog with two choices and a cancel button, which cannot be dismissed by
 * touching outside. Each choice closes the dialog and then tells the listener which one was
 * picked. The second argument carries the choice as 0 or 1, and the data is an empty string.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.view.View;

import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.listener.OnItemClickListener;

public class SelectCacheDialog extends BottomBaseDialog<SelectCacheDialog> implements View.OnClickListener {
    private OnItemClickListener<String> onItemClickListener;

    public SelectCacheDialog(Context context, OnItemClickListener<String> onItemClickListener) {
        super(context);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        showAnim(new SlideBottomEnter().duration(300L));
        setCanceledOnTouchOutside(false);
        View inflate = View.inflate(mContext, R.layout.dialog_cacheselect, null);
        inflate.findViewById(R.id.itemTV1).setOnClickListener(this);
        inflate.findViewById(R.id.itemTV2).setOnClickListener(this);
        inflate.findViewById(R.id.cancelTV).setOnClickListener(this);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemTV1:
                // The dialog is dismissed before the callback, so the listener runs while the
                // dialog is already closing.
                dismiss();
                onItemClickListener.onItemClick(0, 0, "");
                break;
            case R.id.itemTV2:
                dismiss();
                onItemClickListener.onItemClick(0, 1, "");
                break;
            // Cancel only closes the dialog; the listener is not called.
            case R.id.cancelTV:
                dismiss();
                break;
        }
    }
}
