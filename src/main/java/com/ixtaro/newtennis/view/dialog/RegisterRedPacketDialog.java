/*
 * Shows a new-user coupon popup. The constructor stores the amount, coupon name and expiry
 * timestamp as strings, and onCreateView formats them into the views, splitting the amount into a
 * whole part and a cents part. cancle is the only control, and it just dismisses.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.widget.base.BaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.StringUtils;

import java.util.Locale;

public class RegisterRedPacketDialog extends BaseDialog<RegisterRedPacketDialog> implements View.OnClickListener
{

    private String expense = "";
    private String profileName = "";
    private String expireTime = "";
    public RegisterRedPacketDialog(Context context,String expense,String profileName,String expireTime) {
        super(context);
        this.expense = expense;//优惠金额
        this.profileName = profileName;//优惠券名称
        this.expireTime = expireTime;//优惠券过期时间戳
    }

    @Override
    public View onCreateView()
    {
        widthScale(0.8f);
        showAnim(new ZoomInEnter().duration(300));
        setCanceledOnTouchOutside(false);
        dismissAnim(new ZoomOutExit());
        View view = View.inflate(mContext, R.layout.dialog_registerredpacket, null);

        view.findViewById(R.id.cancle).setOnClickListener(this);
        TextView titleheadTV = view.findViewById(R.id.titleheadTV);
        TextView moneyTV = view.findViewById(R.id.moneyTV);
        TextView money2TV = view.findViewById(R.id.money2TV);
        TextView titleTV = view.findViewById(R.id.titleTV);
        TextView timeTV = view.findViewById(R.id.timeTV);
        titleheadTV.setText(String.format(Locale.CHINA,"送你韵动吧新人礼",(int) StringUtils.string2float(expense)));
        // The int cast truncates toward zero, so an expense of "12.5" shows 12.
        moneyTV.setText(String.format(Locale.CHINA,"%d",(int)StringUtils.string2float(expense)));
        // Cents come from rounding the amount times 100 and taking the remainder by 100: "12.5"
        // gives 1250 % 100 = 50, shown as .50, and "3.456" gives 346 % 100 = 46.
        money2TV.setText(String.format(Locale.CHINA,".%02d",Math.round(StringUtils.string2float(expense)*100)%100));
        titleTV.setText(profileName);
        // The raw timestamp string goes to DateUtil.stamp2Date with a pattern that places the
        // expiry wording after the date.
        timeTV.setText(DateUtil.stamp2Date(expireTime, "yyyy-MM-dd到期"));
        return view;
    }

    @Override
    public void setUiBeforShow() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.cancle:
                dismiss();
                break;
        }
    }
}
