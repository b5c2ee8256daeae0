/*
 * A full-width bottom notice of lighting charges, filled from the title, content, expense,
 * starttime, endtime and freetime strings of a JSON object. It shows the three times and the
 * price, hides the free-lighting row unless endtime sorts after freetime, and starts an icon
 * animation. The submit button closes the dialog and calls the optional listener with empty data;
 * the cancel icon only closes. Touching outside does not cancel it.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.utils.DensityUtils;

public class ShowLightPriceDialog extends BottomBaseDialog<ShowLightPriceDialog> implements View.OnClickListener {
    private TextView titleTV, priceinfo, timeTV1, timeTV2, timeTV3, closeTimeTV, moneyTV, sumbitTV;
    private ImageView labaIV;
    private LinearLayout itemll;
    private View itemline;
    private OnItemClickListener<String> onItemClickListener;
    private JSONObject jsonObject;

    public ShowLightPriceDialog(Context context, JSONObject jsonObject, OnItemClickListener<String> onItemClickListener) {
        super(context);
        this.jsonObject = jsonObject;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateView() {
        widthScale(1f);
        // This dialog uses a shorter 100 ms slide-in.
        showAnim(new SlideBottomEnter().duration(100L));
        setCanceledOnTouchOutside(false);
        View inflate = View.inflate(mContext, R.layout.dialog_lightprice, null);
        titleTV = (TextView) inflate.findViewById(R.id.titleTV);
        priceinfo = (TextView) inflate.findViewById(R.id.priceinfo);
        timeTV1 = (TextView) inflate.findViewById(R.id.timeTV1);
        timeTV2 = (TextView) inflate.findViewById(R.id.timeTV2);
        timeTV3 = (TextView) inflate.findViewById(R.id.timeTV3);
        closeTimeTV = (TextView) inflate.findViewById(R.id.closeTimeTV);
        moneyTV = (TextView) inflate.findViewById(R.id.moneyTV);
        sumbitTV = (TextView) inflate.findViewById(R.id.sumbitTV);
        itemline = inflate.findViewById(R.id.itemline);
        itemll = (LinearLayout) inflate.findViewById(R.id.itemll);
        labaIV = (ImageView) inflate.findViewById(R.id.labaIV);

        sumbitTV.setOnClickListener(this);
        inflate.findViewById(R.id.cancleIV).setOnClickListener(this);

        // Each field is read as a string, and a missing key yields null; endtime must be present
        // for the comparison below.
        String title = jsonObject.getString("title");
        String content = jsonObject.getString("content");
        String expense = jsonObject.getString("expense");
        String starttime = jsonObject.getString("starttime");
        String endtime = jsonObject.getString("endtime");
        String freetime = jsonObject.getString("freetime");

        titleTV.setText(title);
        priceinfo.setText(content);
        titleTV.setText(title);
        timeTV1.setText(starttime);
        timeTV2.setText(freetime);
        timeTV3.setText(endtime);
        // The price text is the yen sign plus expense, and the span shrinks only the first
        // character, the sign, to 12sp converted to pixels. For example, expense "30" gives "¥30"
        // with only the "¥" small.
        Spannable span = new SpannableString("¥" + expense);
        span.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 12)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        moneyTV.setText(span);

        // This is a plain string comparison, which orders times only when both share one
        // fixed-width format such as "HH:mm". For example, endtime "22:00" and freetime "21:00"
        // compare greater, so the row shows with "21:00" plus the free-lighting text. An equal or
        // earlier endtime hides the row and its divider.
        if (endtime.compareTo(freetime) <= 0) {
            itemll.setVisibility(View.GONE);
            itemline.setVisibility(View.GONE);
        } else {
            itemll.setVisibility(View.VISIBLE);
            itemline.setVisibility(View.VISIBLE);
            closeTimeTV.setText(freetime+"后照明免费");
        }
        ((AnimationDrawable) labaIV.getDrawable()).start();

        return inflate;
    }

    @Override
    public void setUiBeforShow() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancleIV:
                dismiss();
                break;
            case R.id.sumbitTV:
                // Closes first, then notifies the listener, if one was given, with an empty
                // string.
                dismiss();
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(0,0, "");
                break;
        }
    }
}
