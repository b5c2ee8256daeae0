/*
 * One row label in the grid's time column, showing the hour as two-digit "HH:00" text. The first
 * row of the day, where timepoint equals startpoint, gets a 3 dp top margin on its line. Every
 * later row resets that margin to zero.
 */
package com.ixtaro.newtennis.view.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.utils.DensityUtils;

import java.util.Locale;

public class GLeftTimeView extends LinearLayout {

    private TextView itemTV;
    private View itemline;

    public GLeftTimeView(Context context,int startpoint,int timepoint) {
        super(context);
        init();
        // Zero-padded hour, for example 9 gives "09:00" and 14 gives "14:00".
        itemTV.setText(String.format(Locale.CHINA,"%02d:00", timepoint));

        // The margins are changed on the existing params and set back, so that the view takes up
        // the new values.
        LayoutParams layoutParams = (LayoutParams)itemline.getLayoutParams();
        if (timepoint - startpoint == 0){
            layoutParams.setMargins(0, DensityUtils.dp2px(context, 3f),0,0);
            itemline.setLayoutParams(layoutParams);
        }else{
            layoutParams.setMargins(0,0,0,0);
            itemline.setLayoutParams(layoutParams);
        }
    }

    private void init(){
        LayoutInflater inflater= (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_glefttime,this);
        itemTV=findViewById(R.id.itemTV);
        itemline =findViewById(R.id.itemline);
    }

}
