/*
 * A centered, 80%-width prompt built from a PlayBean. It shows the bean's content and, depending
 * on targettype, one of two title and button label pairs. The button closes the dialog and passes
 * targettype back, so the caller can branch the same way; the close icon only dismisses. Touching
 * outside does not cancel it.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.widget.base.BaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.PlayBean;
import com.ixtaro.newtennis.listener.OnItemClickListener;

public class ShowCommDialog extends BaseDialog<ShowCommDialog> implements View.OnClickListener {
    private String content;
    /**
     * Must be set before the view is built, because onCreateView reads its content and targettype.
     */
    private PlayBean playBean;
    private OnItemClickListener<String> onItemClickListener;

    public ShowCommDialog(Context context, PlayBean playBean, OnItemClickListener<String> onItemClickListener) {
        super(context);
        this.playBean = playBean;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateView() {
        widthScale(0.8f);
        showAnim(new ZoomInEnter().duration(300L));
        setCanceledOnTouchOutside(false);
        dismissAnim(new ZoomOutExit());
        View inflate = View.inflate(mContext, R.layout.dialog_showcomm, null);
        TextView contentTV = (TextView) inflate.findViewById(R.id.contentTV);
        contentTV.setText(playBean.content);
        TextView titleTV = (TextView) inflate.findViewById(R.id.titleTV);
        TextView sumbitTV = (TextView) inflate.findViewById(R.id.sumbitTV);
        sumbitTV.setOnClickListener(this);
        // Calling equals on the "0" literal keeps a null targettype in the else branch instead of
        // throwing.
        if ("0".equals(playBean.targettype)) {
            titleTV.setText("约球可以计分啦！");
            sumbitTV.setText("去计分");
        }
        else {
            titleTV.setText("给小伙伴一个评价吧");
            sumbitTV.setText("去评价");
        }
        inflate.findViewById(R.id.closeIV).setOnClickListener(this);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sumbitTV:
                dismiss();
                // The listener is optional here; it is called after dismiss, with targettype as
                // the data.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(0,0, playBean.targettype);
                break;
            case R.id.closeIV:
                dismiss();
                break;
        }
    }
}
