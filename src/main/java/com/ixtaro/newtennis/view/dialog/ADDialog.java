/*
 * Shows an ad image in a zoom-animated dialog that is three quarters of the screen wide and cannot
 * be closed by touching outside. onCreateView sizes the image from the ad's width and height
 * strings, scaling them by 1.5 and fitting them within 80% of the screen while keeping the aspect
 * ratio, then loads imgUrl into it. Tapping the image or the cancel icon reports to the listener
 * and then dismisses.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.widget.base.BaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.AdBean;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;

/**
 * 广告弹窗
 */
public class ADDialog extends BaseDialog<ADDialog> implements View.OnClickListener {

    private OnItemClickListener<AdBean> onItemClickListener;
    private AdBean mAdBean;

    private ImageView imgIV;

    /**
     * adBean must be non-null, because onCreateView reads its fields.
     */
    public ADDialog(Context context, AdBean adBean, OnItemClickListener<AdBean> onItemClickListener) {
        super(context);
        mAdBean = adBean;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateView() {
        widthScale(0.75f);
        showAnim(new ZoomInEnter().duration(300));
        setCanceledOnTouchOutside(false);
        dismissAnim(new ZoomOutExit());

        View rootView = View.inflate(mContext, R.layout.dialog_ad, null);
        ImageView imgIV = (ImageView) rootView.findViewById(R.id.imgIV);
        // Both size strings are parsed and multiplied by 1.5 before fitting.
        float height = StringUtils.string2float(mAdBean.height);
        float width = StringUtils.string2float(mAdBean.width);
        height = 1.5f * height;
        width = 1.5f * width;
        float showwidth, showheight;
        showheight = height;
        showwidth = width;
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        float maxwidth = mDisplayMetrics.widthPixels * 0.8f;
        float maxheight = mDisplayMetrics.heightPixels * 0.8f;
        // Height is fitted first, then width, each time keeping the ratio. Example on a 1080x1920
        // screen (caps 864x1536): a 600x400 ad becomes 900x600. The height fits, but 900 exceeds
        // 864, so the width becomes 864 and the height 864*600/900 = 576.
        if (height > maxheight) {
            showheight = maxheight;
            showwidth = (showheight * width) / height;
        }
        if (showwidth > maxwidth) {
            showwidth = maxwidth;
            showheight = (showwidth * height) / width;
        }

        // The fitted size is truncated to whole pixels.
        imgIV.setLayoutParams(new LinearLayout.LayoutParams((int) showwidth, (int) showheight));
        ImageLoaderFactory.displayImage(this.getContext(), mAdBean.imgUrl, imgIV);
        imgIV.setOnClickListener(this);
        rootView.findViewById(R.id.cancelIV).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void setUiBeforShow() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The second argument is 0 for an image tap and 1 for cancel; clickType is 0 in both
            // calls.
            case R.id.imgIV:
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(0, 0, mAdBean);
                }
                dismiss();
                break;
            case R.id.cancelIV:
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(0, 1, mAdBean);
                }
                dismiss();
                break;
        }
    }

}
