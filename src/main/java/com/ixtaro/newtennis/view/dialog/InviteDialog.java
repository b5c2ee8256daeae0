/*
 * Shows a centered invite dialog at 85% of the screen width that zooms in on open and zooms out on
 * close. The close text and the cancel icon both just dismiss it. Touches outside are ignored, so
 * one of those two views closes it.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.view.View;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.widget.base.BaseDialog;
import com.ixtaro.newtennis.R;

public class InviteDialog extends BaseDialog<InviteDialog> implements View.OnClickListener {

    public InviteDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        showAnim(new ZoomInEnter().duration(300));
        setCanceledOnTouchOutside(false);
        dismissAnim(new ZoomOutExit());
        View rootView = View.inflate(mContext, R.layout.dialog_invite, null);
        rootView.findViewById(R.id.closeTV).setOnClickListener(this);
        rootView.findViewById(R.id.cancleIV).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void setUiBeforShow() {


    }


    @Override
    public void onClick(View view) {
        // Both ids lead to the same dismiss; clicks from any other view fall to the default branch
        // and do nothing.
        switch (view.getId()) {
            case R.id.cancleIV:
                dismiss();
                break;
            case R.id.closeTV:
                dismiss();
                break;
            default:
                break;
        }
    }
}
