/*
 * A full-width bottom sheet that lists MatchUserBean names in a height-constrained list and
 * reports the tapped one. Tapping a row dismisses the dialog and then calls the listener with
 * clickType 0, the row position and that bean. The cancel text only dismisses, and touching
 * outside does nothing.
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
import com.ixtaro.newtennis.bean.MatchUserBean;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.view.ConstraintHeightListView;

import java.util.ArrayList;

/**
 * 选择未成年人
 */
public class AddYoungDialog extends BottomBaseDialog<AddYoungDialog> implements View.OnClickListener {

    private OnItemClickListener<MatchUserBean> onItemClickListener;
    private ConstraintHeightListView constraintHListView;
    private ArrayList<MatchUserBean> mBeans;

    public AddYoungDialog(Context context, ArrayList<MatchUserBean> beans, OnItemClickListener<MatchUserBean> onItemClickListener) {
        super(context);
        this.mBeans = beans;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateView() {
        widthScale(1f);
        showAnim(new SlideBottomEnter().duration(300));
        setCanceledOnTouchOutside(false);

        View rootView = View.inflate(mContext, R.layout.dialog_addyoung, null);
        rootView.findViewById(R.id.cancelTV).setOnClickListener(this);
        constraintHListView = (ConstraintHeightListView) rootView.findViewById(R.id.constraintHListView);
        // A null list becomes empty, so the adapter and the row lookup always have a list.
        if (mBeans == null) {
            mBeans = new ArrayList<>();
        }
        CommonAdapter<MatchUserBean> commonAdapter = new CommonAdapter<MatchUserBean>(getContext(), R.layout.item_matchyoung, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, MatchUserBean item, int position) {
                helper.setText(R.id.itemTV, item.name);
            }
        };
        constraintHListView.setAdapter(commonAdapter);
        constraintHListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Dismissal is requested before the listener runs. The position i indexes mBeans
                // directly, because the adapter shows that same list.
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(0, i, mBeans.get(i));
                }
            }
        });
        return rootView;
    }

    @Override
    public void setUiBeforShow() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelTV:
                dismiss();
                break;
        }

    }

}
