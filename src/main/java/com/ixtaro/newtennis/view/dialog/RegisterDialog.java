/*
 * Offers sign-up choices in a zoom-animated popup at 85% of screen width that outside taps do not
 * close. Each choice reports a distinct code to the listener from the constructor and then
 * dismisses, while the close icon only dismisses.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.view.View;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.widget.base.BaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.listener.OnItemClickListener;

public class RegisterDialog extends BaseDialog<RegisterDialog> implements View.OnClickListener
{
    private OnItemClickListener<String> onItemClickListener;
    public RegisterDialog(Context context, OnItemClickListener onItemClickListener) {
        super(context);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateView()
    {
        widthScale(0.85f);
        showAnim(new ZoomInEnter().duration(300));
        setCanceledOnTouchOutside(false);
        dismissAnim(new ZoomOutExit());
        View inflate = View.inflate(mContext, R.layout.dialog_register, null);

        //注册按钮事件
        inflate.findViewById(R.id.registerTV).setOnClickListener(this);
        inflate.findViewById(R.id.wechatll).setOnClickListener(this);
        inflate.findViewById(R.id.phonell).setOnClickListener(this);
        inflate.findViewById(R.id.cancleIV).setOnClickListener(this);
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
            case R.id.cancleIV:
                dismiss();
                break;
            // Codes are registerTV 0, wechatll 1 and phonell 2, always with position 0 and null
            // data, so the caller switches on the first argument. The listener is called before
            // dismiss without a null check.
            case R.id.registerTV:
                onItemClickListener.onItemClick(0, 0, null);
                dismiss();
                break;
            case R.id.wechatll:
                onItemClickListener.onItemClick(1, 0, null);
                dismiss();
                break;
            case R.id.phonell:
                onItemClickListener.onItemClick(2, 0, null);
                dismiss();
                break;
        }
    }
}
