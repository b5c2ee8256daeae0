/*
 * Shows a player's profile card in a dialog and lets the signed-in user follow or unfollow that
 * player. Every value shown comes from the PlayPersonalBean passed to the constructor, and the
 * whole view is built in onCreateView. Building it picks a blue or pink theme by gender, formats
 * the stats, animates three rate bars and reveals up to six label bubbles around a rotating centre
 * image. The attention button reads and writes the bean's isAttentionUser: "0" is shown as
 * followed, and the follow and unfollow requests update it when they succeed. Each request is
 * tagged with the dialog, so dismiss cancels any still pending.
 */
package com.ixtaro.newtennis.view.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.flyco.dialog.widget.base.BaseDialog;
import com.lzy.okgo.OkGo;
import com.scwang.wave.MultiWaveHeader;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.PlayPersonalBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.CustomHorizontalProgresWithNum;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

/**
 * Every view field is assigned only in onCreateView, so the click handler and the network
 * callbacks depend on that method having run first.
 */
public class PlayPersonalDialog extends BaseDialog<PlayPersonalDialog> implements View.OnClickListener {
    /**
     * The only data source for the dialog; isAttentionUser is overwritten after a follow or
     * unfollow succeeds, so later clicks see the new state.
     */
    private PlayPersonalBean playPersonalBean;

    private LinearLayout personalbg;
    private CircleImageView headImg;
    private TextView nameTV;
    private ImageView sexLabelIV;

    private TextView itemTV1;
    private TextView itemTV2;
    private TextView itemTV3;
    private TextView comNumTV;
    private TextView itemTV4;
    private TextView itemTV5;
    private TextView itemTV6;

    private TextView attenTV;

    private CustomHorizontalProgresWithNum horizontalProgress1;
    private CustomHorizontalProgresWithNum horizontalProgress2;
    private CustomHorizontalProgresWithNum horizontalProgress3;

    private TextView labelTV1;
    private TextView labelTV2;
    private TextView labelTV3;
    private TextView labelTV4;
    private TextView labelTV5;
    private TextView labelTV6;
    private MultiWaveHeader waveHeader;

    private ImageView centerIV;

    /**
     * canShowll and hidell are switched by the bean's personal flag; datall and nodatall are
     * switched by whether labelList has entries.
     */
    private LinearLayout canShowll;
    private LinearLayout hidell;
    private LinearLayout nodatall;
    private FrameLayout datall;

    private View headbg;

    private ArrayList<String> yxLists;

    /**
     * Only stores the bean; no view exists until the base dialog calls onCreateView.
     */
    public PlayPersonalDialog(Context context, PlayPersonalBean playPersonalBean) {
        super(context);
        this.playPersonalBean = playPersonalBean;
    }

