/*
 * Shows a full-width bottom sheet with a wheel of year strings and reports the chosen wheel
 * position to a listener. onCreateView builds the wheel from 1901 up to the current calendar year
 * and starts it at the caller's index. The submit button hands the selected position to the
 * listener and then dismisses, while cancel only dismisses.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.view.View;

import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.weigan.loopview.LoopView;

import java.util.ArrayList;
import java.util.Calendar;

@Deprecated
public class DateWeelDialog extends BottomBaseDialog<DateWeelDialog> implements View.OnClickListener {

    private View rootView;
    private OnItemClickListener<String> mOnItemClickListener;

    /**
     * Starting wheel position supplied by the caller; onCreateView replaces it with 0 when it lies
     * past the end of the year list.
     */
    private int defYearIndex;
    private LoopView loopView;

    public DateWeelDialog(Context context, int defYearIndex, OnItemClickListener<String> onItemClickListener) {
        super(context);
        this.mOnItemClickListener = onItemClickListener;
        this.defYearIndex = defYearIndex;
    }

    @Override
    public View onCreateView() {
        widthScale(1f);
        showAnim(new SlideBottomEnter().duration(300));
        rootView = View.inflate(mContext, R.layout.dialog_dateweel, null);
        rootView.findViewById(R.id.cancelTV).setOnClickListener(this);
        rootView.findViewById(R.id.sumbitTV).setOnClickListener(this);
        loopView = ((LoopView) rootView.findViewById(R.id.loopView));
        ArrayList<String> yearList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // The loop stops before the current year plus one, so the current year is the last entry
        // and position n holds the year 1901 + n.
        for (int i = 1901; i < (calendar.get(Calendar.YEAR) + 1); i++) {
            yearList.add(i + "");
        }
        loopView.setItems(yearList);
        // defYearIndex is a wheel position. Positions at or past the list size fall back
        // to 0, the year 1901.
        defYearIndex = defYearIndex >= yearList.size() ? 0 : defYearIndex;
        loopView.setInitPosition(defYearIndex);
        return rootView;
    }

    @Override
    public void setUiBeforShow() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelTV:
                dismiss();
                break;
            case R.id.sumbitTV:
                if (mOnItemClickListener != null) {
                    // The first argument is fixed at 0 and the third is an empty string; only the
                    // second, the selected wheel position, carries the choice.
                    mOnItemClickListener.onItemClick(0, loopView.getSelectedItem(), "");
                }
                dismiss();
                break;
            default:
                break;
        }
    }

}
