/*
 * Shows a bottom-sheet dialog that renders a course invitation card and lets the user share it as
 * an image or save it to a file. The constructor stores the TrainInviteBean, and onCreateView
 * fills the card from it: the course name, the formatted price in a custom font, and a 200×200 QR
 * code built from shareURL. The bean's typecode picks one of two colour schemes and description
 * texts. On a button click, onClick draws the card container imgFL into a Bitmap, dismisses the
 * dialog, and either passes the image to ShareUtil or saves it through FileUtils.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.TrainInviteBean;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.FileUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.TypefaceUtil;
import com.ixtaro.newtennis.view.RoundImageView;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class CourseInviteShareDialog extends BottomBaseDialog<CourseInviteShareDialog> implements View.OnClickListener {

    private FrameLayout imgFL;
    private TextView courseNameTV;
    private TextView priceTV;
    private TextView priceF;
    private ImageView qrIV;
    private RoundImageView roundImageView;
    private TextView jinshouTV;
    private TextView desTV;
    private TextView verTV;
    private TrainInviteBean mTrainInviteBean;
    /**
     * The bean is read only in onCreateView, so it must be non-null by the time the dialog is
     * shown.
     */
    public CourseInviteShareDialog(Context context, TrainInviteBean trainInviteBean) {
        super(context);
        mTrainInviteBean = trainInviteBean;
    }

    @Override
    public View onCreateView() {
        // Full screen width, a 300 ms slide-up entry, and a tap outside the dialog dismisses it.
        widthScale(1.0f);
        showAnim(new SlideBottomEnter().duration(300));
        setCanceledOnTouchOutside(true);
        View view= View.inflate(mContext, R.layout.dialog_courseinviteshare, null);
        view.findViewById(R.id.shareItem1).setOnClickListener(this);
        view.findViewById(R.id.shareItem2).setOnClickListener(this);
        view.findViewById(R.id.shareItem3).setOnClickListener(this);
        view.findViewById(R.id.imgPll).setOnClickListener(this);
        imgFL = view.findViewById(R.id.imgFL);
        courseNameTV = view.findViewById(R.id.courseNameTV);
        priceTV = view.findViewById(R.id.priceTV);
        priceF = view.findViewById(R.id.priceF);
        qrIV = view.findViewById(R.id.qrIV);
        roundImageView = view.findViewById(R.id.roundIV);
        jinshouTV = view.findViewById(R.id.jinshouTV);
        desTV = view.findViewById(R.id.desTV);
        verTV = view.findViewById(R.id.verTV);
        // The name set here is cleared again below whenever typecode does not match the literal.
        courseNameTV.setText(mTrainInviteBean.trainName);
        priceTV.setText(StringUtils.getPriceFormat(mTrainInviteBean.price));
        TypefaceUtil tfUtil = new TypefaceUtil(getContext(), "fonts/panmen.ttf");
        tfUtil.setTypeface(priceTV, false);
        tfUtil.setTypeface(priceF, false);
        // Encodes shareURL into a 200×200 QR bitmap with no centre logo (the null argument), so
        // scanning the saved or shared card yields that URL.
        Bitmap qrImg = CodeUtils.createImage(mTrainInviteBean.shareURL, 200, 200, null);
        qrIV.setImageBitmap(qrImg);
        // Only an exact match of typecode with this literal gets the default background with white
        // and yellow text; every other value, null included, takes the else branch.
        if("202012".equals(mTrainInviteBean.typecode)){
            roundImageView.setImageResource(R.mipmap.defshare_coursebg);
            courseNameTV.setText(mTrainInviteBean.trainName);
            jinshouTV.setTextColor(Color.parseColor("#ffffff"));
            priceF.setTextColor(Color.parseColor("#F9C10B"));
            priceTV.setTextColor(Color.parseColor("#F9C10B"));
            desTV.setTextColor(Color.parseColor("#ffffff"));
            verTV.setTextColor(Color.parseColor("#ffffff"));
            desTV.setText("全上海30+体验球场\n总有一个适合你");
        }else{
            roundImageView.setImageResource(R.mipmap.defshare_coursebg_green);
            // Blanking the name here overrides the text set above, so the green card shows no
            // course name.
            courseNameTV.setText("");
            jinshouTV.setTextColor(Color.parseColor("#333333"));
            priceF.setTextColor(Color.parseColor("#03A684"));
            priceTV.setTextColor(Color.parseColor("#03A684"));
            desTV.setTextColor(Color.parseColor("#333333"));
            verTV.setTextColor(Color.parseColor("#333333"));
            desTV.setText("全上海30+体验球场\n总有一个适合你\n专业教练团体\n想学网球的你，值得去尝试！");
        }
        return view;
    }

    @Override
    public void setUiBeforShow() {

    }

    @Override
    public void onClick(View view) {
        // The card is captured before any branch dismisses the dialog, while imgFL still holds its
        // laid-out content; the close button also triggers this capture but ignores the result.
        Bitmap imgBitmap = getBitmapByView(imgFL);
        switch (view.getId()){
            case R.id.imgPll:
                dismiss();
                break;
            case R.id.shareItem1:
                dismiss();
                // Platform codes 3 and 4 are passed straight to ShareUtil.shareImage; their
                // meaning is defined there.
                doShare(3, imgBitmap);
                break;
            case R.id.shareItem2:
                dismiss();
                doShare(4, imgBitmap);
                break;
            case R.id.shareItem3://保存
                dismiss();
                // saveBitmap returns the saved location, which is shown to the user in a toast.
                String dir = FileUtils.saveBitmap(getContext(), imgBitmap);
                SToastUtils.show(getContext(), "保存目录为:"+dir);
                break;
        }
    }

    /**
     * 将View绘制成Bitmap
     */
    public static Bitmap getBitmapByView(View view) {
        // Uses the view's current laid-out size; a view not yet measured has width or height 0,
        // and Bitmap.createBitmap throws IllegalArgumentException for a zero dimension.
        int width = view.getWidth();
        int height = view.getHeight();
        // RGB_565 has no alpha channel and uses two bytes per pixel, so transparent regions of the
        // view cannot be kept in the image.
        Bitmap bitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap2);
        // draw renders the view and its children onto the bitmap's canvas without putting anything
        // on screen.
        view.draw(canvas);
        return bitmap2;
    }

    /**
     * 分享
     * @param platform 分享平台
     * @param bitmap 分享的图片
     */
    private void doShare(int platform, Bitmap bitmap){
        // Each listener callback only shows a toast; getContext() is still used here after the
        // dialog has been dismissed.
        ShareUtil.shareImage(getContext(), platform, bitmap, new ShareListener() {
            @Override
            public void shareSuccess() {
                SToastUtils.show(getContext(), "分享成功");
            }

            @Override
            public void shareFailure(Exception e) {
                SToastUtils.show(getContext(), "分享失败");
            }

            @Override
            public void shareCancel() {
                SToastUtils.show(getContext(), "取消分享");
            }
        });

    }
}
