/*
 * Lists fields in a full-width bottom sheet and returns the tapped one to a listener. onCreateView
 * wraps the caller's FieldBean list in a list adapter that reuses the device row layout and labels
 * each row with the area name followed by the field name. Tapping a row dismisses the sheet and
 * passes the position and bean to the listener. Outside touches are ignored, so the sheet closes
 * through the cancel button or a row tap.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.FieldBean;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.view.MyListView;

import java.util.ArrayList;

public class FieldSelectDialog extends BottomBaseDialog<FieldSelectDialog> implements View.OnClickListener {

    /**
     * Caller's list of fields; a null list becomes an empty one in onCreateView, giving a sheet
     * with no rows.
     */
    private ArrayList<FieldBean> mFieldBeans;
    private OnItemClickListener<FieldBean> onItemClickListener;
    private MyListView myListView;

    public FieldSelectDialog(Context context, ArrayList<FieldBean> fieldBeans, OnItemClickListener<FieldBean> listener) {
        super(context);
        this.mFieldBeans = fieldBeans;
        this.onItemClickListener = listener;
    }

    @Override
    public View onCreateView() {
        widthScale(1f);
        showAnim(new SlideBottomEnter().duration(300));
        setCanceledOnTouchOutside(false);
        View rootView = View.inflate(mContext, R.layout.dialog_fieldselect, null);
        rootView.findViewById(R.id.cancelTV).setOnClickListener(this);
        myListView = (MyListView) rootView.findViewById(R.id.myListView);
        if (mFieldBeans == null) {
            mFieldBeans = new ArrayList<>();
        }
        // Reuses item_device as the row layout, so that layout must contain the itemTV view that
        // onUpdate writes to.
        CommonAdapter<FieldBean> fieldAdapter = new CommonAdapter<FieldBean>(getContext(), R.layout.item_device, mFieldBeans) {

            @Override
            public void onUpdate(BaseAdapterHelper helper, FieldBean item, int position) {
                // The two name parts are joined with no separator, so area "A" and field "3" show
                // as "A3".
                helper.setText(R.id.itemTV, item.areaName + item.fieldName);
            }

        };
        myListView.setAdapter(fieldAdapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissal comes before the callback, and the listener's first argument is a
                // fixed 0.
                dismiss();
                if (onItemClickListener != null) {
                    // Position indexes mFieldBeans directly, because the adapter is built on that
                    // same list.
                    onItemClickListener.onItemClick(0, position, mFieldBeans.get(position));
                }
            }
        });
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
            default:
                break;
        }
    }

}
