/*
 * Shows a centred dialog with a badge image and a tier label for the user's level, and animates
 * seven star images while it opens. onCreateView parses the level string and clamps it to 1..5. It
 * then picks the badge from imgRes and the label from getLevelStr, and calls initAnim to start one
 * animator per star. The submit view dismisses the dialog and then notifies the listener with
 * fixed arguments. The cancel view only dismisses.
 */
package com.ixtaro.newtennis.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.widget.base.BaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.utils.StringUtils;

public class LevelDialog extends BaseDialog<LevelDialog> implements View.OnClickListener{

    private ImageView leveIV;
    private TextView levelTV;
    /**
     * Indexed by level minus one, so its five entries cover exactly the clamped range 1..5.
     */
    private int[] imgRes = {R.mipmap.vc_vip1,R.mipmap.vc_vip2,R.mipmap.vc_vip3,R.mipmap.vc_vip4,R.mipmap.vc_vip5};
    private String userLevel;
    private ImageView starIV1,starIV2,starIV3,starIV4,starIV5,starIV6,starIV7;
    private OnItemClickListener<String> onItemClickListener;
    public LevelDialog(Context context,String userLevel,OnItemClickListener<String> onItemClickListener) {
        super(context);
        this.userLevel = userLevel;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateView() {
        widthScale(0.8f);
        showAnim(new ZoomInEnter().duration(300L));
        setCanceledOnTouchOutside(false );
        dismissAnim(new ZoomOutExit());
        View rootView = View.inflate(mContext, R.layout.dialog_level, null);
        rootView.findViewById(R.id.cancleIV).setOnClickListener(this);
        rootView.findViewById(R.id.sumbitTV).setOnClickListener(this);
        leveIV = (ImageView) rootView.findViewById(R.id.leveIV);
        levelTV = (TextView) rootView.findViewById(R.id.levelTV);
        starIV1 = (ImageView) rootView.findViewById(R.id.starIV1);
        starIV2 = (ImageView) rootView.findViewById(R.id.starIV2);
        starIV3 = (ImageView) rootView.findViewById(R.id.starIV3);
        starIV4 = (ImageView) rootView.findViewById(R.id.starIV4);
        starIV5 = (ImageView) rootView.findViewById(R.id.starIV5);
        starIV6 = (ImageView) rootView.findViewById(R.id.starIV6);
        starIV7 = (ImageView) rootView.findViewById(R.id.starIV7);
        int lev = StringUtils.string2Int(userLevel);
        // Clamping keeps the imgRes index in bounds, for example "7" becomes 5 (index 4) and "0"
        // becomes 1 (index 0).
        lev = lev<1?1:lev;
        lev = lev>5?5:lev;
        leveIV.setImageResource(imgRes[lev-1]);
        levelTV.setText(getLevelStr(lev));
        initAnim();
        return rootView;
    }

    /**
     * Any value other than 1 to 4 reaches the last branch, so after clamping only level 5 gets
     * that label.
     */
    private String getLevelStr(int lev){
        String levstr ;
        if (lev==1) {
            levstr = "大众";
        } else if (lev==2) {
            levstr = "白银";
        } else if (lev==3) {
            levstr = "黄金";
        }else if (lev==4) {
            levstr = "铂金";
        }else{
            levstr = "钻石";
        }
        return  levstr;
    }
    @Override
    public void setUiBeforShow() {
    }


    /**
     * A fresh Animator is loaded from the same resource for each star, so each star runs its own
     * copy. The delay serves as both start delay and duration, so 280 waits 280 ms and then runs
     * for 280 ms.
     */
    private void setAnim(ImageView target,long delay){
        Animator animatorSet = AnimatorInflater.loadAnimator(getContext(), R.animator.star_anim);
        animatorSet.setTarget(target);
        animatorSet.setStartDelay(delay);
        animatorSet.setDuration(delay);
        animatorSet.start();
    }
    private void initAnim(){
        // The delays range from 200 to 350 ms, so the stars start and finish out of step with each
        // other.
        setAnim(starIV1,280);
        setAnim(starIV2,310);
        setAnim(starIV3,300);
        setAnim(starIV4,200);
        setAnim(starIV5,250);
        setAnim(starIV6,350);
        setAnim(starIV7,320);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sumbitTV:
                // The dialog closes before the listener runs. The arguments 0, 0 and "" carry no
                // selection and only signal that the user confirmed.
                dismiss();
                if (onItemClickListener!=null){
                    onItemClickListener.onItemClick(0,0,"");
                }
                break;
            case R.id.cancleIV:
                dismiss();
                break;
        }
    }
}
