// Stand-in for com.flyco.dialog.widget.base.BaseDialog (FlycoDialog library): a dialog whose
// content comes from onCreateView(), sized as a share of the screen (widthScale/heightScale),
// centred over a dimmed full-screen backdrop, with optional show and dismiss animations.
// setUiBeforShow() runs each time before the dialog appears.
package com.flyco.dialog.widget.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.flyco.animation.BaseAnimatorSet;

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    protected Context mContext;
    protected DisplayMetrics mDisplayMetrics;
    private float widthScale = 0.88f;
    private float heightScale;
    private boolean dimEnabled = true;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private BaseAnimatorSet showAnim;
    private BaseAnimatorSet dismissAnim;
    private boolean dismissing;
    private LinearLayout contentWrapper;
    private FrameLayout backdrop;

    public BaseDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        mDisplayMetrics = context.getResources().getDisplayMetrics();
    }

    /** Builds the dialog's content view. */
    public abstract View onCreateView();

    /** Fills the content in just before the dialog is shown. */
    public abstract void setUiBeforShow();

    /** Where the content sits on the screen. */
    int contentGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = onCreateView();
        backdrop = new FrameLayout(mContext);
        backdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable && canceledOnTouchOutside) {
                    dismiss();
                }
            }
        });
        contentWrapper = new LinearLayout(mContext);
        contentWrapper.setOrientation(LinearLayout.VERTICAL);
        // Taps on the content must not reach the backdrop.
        contentWrapper.setClickable(true);
        int width = widthScale == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
                : (int) (mDisplayMetrics.widthPixels * widthScale);
        int height = heightScale == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
                : (int) (mDisplayMetrics.heightPixels * heightScale);
        contentWrapper.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                heightScale == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        backdrop.addView(contentWrapper, new FrameLayout.LayoutParams(width, height, contentGravity()));
        setContentView(backdrop, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        backdrop.setBackgroundColor(dimEnabled ? 0x80000000 : Color.TRANSPARENT);
        setUiBeforShow();
        if (showAnim != null) {
            showAnim.playOn(contentWrapper, null);
        }
    }

    @SuppressWarnings("unchecked")
    public T widthScale(float widthScale) {
        this.widthScale = widthScale;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T heightScale(float heightScale) {
        this.heightScale = heightScale;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T showAnim(BaseAnimatorSet showAnim) {
        this.showAnim = showAnim;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T dismissAnim(BaseAnimatorSet dismissAnim) {
        this.dismissAnim = dismissAnim;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T dimEnabled(boolean dimEnabled) {
        this.dimEnabled = dimEnabled;
        return (T) this;
    }

    @Override
    public void setCancelable(boolean flag) {
        cancelable = flag;
        super.setCancelable(flag);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        if (cancel) {
            cancelable = true;
        }
        super.setCanceledOnTouchOutside(cancel);
    }

    /** Plays the dismiss animation, if any, then closes the dialog. */
    @Override
    public void dismiss() {
        if (dismissAnim == null || contentWrapper == null || !isShowing()) {
            superDismiss();
            return;
        }
        if (dismissing) {
            return;
        }
        dismissing = true;
        dismissAnim.playOn(contentWrapper, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                superDismiss();
            }
        });
    }

    /** Closes the dialog at once, without the dismiss animation. */
    public void superDismiss() {
        dismissing = false;
        super.dismiss();
        if (contentWrapper != null) {
            contentWrapper.setAlpha(1f);
            contentWrapper.setScaleX(1f);
            contentWrapper.setScaleY(1f);
            contentWrapper.setTranslationY(0f);
        }
    }
}
