/*
 * Bottom-sheet list of match areas in which the row whose text equals selectArea is drawn as
 * selected. onCreateView fills mAreaBeans with the single entry "全部赛区" and binds it through a
 * CommonAdapter. Tapping a row dismisses the dialog and passes that row's text to callBack. The
 * cancel view only dismisses, and touches outside the sheet do not close it.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.view.ConstraintHeightListView;

import java.util.ArrayList;

public class MatchAreaDialog extends BottomBaseDialog<MatchAreaDialog> implements View.OnClickListener{

    private OnItemClickListener<String> callBack;
    private ConstraintHeightListView myListView;
    private CommonAdapter<String> mAreaAdapter;
    private ArrayList<String> mAreaBeans;
    private String selectArea = "";
    /**
     * selectArea is compared with equals() while rows are bound, so passing null here makes
     * binding throw a NullPointerException.
     */
    public MatchAreaDialog(Context context,String selectArea,OnItemClickListener<String> callBack) {
        super(context);
        this.selectArea = selectArea;
        this.callBack = callBack;
    }

    @Override
    public View onCreateView() {
        widthScale(1);
        showAnim(new SlideBottomEnter().duration(300L));
        setCanceledOnTouchOutside(false);
        View rootView = View.inflate(mContext, R.layout.dialog_matcharea, null);
        rootView.findViewById(R.id.cancelTV).setOnClickListener(this);
        myListView = (ConstraintHeightListView) rootView.findViewById(R.id.constraintHListView);
        myListView.setFocusable(false);

        // This list backs the adapter and is also what the item click indexes by position, so both
        // must refer to the same list.
        mAreaBeans = new ArrayList<>();
        mAreaBeans.add("全部赛区");
        mAreaAdapter = new CommonAdapter<String>(getContext(),R.layout.item_matcharea,mAreaBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, String item, int position) {
                TextView nameTV = helper.getView(R.id.nameTV);
                nameTV.setText(item);
                // Marking the view selected lets its selector drawable highlight the current area.
                nameTV.setSelected(selectArea.equals(item));
            }
        };
        myListView.setAdapter(mAreaAdapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The dialog closes first, then the callback gets the tapped text, with 0 for both
                // int arguments.
                dismiss();
                if (callBack!=null){
                    callBack.onItemClick(0,0,mAreaBeans.get(position));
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
        switch (v.getId()){
            case R.id.cancelTV:
                dismiss();
                break;
        }
    }
}