    @Override
    public View onCreateView() {
        // The dialog takes 80% of the screen width, and a touch outside it does not close it, so
        // the cancel icon is the only way to close it from the card.
        widthScale(0.8f);
        showAnim(new ZoomInEnter().duration(300));
        setCanceledOnTouchOutside(false);
        View inflate = View.inflate(mContext, R.layout.dialog_playpersonal, null);

        inflate.findViewById(R.id.cancleIV).setOnClickListener(this);

        canShowll = (LinearLayout) inflate.findViewById(R.id.canShowll);
        hidell = (LinearLayout) inflate.findViewById(R.id.hidell);
        nodatall = (LinearLayout) inflate.findViewById(R.id.nodatall);
        datall = (FrameLayout) inflate.findViewById(R.id.datall);
        centerIV = (ImageView) inflate.findViewById(R.id.centerIV);

        personalbg = (LinearLayout) inflate.findViewById(R.id.personalbg);
        headImg = (CircleImageView) inflate.findViewById(R.id.headImg);
        nameTV = (TextView) inflate.findViewById(R.id.nameTV);
        sexLabelIV = (ImageView) inflate.findViewById(R.id.sexLabelIV);
        itemTV1 = (TextView) inflate.findViewById(R.id.itemTV1);
        itemTV2 = (TextView) inflate.findViewById(R.id.itemTV2);
        itemTV3 = (TextView) inflate.findViewById(R.id.itemTV3);
        comNumTV = (TextView) inflate.findViewById(R.id.comNumTV);
        itemTV4 = (TextView) inflate.findViewById(R.id.itemTV4);
        itemTV5 = (TextView) inflate.findViewById(R.id.itemTV5);
        itemTV6 = (TextView) inflate.findViewById(R.id.itemTV6);

        attenTV = (TextView) inflate.findViewById(R.id.attenTV);
        attenTV.setOnClickListener(this);

        waveHeader = (MultiWaveHeader) inflate.findViewById(R.id.waveHeader);
        headbg = (View) inflate.findViewById(R.id.headbg);

        waveHeader.setWaves("0,0,1,1,90\n-90,0,1,1,70\n45,0,1,1,110");
        // Gender "1" and "0" get their own icon and colour theme; any other value, including null,
        // hides the sex icon and reuses the blue theme of the "1" branch.
        if ("1".equals(playPersonalBean.gender)) {//boy
            sexLabelIV.setImageResource(R.mipmap.sex_boyicon);
            sexLabelIV.setVisibility(View.VISIBLE);

            centerIV.setImageResource(R.mipmap.qyyx_bg);
            waveHeader.setStartColor(Color.parseColor("#3ed4fe"));
            waveHeader.setCloseColor(Color.parseColor("#2196f3"));
            headbg.setBackgroundResource(R.drawable.rect_bluebg11);
        } else if ("0".equals(playPersonalBean.gender)) {//girl
            sexLabelIV.setImageResource(R.mipmap.sex_girlicon);
            sexLabelIV.setVisibility(View.VISIBLE);

            centerIV.setImageResource(R.mipmap.qyyx_bg2);
            waveHeader.setStartColor(Color.parseColor("#ffa7c5"));
            waveHeader.setCloseColor(Color.parseColor("#ff6a9d"));
            headbg.setBackgroundResource(R.drawable.rect_redbg1);
        } else {
            sexLabelIV.setImageResource(R.mipmap.sex_lock);
            sexLabelIV.setVisibility(View.GONE);

            centerIV.setImageResource(R.mipmap.qyyx_bg);
            waveHeader.setStartColor(Color.parseColor("#3ed4fe"));
            waveHeader.setCloseColor(Color.parseColor("#2196f3"));
            headbg.setBackgroundResource(R.drawable.rect_bluebg11);
        }

        nameTV.setText(playPersonalBean.nickName);
        // The skill level is parsed to a float and printed with one decimal, e.g. "4" becomes
        // "4.0"; the same string is reused in the three comparison captions below.
        String pengyGrade = String.format(Locale.CHINA, "%.1f", StringUtils.string2float(playPersonalBean.skillslevel));
        itemTV1.setText(pengyGrade);
        // A null or empty count shows "--"; otherwise getNumStr caps it, e.g. "1500" shows "999+".
        if (TextUtils.isEmpty(playPersonalBean.activityCount)) {
            itemTV2.setText("--");
        } else {
            itemTV2.setText(getNumStr(playPersonalBean.activityCount));
        }
        if (TextUtils.isEmpty(playPersonalBean.praiserate)) {
            itemTV3.setText("--");
        } else {
            // The praise rate is taken as a fraction and shown as a whole percentage, e.g. "0.87"
            // becomes 87 and is shown as "87%".
            itemTV3.setText(String.format(Locale.CHINA, "%.0f%%", StringUtils.string2float(playPersonalBean.praiserate) * 100));
        }

        itemTV4.setText("高于" + pengyGrade);
        itemTV5.setText("符合" + pengyGrade);
        itemTV6.setText("低于" + pengyGrade);

        // The comment count goes through getNumStr with no empty check, so it is shown as given
        // unless it parses above 999.
        comNumTV.setText("球技评价(" + getNumStr(playPersonalBean.tennisCommentCount) + "人评价)");

        //加载用户头像
        ImageLoaderFactory.displayCircleImage(getContext(), playPersonalBean.headImg, headImg);

        //进度条
        horizontalProgress1 = (CustomHorizontalProgresWithNum) inflate.findViewById(R.id.horizontalProgress1);
        horizontalProgress2 = (CustomHorizontalProgresWithNum) inflate.findViewById(R.id.horizontalProgress2);
        horizontalProgress3 = (CustomHorizontalProgresWithNum) inflate.findViewById(R.id.horizontalProgress3);
        //Label
        labelTV1 = (TextView) inflate.findViewById(R.id.labelTV1);
        labelTV2 = (TextView) inflate.findViewById(R.id.labelTV2);
        labelTV3 = (TextView) inflate.findViewById(R.id.labelTV3);
        labelTV4 = (TextView) inflate.findViewById(R.id.labelTV4);
        labelTV5 = (TextView) inflate.findViewById(R.id.labelTV5);
        labelTV6 = (TextView) inflate.findViewById(R.id.labelTV6);

        // All six labels start hidden; the delayed runnable in updateUIBottom makes them visible
        // at the moment their pop-in animation starts.
        labelTV1.setVisibility(View.GONE);
        labelTV2.setVisibility(View.GONE);
        labelTV3.setVisibility(View.GONE);
        labelTV4.setVisibility(View.GONE);
        labelTV5.setVisibility(View.GONE);
        labelTV6.setVisibility(View.GONE);

        //设置进度条1
        int progress1 = (int) (StringUtils.string2float(playPersonalBean.heightRate) * 10000);
        // A positive value animates from zero in the bar's colour; zero or negative shows a grey
        // bar fixed at 1000 with the default UI turned off and no animation.
        if (progress1 > 0) {
            horizontalProgress1.setDeafualtUI(true);
            horizontalProgress1.setHorizontalProgresReachColor(ContextCompat.getColor(getContext(), R.color.ground_green));
            setAnimation(horizontalProgress1, progress1);
        } else {
            horizontalProgress1.setDeafualtUI(false);
            horizontalProgress1.setHorizontalProgresReachColor(ContextCompat.getColor(getContext(), R.color.tv_graye0));
            horizontalProgress1.setProgress(1000);
        }
        //设置进度条2
        int progress2 = (int) (StringUtils.string2float(playPersonalBean.eqRate) * 10000);
        if (progress2 > 0) {
            horizontalProgress2.setDeafualtUI(true);
            horizontalProgress2.setHorizontalProgresReachColor(ContextCompat.getColor(getContext(), R.color.tv_blue));
            setAnimation(horizontalProgress2, progress2);
        } else {
            horizontalProgress2.setDeafualtUI(false);
            horizontalProgress2.setHorizontalProgresReachColor(ContextCompat.getColor(getContext(), R.color.tv_graye0));
            horizontalProgress2.setProgress(1000);
        }
        //设置进度条3
        int progress3 = (int) (StringUtils.string2float(playPersonalBean.lowerRate) * 10000);
        if (progress3 > 0) {
            horizontalProgress3.setDeafualtUI(true);
            horizontalProgress3.setHorizontalProgresReachColor(ContextCompat.getColor(getContext(), R.color.tv_orange));
            setAnimation(horizontalProgress3, progress3);
        } else {
            horizontalProgress3.setDeafualtUI(false);
            horizontalProgress3.setHorizontalProgresReachColor(ContextCompat.getColor(getContext(), R.color.tv_graye0));
            horizontalProgress3.setProgress(1000);
        }

        // labelList is read without a null check, so the bean must carry a list; an empty list
        // shows the no-data layout and skips the label animation.
        if (playPersonalBean.labelList.size() > 0) {
            datall.setVisibility(View.VISIBLE);
            nodatall.setVisibility(View.GONE);
            updateUIBottom();
        } else {
            datall.setVisibility(View.GONE);
            nodatall.setVisibility(View.VISIBLE);
        }

        // This check has to run after itemTV2 and itemTV3 are filled, because for any value other
        // than "0" it replaces both with "--" and swaps in the hidden layout.
        if ("0".equals(playPersonalBean.personal)) {
            canShowll.setVisibility(View.VISIBLE);
            hidell.setVisibility(View.GONE);
        } else {
            canShowll.setVisibility(View.GONE);
            hidell.setVisibility(View.VISIBLE);

            itemTV2.setText("--");
            itemTV3.setText("--");
        }

        // The selected state and the text both come from the same "0" test, so the button style
        // and caption stay in step.
        attenTV.setSelected("0".equals(playPersonalBean.isAttentionUser));
        attenTV.setText("0".equals(playPersonalBean.isAttentionUser) ? "已关注" : "关注");

        return inflate;
    }

