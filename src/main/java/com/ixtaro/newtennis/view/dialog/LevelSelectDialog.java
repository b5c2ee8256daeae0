/*
 * Bottom-sheet wheel picker that lists "不限" followed by the levels 1.0 to 5.0 in steps of 0.5.
 * onCreateView builds the list and preselects the row that matches the level string given to the
 * constructor. The submit view hands the chosen row index and text to the listener and then
 * dismisses. The cancel view only dismisses.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.utils.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

public class LevelSelectDialog extends BottomBaseDialog<LevelSelectDialog> implements View.OnClickListener{

    private OnItemClickListener<String> onItemClickListener;
    private WheelView levelWV;
    private String level;
    public LevelSelectDialog(Context context,String level,OnItemClickListener<String> onItemClickListener) {
        super(context);
        this.onItemClickListener = onItemClickListener;
        this.level = level;
    }

    @Override
    public View onCreateView() {
        widthScale(1f);
        showAnim(new SlideBottomEnter().duration(300L));
        View rootView = View.inflate(mContext, R.layout.dialog_levelselect, null);
        rootView.findViewById(R.id.cancelTV).setOnClickListener(this);
        rootView.findViewById(R.id.sumbitTV).setOnClickListener(this);
        levelWV = (WheelView) rootView.findViewById(R.id.levelWV);
        ArrayList<String> levels = new ArrayList<>();
        // Stays 0, the "不限" row, when the given level matches none of the steps.
        int current = 0;
        levels.add("不限");
        // i runs from 0 to 8, giving nine values from 1.0 to 5.0. Each row index is i+1 because
        // "不限" occupies index 0, so "2.5" matches i=3 and selects row 4. Exact float comparison
        // works here because half-steps are exactly representable.
        for (int i=0;i<=8;i++){
            if (1f+i*0.5f==StringUtils.string2float(level)){
                current = i+1;
            }
            levels.add(String.format(Locale.CHINA,"%.1f",(1f+i*0.5f)));
        }
        levelWV.setAdapter(new ArrayWheelAdapter<String>(levels));
        levelWV.setCyclic(false);
        levelWV.setCurrentItem(current);
        return rootView;
    }

    @Override
    public void setUiBeforShow() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancelTV:
                dismiss();
                break;
            case R.id.sumbitTV:
                // The listener is called without a null check, so the constructor must receive a
                // non-null one. The text passed is the row label, for example "2.5" or "不限".
                onItemClickListener.onItemClick(0,levelWV.getCurrentItem(),levelWV.getAdapter().getItem(levelWV.getCurrentItem()).toString());
                dismiss();
                break;
        }
    }
}
