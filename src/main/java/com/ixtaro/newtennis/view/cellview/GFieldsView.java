/*
 * One column of the booking grid for a single field. It shows the field's name and one
 * GAreaPointView per schedule entry, added in list order. Because of that order, child position in
 * the inner container equals timePointIndex, which getAreaPointView relies on. Every cell gets the
 * same fieldListBean and listener, so preselection and clicks are handled per cell.
 */
package com.ixtaro.newtennis.view.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.GroundBean;
import com.ixtaro.newtennis.bean.uidatebean.GroundAreaBean;
import com.ixtaro.newtennis.listener.OnGroundAreaClickListener;

public class GFieldsView extends LinearLayout {

    private TextView itemTV;
    private LinearLayout fieldsll;

    private int filedIndex;


    public GFieldsView(Context context) {
        super(context);
    }

    public GFieldsView(Context context, GroundAreaBean mGroundAreaBean, int filedIndex,
                       GroundBean.FieldListBean fieldListBean, OnGroundAreaClickListener onlistener) {
        super(context);
        this.filedIndex = filedIndex;
        init();
        itemTV.setText(mGroundAreaBean.fieldList.get(filedIndex).name);
        // Clears anything the inflated layout placed in the container, so child indexes start at
        // zero with the first schedule entry.
        fieldsll.removeAllViews();
        for (int i = 0; i < mGroundAreaBean.fieldList.get(filedIndex).shedule.size(); i++) {
            GAreaPointView gAreaPointView = new GAreaPointView(context, mGroundAreaBean,filedIndex, i, fieldListBean, onlistener);
            fieldsll.addView(gAreaPointView);
        }
    }

    public GAreaPointView getAreaPointView(int timePointIndex)
    {
        // The cast assumes every child was added by the constructor loop; an index outside the
        // children gives null from getChildAt.
        return (GAreaPointView)fieldsll.getChildAt(timePointIndex);
    }

    public int getFiledIndex() {
        return filedIndex;
    }

    private void init(){
        LayoutInflater inflater= (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_gfields,this);
        itemTV=findViewById(R.id.itemTV);
        fieldsll=findViewById(R.id.fieldsll);

    }

}