    /**
     * Writes the entry's name and its capped quantity on two lines; an index past the end of the
     * list leaves the label unchanged.
     */
    private void updatelabel(TextView label, int index) {
        if (playPersonalBean.labelList.size() > index) {
            label.setText(playPersonalBean.labelList.get(index).name + "\n" + getNumStr(playPersonalBean.labelList.get(index).quantity));
        }
    }

    /**
     * Labels that have a matching list entry are shown; the rest stay gone even though
     * updateUIBottom still animates them.
     */
    private void updatelabelVisibility(TextView label, int index) {
        if (playPersonalBean.labelList.size() > index) {
            label.setVisibility(View.VISIBLE);
        } else {
            label.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the label texts, then builds one animation set. In it, each label slides from its own
     * offset into place while scaling from 0 to 1, and the centre image turns a full 360 degrees.
     */
    private void updateUIBottom() {
        updatelabel(labelTV1, 0);
        updatelabel(labelTV2, 1);
        updatelabel(labelTV3, 2);
        updatelabel(labelTV4, 3);
        updatelabel(labelTV5, 4);
        updatelabel(labelTV6, 5);
        // The labels are widened to View only to feed the ObjectAnimator calls; no new views are
        // made.
        View view0 = labelTV1;
        View view1 = labelTV2;
        View view2 = labelTV3;
        View view3 = labelTV4;
        View view4 = labelTV5;
        View view5 = labelTV6;

        final AnimatorSet animatorSet = new AnimatorSet();
        // Offsets are given in dp and converted to pixels. The first label starts 80 dp right of
        // and 20 dp below its layout position, and ends at translation 0.
        ObjectAnimator animator00 = ObjectAnimator.ofFloat(view0, "translationX", DensityUtils.dp2px(getContext(), 80), 0);
        ObjectAnimator animator01 = ObjectAnimator.ofFloat(view0, "translationY", DensityUtils.dp2px(getContext(), 20), 0);
        ObjectAnimator animator02 = ObjectAnimator.ofFloat(view0, "scaleX", 0, 1);
        ObjectAnimator animator03 = ObjectAnimator.ofFloat(view0, "scaleY", 0, 1);

        // The signs differ per label (the second starts 10 dp left and 70 dp down, the fifth 20 dp
        // left and 70 dp up), so each label flies in from its own side of the centre image.
        ObjectAnimator animator10 = ObjectAnimator.ofFloat(view1, "translationX", -DensityUtils.dp2px(getContext(), 10), 0);
        ObjectAnimator animator11 = ObjectAnimator.ofFloat(view1, "translationY", DensityUtils.dp2px(getContext(), 70), 0);
        ObjectAnimator animator12 = ObjectAnimator.ofFloat(view1, "scaleX", 0, 1);
        ObjectAnimator animator13 = ObjectAnimator.ofFloat(view1, "scaleY", 0, 1);

        ObjectAnimator animator20 = ObjectAnimator.ofFloat(view2, "translationX", -DensityUtils.dp2px(getContext(), 80), 0);
        ObjectAnimator animator21 = ObjectAnimator.ofFloat(view2, "translationY", DensityUtils.dp2px(getContext(), 25), 0);
        ObjectAnimator animator22 = ObjectAnimator.ofFloat(view2, "scaleX", 0, 1);
        ObjectAnimator animator23 = ObjectAnimator.ofFloat(view2, "scaleY", 0, 1);

        ObjectAnimator animator30 = ObjectAnimator.ofFloat(view3, "translationX", -DensityUtils.dp2px(getContext(), 80), 0);
        ObjectAnimator animator31 = ObjectAnimator.ofFloat(view3, "translationY", -DensityUtils.dp2px(getContext(), 35), 0);
        ObjectAnimator animator32 = ObjectAnimator.ofFloat(view3, "scaleX", 0, 1);
        ObjectAnimator animator33 = ObjectAnimator.ofFloat(view3, "scaleY", 0, 1);

        ObjectAnimator animator40 = ObjectAnimator.ofFloat(view4, "translationX", -DensityUtils.dp2px(getContext(), 20), 0);
        ObjectAnimator animator41 = ObjectAnimator.ofFloat(view4, "translationY", -DensityUtils.dp2px(getContext(), 70), 0);
        ObjectAnimator animator42 = ObjectAnimator.ofFloat(view4, "scaleX", 0, 1);
        ObjectAnimator animator43 = ObjectAnimator.ofFloat(view4, "scaleY", 0, 1);

        ObjectAnimator animator50 = ObjectAnimator.ofFloat(view5, "translationX", DensityUtils.dp2px(getContext(), 50), 0);
        ObjectAnimator animator51 = ObjectAnimator.ofFloat(view5, "translationY", -DensityUtils.dp2px(getContext(), 70), 0);
        ObjectAnimator animator52 = ObjectAnimator.ofFloat(view5, "scaleX", 0, 1);
        ObjectAnimator animator53 = ObjectAnimator.ofFloat(view5, "scaleY", 0, 1);

        ObjectAnimator animatorIV = ObjectAnimator.ofFloat(centerIV, "rotation", 0, 360);

        // All 25 animators run in parallel, and the 800 ms duration set on the set applies to each
        // child.
        animatorSet.playTogether(
                animator00, animator01, animator02, animator03,
                animator10, animator11, animator12, animator13,
                animator20, animator21, animator22, animator23,
                animator30, animator31, animator32, animator33,
                animator40, animator41, animator42, animator43,
                animator50, animator51, animator52, animator53,
                animatorIV
        );
        animatorSet.setDuration(800);

        // The Handler is bound to the thread that calls onCreateView. The 200 ms delay lets the
        // dialog's own 300 ms zoom start before the labels appear and animate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updatelabelVisibility(labelTV1, 0);
                updatelabelVisibility(labelTV2, 1);
                updatelabelVisibility(labelTV3, 2);
                updatelabelVisibility(labelTV4, 3);
                updatelabelVisibility(labelTV5, 4);
                updatelabelVisibility(labelTV6, 5);
                animatorSet.start();
            }
        }, 200);

    }

    /**
     * Returns "999+" when the parsed value is above 999, e.g. "1200"; otherwise it returns the
     * original string untouched, e.g. "42".
     */
    private String getNumStr(String numStr) {
        return StringUtils.string2Int(numStr) > 999 ? "999+" : numStr;
    }

    /**
     * Steps the bar from 0 to the target over 1500 ms, setting the progress on each animation
     * frame; a target of 2500 passes through values such as 1250 at the midpoint.
     */
    private void setAnimation(final ProgressBar view, int progress) {
        ValueAnimator animator = ValueAnimator.ofInt(0, progress).setDuration((long) 1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentValue = (Integer) valueAnimator.getAnimatedValue();
                view.setProgress(currentValue);
            }
        });
        animator.start();
    }

    /**
     * No extra setup before showing, because onCreateView already configures width, animation and
     * content.
     */
    @Override
    public void setUiBeforShow() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancleIV:
                dismiss();
                break;
            case R.id.attenTV:
                if (!App.getInstance().isLoad()) {
                    SToastUtils.show(getContext(), "请先登录");
                    return;
                }
                if ("0".equals(playPersonalBean.isAttentionUser)) {
                    showDialog(playPersonalBean.userid);
                } else {
                    addAtten(playPersonalBean.userid);
                }
                break;
        }
    }

    /**
     * 关注用户
     *
     * @param userid
     */
    private void addAtten(String userid) {
        // Builds the request body with the biz name, the current user's id and the target's id,
        // then SignUtils turns it into a signed sorted parameter map.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiAttentionUser");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("attentionuserid", userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        // The dialog is passed as the request tag, which lets dismiss cancel it. The callback
        // casts mContext to BaseActivity, so the dialog must be created with such an activity or
        // this line throws.
        HttpUtils.requestPostForOkGo(getContext(), this, "http://api.example/api/ydb/account/apiAttentionUser", dataMap, new StringCallbackDefault((BaseActivity) mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Status 0 posts a "user" event with the tag "collect", marks the bean as
                    // followed and updates the button. Any other status shows the server's
                    // message. A parse exception is printed and leaves the UI as it was.
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 0) {
                        EventBus.getDefault().post("user", "collect");
                        playPersonalBean.isAttentionUser = "0";
                        attenTV.setText("已关注");
                        attenTV.setSelected(true);
                    } else {
                        SToastUtils.show(PlayPersonalDialog.this.getContext(), baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 弹出取消关注确认窗口
     *
     * @param userid
     */
    private void showDialog(final String userid) {
        // The confirmation can close only through its buttons: outside taps and back presses are
        // disabled below. The first button just closes it, and the second closes it and sends the
        // unfollow request.
        final NormalDialog dialog = new NormalDialog(getContext());
        dialog.isTitleShow(false)
                .content("取消关注将无法再收到该用户发起约球的通知")
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14f)
                .btnText("取消", "确定")
                .btnTextColor(ContextCompat.getColor(getContext(), R.color.tv_blue)
                        , ContextCompat.getColor(getContext(), R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        delAtten(userid);
                    }
                }
        );
    }

    @Override
    public void dismiss() {
        // Pending follow or unfollow requests tagged with this dialog are cancelled before it
        // closes, so their callbacks do not update views of a dismissed dialog.
        OkGo.getInstance().cancelTag(this);
        super.dismiss();
    }

    /**
     * 取消关注用户
     *
     * @param userid
     */
    private void delAtten(String userid) {
        // Mirrors addAtten with the cancel-attention biz and endpoint, and uses the same signing
        // and the same tag.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiCancelAttention");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("attentionuserid", userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(getContext(), this, "http://api.example/api/ydb/account/apiCancelAttention", dataMap, new StringCallbackDefault((BaseActivity) mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    // On success it posts the same event as a follow and sets the bean back to
                    // "1", so the next click sends a follow request with no confirmation.
                    if (baseData.status == 0) {
                        EventBus.getDefault().post("user", "collect");
                        playPersonalBean.isAttentionUser = "1";
                        attenTV.setText("关注");
                        attenTV.setSelected(false);
                    } else {
                        // Any non-zero status leaves the bean and button unchanged and only shows
                        // the server's message.
                        SToastUtils.show(PlayPersonalDialog.this.getContext(), baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
