/*
 * A bottom sheet listing venues, each with a nested list of bookable slots, where the user checks
 * one slot and confirms it. The outer adapter binds a venue name and builds an inner adapter over
 * that venue's fieldOrderList. Each inner row shows the date, field name and time range, and its
 * check icon is selected only when parentIndex and childIndex equal that venue's and slot's
 * positions. Tapping a slot stores both positions and refreshes both lists. Confirm reports the
 * pair and the chosen venue bean, then dismisses.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.ValidFieldBean;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.view.ConstraintHeightListView;
import com.ixtaro.newtennis.view.MyListView;

import java.util.ArrayList;

/**
 * 选择场馆和时间
 */
public class AreaSelectDialog extends BottomBaseDialog<AreaSelectDialog> implements View.OnClickListener {

    private OnItemClickListener<ValidFieldBean> onItemClickListener;
    private ArrayList<ValidFieldBean> mBeans;
    private ConstraintHeightListView myListView;
    /**
     * Positions of the chosen venue in mBeans and of the chosen slot in its fieldOrderList.
     * Together they form the single selection, and both start at 0 unless passed to the first
     * constructor.
     */
    private int parentIndex = 0;
    private int childIndex = 0;

    public AreaSelectDialog(Context context,int parentIndex,int childIndex, ArrayList<ValidFieldBean> mBeans, OnItemClickListener<ValidFieldBean> onItemClickListener) {
        super(context);
        this.mBeans = mBeans;
        this.onItemClickListener = onItemClickListener;
        this.parentIndex=parentIndex;
        this.childIndex=childIndex;
    }

    public AreaSelectDialog(Context context, ArrayList<ValidFieldBean> mBeans, OnItemClickListener<ValidFieldBean> onItemClickListener) {
        super(context);
        this.mBeans = mBeans;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateView() {
        widthScale(1f);
        showAnim(new SlideBottomEnter().duration(300));
        setCanceledOnTouchOutside(false);

        View rootView = View.inflate(mContext, R.layout.dialog_areaselect, null);
        rootView.findViewById(R.id.cancelTV).setOnClickListener(this);
        rootView.findViewById(R.id.sumbitTV).setOnClickListener(this);
        myListView = (ConstraintHeightListView) rootView.findViewById(R.id.constraintHListView);
        myListView.setFocusable(false);
        // A null list becomes empty so the adapter has data to bind.
        if (mBeans == null) {
            mBeans = new ArrayList<>();
        }
        CommonAdapter<ValidFieldBean> commonAdapter = new CommonAdapter<ValidFieldBean>(getContext(), R.layout.item_areaselect, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, ValidFieldBean item, final int pposition) {
                helper.setText(R.id.stadiumNameTV, item.stadiumName);
                final MyListView mlist = (MyListView) helper.getView(R.id.myListView);
                mlist.setFocusable(false);
                // A new inner adapter is built each time an outer row is bound. It captures that
                // row's position as pposition, which each inner row compares with parentIndex.
                CommonAdapter<ValidFieldBean.FieldOrderListBean> madapter = new CommonAdapter<ValidFieldBean.FieldOrderListBean>(getContext(), R.layout.item_areaselectitem, item.fieldOrderList) {
                    @Override
                    public void onUpdate(BaseAdapterHelper helper, ValidFieldBean.FieldOrderListBean item, int cposition) {
                        // The label joins the start date, the field name, the start time and the
                        // end time; from enddateTime only the time is shown.
                        String yearT = DateUtil.stamp2Date(item.startdateTime, "yyyy年M月d日 ");
                        String stratT = DateUtil.stamp2Date(item.startdateTime, " HH:mm");
                        String endT = DateUtil.stamp2Date(item.enddateTime, "-HH:mm");
                        helper.setText(R.id.nameTV, yearT+item.fieldName+stratT+endT);
                        ImageView checkIV = (ImageView) helper.getView(R.id.checkIV);
                        if(parentIndex==pposition&&childIndex==cposition){
                            checkIV.setSelected(true);
                        }else{
                            checkIV.setSelected(false);
                        }
                    }
                };
                mlist.setAdapter(madapter);
                mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Example: tapping the third slot of venue 1 sets parentIndex 1 and
                        // childIndex 2. Refreshing the outer list rebinds every venue, so a slot
                        // checked earlier in another venue is unchecked too.
                        parentIndex=pposition;
                        childIndex=i;
                        ((CommonAdapter) mlist.getAdapter()).notifyDataSetChanged();
                        ((CommonAdapter) myListView.getAdapter()).notifyDataSetChanged();
                    }
                });
            }
        };

        myListView.setAdapter(commonAdapter);
        // Scrolls so that the preselected venue is in view when the dialog opens.
        myListView.setSelection(parentIndex);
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
                // mBeans must contain parentIndex and the listener must be set, because neither is
                // checked here.
                onItemClickListener.onItemClick(parentIndex, childIndex, mBeans.get(parentIndex));
                dismiss();
                break;
        }

    }

}
