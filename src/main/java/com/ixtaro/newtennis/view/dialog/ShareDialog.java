/*
 * A full-width bottom share sheet with two targets and a cancel button. Its heading and visible
 * targets depend on which constructor was used. Each target reports its choice to the listener as
 * the first argument, 0 or 1, with 0 and null as the other arguments, and then the dialog closes.
 * Cancel only closes.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.listener.OnItemClickListener;

public class ShareDialog extends BottomBaseDialog<ShareDialog> implements View.OnClickListener {
    private OnItemClickListener<String> onItemClickListener;
    /**
     * False unless the onlyFriend constructor is used; when true, the second target is hidden and
     * cannot be picked.
     */
    private boolean onlyFriend;
    /**
     * Null unless the title constructor is used; a null or empty value falls back to the default
     * heading.
     */
    private String title;

    public ShareDialog(Context context, OnItemClickListener onItemClickListener) {
        super(context);
        this.onItemClickListener = onItemClickListener;
    }

    public ShareDialog(Context context, OnItemClickListener onItemClickListener, boolean onlyFriend) {
        super(context);
        this.onItemClickListener = onItemClickListener;
        this.onlyFriend = onlyFriend;
    }

    public ShareDialog(Context context, String title, OnItemClickListener onItemClickListener) {
        super(context);
        this.onItemClickListener = onItemClickListener;
        this.title = title;
    }

    @Override
    public View onCreateView() {
        widthScale(1);
        showAnim(new SlideBottomEnter().duration(300L));
        // The dialog slides up when shown but zooms out when dismissed.
        dismissAnim(new ZoomOutExit());
        View inflate = View.inflate(mContext, R.layout.dialog_share, null);
        inflate.findViewById(R.id.friendll).setOnClickListener(this);
        inflate.findViewById(R.id.groupll).setOnClickListener(this);
        inflate.findViewById(R.id.cancelTV).setOnClickListener(this);

        if (onlyFriend) {
            inflate.findViewById(R.id.groupll).setVisibility(View.GONE);
        }
        TextView titleTV = (TextView) inflate.findViewById(R.id.titleTV);
        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
        }
        else {
            titleTV.setText("分享到");
        }
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.friendll:
                // The listener is called before dismiss, so it runs while the sheet is still
                // showing.
                onItemClickListener.onItemClick(0, 0, null);
                dismiss();
                break;
            case R.id.groupll:
                onItemClickListener.onItemClick(1, 0, null);
                dismiss();
                break;
            case R.id.cancelTV:
                dismiss();
                break;
        }
    }
}
