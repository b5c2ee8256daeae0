/*
 * Shows a centred confirmation popup at 80% of screen width with zoom-in and zoom-out animations.
 * No data or listener is passed in, and the only wired control, cancelTV, dismisses it.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.view.View;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.widget.base.BaseDialog;
import com.ixtaro.newtennis.R;

public class PublishOKDialog extends BaseDialog<PublishOKDialog> implements View.OnClickListener
{
    public PublishOKDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView()
    {
        widthScale(0.8f);
        showAnim(new ZoomInEnter().duration(300));
        // Outside taps are ignored, so tapping cancelTV is how the user closes the popup.
        setCanceledOnTouchOutside(false);
        dismissAnim(new ZoomOutExit());
        View inflate = View.inflate(mContext, R.layout.dialog_publishok, null);

        //注册按钮事件
        inflate.findViewById(R.id.cancelTV).setOnClickListener(this);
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
            case R.id.cancelTV:
                dismiss();
                break;
        }
    }
}
