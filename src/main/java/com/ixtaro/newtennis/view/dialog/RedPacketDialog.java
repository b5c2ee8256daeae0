/*
 * Shows a zoom-animated popup with a send button and a cancel button that outside taps do not
 * close. Sending calls the listener given at construction with (0, 0, null) and then dismisses,
 * while cancel only dismisses.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.view.View;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.widget.base.BaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.listener.OnItemClickListener;

public class RedPacketDialog extends BaseDialog<RedPacketDialog> implements View.OnClickListener
{
    private OnItemClickListener<String>        onItemClickListener;
    public RedPacketDialog(Context context, OnItemClickListener onItemClickListener) {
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
        View inflate = View.inflate(mContext, R.layout.dialog_redpacket, null);

        //注册按钮事件
        inflate.findViewById(R.id.sendRedPacket).setOnClickListener(this);
        inflate.findViewById(R.id.cancle).setOnClickListener(this);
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
            case R.id.cancle:
                dismiss();
                break;
            case R.id.sendRedPacket:
                // The constructor must receive a non-null listener, since it is called here
                // without a check; the call runs before dismiss.
                onItemClickListener.onItemClick(0, 0, null);
                dismiss();
                break;
        }
    }
}
