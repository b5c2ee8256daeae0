/*
 * A full-width reply input that slides up from the bottom. onCreateView builds the view, picks a
 * hint from type and replyname, and then raises the keyboard after a delay. The send button hands
 * the trimmed text to the listener and closes the dialog. The listener only ever receives
 * non-empty text, and every dismiss hides the keyboard first.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SToastUtils;

public class ReplyEditDialog extends BottomBaseDialog<ReplyEditDialog> implements View.OnClickListener {
    private String replyname = "";
    /**
     * Stays 0 when the three-argument constructor is used; only the difference between 0 and any
     * other value matters.
     */
    private int type = 0;
    private OnItemClickListener<String> onItemClickListener;
    private EditText contentET;

    public ReplyEditDialog(Context context, int type, String replyname, OnItemClickListener<String> onItemClickListener) {
        super(context);
        this.type = type;
        this.replyname = replyname;
        this.onItemClickListener = onItemClickListener;
    }

    public ReplyEditDialog(Context context, String replyname, OnItemClickListener<String> onItemClickListener) {
        super(context);
        this.replyname = replyname;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateView() {
        widthScale(1);
        dimEnabled(false);
        showAnim(new SlideBottomEnter().duration(300L));
        // The window is neither resized nor panned when the keyboard opens, so the dialog keeps
        // its place at the bottom.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        View inflate = View.inflate(mContext, R.layout.dialog_replyedit, null);
        inflate.findViewById(R.id.sendTV).setOnClickListener(this);
        contentET = (EditText) inflate.findViewById(R.id.contentET);
        // Both branches show the same reply hint when replyname is non-empty; type only changes
        // the placeholder used when there is no name.
        if (type == 0) {
            if (!TextUtils.isEmpty(replyname)) {
                contentET.setHint("回复" + replyname + "：");
            } else {
                contentET.setHint("写留言...");
            }
        } else {
            if (!TextUtils.isEmpty(replyname)) {
                contentET.setHint("回复" + replyname + "：");
            } else {
                contentET.setHint("请输入评论内容");
            }
        }
        // The 300 ms delay equals the slide-in duration set above; the Handler posts to the thread
        // that runs onCreateView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showInputMethod(contentET);
            }
        }, 300);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendTV:
                String content = contentET.getText().toString().trim();
                // Whitespace-only input trims to empty, so the toast appears and the dialog stays
                // open with the user's text intact.
                if (TextUtils.isEmpty(content)) {
                    SToastUtils.show(getContext(), "内容不能为空");
                    return;
                }
                onItemClickListener.onItemClick(0, 0, content);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        // Hides the keyboard on every close path, including the one after send, before the base
        // class closes the window.
        KeyboardUtils.hideSoftInput(getContext(), contentET);
        super.dismiss();
    }
}
