// Stand-in for com.flyco.dialog.widget.base.BottomBaseDialog (FlycoDialog library): a BaseDialog
// whose content sits at the bottom of the screen, full width unless widthScale says otherwise,
// sliding up on show and down on dismiss unless other animations are set.
package com.flyco.dialog.widget.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.SlideEnter.SlideBottomEnter;

public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends BaseDialog<T> {

    public BottomBaseDialog(Context context) {
        super(context);
        widthScale(1f);
        showAnim(new SlideBottomEnter().duration(300));
        dismissAnim(new BaseAnimatorSet() {
            @Override
            public void setAnimation(View view) {
                animatorSet.play(ObjectAnimator.ofFloat(view, "translationY", 0,
                        view.getResources().getDisplayMetrics().heightPixels));
            }
        }.duration(300));
    }

    @Override
    int contentGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }
}
