/*
 * Shows one coupon in a centered dialog that zooms in and out. It displays the amount as a whole
 * number and, for type "2", a minimum-spend line. Tapping the coupon passes its bean to the
 * listener and closes the dialog, while cancel only closes it.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.widget.base.BaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.CouponReleaseBean;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.utils.StringUtils;

import java.util.Locale;

public class CouponDialog extends BaseDialog<CouponDialog> implements View.OnClickListener {

    private CouponReleaseBean mcouponInfoBean;
    private OnItemClickListener<CouponReleaseBean> onItemClickListener;

    /**
     * Only stores the bean and listener; the views are filled in onCreateView.
     */
    public CouponDialog(Context context, CouponReleaseBean mcouponInfoBean, OnItemClickListener<CouponReleaseBean> onItemClickListener) {
        super(context);
        this.mcouponInfoBean = mcouponInfoBean;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateView() {
        widthScale(0.8f);
        showAnim(new ZoomInEnter().duration(300));
        // Touches outside the dialog do not close it, so only the cancel view and the coupon
        // itself close it.
        setCanceledOnTouchOutside(false);
        dismissAnim(new ZoomOutExit());
        View rootview = View.inflate(mContext, R.layout.dialog_coupon, null);

        rootview.findViewById(R.id.cancle).setOnClickListener(this);
        LinearLayout couponLayout = (LinearLayout) rootview.findViewById(R.id.couponLayout);
        TextView moneyTV = (TextView) rootview.findViewById(R.id.moneyTV);
        TextView limitTV = (TextView) rootview.findViewById(R.id.limitTV);

        // The expense string is parsed to a float and truncated: "12.5" shows as 12.
        moneyTV.setText(String.format(Locale.CHINA, "%d", (int) StringUtils.string2float(mcouponInfoBean.expense)));

        // Types other than "0" and "2" keep the layout's default limit text and background.
        if ("0".equals(mcouponInfoBean.type)) {
            limitTV.setText("");
            couponLayout.setBackgroundResource(R.mipmap.coupons_back);
        } else if ("2".equals(mcouponInfoBean.type)) {
            // The minimum spend is truncated the same way: "100.0" gives 100 in the text.
            limitTV.setText(String.format(Locale.CHINA, "-- 满%d可用 --", (int) StringUtils.string2float(mcouponInfoBean.limitExpense)));
            couponLayout.setBackgroundResource(R.mipmap.coupon_back);
        }
        couponLayout.setOnClickListener(this);

        return rootview;
    }

    @Override
    public void setUiBeforShow() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancle:
                dismiss();
                break;
            case R.id.couponLayout:
                // Always reports position 0 and id 0 along with the bean, and skips the call if
                // there is no listener.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(0, 0, mcouponInfoBean);
                dismiss();
                break;
        }
    }
}
