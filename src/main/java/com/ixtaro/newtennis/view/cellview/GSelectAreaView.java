/*
 * Summary row for one chosen booking slot, showing its one-hour range and its name from the
 * schedule entry.
 */
package com.ixtaro.newtennis.view.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.uidatebean.GroundAreaBean;

import java.util.Locale;

public class GSelectAreaView extends LinearLayout {

    private TextView itemTimeTV;
    private TextView itemFieldTV;

    public GSelectAreaView(Context context) {
        super(context);
    }

    public GSelectAreaView(Context context, GroundAreaBean.FieldListBean.SheduleBean sheduleBean) {
        super(context);
        init();
        // The end is simply timePoint plus one, so 9 gives "09:00-10:00" and 23 gives
        // "23:00-24:00".
        itemTimeTV.setText(String.format(Locale.CHINA,"%02d:00-%02d:00", sheduleBean.timePoint,sheduleBean.timePoint+1));
        itemFieldTV.setText(sheduleBean.name);
    }

    private void init(){
        LayoutInflater inflater= (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_gselectarea,this);
        itemTimeTV =findViewById(R.id.itemTimeTV);
        itemFieldTV =findViewById(R.id.itemFieldTV);
    }

}
