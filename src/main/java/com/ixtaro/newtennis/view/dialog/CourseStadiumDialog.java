/*
 * Shows a bottom-sheet dialog that lists stadiums, one row per ProjectGroupListBean, with name,
 * address and distance, and marks one as selected. The caller supplies selectType and an initial
 * defIndex. Tapping a row moves defIndex, redraws the check marks, and updates the price line
 * through setText. Submit hands the selected bean to the listener together with selectType and the
 * index, then dismisses the dialog.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.uidatebean.CourseInfoDataBean;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.view.ConstraintHeightListView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 选择球场
 */
public class CourseStadiumDialog extends BottomBaseDialog<CourseStadiumDialog> implements View.OnClickListener {

    private TextView moneyTV;
    private ConstraintHeightListView myListView;
    private int selectType;//1.立即拼团 其他.单独购买
    private OnItemClickListener<CourseInfoDataBean.ProjectGroupListBean> onItemClickListener;
    private ArrayList<CourseInfoDataBean.ProjectGroupListBean> mBeans;
    /**
     * Selected row; it is used directly as a list index in setText and onClick, so it must be
     * within mBeans' bounds whenever those run.
     */
    private int defIndex;

    public CourseStadiumDialog(Context context,int selectType,int defIndex, ArrayList<CourseInfoDataBean.ProjectGroupListBean> projectGroupListBeans, OnItemClickListener<CourseInfoDataBean.ProjectGroupListBean> onItemClickListener) {
        super(context);
        this.mBeans = projectGroupListBeans;
        this.onItemClickListener = onItemClickListener;
        this.selectType = selectType;
        this.defIndex = defIndex;
    }

    @Override
    public View onCreateView() {
        widthScale(1.0f);
        showAnim(new SlideBottomEnter().duration(300));
        // Tapping outside does not close this dialog; only the cancel icon or submit does.
        setCanceledOnTouchOutside(false);
        View view= View.inflate(mContext, R.layout.dialog_coursestadium, null);
        view.findViewById(R.id.cancelIV).setOnClickListener(this);
        view.findViewById(R.id.sumbitTV).setOnClickListener(this);
        moneyTV = view.findViewById(R.id.moneyTV);
        myListView = (ConstraintHeightListView) view.findViewById(R.id.constraintHListView);
        myListView.setFocusable(false);
        // A null list is replaced with an empty one so the adapter and size check below work.
        if(mBeans==null){
            mBeans=new ArrayList<>();
        }
        final CommonAdapter<CourseInfoDataBean.ProjectGroupListBean> commonAdapter = new CommonAdapter<CourseInfoDataBean.ProjectGroupListBean>(getContext(), R.layout.item_coursestadium, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, CourseInfoDataBean.ProjectGroupListBean item, int position) {
                helper.setText(R.id.stadiumNameTV, item.stadiumName);
                helper.setText(R.id.adressTV, item.stadiumAddress);
                // distance is parsed by string2float and printed with two decimals under
                // Locale.CHINA. For example, "1.5" becomes "距  1.50km".
                helper.setText(R.id.distanceTV, "距  "+String.format(Locale.CHINA, "%.2fkm", StringUtils.string2float(item.distance)));
                ImageView selectIV = helper.getView(R.id.selectIV);
                selectIV.setSelected(position==defIndex);
            }
        };
        myListView.setAdapter(commonAdapter);
        // The price is filled in at creation only when defIndex is below the list size; otherwise
        // moneyTV keeps its layout text until a row is tapped.
        if(defIndex<mBeans.size())setText();
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                defIndex = position;
                commonAdapter.notifyDataSetChanged();
                setText();
            }
        });
        return view;
    }

    /**
     * Writes "¥" plus either teamprice (selectType 1) or realPrice for the row at defIndex, with
     * the "¥" reduced to 12 sp.
     */
    private void setText() {
        String price;
        if(selectType==1){
            price = mBeans.get(defIndex).teamprice;
        }else{
            price = mBeans.get(defIndex).realPrice;
        }
        Spannable sp  = new SpannableString("¥"+price);
        sp.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 12)),0,1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        moneyTV.setText(sp);
    }

    @Override
    public void setUiBeforShow() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancelIV:
                dismiss();
                break;
            case R.id.sumbitTV:
                // The listener is called before dismiss with the bean at defIndex; with an empty
                // list, this get throws.
                onItemClickListener.onItemClick(selectType, defIndex, mBeans.get(defIndex));
                dismiss();
                break;
        }
    }
}
