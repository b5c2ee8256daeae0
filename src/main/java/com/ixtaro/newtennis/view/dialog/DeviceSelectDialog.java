/*
 * Lists devices in a full-width bottom sheet and hands the tapped one back to a listener.
 * onCreateView binds the caller's list to a list adapter that shows each device's name. Tapping a
 * row dismisses the sheet and then calls the listener with the row position and the DeviceBean at
 * that position. Touches outside the sheet do not close it, so the cancel button or a row tap is
 * how the user leaves.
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
import com.ixtaro.newtennis.bean.DeviceBean;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.view.MyListView;

import java.util.ArrayList;

public class DeviceSelectDialog extends BottomBaseDialog<DeviceSelectDialog> implements View.OnClickListener {

    /**
     * Backing list shared by the adapter and the row click handler; onCreateView replaces a null
     * list with an empty one, so the sheet shows no rows instead of failing.
     */
    private ArrayList<DeviceBean> mDeviceBeans;
    private OnItemClickListener<DeviceBean> onItemClickListener;
    private MyListView myListView;

    public DeviceSelectDialog(Context context, ArrayList<DeviceBean> deviceBeans, OnItemClickListener<DeviceBean> listener) {
        super(context);
        this.mDeviceBeans = deviceBeans;
        this.onItemClickListener = listener;
    }

    @Override
    public View onCreateView() {
        widthScale(1f);
        showAnim(new SlideBottomEnter().duration(300));
        setCanceledOnTouchOutside(false);
        View rootView = View.inflate(mContext, R.layout.dialog_deviceselect, null);
        rootView.findViewById(R.id.cancelTV).setOnClickListener(this);
        myListView = (MyListView) rootView.findViewById(R.id.myListView);
        if (mDeviceBeans == null) {
            mDeviceBeans = new ArrayList<>();
        }
        // Built on the same list object that the click handler indexes, so a row position maps to
        // the bean shown in that row.
        CommonAdapter<DeviceBean> deviceAdapter = new CommonAdapter<DeviceBean>(getContext(), R.layout.item_device, mDeviceBeans) {

            @Override
            public void onUpdate(BaseAdapterHelper helper, DeviceBean item, int position) {
                helper.setText(R.id.itemTV, item.name);
            }

        };
        myListView.setAdapter(deviceAdapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sheet is dismissed before the listener runs, so anything the listener opens
                // appears after this sheet starts closing.
                dismiss();
                if (onItemClickListener != null) {
                    // The first argument is fixed at 0; the position and the bean identify the
                    // choice.
                    onItemClickListener.onItemClick(0, position, mDeviceBeans.get(position));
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
