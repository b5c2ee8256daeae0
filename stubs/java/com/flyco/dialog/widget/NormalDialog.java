// Stand-in for com.flyco.dialog.widget.NormalDialog (FlycoDialog library): an alert with an
// optional title, a message and one to three buttons, set up through a builder-style chain.
// Buttons run the listeners given to setOnBtnClickL in order; a button without one dismisses.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

public class NormalDialog extends BaseDialog<NormalDialog> {
    private boolean titleShow = true;
    private String title = "温馨提示";
    private float titleTextSize = 22;
    private int style;
    private String content = "";
    private int contentGravity = Gravity.CENTER_VERTICAL;
    private float contentTextSize = 17;
    private int btnNum = 2;
    private String[] btnTexts = {"取消", "确定", "继续"};
    private int[] btnTextColors = {Color.parseColor("#8a000000"), Color.parseColor("#8a000000"),
            Color.parseColor("#8a000000")};
    private OnBtnClickL[] btnListeners = new OnBtnClickL[0];

    public NormalDialog(Context context) {
        super(context);
        widthScale(0.88f);
    }

    public NormalDialog isTitleShow(boolean titleShow) {
        this.titleShow = titleShow;
        return this;
    }

    public NormalDialog title(String title) {
        this.title = title;
        return this;
    }

    public NormalDialog titleTextSize(float titleTextSize_SP) {
        this.titleTextSize = titleTextSize_SP;
        return this;
    }

    /** 0: title on the left above a line; 1: title centred. */
    public NormalDialog style(int style) {
        this.style = style;
        return this;
    }

    public NormalDialog content(String content) {
        this.content = content;
        return this;
    }

    public NormalDialog contentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
        return this;
    }

    public NormalDialog contentTextSize(float contentTextSize_SP) {
        this.contentTextSize = contentTextSize_SP;
        return this;
    }

    public NormalDialog btnNum(int btnNum) {
        // This stub clamps a count outside 1..3, whereas FlycoDialog throws IllegalStateException
        // for it.
        this.btnNum = Math.max(1, Math.min(3, btnNum));
        return this;
    }

    /** Button labels from left to right; their number sets the number of buttons. */
    public NormalDialog btnText(String... btnTexts) {
        // Here the texts fill the buttons from left to right, and their number becomes the button
        // count. In FlycoDialog btnText leaves the count alone and throws for fewer than one or
        // more than three texts. It puts one text on the middle button, two on left and right, and
        // three on left, right and middle.
        for (int i = 0; i < btnTexts.length && i < 3; i++) {
            this.btnTexts[i] = btnTexts[i];
        }
        return btnNum(btnTexts.length);
    }

    public NormalDialog btnTextColor(int... btnTextColors) {
        for (int i = 0; i < btnTextColors.length && i < 3; i++) {
            this.btnTextColors[i] = btnTextColors[i];
        }
        return this;
    }

    /** Listeners for the buttons from left to right. */
    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        // In FlycoDialog the listeners map like the texts: one to the middle button, two to left
        // and right, three to left, right and middle, and any other count throws. This stub maps
        // them from left to right and takes any length.
        this.btnListeners = onBtnClickLs;
    }

    @Override
    public View onCreateView() {
        float density = mDisplayMetrics.density;
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(5 * density);
        root.setBackground(bg);

        if (titleShow) {
            TextView titleTV = new TextView(mContext);
            titleTV.setText(title);
            titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
            titleTV.setTextColor(Color.parseColor("#DE000000"));
            titleTV.setTypeface(Typeface.DEFAULT_BOLD);
            titleTV.setGravity(style == 1 ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
            int p = (int) (15 * density);
            titleTV.setPadding(p, p, p, style == 1 ? 0 : p);
            root.addView(titleTV);
            if (style != 1) {
                View line = new View(mContext);
                line.setBackgroundColor(Color.parseColor("#61AEDC"));
                root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Math.max(1, density)));
            }
        }

        TextView contentTV = new TextView(mContext);
        contentTV.setText(content);
        contentTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
        contentTV.setTextColor(Color.parseColor("#383838"));
        contentTV.setGravity(contentGravity);
        int p = (int) (15 * density);
        contentTV.setPadding(p, p, p, p);
        contentTV.setMinHeight((int) (68 * density));
        root.addView(contentTV, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(mContext);
        line.setBackgroundColor(Color.parseColor("#DCDCDC"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Math.max(1, density)));

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < btnNum; i++) {
            if (i > 0) {
                View divider = new View(mContext);
                divider.setBackgroundColor(Color.parseColor("#DCDCDC"));
                buttons.addView(divider, new LinearLayout.LayoutParams((int) Math.max(1, density), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            TextView btn = new TextView(mContext);
            btn.setText(btnTexts[i]);
            btn.setTextColor(btnTextColors[i]);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btn.setGravity(Gravity.CENTER);
            int corners = btnNum == 1 ? 2 : i == 0 ? 0 : i == btnNum - 1 ? 1 : 3;
            btn.setBackground(CornerUtils.btnSelector(5 * density, Color.WHITE, Color.parseColor("#E3E3E3"), corners));
            final int index = i;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < btnListeners.length && btnListeners[index] != null) {
                        btnListeners[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            buttons.addView(btn, new LinearLayout.LayoutParams(0, (int) (45 * density), 1));
        }
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void setUiBeforShow() {
    }
}
