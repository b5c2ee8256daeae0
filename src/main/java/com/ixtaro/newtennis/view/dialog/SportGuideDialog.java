/*
 * Shows a full-width sport guide that the back key and outside touches cannot cancel; a tap
 * anywhere on its content dismisses it. Building the view writes false to the
 * "showSportGuideDialog" preference.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.view.View;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.widget.base.BaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.utils.SPUtils;

/**
 * 运动攻略
 */

public class SportGuideDialog extends BaseDialog<SportGuideDialog> implements View.OnClickListener {
    public SportGuideDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        widthScale(1f);
        showAnim(new ZoomInEnter());
        dismissAnim(new ZoomOutExit());
        setCancelable(false);
        View inflate = View.inflate(mContext, R.layout.dialog_sportguide, null);
        inflate.setOnClickListener(this);
        // The flag is cleared when the view is built, not in onClick, so it is already false
        // before the user taps.
        SPUtils.getInstance(getContext()).putBoolean("showSportGuideDialog",false);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {

    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
