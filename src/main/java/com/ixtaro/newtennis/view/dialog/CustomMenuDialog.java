/*
 * Shows a popup menu that fans three item icons out from a menu icon with animation, and animates
 * them back before closing. The constructor stores the host screen's menu button, mainMenuIV, and
 * the listener. onCreatePopupView builds the view and both AnimatorSets, so it must run before
 * show or dismiss. show starts the open animation and hides the host button after 200 ms. dismiss
 * cancels that pending hide, makes the host button visible again, and plays the close animation;
 * the popup is actually removed only when that animation ends. Tapping an item dismisses the popup
 * and reports the item number 1–3 to the listener.
 */
package com.ixtaro.newtennis.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.flyco.dialog.widget.popup.base.BasePopup;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.utils.DensityUtils;

public class CustomMenuDialog extends BasePopup<CustomMenuDialog> implements View.OnClickListener  {
    private ImageView menuIV;
    private ImageView itemIV1;
    private ImageView itemIV2;
    private ImageView itemIV3;
    private OnItemClickListener<String> onItemClickListener;
    private AnimatorSet showAnim;
    private AnimatorSet hideAnim;
    private ImageView mainMenuIV;
    /**
     * Holds the delayed task that hides mainMenuIV, so dismiss can cancel it if the popup closes
     * within 200 ms.
     */
    private Handler mainMenuHandler;

    public CustomMenuDialog(Context context, ImageView menuIV, OnItemClickListener onItemClickListener) {
        super(context);
        this.onItemClickListener = onItemClickListener;
        this.mainMenuIV = menuIV;
    }

    @Override
    public View onCreatePopupView() {
        View view= View.inflate(mContext, R.layout.dialog_scustonmenu, null);
        // The popup's own menu icon, which is different from the host screen's button stored in
        // mainMenuIV.
        menuIV = (ImageView) view.findViewById(R.id.menuIV);
        itemIV1 = (ImageView) view.findViewById(R.id.itemIV1);
        itemIV2 = (ImageView) view.findViewById(R.id.itemIV2);
        itemIV3 = (ImageView) view.findViewById(R.id.itemIV3);
        menuIV.setOnClickListener(this);
        itemIV1.setOnClickListener(this);
        itemIV2.setOnClickListener(this);
        itemIV3.setOnClickListener(this);
        initShowAnimSet();
        initHideAnimSet();
        return view;
    }

    @Override
    public void setUiBeforShow() {

    }

    /**
     * 初始化展示动画
     */
    private void initShowAnimSet(){
        showAnim = new AnimatorSet();
        // Each item slides up from an offset below its rest position (175, 115 and 55 dp),
        // overshoots to -10 and then 10 pixels, and settles at 0, giving a small bounce.
        ObjectAnimator itemIV1Anim = ObjectAnimator.ofFloat(itemIV1, "translationY", DensityUtils.dp2px(getContext(), 175),-10,10, 0);
        ObjectAnimator itemIV2Anim = ObjectAnimator.ofFloat(itemIV2, "translationY", DensityUtils.dp2px(getContext(), 115),-10,10, 0);
        ObjectAnimator itemIV3Anim = ObjectAnimator.ofFloat(itemIV3, "translationY", DensityUtils.dp2px(getContext(), 55),-10,10, 0);
        // Stagger: itemIV1 starts immediately, itemIV2 after 50 ms and itemIV3 after 100 ms, while
        // the menu icon rotates from 0 to 135 degrees.
        itemIV2Anim.setStartDelay(50);
        itemIV3Anim.setStartDelay(100);
        showAnim.playTogether(ObjectAnimator.ofFloat(menuIV, "rotation", 0, 135),itemIV1Anim,itemIV2Anim,itemIV3Anim);
        // setDuration on the set applies 500 ms to every child animator, overriding their own
        // durations.
        showAnim.setDuration(500);
        showAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                itemIV1.setVisibility(View.VISIBLE);
                itemIV2.setVisibility(View.VISIBLE);
                itemIV3.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 初始化隐藏动画
     */
    private void initHideAnimSet(){
        hideAnim = new AnimatorSet();
        // The reverse path: each item lifts to -10 pixels, then drops back to its original offset,
        // while the menu icon rotates back to 0.
        ObjectAnimator itemIV1Anim = ObjectAnimator.ofFloat(itemIV1, "translationY",  0,-10,DensityUtils.dp2px(getContext(), 175));
        ObjectAnimator itemIV2Anim = ObjectAnimator.ofFloat(itemIV2, "translationY",  0,-10,DensityUtils.dp2px(getContext(), 115));
        ObjectAnimator itemIV3Anim = ObjectAnimator.ofFloat(itemIV3, "translationY",  0,-10,DensityUtils.dp2px(getContext(), 55));
        itemIV2Anim.setStartDelay(100);
        itemIV3Anim.setStartDelay(50);
        hideAnim.playTogether(ObjectAnimator.ofFloat(menuIV, "rotation", 135, 0),itemIV1Anim,itemIV2Anim,itemIV3Anim);
        hideAnim.playSequentially();
        hideAnim.setDuration(500);
        hideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                itemIV1.setVisibility(View.GONE);
                itemIV2.setVisibility(View.GONE);
                itemIV3.setVisibility(View.GONE);
                // The real dismissal happens here, after the items are hidden; calling dismiss
                // only starts this animation.
                superDismiss();
            }
        });
    }

    @Override
    public void show(){
        // The animation starts before super.show(); its values are applied on the next frames, by
        // which time the popup view is attached.
        showAnim.start();
        super.show();
        mainMenuHandler = new Handler();
        // After 200 ms the host's menu button is hidden while the popup is showing.
        mainMenuHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mainMenuIV!=null){
                    mainMenuIV.setVisibility(View.INVISIBLE);
                }
            }
        },200);
    }

    @Override
    public void dismiss(){
        // Removing the pending task keeps a quick open-then-close from leaving the host button
        // invisible.
        if(mainMenuHandler!=null){
            mainMenuHandler.removeCallbacksAndMessages(null);
        }
        if(mainMenuIV!=null){
            mainMenuIV.setVisibility(View.VISIBLE);
        }
        // The popup does not close here; the hideAnim end listener calls superDismiss.
        hideAnim.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.itemIV1:
                dismiss();
                // dismiss is called first, and the listener then gets type 1 with the item number
                // as position and an empty string.
                if(onItemClickListener!=null) onItemClickListener.onItemClick(1, 1, "");
                break;
            case R.id.itemIV2:
                dismiss();
                if(onItemClickListener!=null) onItemClickListener.onItemClick(1, 2, "");
                break;
            case R.id.itemIV3:
                dismiss();
                if(onItemClickListener!=null) onItemClickListener.onItemClick(1, 3, "");
                break;
            case R.id.menuIV:
                dismiss();
                break;
        }
    }
}
