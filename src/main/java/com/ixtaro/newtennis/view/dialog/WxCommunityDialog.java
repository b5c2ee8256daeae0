/*
 * Shows a WeChat contact card with a QR code generated from socialWechat, the contact name, and
 * the WeChat ID. The first button copies the ID to the clipboard. The second button or a long
 * press on the QR image saves the generated bitmap through FileUtils and toasts the returned path.
 * Both buttons close the dialog afterwards, while a long press leaves it open. Touching outside
 * also closes it.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.widget.base.BaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.utils.FileUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class WxCommunityDialog extends BaseDialog<WxCommunityDialog> implements View.OnClickListener {
    private String socialWechat,wechatCode,wechatName;
    private ImageView qrcodeIV;
    private TextView itemTV1, itemTV2;
    /**
     * Stays null when socialWechat is empty. Both save paths check for null before writing.
     */
    private Bitmap mBitmap;

    public WxCommunityDialog(Context context,String socialWechat,String wechatCode,String wechatName) {
        super(context);
        this.socialWechat=socialWechat;
        this.wechatCode=wechatCode;
        this.wechatName=wechatName;
    }

    @Override
    public View onCreateView() {
        widthScale(0.8f);
        showAnim(new ZoomInEnter().duration(300));
        setCanceledOnTouchOutside(true);
        dismissAnim(new ZoomOutExit());
        View inflate = View.inflate(mContext, R.layout.dialog_wxcommunity, null);
        inflate.findViewById(R.id.btTV1).setOnClickListener(this);
        inflate.findViewById(R.id.btTV2).setOnClickListener(this);
        qrcodeIV = inflate.findViewById(R.id.qrcodeIV);
        itemTV1 = inflate.findViewById(R.id.itemTV1);
        itemTV2 = inflate.findViewById(R.id.itemTV2);

        if (!TextUtils.isEmpty(socialWechat)) {
            // The QR code is 400×400 pixels with the app logo resource passed to CodeUtils. If
            // socialWechat is empty, no image is set and the ImageView keeps its layout default.
            mBitmap = CodeUtils.createImage(socialWechat, 400, 400,
                    BitmapFactory.decodeResource(getContext().getResources(),
                            R.mipmap.logo));
            qrcodeIV.setImageBitmap(mBitmap);
        }
        itemTV1.setText(wechatName);
        itemTV2.setText("微信号：" + wechatCode);

        qrcodeIV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mBitmap!=null){
                    String result = FileUtils.saveBitmap(getContext(),mBitmap);
                    SToastUtils.show(getContext(),"保存目录为:"+result);
                }
                // Returning true consumes the long press, so it does not also trigger a click.
                return true;
            }
        });
        return inflate;
    }

    @Override
    public void setUiBeforShow() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btTV1:
                // An empty ID shows a toast instead of copying. The dialog is dismissed in both
                // cases.
                if (!TextUtils.isEmpty(wechatCode)) StringUtils.StringCopy(getContext(), wechatCode);
                else SToastUtils.show(getContext(), "微信号为空");
                dismiss();
                break;
            case R.id.btTV2:
                // When no QR bitmap was generated, a failure toast is shown instead of saving.
                if (mBitmap!=null){
                    String result = FileUtils.saveBitmap(getContext(),mBitmap);
                    SToastUtils.show(getContext(),"保存目录为:"+result);
                }else{
                    SToastUtils.show(getContext(),"图片获取失败");
                }
                dismiss();
                break;
        }
    }
}
