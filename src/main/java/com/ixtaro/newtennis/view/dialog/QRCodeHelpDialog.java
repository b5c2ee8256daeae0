/*
 * Shows a zoom-animated help popup at 75% of screen width that outside taps do not close, with
 * cancelBtn dismissing it. onCreateView also sizes the image to the dialog's width at a fixed
 * aspect ratio.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.widget.base.BaseDialog;
import com.ixtaro.newtennis.R;

public class QRCodeHelpDialog extends BaseDialog<QRCodeHelpDialog> implements View.OnClickListener
{
    public QRCodeHelpDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView()
    {
        widthScale(0.75f);
        showAnim(new ZoomInEnter().duration(300));
        setCanceledOnTouchOutside(false);
        dismissAnim(new ZoomOutExit());
        View inflate = View.inflate(mContext, R.layout.dialog_qrcodehelp, null);
        inflate.findViewById(R.id.cancelBtn).setOnClickListener(this);
        ImageView imgIV = inflate.findViewById(R.id.imgIV);
        mDisplayMetrics = this.mContext.getResources().getDisplayMetrics();
        // Width is 0.75 of the screen width, matching widthScale above, and height is that width
        // divided by 1.51. On a 1080-pixel-wide screen this gives 810 by 536 (810/1.51 ≈ 536.4,
        // truncated by the int cast). The params assume the image's parent is a LinearLayout.
        imgIV.setLayoutParams(new LinearLayout.LayoutParams((int) (mDisplayMetrics.widthPixels*0.75f),(int) (mDisplayMetrics.widthPixels*0.75f/1.51f)));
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
            case R.id.cancelBtn:
                dismiss();
                break;
        }
    }
}
