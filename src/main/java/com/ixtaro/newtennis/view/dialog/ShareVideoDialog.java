/*
 * A full-width bottom share sheet that adds a third, link target to the two usual ones. The
 * choices map to 0, 1 and 2 in the listener's first argument, with 0 and null as the other
 * arguments. The dialog closes after each callback, and cancel only closes.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.view.View;

import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.listener.OnItemClickListener;

public class ShareVideoDialog extends BottomBaseDialog<ShareVideoDialog> implements View.OnClickListener {
    private OnItemClickListener<String> onItemClickListener;

    public ShareVideoDialog(Context context, OnItemClickListener<String> onItemClickListener) {
        super(context);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateView() {
        widthScale(1);
        showAnim(new SlideBottomEnter().duration(300L));
        // The dialog slides in from the bottom but zooms out when dismissed.
        dismissAnim(new ZoomOutExit());
        View inflate = View.inflate(mContext, R.layout.dialog_sharevideo, null);
        inflate.findViewById(R.id.friendll).setOnClickListener(this);
        inflate.findViewById(R.id.groupll).setOnClickListener(this);
        inflate.findViewById(R.id.linkll).setOnClickListener(this);
        inflate.findViewById(R.id.cancelTV).setOnClickListener(this);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.friendll:
                onItemClickListener.onItemClick(0, 0, null);
                dismiss();
                break;
            case R.id.groupll:
                onItemClickListener.onItemClick(1, 0, null);
                dismiss();
                break;
            // The third target reports 2, so callers that tell targets apart by the first argument
            // must handle this value too.
            case R.id.linkll:
                onItemClickListener.onItemClick(2, 0, null);
                dismiss();
                break;
            case R.id.cancelTV:
                dismiss();
                break;
        }
    }
}
